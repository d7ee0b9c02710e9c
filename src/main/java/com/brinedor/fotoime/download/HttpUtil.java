/*
 * Keeps two shared loopj clients, one asynchronous and one synchronous, each with 20-second
 * connect and response timeouts, and sends GET requests through the one suited to the calling
 * thread.
 */
package com.brinedor.fotoime.download;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Basic http util.
 */
public class HttpUtil {

    private static AsyncHttpClient asyncClient = new AsyncHttpClient();
    private static AsyncHttpClient syncClient = new SyncHttpClient();

    static {
        asyncClient.setConnectTimeout(20000);
        syncClient.setConnectTimeout(20000);
        asyncClient.setResponseTimeout(20000);
        syncClient.setResponseTimeout(20000);
    }

    /**
     * Uses the synchronous client on threads without a Looper.
     */
    public static void sendRequest(String url, RequestParams params,
                                   AsyncHttpResponseHandler responseHandler) {
        // The async client delivers callbacks through the caller's Looper, so a thread without one
        // gets the sync client, which runs the request and its callbacks before returning.
        if (Looper.myLooper() == null) {
            syncClient.get(url, params, responseHandler);
        } else {
            asyncClient.get(url, params, responseHandler);
        }
    }

}
