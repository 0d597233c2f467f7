/*
 * Runs the app's virus checks against a remote report service and reports outcomes to the caller's
 * Handler as Messages whose what code names the stage and the result. A quick scan looks up an
 * APK's md5. A deep scan uploads the file and then fetches the report for the returned hash. Both
 * lookups check the local md5 cache first, and MD5ResultCallBack fills that cache on a successful
 * parse. The latest call of each kind is kept in a static field so the cancel methods can stop it.
 */
package com.ixtavik.boost.cleaner.antivirus.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.antivirus.ImportantPagckageName;
import com.ixtavik.boost.cleaner.antivirus.callback.MD5ResultCallBack;
import com.ixtavik.boost.cleaner.antivirus.callback.PostFileResultCallBack;
import com.ixtavik.boost.cleaner.antivirus.database.DBManager;
import com.ixtavik.boost.cleaner.antivirus.entity.MD5Entity;
import com.ixtavik.boost.cleaner.antivirus.entity.PostFileResponse;
import com.ixtavik.boost.cleaner.antivirus.entity.VirusResponse;
import com.ixtavik.boost.cleaner.antivirus.utils.NetworkUtils;
import com.ixtavik.boost.cleaner.antivirus.view.NumberProgressBar;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

/**
 * 查杀病毒的核心处理类
 */

public class AntiVirusManager {

    /**
     * These are static and overwritten by each new request, so a cancel reaches only the most
     * recently started call of that kind.
     */
    private static RequestCall mMD5RequestCall;
    private static RequestCall mPostFileRequestCall;
    private static RequestCall mResultFileRequestCall;

    /**
     * Sent as the apikey form field on all three requests.
     */
    public static final String API_KEY = "YOUR_API_KEY";

    /**
     * Defaults used when the "server_urls" preferences hold no override; the report URL serves
     * both the quick scan and the deep-scan result lookup.
     */
    public static final String SCAN_MD5_URL = "https://x.threatbook.cn/api/v1/file/report";
    public static final String SCAN_FILE_URL = "https://x.threatbook.cn/api/v1/file/scan";

    /** The server's URL as set under key in the "server_urls" preferences, else the given default. */
    private static String url(Context context, String key, String defaultUrl) {
        return context.getSharedPreferences("server_urls", Context.MODE_PRIVATE).getString(key, defaultUrl);
    }

    /******************普通扫描上传md5****************************/
    public static final int SCAN_MD5_SUCCESS = 200;
    /**
     * Codes are grouped by stage (md5 lookup, file upload, report fetch), so one Handler can tell
     * which step a Message belongs to.
     */
    public static final int SCAN_MD5_FAIL = 100;
    public static final int SCAN_MD5_CANCEL = 300;

    /******************深度扫描上传文件获取fileHash***************************/
    public static final int SCAN_FILE_SUCCESS = 600;
    public static final int SCAN_FILE_FAIL = 400;
    public static final int SCAN_FILE_CANCEL = 500;
    public static final int SCAN_FILE_LOADING = 550;
    // 上传时候找不到本地文件
    public static final int SCAN_FILE_FAIL_NO_FIND = 410;

    /***************深度扫描通过fileHash扫描文件***************************/
    public static final int RESULT_FILE_CANCEL = 800;
    public static final int RESULT_FILE_LOADING = 850;
    public static final int RESULT_FILE_FAIL = 700;
    // 上传时候的fileHash是空
    public static final int RESULT_FILE_FAIL_NO_HASH = 710;
    public static final int RESULT_FILE_SUCCESS = 900;


