/*
 * Downloads the theme list JSON and stores it as local_theme.json, the file LockView reads.
 * getResult does nothing once the application's JSON-downloaded flag is set. Otherwise it queues
 * an asynchronous OkHttp call. The callback writes the body and sets the flag only after a
 * successful write, so a failed request leaves the flag false and the next call tries again.
 * Exceptions thrown while building the request are swallowed.
 */
package com.ixtavik.boost.cleaner.lockscreen.net;

import android.content.Context;
import android.util.Log;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OkHttpUtils {

    private static final String TAG = "OkHttpUtils";

    public static void getResult(final Context context) {
        try {
            if(!PhotoClearApplication.getApplication().getIsJsonDown()) {
                OkHttpClient client = new OkHttpClient();
                // The theme server is a setting ("server_urls" / "theme_url"), this URL being the default.
                Request request = new Request.Builder().url(context.getSharedPreferences("server_urls", Context.MODE_PRIVATE).getString("theme_url", ShareUrl.PICTURE_URL)).build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {

                    // Belongs to this callback object and is used only in onResponse.
                    private FileOutputStream fop;

                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Only logged. The flag stays false.
                        Log.e(TAG, "json:" + e.toString());
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // An error page is not a theme list; writing it would break every reader.
                        if (!response.isSuccessful()) return;
                        // string() reads the whole body into memory at once.
                        String json = response.body().string();
                        Log.e(TAG, "json:" + json);
                        File file = getLocalThemeDataFile();
                        fop = new FileOutputStream(file);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        fop.write(json.getBytes());
                        fop.flush();
                        fop.close();
                        // Set only after the write and close succeed. An IOException before this
                        // point leaves the flag false.
                        PhotoClearApplication.getApplication().setIsJsonDown(true);
                    }

                });
            }
        } catch (Exception e){

        }
    }
    private  static File getLocalThemeDataFile() {
        // Must match LockView's getLocalThemeDataFile, since that method reads what this one
        // writes.
        String rootPath = PhotoClearApplication.getApplication().getFilesDir().getAbsolutePath();
        return new File(rootPath + "/local_theme.json");
    }
}
