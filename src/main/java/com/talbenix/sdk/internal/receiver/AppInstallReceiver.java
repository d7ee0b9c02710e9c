/*
 * Handles package added and removed broadcasts and posts an install report to the ad server.
 * onReceive takes the package name from the intent data. For an added package it reads the version
 * code and looks up a stored ad record by package name. A record with source type 1 marks the
 * install as ad-driven: its attribution ids are collected, the record is removed from the database
 * and the pending list, and the app may be launched. Otherwise an InstallTrackTask runs.
 * buildInstallReport layers event fields over buildBaseJson, and the result is sent with a
 * user-agent header. The referrerStatus field carries state from onReceive into
 * buildInstallReport.
 */
package com.talbenix.sdk.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.talbenix.sdk.TalbenixError;
import com.talbenix.sdk.internal.core.InstallTrackTask;
import com.talbenix.sdk.internal.data.OfferInfo;
import com.talbenix.sdk.internal.data.db.AdInfoDao;
import com.talbenix.sdk.internal.data.event.EventNotifier;
import com.talbenix.sdk.internal.helper.SdkHelper;
import com.talbenix.sdk.internal.util.LogUtil;
import com.talbenix.sdk.internal.util.SdkState;
import com.talbenix.sdk.internal.util.SdkUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInstallReceiver extends BroadcastReceiver {
    /**
     * Reset to 0 for each broadcast; it becomes -1 only when a stored record has an empty
     * referrer.
     */
    private int referrerStatus;

    /**
     * Builds device and app fields shared by every report.
     */
    private static JSONObject buildBaseJson(Context context) throws TalbenixError {
        JSONObject json = new JSONObject();

        try {
            // The Android id is cached in prefs under "android_id"; on first use it is read from
            // Settings.Secure and then cached.
            json.put("aid", SdkHelper.getPref(context, "android_id", ""));

            if (TextUtils.isEmpty(SdkHelper.getPref(context, "android_id", ""))) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                json.put("aid", androidId);
                SdkHelper.putPref(context, "android_id", androidId);
            }

            // With no id from either source, this throws NO_ANDROIDID_ERROR out of the method;
            // JSONExceptions are swallowed instead.
            if (TextUtils.isEmpty(json.optString("aid"))) {
                throw TalbenixError.NO_ANDROIDID_ERROR;
            }

            json.put("gaid", SdkHelper.getPref(context, "android_adid", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Errors in this second block are swallowed, so a partly filled JSON is still returned.
        try {
            com.talbenix.sdk.internal.device.DeviceInfo device = (com.talbenix.sdk.internal.device.DeviceInfo) SdkUtils.readObject(context, "talbenix_device");
            if (device != null) {
                json.put("imei", device.getImei());
                json.put("os_version", device.getOsVersion());
            }

            json.put("sdk_version", "4.0.6.1");
            json.put("app_pkg", SdkState.appPackage);
            json.put("app_version", SdkState.appVersion);
            String language = Locale.getDefault().getLanguage();
            // Java's Locale reports Indonesian as the legacy code "in", which is sent as "id".
            json.put("language", "in".equals(language) ? "id" : language);
            json.put("country", Locale.getDefault().getCountry());
            json.put("network_type", "" + SdkUtils.getNetworkType(context));
            json.put("add_time", "" + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * An install (event 0) adds natural and version fields; an install with installType -1 also
     * adds attribution fields. Any exception, including an error from buildBaseJson, returns null.
     * For example, a removal (event 1, type 0) yields only the base fields plus pkg_name, event
     * and timestamp.
     */
    private JSONObject buildInstallReport(Context context, String packageName, int event, int installType, int version, int appInfoId, String offerId, String transactionId) {
        JSONObject json = null;

        try {
            json = buildBaseJson(context);
            json.put("pkg_name", packageName);
            json.put("event", event);
            if (event == 0) {
                json.put("natural", installType);
                json.put("version", version);
            }

            if (event == 0 && installType == -1) {
                json.put("app_info_id", appInfoId);
                json.put("offerId", offerId);
                json.put("transactionId", transactionId);
                json.put("referrer_status", this.referrerStatus);
            }

            json.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                String dataStr = null;
                // The event stays -1 when the action is neither added nor removed, and a report is
                // still built with that value.
                int event = -1;
                int userType = -1;
                int version = 0;
                int appInfoId = 0;
                String offerId = null;
                String transactionId = null;

                try {
                    dataStr = intent.getDataString();
                    if (TextUtils.isEmpty(dataStr)) {
                        return;
                    }

                    // For "package:com.example.app", index is 8 and split(":")[1] yields
                    // "com.example.app". If there is no colon, the split index throws, the
                    // exception is caught, and dataStr keeps the whole string.
                    int index = dataStr.indexOf(":") + 1;
                    if (dataStr.length() < index) {
                        return;
                    }

                    dataStr = dataStr.split(":")[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(dataStr)) {
                    // Reset here because the field would otherwise carry over from an earlier
                    // broadcast.
                    this.referrerStatus = 0;
                    if ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(intent.getAction())) {
                        event = 0;

                        try {
                            // If the package is not found, version stays 0.
                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(dataStr, 0);
                            version = packageInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        AdInfoDao dbHelper = null;

                        // A failure leaves dbHelper null, so the lookup is skipped and the install
                        // is treated as organic.
                        try {
                            dbHelper = AdInfoDao.getInstance();
                        } catch (Exception e) {
                            ;
                        }

                        com.talbenix.sdk.internal.data.AdInfo dbInfo = null;
                        if (dbHelper != null) {
                            dbInfo = dbHelper.query("package_name", dataStr);
                            if (dbInfo != null) {
                                if (!TextUtils.isEmpty(dbInfo.getReferrer())) {
                                    this.referrerStatus = 0;
                                } else {
                                    this.referrerStatus = -1;
                                }
                            }
                        }

                        // Only records with source type 1 take the attributed path with userType
                        // -1, which makes buildInstallReport add the attribution fields.
                        if (dbInfo != null && dbInfo.getSourceType() == 1) {
                            userType = -1;

                            try {
                                appInfoId = dbInfo.getAppInfoId();
                                OfferInfo offer = dbInfo.getOffer();
                                if (offer != null) {
                                    offerId = offer.offerId;
                                }

                                transactionId = dbInfo.getTransactionId();
                                if (TextUtils.isEmpty(transactionId)) {
                                    // Falls back to the record's fallback transaction id when the
                                    // main one is empty.
                                    transactionId = dbInfo.getFallbackTransactionId();
                                }

                                new EventNotifier();
                                if (dbInfo != null) {
                                    try {
                                        dbHelper = AdInfoDao.getInstance();
                                        // The record is deleted from the database and from
                                        // SdkState.pendingAds, under that list's lock, so the two
                                        // stay in step.
                                        dbHelper.delete(dbInfo.getRecordId());
                                        synchronized (SdkState.pendingAds) {
                                            if (SdkState.pendingAds != null) {
                                                SdkState.pendingAds.remove(dbInfo);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Auto-open happens only when the pref is exactly 0; the default
                                // of -1 leaves the app unopened.
                                if (SdkHelper.getPref(context, "ad_auto_open", -1) == 0) {
                                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(dataStr);
                                    // An app without a launch activity is not opened; the install
                                    // report below is still sent.
                                    if (launchIntent != null) {
                                        // FLAG_ACTIVITY_NEW_TASK is required because the activity
                                        // starts from a receiver context rather than an activity.
                                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        context.startActivity(launchIntent);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An install with no matching ad record is reported as natural 0, and
                            // the InstallTrackTask for this package runs asynchronously.
                            userType = 0;
                            (new InstallTrackTask(context, dataStr)).execute(new Void[0]);
                        }
                    } else if ("android.intent.action.PACKAGE_REMOVED".equalsIgnoreCase(intent.getAction())) {
                        // Removals carry no version or attribution fields.
                        event = 1;
                        userType = 0;
                    }

                    LogUtil.debug("---------onReceiver----------" + SdkState.appVersion);
                    // A null result means building the report failed, and nothing is sent.
                    JSONObject paramsJson = this.buildInstallReport(context, dataStr, event, userType, version, appInfoId, offerId, transactionId);
                    if (paramsJson != null) {
                        Map<String, String> params = SdkUtils.jsonToMap(paramsJson);
                        // The user agent comes from the device info that TalbenixAdSDK persisted;
                        // without it, the headers map stays empty.
                        com.talbenix.sdk.internal.device.DeviceInfo device = (com.talbenix.sdk.internal.device.DeviceInfo) SdkUtils.readObject(context, "talbenix_device");
                        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
                        if (device != null) {
                            headers.put("user_agent", device.getUserAgent());
                        }

                        // The params map comes from the report JSON; sending is delegated to
                        // SdkHelper.
                        SdkHelper.sendRequest("https://api.adserver.example/adserver/v1/sdk/installreport/get", params, headers);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