    /**
     * 向服务器发送APK文件的md5,获取结果（普通扫描应用）
     *
     * @param context
     * @param handler
     * @param entity
     */
    public static void requestApkMd5(final Context context, final Handler handler, final MD5Entity entity) {
        // One Message is obtained up front and reused by whichever path finishes; it carries the
        // entity so the handler can read the response set on it.
        final Message message = handler.obtainMessage();
        message.obj = entity;
        final String md5 = entity.getMD5();
        // 如果有响应结果，则直接返回
        VirusResponse response = DBManager.getInstance(context).getDataSource().getVirusResponse(md5);
        // A cached report is delivered at once, with no network call.
        if (response != null) {
            message.what = SCAN_MD5_SUCCESS;
            String packageName = entity.getApplicationInfo().packageName;
            // If ImportantPagckageName.whitePackageName returns true for the package, a positive
            // report is reset before the entity gets it: the positive count goes to 0 and the
            // scans collection is cleared.
            if (response.getPositives() > 0) {
                if (ImportantPagckageName.whitePackageName(packageName)) {
                    response.setPositives(0);
                    response.getScans().clear();
                }
            }
            entity.setResponse(response);
            handler.sendMessage(message);
        } else {
            // The request is both tagged and addressed with the report URL plus the current
            // network state as the nt query value, and it sends the key and the md5 as form
            // fields.
            mMD5RequestCall =
                    OkHttpUtils.post()
                            .tag(url(context, "antivirus_md5_url", SCAN_MD5_URL) + "?nt=" + NetworkUtils.getNetworkState(context))
                            .url(url(context, "antivirus_md5_url", SCAN_MD5_URL) + "?nt=" + NetworkUtils.getNetworkState(context))
                            .addParams("apikey", API_KEY)
                            .addParams("resource", md5)
                            .build();

            // MD5ResultCallBack parses and caches the reply; onResponse then applies the same
            // package rule as the cache path.
            mMD5RequestCall.execute(new MD5ResultCallBack(context, md5) {
                @Override
                public void onError(Request request, Exception e) {
                    message.what = SCAN_MD5_FAIL;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(VirusResponse response) {
                    try {
                        message.what = SCAN_MD5_SUCCESS;
                        String packageName = entity.getApplicationInfo().packageName;
                        if (response.getPositives() > 0) {
                            if (ImportantPagckageName.whitePackageName(packageName)) {
                                response.setPositives(0);
                                response.getScans().clear();
                            }
                        }
                        entity.setResponse(response);
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        // A reply that held no report (null) counts as a failure, so the scan goes on.
                        message.what = SCAN_MD5_FAIL;
                        handler.sendMessage(message);
                    }

                }
            });


        }
    }

    /**
     * 取消md5请求
     *
     * @param handler
     */
    public static void cancelApkMd5(final Handler handler) {
        // Cancelling runs on a new thread, and SCAN_MD5_CANCEL is posted whether or not a call was
        // ever started.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (mMD5RequestCall != null)
                    mMD5RequestCall.cancel();
                handler.sendEmptyMessage(SCAN_MD5_CANCEL);
            }
        }.start();
    }


    /**
     * 上传文件到服务器，深度扫描返回的文件fileHash
     *
     * @param handler
     * @param file    需要查找的文件
     */
    public static void requestPostFileAntivirus(final Handler handler, File file, final NumberProgressBar progressBar) {
        // A one-element array lets the anonymous callback update the last shown percent, which a
        // captured local variable could not.
        final int[] lastProgress = new int[]{0};
        // obj stays null except on success, where it becomes the PostFileResponse.
        final Message message = handler.obtainMessage();
        // TODO: 怎么检测文件
        if (file != null && file.exists()) {
            String name = file.getName();

            // The URL preference is read through the application context, since no Context is
            // passed in; the file is sent as the "file" form part under its own name.
            mPostFileRequestCall = OkHttpUtils.post().url(url(PhotoClearApplication.getApplication(), "antivirus_file_url", SCAN_FILE_URL)).addParams("apikey", API_KEY)
                    .addFile("file", name, file).build();

            mPostFileRequestCall.execute(new PostFileResultCallBack() {


                @Override
                public void onError(Request request, Exception e) {
                    System.out.println("AntiVirusManager.requestPostFileAntivirus------错误");
                    message.what = SCAN_FILE_FAIL;
                    handler.sendMessage(message);
                }


                @Override
                public void inProgress(float progress) {
                    super.inProgress(progress);
                    // Progress arrives as a fraction, e.g. 0.456 becomes 45, and the bar is
                    // touched only when this whole percent changes.
                    int p = (int) (progress * 100);
                    if (lastProgress[0] != p) {
                        lastProgress[0] = p;
                        // A finished upload shows 99, not 100: progress 1.0 stores 100 as the last
                        // value seen but sets the bar to 99, so the bar never reaches 100 from
                        // here.
                        if (p == 100) p = p - 1;
                        System.out.println("AntiVirusManager.requestPostFileAntivirus------" + p);
                        if (progressBar != null)
                            progressBar.setProgress(p);
                    }
                }

                @Override
                public void onResponse(PostFileResponse response) {
                    System.out.println("AntiVirusManager.requestPostFileAntivirus------上传成功");
                    message.what = SCAN_FILE_SUCCESS;
                    message.obj = response;
                    handler.sendMessage(message);
                }
            });
        } else {
            // A null or missing file fails at once with SCAN_FILE_FAIL_NO_FIND, and no request is
            // made.
            System.out.println("AntiVirusManager.requestPostFileAntivirus------文件不存在");
            message.what = SCAN_FILE_FAIL_NO_FIND;
            handler.sendMessage(message);
        }
    }

    /**
     * 取消上传文件
     *
     * @param handler
     */
    public static void cancelPostFile(final Handler handler) {

        // Works like cancelApkMd5 but for the upload call, and posts SCAN_FILE_CANCEL in every
        // case.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (mPostFileRequestCall != null)
                    mPostFileRequestCall.cancel();
                handler.sendEmptyMessage(SCAN_FILE_CANCEL);
            }
        }.start();
    }

    /**
     * Works like cancelPostFile, but the cancel Message carries the given text in obj for the
     * handler.
     */
    public static void cancelPostFileMessage(final Handler handler, final String msg) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                if (mPostFileRequestCall != null)
                    mPostFileRequestCall.cancel();
                Message message = handler.obtainMessage();
                message.obj = msg;
                message.what = SCAN_FILE_CANCEL;
                handler.sendMessage(message);
            }
        }.start();
    }


    /**
     * 深度扫描获取扫描结果
     *
     * @param context
     * @param handler
     * @param md5
     */
    public static void requestResultFileAntivirus(final Context context, final Handler handler, String md5, final NumberProgressBar progressBar) {
        final int[] lastProgress = new int[]{0};
        final Message message = handler.obtainMessage();
        // obj starts as the hash, so failure Messages carry it back; success replaces it with the
        // report.
        message.obj = md5;
        // A null or empty hash fails with RESULT_FILE_FAIL_NO_HASH without touching the cache or
        // the network.
        if (TextUtils.isEmpty(md5)) {
            message.what = RESULT_FILE_FAIL_NO_HASH;
            handler.sendMessage(message);
        } else {
            VirusResponse response = DBManager.getInstance(context).getDataSource().getVirusResponse(md5);
            // Unlike the quick scan, a cached report counts only when its response code is 1; any
            // other cached result is fetched again.
            if (response != null && response.getResponse_code() == 1) {
                message.obj = response;
                message.what = RESULT_FILE_SUCCESS;
                handler.sendMessage(message);
            } else {
                // Uses the same report URL, key and md5 form fields as the quick scan, but without
                // a tag, and no package rule is applied to this result.
                mResultFileRequestCall = OkHttpUtils.post().url(url(context, "antivirus_md5_url", SCAN_MD5_URL) + "?nt=" + NetworkUtils.getNetworkState(context))
                        .addParams("apikey", API_KEY)
                        .addParams("resource", md5).build();

                mResultFileRequestCall.execute(new MD5ResultCallBack(context, md5) {
                    @Override
                    public void onError(Request request, Exception e) {
                        message.what = RESULT_FILE_FAIL;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void inProgress(float progress) {
                        super.inProgress(progress);
                    }

                    @Override
                    public void onResponse(VirusResponse response) {
                        System.out.println("response------>" + response);
                        // obj becomes the parsed response, which is null if the reply held nothing
                        // after stripping; the code is RESULT_FILE_SUCCESS either way.
                        message.obj = response;
                        message.what = RESULT_FILE_SUCCESS;
                        handler.sendMessage(message);
                    }
                });
            }
        }
    }


    /**
     * Unlike the other cancels, this one posts RESULT_FILE_CANCEL only if a result request has
     * been started at least once.
     */
    public static void cancelResultFile(final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (mResultFileRequestCall != null) {
                    mResultFileRequestCall.cancel();
                    handler.sendEmptyMessage(RESULT_FILE_CANCEL);
                }
            }
        }.start();
    }
}
