/*
 * Reads the upload reply body as a string and parses it into a PostFileResponse; nothing is
 * cached, and the subclass decides what to do with the result.
 */
package com.ixtavik.boost.cleaner.antivirus.callback;

import com.ixtavik.boost.cleaner.antivirus.entity.PostFileResponse;
import com.ixtavik.boost.cleaner.antivirus.utils.ParseResponseForGson;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class PostFileResultCallBack extends Callback<PostFileResponse> {
    @Override
    public PostFileResponse parseNetworkResponse(Response response) throws IOException {
        String body = response.body().string();
        return ParseResponseForGson.parsePostFileResponseForGson(body);
    }
}
