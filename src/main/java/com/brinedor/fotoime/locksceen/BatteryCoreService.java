/*
 * Runs as a started, unbound service that decides when to open LockScreenActivity while the device
 * charges. HelperReceiver starts it with intent extras. onStartCommand reads a saved switch,
 * refreshes the charge-lock verdict, registers the screen-event receiver and posts lockScreenTask.
 * That task sends message 1 to handler, which launches the activity after a further delay unless
 * the static inCall flag, kept by PhoneCallListener, shows a ringing or active call. onDestroy
 * drops pending handler work, unregisters the receiver and ends the analytics session.
 */
package com.brinedor.fotoime.locksceen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;

public class BatteryCoreService extends Service {
    private static final String TAG = BatteryCoreService.class.getSimpleName();

    private SharedPreferences prefs;
    /**
     * Static, so it is shared across instances; PhoneCallListener writes it and handler reads it
     * just before launching the lock screen.
     */
    public static boolean inCall = false;

    private boolean isLockScreenShown;
    private LockScreenReceiver lockScreenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = getApplicationContext().getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);

        TelephonyManager telephonyManager = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        PhoneCallListener phonecalllistener = new PhoneCallListener();
        // Listening for call state lets inCall block the lock screen during ringing or active
        // calls.
        telephonyManager.listen(phonecalllistener, PhoneStateListener.LISTEN_CALL_STATE);

        try {
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerLockScreenReceiver() {
        Log.d("onReceive1", "onReceive: intLockScreenReceiver()");
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.setPriority(999);

        // A single receiver instance is created lazily and reused, so onDestroy unregisters the
        // same object that was registered.
        if (lockScreenReceiver == null) {
            lockScreenReceiver = new LockScreenReceiver();
        }

        registerReceiver(lockScreenReceiver, intentFilter);
    }

    private boolean isCharging() {
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver registers nothing; it returns the last sticky battery
            // broadcast, or null if there is none.
            Intent batteryStatus = getBaseContext().registerReceiver(null, ifilter);
            if (batteryStatus != null) {
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery counts as charging, while a missing status of -1 gives false.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                return isCharging;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The switch is reread on every start command, so a change takes effect at the next start
        // request.
        isLockScreenShown = prefs.getBoolean("is_show_locksceen", false);
        Log.d(TAG, "onStartCommand: mIsShowLocKSceen=" + isLockScreenShown);
        if (isLockScreenShown && intent != null) {
            boolean isPowerConnected = intent.getBooleanExtra("power_state", false);
            // Called before either branch, so the saved charge-lock state is refreshed on every
            // start, even when neither extra is set.
            boolean isAllowLockScreen = updateChargeLockState();
            if (isPowerConnected) {
                registerLockScreenReceiver();
                if (isAllowLockScreen) {
                    // Posting delays the launch 400 ms, and launchLockScreen waits another 1501
                    // ms, so the activity opens about 1.9 s after the start command.
                    handler.postDelayed(lockScreenTask, 400);
                }
            }

            boolean isAfterBootFinish = intent.getBooleanExtra("after_boot_finish", false);
            if (isAfterBootFinish) {
                // After boot there is no power-connected event, so the current battery status
                // decides whether to arm the lock screen.
                if (isCharging()) {
                    registerLockScreenReceiver();
                    if (isAllowLockScreen) {
                        handler.postDelayed(lockScreenTask, 400);
                    }
                }
            }
        }
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes pending lockScreenTask posts and queued messages from handler; a launch already
        // handed to launchLockScreen's own Handler is not removed.
        handler.removeCallbacksAndMessages(null);

        // The receiver may already have unregistered itself on power disconnect.
        if (lockScreenReceiver != null) {
            try {
                unregisterReceiver(lockScreenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            FlurryAgent.onEndSession(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void launchLockScreen(Context context) {
        // The new Handler binds to the current thread's looper, the same one handler's callback
        // runs on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(context, LockScreenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500 + 1);
    }

    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // RINGING and OFFHOOK both block the lock screen, and only IDLE clears the flag.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //通话状态
                    Log.e("phone_state_listen", "CALL_STATE_OFFHOOK");
                    inCall = true;
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    //通话等待接听
                    Log.e("phone_state_listen", "CALL_STATE_RINGING");
                    inCall = true;
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("phone_state_listen", Thread.currentThread().getName());
                    inCall = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns ChargeManager's current verdict and keeps the stored isNeedChargeLock copy in step.
     * On the first call it saves the verdict and clears isFirstUploadChargeLock, logging the event
     * only when the verdict is false. Later calls save and log only on a change: if the stored
     * value is true and the new verdict is false, it saves false and logs with true.
     */
    private boolean updateChargeLockState() {
        boolean isNeedChargeLock = BatterySettings.getBatterySetting(this, "isNeedChargeLock");
        boolean isFirstUpload = BatterySettings.getBatterySetting(this, "isFirstUploadChargeLock");
        boolean isAllowLockScreen = ChargeManager.getInstance().checkChargeState(this);
        if (isFirstUpload) {
            BatterySettings.setBatterySetting(this, "isFirstUploadChargeLock", false);
            BatterySettings.setBatterySetting(this, "isNeedChargeLock", isAllowLockScreen);
            if (!isAllowLockScreen) {
                FlurryAgent.logEvent("IsOtherAppExist", true);
            }
        }
        if (!isFirstUpload) {
            if (isNeedChargeLock != isAllowLockScreen) {
                BatterySettings.setBatterySetting(this, "isNeedChargeLock", isAllowLockScreen);
                FlurryAgent.logEvent("IsOtherAppExist", !isAllowLockScreen);
            }
        }
        return isAllowLockScreen;
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // inCall is checked when the message is handled, not when the activity
                    // actually starts 1501 ms later.
                    if (!inCall) {
                        launchLockScreen(BatteryCoreService.this.getApplicationContext());
                    }
                default:
                    break;
            }
            return false;
        }
    });

    Runnable lockScreenTask = new Runnable() {
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
}
