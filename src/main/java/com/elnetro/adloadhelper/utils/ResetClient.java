/*
 * Static wrapper over a single AsyncHttpClient built when the class loads, so every get uses that
 * same client and its settings; the handler receives the response asynchronously.
 */
package com.elnetro.adloadhelper.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * One shared loopj client for the online ad config.
 */
public class ResetClient {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.get(url, params, responseHandler);
    }
}
