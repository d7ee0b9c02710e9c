/*
 * Tests the charge lock screen under Robolectric. A power-connected broadcast starts
 * BatteryCoreService, which registers a LockScreenReceiver and, when the preference allows and no
 * call is active, opens LockScreenActivity. Further tests open the activity directly from a sticky
 * battery intent, then check its level, stage and time-to-full, its one-time keyboard prompt, its
 * settings switch and its swipe unlock. Time moves only through the main looper's clock, which
 * idle() advances, so delayed work and animations run only when a test idles. Several tests need a
 * measured layout and repeated drawing before touch gestures have any effect.
 */
package com.brinedor.fotoime.locksceen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.os.PowerProfile;
import com.brinedor.fotoime.SetupWizardActivity;
import com.brinedor.fotoime.ui.KeyboardPipInfoWindowActivity;
import com.emoji.input.gif.theme.keyboard.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The charge lock screen, from the power-connected broadcast to the screen and its unlock. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;
    /**
     * Holds the is_show_locksceen flag. Tests that expect the screen write it as true; the
     * disabled test leaves it unwritten.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        // This field is static, so it is reset here so that one test's call state cannot reach the
        // next.
        BatteryCoreService.inCall = false;
    }

    /** The power-connected broadcast reaches the manifest's HelperReceiver, which starts the service. */
    private ServiceController<BatteryCoreService> powerConnected() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Lets the manifest receiver handle the broadcast. The receiver's startService is only
        // recorded, not run.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(BatteryCoreService.class.getName(), started.getComponent().getClassName());
        // The recorded intent is fed to a hand-built service, whose create and start command then
        // run for real with flags 0 and start id 1.
        return Robolectric.buildService(BatteryCoreService.class, started).create().startCommand(0, 1);
    }

    private boolean lockScreenReceiverRegistered() {
        // A dynamically registered LockScreenReceiver shows that the service has armed the lock
        // screen. Its absence shows that it was never armed or has been torn down.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof LockScreenReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void powerConnectedWithLockScreenEnabledShowsIt() {
        prefs.edit().putBoolean("is_show_locksceen", true).apply();

        powerConnected();
        assertTrue(lockScreenReceiverRegistered());
        // Advances the fake clock by 3 s so that work the service posted with a delay has run
        // before the check.
        idle(3000);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LockScreenActivity.class.getName(), next.getComponent().getClassName());

        // Screen on while still charging shows it again; power disconnected stops that.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(1000);
        assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle(1000);
        // Disconnecting must unregister the receiver, so later screen events no longer open the
        // activity.
        assertFalse(lockScreenReceiverRegistered());
    }

    @Test
    public void powerConnectedWithLockScreenDisabledShowsNothing() {
        // The preference is never written here, so the service must neither register the receiver
        // nor start the activity.
        powerConnected();
        idle(3000);

        assertFalse(lockScreenReceiverRegistered());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callInProgressHoldsItBack() {
        prefs.edit().putBoolean("is_show_locksceen", true).apply();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        ServiceController<BatteryCoreService> service = Robolectric.buildService(BatteryCoreService.class,
                new Intent(app, BatteryCoreService.class).putExtra("power_state", true)).create();
        // The call state is set between create() and startCommand(), so it is already off-hook
        // when the command is handled.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        service.startCommand(0, 1);
        idle(3000);
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1000);
        // A screen-off event during the call is still held back.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Hung up: the next screen event shows it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The call state is now idle, so a screen-on event opens the activity.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(1000);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    private static Intent battery(int level, int plugged) {
        // Because the scale is 100, the level is also the percentage shown, for example 40 becomes
        // "40".
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    private ActivityController<LockScreenActivity> showLockScreen(Intent batteryState) {
        // The sticky intent is sent before the activity is built. Registering for
        // ACTION_BATTERY_CHANGED then hands the activity this state at once.
        app.sendStickyBroadcast(batteryState);
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static String timeToFull(LockScreenActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_charge_time_hour)).getText() + "h"
                + ((TextView) activity.findViewById(R.id.tv_charge_time_min)).getText() + "min";
    }

    private static String expected(double capacity, int level, int drainPerHour) {
        // Hours equal the remaining share of capacity divided by the hourly rate, plus 0.16. For a
        // capacity of 3000, level 40 and rate 800, that is 3000*60/100/800 = 2.25, plus 0.16 gives
        // 2.41, which yields "2h24min".
        double hours = capacity * (100 - level) / 100 / drainPerHour + 0.16;
        return (int) hours + "h" + (int) ((hours - (int) hours) * 60) + "min";
    }

    @Test
    public void showsLevelStageAndTimeToFullForUsbAndAc() {
        // The capacity is cut to a whole number before expected() uses it.
        double capacity = (int) new PowerProfile(app).getBatteryCapacity();
        assertTrue(capacity > 0);

        LockScreenActivity activity = showLockScreen(battery(40, BatteryManager.BATTERY_PLUGGED_USB)).get();
        assertEquals("40", ((TextView) activity.findViewById(R.id.tv_level)).getText().toString());
        assertEquals(app.getString(R.string.charge_speed), ((TextView) activity.findViewById(R.id.tv_stage)).getText().toString());
        // On USB at level 40, the rate used is 800 and the stage reads charge_speed.
        assertEquals(expected(capacity, 40, 800), timeToFull(activity));

        // A new sticky broadcast reaches the already open activity. On AC at level 90, the rate
        // becomes 1600 and the stage changes to charge_continuous.
        app.sendStickyBroadcast(battery(90, BatteryManager.BATTERY_PLUGGED_AC));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.charge_continuous), ((TextView) activity.findViewById(R.id.tv_stage)).getText().toString());
        assertEquals(expected(capacity, 90, 1600), timeToFull(activity));
    }

    @Test
    public void promptsForDefaultKeyboardOnceAndLogoOpensSetup() {
        LockScreenActivity activity = showLockScreen(battery(50, BatteryManager.BATTERY_PLUGGED_AC)).get();
        // The first showing prompts for the default keyboard.
        assertEquals(KeyboardPipInfoWindowActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.foto_logo_and_name).performClick();
        assertEquals(SetupWizardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The test's preferences still hold the state from the first showing, so this second
        // showing must start nothing.
        LockScreenActivity again = showLockScreen(battery(50, BatteryManager.BATTERY_PLUGGED_AC)).get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void settingsSwitchTurnsLockScreenOff() {
        prefs.edit().putBoolean("is_show_locksceen", true).apply();
        LockScreenActivity activity = showLockScreen(battery(50, BatteryManager.BATTERY_PLUGGED_AC)).get();
        View settings = activity.findViewById(R.id.foto_battery_settingview);
        // The settings panel starts hidden. It appears only through the option popup's
        // extend-battery entry.
        assertEquals(View.INVISIBLE, settings.getVisibility());

        activity.findViewById(R.id.iv_option).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.textview_extend_battery).performClick();
        assertEquals(View.VISIBLE, settings.getVisibility());

        SwitchButton toggle = settings.findViewById(R.id.btn_switch);
        // The switch starts checked because the preference was set to true.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // Gives any work posted by the toggle time to finish before both stores are read.
        idle(1000);

        assertFalse(prefs.getBoolean("is_show_locksceen", true));
        // Turning the switch off must clear both the preference and the battery setting.
        assertFalse(BatterySettings.getBatterySetting(app, "showLockScreen"));
    }

    @Test
    public void swipeRightUnlocks() {
        ActivityController<LockScreenActivity> controller = showLockScreen(battery(50, BatteryManager.BATTERY_PLUGGED_AC));
        LockScreenActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        // The decor is measured and laid out at 480x800. An unmeasured view has width 0, which no
        // swipe distance could be judged against.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // The swipe layout is the parent of the root layout, not a view with its own id.
        View swipeLayout = (View) activity.findViewById(R.id.lockscreen_root_layout).getParent();
        assertTrue(swipeLayout instanceof ScreenLockLayout);

        long down = SystemClock.uptimeMillis();
        float y = 400;
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 10; i++) {
            idle(50);
            // Ten moves of 42 px each carry the finger from x=20 to x=440, which is 420 of the 480
            // px width.
            swipeLayout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 20 + 42 * i, y, 0));
            // Drawing runs computeScroll, which steps the layout's scroll animation while the
            // clock advances.
            draw(decor);
        }
        idle(50);
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 440, y, 0));
        // The loop stops early once the activity is finishing. It allows at most 20 frames of 50
        // ms.
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) {
            idle(50);
            draw(decor);
        }
        // Runs any finish that was posted after the last frame.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortSwipeSnapsBack() {
        LockScreenActivity activity = showLockScreen(battery(50, BatteryManager.BATTERY_PLUGGED_AC)).get();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        View swipeLayout = (View) activity.findViewById(R.id.lockscreen_root_layout).getParent();

        long down = SystemClock.uptimeMillis();
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 400, 0));
        for (int i = 1; i <= 5; i++) {
            idle(100);
            // Five moves of 30 px each end at x=170, which is only 150 px of the 480 px width.
            swipeLayout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 20 + 30 * i, 400, 0));
            draw(decor);
        }
        idle(100);
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 170, 400, 0));
        for (int i = 0; i < 20; i++) {
            idle(50);
            draw(decor);
        }

        assertFalse(activity.isFinishing());
        // After the release and 20 drawn frames, the layout must have scrolled back to 0 and the
        // activity must stay open.
        assertEquals(0, swipeLayout.getScrollX());
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }
}
