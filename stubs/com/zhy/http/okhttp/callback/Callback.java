/*
 * Replacement for com.zhy:okhttputils 2.0.x (callback.Callback), which no registry serves.
 * parseNetworkResponse runs on OkHttp's worker thread; onResponse, onError and inProgress run on
 * the main thread.
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class Callback<T> {

    /** Upload progress from 0 to 1, for requests that send files. */
    public void inProgress(float progress) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
