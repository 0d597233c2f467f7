/*
 * Stand-in for the lock screen theme server (ShareUrl.PICTURE_URL and ScreenSetActivity's own
 * https://www.lockthemes.example), which cannot be had: serves the theme list from its own data,
 * stubs/standin/themes.json, and the pictures it names, stubs/standin/theme_*.png.
 *   GET /           the theme list, a JSON array of {"themeId", "imgUrl"}; "${base}" in it becomes
 *                   http://<the Host the request came to>, so the picture URLs reach this server.
 *   GET /NAME.png   that picture (404 when there is no such file).
 * Start (from the project root): java stubs/standin/ThemeServer.java PORT
 * The app finds it through SharedPreferences "server_urls": theme_url = http://HOST:PORT/
 * (HOST is 10.0.2.2 from the emulator, 127.0.0.1 under Robolectric).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ThemeServer {

    public static final File DIR = new File("stubs/standin");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/")) {
                    String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                    String list = new String(Files.readAllBytes(new File(DIR, "themes.json").toPath()),
                            StandardCharsets.UTF_8).replace("${base}", base);
                    send(exchange, 200, "application/json; charset=utf-8", list.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                File picture = new File(DIR, path.substring(1));
                if (path.endsWith(".png") && path.indexOf('/', 1) < 0 && picture.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(picture.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("theme server on port " + port + ", theme_url = http://127.0.0.1:" + port + "/");
    }
}
