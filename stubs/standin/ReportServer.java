/*
 * Stand-in for the antivirus report server (x.threatbook.cn, AntiVirusManager.SCAN_MD5_URL and
 * SCAN_FILE_URL), which cannot be had: answers the app's POST forms from its own data file of
 * known hashes, stubs/standin/reports.json (MD5 -> engine -> verdict, "safe" for a clean engine).
 *   report (any path ending in /report): form apikey, resource = MD5. A known hash answers
 *     response_code 1, positives (engines whose verdict is not "safe"), total and scans; an
 *     unknown one response_code 0. The JSON object is wrapped in [ ], one character each side.
 *   scan (any other path): multipart upload with the file; answers response_code 1 and the
 *     file's MD5 as resource, for a following report request.
 * Start: java -cp target/classes:<gson jar> standin.ReportServer PORT   (from the project root)
 * The app finds it through SharedPreferences "server_urls": antivirus_md5_url =
 * http://127.0.0.1:PORT/api/v1/file/report, antivirus_file_url = http://127.0.0.1:PORT/api/v1/file/scan.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class ReportServer {

    public static final File DATA = new File("stubs/standin/reports.json");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("Report server on http://127.0.0.1:" + port + "/api/v1/file/report and /api/v1/file/scan");
    }

    public static HttpServer start(int port) throws IOException {
        final Map<String, Map<String, String>> reports;
        try (Reader reader = Files.newBufferedReader(DATA.toPath(), StandardCharsets.UTF_8)) {
            reports = new Gson().fromJson(reader, new TypeToken<Map<String, Map<String, String>>>() {
            }.getType());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = readAll(exchange.getRequestBody());
                String answer;
                if (exchange.getRequestURI().getPath().endsWith("/report")) {
                    String md5 = formParams(new String(body, StandardCharsets.UTF_8)).get("resource");
                    answer = "[" + report(md5 == null ? "" : md5.toLowerCase(), reports) + "]";
                } else {
                    JsonObject scan = new JsonObject();
                    scan.addProperty("response_code", 1);
                    scan.addProperty("resource", md5(uploadedFile(body, exchange.getRequestHeaders().getFirst("Content-Type"))));
                    answer = scan.toString();
                }
                byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, out.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
        });
        server.start();
        return server;
    }

    /** The report of one MD5 from the data file. */
    static String report(String md5, Map<String, Map<String, String>> reports) {
        JsonObject json = new JsonObject();
        json.addProperty("resource", md5);
        Map<String, String> verdicts = reports.get(md5);
        if (verdicts == null) {
            json.addProperty("response_code", 0);
            json.addProperty("verbose_msg", "The requested resource is not among the finished, queued or pending scans");
            return json.toString();
        }
        JsonObject scans = new JsonObject();
        int positives = 0;
        for (Map.Entry<String, String> verdict : verdicts.entrySet()) {
            JsonObject engine = new JsonObject();
            engine.addProperty("detected", !"safe".equals(verdict.getValue()));
            engine.addProperty("result", verdict.getValue());
            scans.add(verdict.getKey(), engine);
            if (!"safe".equals(verdict.getValue())) {
                positives++;
            }
        }
        json.addProperty("response_code", 1);
        json.addProperty("md5", md5);
        json.addProperty("positives", positives);
        json.addProperty("total", verdicts.size());
        json.add("scans", scans);
        json.addProperty("verbose_msg", "Scan finished, information embedded");
        return json.toString();
    }

    private static Map<String, String> formParams(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The bytes of the multipart part that carries a filename. */
    private static byte[] uploadedFile(byte[] body, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("filename=")) {
                String content = part.substring(headersEnd + 4, part.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return new byte[0];
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
