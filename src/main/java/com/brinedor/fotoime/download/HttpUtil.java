package com.brinedor.fotoime.download;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.c_2;
import com.loopj.android.http.k;

/**
 * Basic http util.
 */
public class HttpUtil {

    private static AsyncHttpClient asyncClient = new AsyncHttpClient();
    private static AsyncHttpClient syncClient = new SyncHttpClient();

    static {
        asyncClient.b(20000);
        syncClient.b(20000);
        asyncClient.a(20000);
        syncClient.a(20000);
    }

    /**
     * Uses the synchronous client on threads without a Looper.
     */
    public static void sendRequest(String url, k params,
                                   c_2 responseHandler) {
        if (Looper.myLooper() == null) {
            syncClient.a(url, params, responseHandler);
        } else {
            asyncClient.a(url, params, responseHandler);
        }
    }

}
