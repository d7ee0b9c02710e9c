/*
 * Reacts to screen-on, screen-off and power-disconnect broadcasts. On a screen event it reads the
 * user's lock-screen preference and the current need-charge-lock state. When both are true it
 * starts LockScreenActivity 400 ms later, unless BatteryCoreService reports a call. On power
 * disconnect it unregisters itself from the delivering context.
 */
package com.brinedor.fotoime.locksceen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.flurry.android.FlurryAgent;

public class LockScreenReceiver extends BroadcastReceiver
{
    /**
     * Kept so that the delayed handler can still reach a context after onReceive returns.
     */
    private Context context;
    private boolean isShowLockScreen;
    private boolean isPhoneIdle;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i("LockScreenReceiver", "onReceive");
        isPhoneIdle = false;
        this.context = context;

        SharedPreferences sharedata = context.getSharedPreferences( "com.brinedor.fotoime.pref" , Context.MODE_PRIVATE);
        // Defaults to false, so nothing launches until the preference is written.
        isShowLockScreen = sharedata.getBoolean("is_show_locksceen", false);

        // Evaluated on every broadcast, not only screen events, so the stored state and analytics
        // stay current.
        boolean isNeedChargeLock = updateChargeLockState();

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        {
            if(isShowLockScreen && isNeedChargeLock){
                Log.e("phone_state_listen", "after phone call listerner");
                delayHandler.sendEmptyMessageDelayed(1, 400);
            }
        } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED))
        {
            context.unregisterReceiver(this);
        }
    }

    private void launchLockScreen(Context context)
    {
        try
        {
            Intent intent = new Intent(context, LockScreenActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an activity,
            // starts the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private Handler delayHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            Log.i("qqq", "handleMessage2");
            if (!BatteryCoreService.inCall) {
                launchLockScreen(context.getApplicationContext());
            }
            return false;
        }
    });


    /**
     * On the first run it stores the computed state, clears the first-run flag, and logs only when
     * the lock is not needed. Later runs store and log only on a change. Stored true and computed
     * false writes false and logs true.
     */
    private boolean updateChargeLockState()
    {
        boolean isFirstUploadChargeLock = BatterySettings.getBatterySetting(context, "isFirstUploadChargeLock");
        boolean sharedIsNeedChargeLock = BatterySettings.getBatterySetting(context, "isNeedChargeLock");
        boolean isNeedChargeLock = ChargeManager.getInstance().checkChargeState(context);
        // set up lock state
        // send flurry analytics event
        Log.i("ttt", "sharedIsNeedChargeLock2=" + sharedIsNeedChargeLock);
        Log.i("ttt", "sharedIsFirstUploadChargeLock2=" + isFirstUploadChargeLock);
        Log.i("ttt", "isNeedChargeLock2=" + isNeedChargeLock);
        if (isFirstUploadChargeLock)
        {
            BatterySettings.setBatterySetting(context, "isFirstUploadChargeLock", false);
            BatterySettings.setBatterySetting(context, "isNeedChargeLock", isNeedChargeLock);
            if (!isNeedChargeLock)
            {
                FlurryAgent.logEvent("IsOtherAppExist", true);
            }
        }
        // Uses the flag value read before it was cleared, so the first run never also takes this
        // branch.
        if (!isFirstUploadChargeLock && sharedIsNeedChargeLock != isNeedChargeLock)
        {
            BatterySettings.setBatterySetting(context, "isNeedChargeLock", isNeedChargeLock);
            FlurryAgent.logEvent("IsOtherAppExist", isNeedChargeLock ? false : true);
        }
        return isNeedChargeLock;
    }


}
