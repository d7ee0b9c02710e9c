/*
 * Process-wide singleton entry point for the ad SDK. Each init call starts the request queue,
 * installs an error handler and stores the context. The first call, or any call made while the
 * handler is missing, also creates the Handler, reads the app key from manifest metadata and
 * builds the SdkInitializer. onDeviceInfoLoaded either schedules a retry on that handler when the
 * device id is empty, or stores the device info in SdkState and persists it under
 * "talbenix_device", the key that AppInstallReceiver reads back. init must therefore run before
 * onDeviceInfoLoaded.
 */
package com.talbenix.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.talbenix.sdk.internal.util.LogUtil;
import com.talbenix.sdk.internal.util.RequestQueue;
import com.talbenix.sdk.internal.util.SdkState;
import com.talbenix.sdk.internal.util.SdkUtils;

/**
 * SDK 入口
 *
 */
public class TalbenixAdSDK implements com.talbenix.sdk.internal.listener.DeviceInfoListener {
    private static final String TAG = "TalbenixAdSDK";
    private static TalbenixAdSDK sInstance = null;
    private static Context mContext;
    /**
     * Created inside init with the no-argument constructor, so it is bound to the looper of the
     * thread that calls init.
     */
    public static Handler mHandler;
    private com.talbenix.sdk.internal.core.SdkInitializer talbenixInit = null;

    private TalbenixAdSDK() {
    }

    /**
     * Reads the "appKey" metadata entry; any failure, including missing metadata, becomes
     * APP_KEY_ERROR. SdkState.appKey is assigned before the empty check, so an empty key is stored
     * even though an error is thrown.
     */
    private String getAppKey() throws TalbenixError {
        String key = null;

        try {
            key = mContext.getPackageManager().getApplicationInfo(mContext
                    .getPackageName(), PackageManager.GET_META_DATA).metaData.getString("appKey");
            SdkState.appKey = key;
        } catch (Exception e) {

            throw TalbenixError.APP_KEY_ERROR;
        }

        if (TextUtils.isEmpty(key)) {

            throw TalbenixError.APP_KEY_ERROR;
        }

        return key;
    }

    /**
     * 获取SDK单例
     *
     * @return TalbenixAdSDK
     */
    public static TalbenixAdSDK getInstance() {
        if (sInstance == null) {
            synchronized (TalbenixAdSDK.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new TalbenixAdSDK();
                }
            }
        }

        return sInstance;
    }

    /**
     * 设置调试日志开关
     */
    public void debugEnable(boolean enabled) {
        LogUtil.debugEnabled = enabled;
    }

    /**
     * 获取初始化Context
     *
     * @return Context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 初始化
     *
     * @param context 上下文Context
     * @return this
     */
    public TalbenixAdSDK init(Context context) {
        // The queue start, error handler and context assignment happen on every init call, not
        // only the first.
        RequestQueue.getInstance(context).start();
        io.a.f.a_2.a(new SdkErrorHandler(this));
        mContext = context;

        // Guards the one-time setup, so repeated init calls reuse the existing handler and
        // initializer.
        if (talbenixInit == null ||mHandler == null) {
            // 初始化消息机制
            mHandler = new Handler();
            // 获取AppKey
            try {
                // A missing key is only logged, so init still builds the initializer and returns
                // this.
                getAppKey();
            } catch (TalbenixError e) {
                e.printStackTrace();
                LogUtil.error(e.getMessage());
            }
            //初始化Altamob
            talbenixInit = new com.talbenix.sdk.internal.core.SdkInitializer(context);
        }

        return this;
    }

    @Override
    public void onDeviceInfoLoaded(com.talbenix.sdk.internal.device.DeviceInfo devInfo) {
        if (devInfo != null) {
            if (TextUtils.isEmpty(devInfo.getDeviceId())) {
                // An empty device id triggers a retry posted to mHandler; this needs init to have
                // created the handler.
                mHandler.post(new DeviceInfoRetry(this));
            } else {
                SdkState.deviceInfo = devInfo;
                // The device info is persisted so that later components, such as the install
                // receiver, can read it without the SDK instance.
                SdkUtils.saveObject(mContext, "talbenix_device", devInfo);
            }
        }
    }
}
