/*
 * Turns a report reply into a VirusResponse and, when it parses, caches the reply text in the
 * local database under the md5 given at construction, so later lookups for that md5 can skip the
 * network.
 */
package com.ixtavik.boost.cleaner.antivirus.callback;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavik.boost.cleaner.antivirus.database.DBManager;
import com.ixtavik.boost.cleaner.antivirus.entity.VirusResponse;
import com.ixtavik.boost.cleaner.antivirus.utils.ParseResponseForGson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

/**
 * 访问网络返回的结果处理类，返回的是Object，这里我选用的Gson
 */

public abstract class MD5ResultCallBack extends Callback<VirusResponse> {
    private String md5;

    private Context context;

    public MD5ResultCallBack(Context context, String md5) {
        this.context = context;
        this.md5 = md5;
    }

    @Override
    public VirusResponse parseNetworkResponse(Response response) throws IOException {
        String body = response.body().string();
        System.out.println("解析------->" + body);
        VirusResponse virusResponse = null;
        // Drops the first and last character of the body, e.g. "[abc]" becomes "abc"; a
        // two-character body leaves an empty string, and the method then returns null without
        // caching anything.
        String text = body.substring(1,body.length() -1);
        if(TextUtils.isEmpty(text)) {
            return virusResponse;
        }
        virusResponse = ParseResponseForGson.parseAnrusResponseForGson(text);
        if (virusResponse != null) {
            DBManager.getInstance(context).getDataSource().updateVirusResponse(md5, text);
        }

        return virusResponse;
    }

}
