// Stand-in for the Talbenix ad SDK (an ad service): its preferences and its requests. There is no ad server: a
// request is kept (lastUrl, lastParams, lastHeaders) and goes nowhere.
package com.talbenix.sdk.internal.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SdkHelper {
    public static String lastUrl;
    public static Map<String, String> lastParams;
    public static Map<String, String> lastHeaders;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("talbenix_sdk", Context.MODE_PRIVATE);
    }

    public static String getPref(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getPref(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void sendRequest(String url, Map<String, String> params, Map<String, String> headers) {
        lastUrl = url;
        lastParams = params;
        lastHeaders = headers;
    }
}
