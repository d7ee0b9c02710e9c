/*
 * Shows a full-screen charging panel above the keyguard. The window flags are set first, then the
 * layout and views, then two receivers. The inner battery receiver turns the charging views on or
 * off and fills in the stage, level, progress bars and remaining time. At the trickle stage, a
 * handler counts the time fields down once a minute. The activity finishes when the logo is
 * tapped, which opens the setup wizard, or when ScreenLockLayout broadcasts its finish action
 * after an unlock swipe.
 */
package com.brinedor.fotoime.locksceen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emoji.input.gif.theme.keyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.SetupWizardActivity;
import com.brinedor.fotoime.locksceen.view.BatterySettingView;
import com.brinedor.fotoime.ui.KeyboardPipInfoWindowActivity;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.NetworkUtils;
import com.brinedor.fotoime.utils.PreferenceHelper;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

/**
 * Acts as the click listener for the option icon and the popup's extend-battery entry. It is also
 * the back listener that lets the battery settings view slide away.
 */
public class LockScreenActivity extends Activity implements OnClickListener,
        BatterySettingView.BackListener
{
    /**
     * Registered in registerBatteryReceivers and unregistered in onDestroy.
     */
    private BatteryChargeReceiver receiver;

    private static final String TAG = LockScreenActivity.class.getSimpleName();
    private InputMethodManager imm;

    private LinearLayout rootLayout;
    private LinearLayout logoLayout;
    private int chargingViewHeight;
    private RelativeLayout chargingViewContainer;
    private RelativeLayout smallAdContainer;
    private final int mode = 1;

    private TextView levelText;
    private TextView stageText;

    private TextView chargeHourText;
    private TextView chargeMinText;

    private ImageView unlockIcon;
    private AlphaAnimation blinkAnimation;

    private BatterySettingView batterySettingView;
    private LinearLayout noticeLayout;
    private LinearLayout chargeTimeLayout;

    private LinearLayout progressLayout;
    private ProgressBar chargeSpeedBar;
    private ProgressBar chargeContinuousBar;
    private ProgressBar chargeTrickleBar;
    private ProgressBar progressSpeedBar;
    private ProgressBar progressContinuousBar;
    private ProgressBar progressTrickleBar;

    private ImageView optionIcon;
    private ScaleAnimation shrinkAnimation;
    private ScaleAnimation growAnimation;

    private PopupWindow popupWindow;
    private boolean isShowing = true;
    private boolean isCharging = true;
    private boolean isActive = true;
    private CustomClock clock;
    /**
     * Minutes left in the trickle countdown. Each tick shows the value and only then decrements
     * it, so the display runs 10, 9, … 0 over ten minutes and stays at 0.
     */
    private int countdownMinutes = 10;
    /**
     * Set once, when the trickle stage first appears. Nothing shown clears it, so each activity
     * instance starts at most one countdown chain.
     */
    private boolean isCountdownStarted = false;
    /**
     * True while the battery settings view is open. It blocks the option popup until onBack clears
     * it.
     */
    private boolean isBatteryExtended = false;
    /**
     * Message 1 is the countdown tick, and each tick posts the next one 60 000 ms later. The
     * full-battery branch and onDestroy remove pending ticks, so the chain stops writing to the
     * views.
     */
    private Handler countdownHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case 1:
                // Each tick fills the trickle bar by 10 per step: with countdownMinutes at 10 the
                // bar is 0, at 0 it is 100.
                progressTrickleBar.setProgress((10 - countdownMinutes) * 10);
                chargeHourText.setText("0");
                // The value is shown in the minutes field.
                chargeMinText.setText("" + countdownMinutes);
                // At 0 no further tick is posted, so 0 stays on screen.
                if (countdownMinutes > 0)
                {
                    countdownHandler.sendEmptyMessageDelayed(1, 1000 * 60);
                    countdownMinutes--;
                }
                break;
            default:
                break;
            }

        }
    };
    private long lastUpdateTime = 0;

    /**
     * A shared instance from getInstance. onDestroy only drops this activity's reference to it.
     */
    private BatteryPowerEstimator chargeTimeEstimator;

    private SharedPreferences prefs;
    private FinishActivityReceiver finishReceiver;

	private RelativeLayout adViewContainer;

 
 

    /**
     * Order matters here. Window flags come before setContentView, and views are looked up before
     * the battery receiver is registered. ACTION_BATTERY_CHANGED is sticky, so its current value
     * reaches the receiver right after registration, and the receiver writes to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DebugLog.log( TAG, "onCreate");

        setupWindowFlags();
        Log.d("fold2", "onCreate: the locksceenActivity is create");

        chargeTimeEstimator = BatteryPowerEstimator
                .getInstance(getApplicationContext());// 实例化估算充电时间类

        setContentView(R.layout.activity_lock_sceen);
        initViews();
        updateAdVisibility();
        
        
        // The same preference file that LockScreenReceiver reads. It must be loaded before the
        // prompt check below uses it.
        prefs = getApplicationContext().getSharedPreferences( "com.brinedor.fotoime.pref" , MODE_PRIVATE );

        registerBatteryReceivers();

        DeviceAppUtils.logEvent("LOCK_SCREEN_SHOW");

        logoLayout = (LinearLayout) findViewById(R.id.foto_logo_and_name);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any failure while checking or prompting is only printed, so the lock screen still shows.
        try
        {
            if (UncachedInputMethodManagerUtils.isThisImeCurrent(this, imm))
            {
                DeviceAppUtils.logEvent("KEYBOARD_IS_DEFAULT");
            } else
            {
                final String defaultIme = Settings.Secure.getString(
                        getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD);

                HashMap<String, String> eventParams = new HashMap<String, String>();
                eventParams.put("defaultIme", defaultIme);
                FlurryAgent.logEvent("NOT_DEFAULT_KEYBOARD", eventParams);

                if (Fabric.isInitialized())
                {
                    CustomEvent customEvent = new CustomEvent(
                            "NOT_DEFAULT_KEYBOARD");
                    customEvent.putCustomAttribute("defaultIme", defaultIme);
                    Answers.getInstance().logCustom(customEvent);
                }

                // The info window opens once. The flag is written right after starting it, so
                // later creations skip the prompt.
                if (!prefs.getBoolean("prompt_set_default_keyboard",
                        false))
                {
                    Intent intent = new Intent(LockScreenActivity.this,
                            KeyboardPipInfoWindowActivity.class);
                    startActivity(intent);
                    prefs.edit()
                            .putBoolean(
                                    "prompt_set_default_keyboard",
                                    true).apply();
                }

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Leaves the lock screen for the setup wizard. The finish override makes the close
        // instant.
        logoLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                try
                {
                    Intent intent = new Intent(LockScreenActivity.this,
                            SetupWizardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Both receivers registered here are unregistered in onDestroy. BatteryChargeReceiver gets
     * power-disconnect too but acts only on ACTION_BATTERY_CHANGED.
     */
    private void registerBatteryReceivers()
    {
        IntentFilter batteryIntentFilter = new IntentFilter();
        batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        receiver = new BatteryChargeReceiver();
        registerReceiver(receiver, batteryIntentFilter);
        
        IntentFilter finishFilter=new IntentFilter();
        // Must match the action ScreenLockLayout broadcasts when an unlock slide completes.
        finishFilter.addAction("keyboard-pip_destory_charge_lock_activity");
        finishReceiver=new FinishActivityReceiver();
        registerReceiver(finishReceiver, finishFilter);
        
    }

    /**
     * Looks up every view that the receiver, the handler and the click paths write to. It also
     * builds the animations.
     */
    private void initViews()
    {
        clock = (CustomClock) findViewById(R.id.custom_clock);
        smallAdContainer = (RelativeLayout) findViewById(R.id.small_ad_container);

        chargingViewContainer = (RelativeLayout) findViewById(R.id.charing_view_container);
        rootLayout = (LinearLayout) findViewById(R.id.lockscreen_root_layout);
        // Decoding the background image can run out of memory. In that case a collection is
        // requested and a flat colour is used instead.
        try {
			rootLayout.setBackgroundResource(R.drawable.foto_guide_background);
		} catch (OutOfMemoryError e) {
			System.gc();
			rootLayout.setBackgroundColor(Color.parseColor("#09BF87"));
		}
        chargingViewHeight = chargingViewContainer.getMeasuredHeight();
        batterySettingView = (BatterySettingView) findViewById(R.id.foto_battery_settingview);
        batterySettingView.setBgImageResource(R.drawable.foto_guide_background);
        batterySettingView.setListener(this);

        levelText = (TextView) findViewById(R.id.tv_level);
        stageText = (TextView) findViewById(R.id.tv_stage);
        unlockIcon = (ImageView) findViewById(R.id.iv_unlock);
        optionIcon = (ImageView) findViewById(R.id.iv_option);
        optionIcon.setOnClickListener(this);
 

        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
        chargeTimeLayout = (LinearLayout) findViewById(R.id.ll_charge_time);
        chargeHourText = (TextView) findViewById(R.id.tv_charge_time_hour);
        chargeMinText = (TextView) findViewById(R.id.tv_charge_time_min);
        chargeSpeedBar = (ProgressBar) findViewById(R.id.pb_charge_speed);
        chargeContinuousBar = (ProgressBar) findViewById(R.id.pb_charge_continuous);
        chargeTrickleBar = (ProgressBar) findViewById(R.id.pb_charge_trickle);
        progressSpeedBar = (ProgressBar) findViewById(R.id.pb_progress_speed);
        progressContinuousBar = (ProgressBar) findViewById(R.id.pb_progress_continuous);
        progressTrickleBar = (ProgressBar) findViewById(R.id.pb_progress_trickle);

        // Both scale animations pivot on the view's centre. Shrink goes from full size to nothing,
        // and grow does the reverse.
        shrinkAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        growAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        // Pulses the unlock icon between 80% and 20% opacity, 1.5 s each way, until onStop clears
        // it.
        blinkAnimation = new AlphaAnimation(0.8f, 0.2f);
        blinkAnimation.setDuration(1500);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        
        adViewContainer = (RelativeLayout)findViewById(R.id.adViewContainer);
    }
    
    private void updateAdVisibility() {
    	
    	if(PreferenceHelper.isKeyboardRemoveAdMark()) {
    		adViewContainer.setVisibility(View.INVISIBLE);
    	}else if (!NetworkUtils.isNetworkAvailable(this)) {
    		adViewContainer.setVisibility(View.INVISIBLE);
    	}else {
    		adViewContainer.setVisibility(View.INVISIBLE);
    	}
    }


    private void resetState()
    {
    }

    /**
     * Places the popup 2 dp below the anchor, with its right edge at the anchor's horizontal
     * centre. For an anchor at x 900 and 60 wide, with a 300-wide popup, x = 900 − 300 + 30 = 630,
     * so the popup ends at 930.
     */
    private void showPopupMenu(View view)
    {
        int[] location = new int[2];// 动态获取控件坐标,再根据坐标设置popwindow的位置
        view.getLocationOnScreen(location);

        LayoutInflater mLayoutInflater = LayoutInflater.from(getBaseContext());
        View popupView = mLayoutInflater
                .inflate(R.layout.popup_window, null);
        popupView.findViewById(R.id.textview_extend_battery)
                .setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.lock_screen_popup_bg));

        // A measure spec of 0 is UNSPECIFIED, so the popup reports its natural width. That width
        // is needed for the offset before the popup is shown.
        popupView.measure(0, 0);
        int xOffset = location[0] - popupView.getMeasuredWidth()
                + view.getWidth() / 2;
        int yOffset = location[1] + view.getHeight()
                + DeviceAppUtils.dpToPx(this, 2.0F);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xOffset, yOffset);
    }

    /**
     * The option icon opens the popup only while the settings view is closed. The popup's entry,
     * wired to this same listener, dismisses the popup and shows the settings view.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.iv_option:
            if (!isBatteryExtended)
            {
                showPopupMenu(view);
            }

            break;
        case R.id.textview_extend_battery:
            if (popupWindow != null)
            {
                popupWindow.dismiss();
            }
            isBatteryExtended = true;
            if (batterySettingView != null)
            {
                batterySettingView.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Clock updates and the unlock blink start here and are stopped in onStop.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        DebugLog.log( TAG, "onResume ------------------------------------- ");
        FlurryAgent.logEvent("The_LockSceen_Is_Show");
        clock.startUpdating();
        unlockIcon.startAnimation(blinkAnimation);

        resetState();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        DebugLog.log( TAG, "onPause ------------------------------------- ");

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The analytics session opened here is closed in onStop.
        FlurryAgent.onStartSession(this);
        DebugLog.log( TAG, "onStart ------------------------------------- ");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        clock.stopUpdating();
        DebugLog.log( TAG, "onStop ------------------------------------- ");
        unlockIcon.clearAnimation();

        FlurryAgent.onEndSession(this);
    }

    /**
     * Unregisters both receivers and drops pending countdown ticks. It then swaps in a bare view
     * and clears references, which detaches the inflated layout and its background image.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DebugLog.log( TAG, "onDestroy");
        if (receiver != null)
        {
            unregisterReceiver(receiver);
        }
        
        if(finishReceiver!=null){
        	unregisterReceiver(finishReceiver);
        }

        countdownHandler.removeCallbacksAndMessages(null);

        setContentView(new View(this));

        rootLayout = null;

        chargeTimeEstimator = null;

        System.gc();
    }

 
 
    
    /**
     * An inner class so that it can call the activity's finish directly when the unlock broadcast
     * arrives.
     */
    class FinishActivityReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			try{
				finish();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
    	
    }
    
    /**
     * TYPE_KEYGUARD_DIALOG puts the window in the keyguard layer. FLAG_SHOW_WHEN_LOCKED lets it
     * appear over the lock screen, FLAG_DISMISS_KEYGUARD asks the system to drop a non-secure
     * keyguard, and FLAG_FULLSCREEN hides the status bar. These are applied before setContentView.
     */
    public void setupWindowFlags()
    {
        Window window = this.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);// 盖锁屏

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
      
    }

    /**
     * Calling overridePendingTransition(0, 0) right after super.finish removes the exit animation
     * for every finish path.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 
     * 监听电池电量动态广播
     * 
     */
    class BatteryChargeReceiver extends BroadcastReceiver
    {

        /**
         * The level last drawn. switchChargeView sets it to 0 when charging stops, so the next
         * charging broadcast always redraws.
         */
        private int lastLevel;

        /**
         * Any status other than charging or full counts as not charging. That includes the default
         * 0 when the extra is missing.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED))
            {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        0);
                if (status != BatteryManager.BATTERY_STATUS_CHARGING
                        && status != BatteryManager.BATTERY_STATUS_FULL)
                {
                    switchChargeView(false);
                } else
                {
                    switchChargeView(true);
                    updateChargeUi(intent);
                }
            }
        }

        /**
         * Picks one of four stages. Levels up to 80 are the fast stage, 81–99 without full status
         * the continuous stage, and full status above 80 the full stage. The remaining case, level
         * 100 without full status, is the trickle stage that starts the minute countdown.
         */
        public void updateChargeUi(Intent intent)
        {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    0);
            // Repeats at the same level are skipped. At 100 the update always runs, so a later
            // switch from trickle to full status is still seen.
            if (level < 100 && lastLevel == level)
            {
                return;
            } else
            {
                lastLevel = level;
            }
            levelText.setText(level + "");
            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
                    0);
            // All three stage bars are hidden first, and only the current stage's bar is shown
            // again.
            chargeTimeLayout.setVisibility(View.VISIBLE);
            chargeSpeedBar.setVisibility(View.GONE);
            chargeContinuousBar.setVisibility(View.GONE);
            chargeTrickleBar.setVisibility(View.GONE);
            if (level <= 80)
            {
                stageText.setText(R.string.charge_speed);
                chargeSpeedBar.setVisibility(View.VISIBLE);
                // The fast bar spans 0–80%. Level 40 gives 40 × 100 / 80 = 50.
                progressSpeedBar.setProgress(level * 100 / 80);
                double cHours = chargeTimeEstimator.estimateRemainingHours(
                        level, chargePlug == BatteryManager.BATTERY_PLUGGED_USB);
                // Adds 0.16 h before splitting into hours and minutes. An estimate of 1.25 becomes
                // 1.41, shown as 1 h and 24 min, because 0.41 × 60 = 24.6 is truncated.
                cHours += 0.16;
                int hours = (int) cHours;
                int min = (int) ((cHours - hours) * 60);
                chargeHourText.setText(hours + "");
                chargeMinText.setText(min + "");
            } else if (level < 100
                    && status != BatteryManager.BATTERY_STATUS_FULL)
            {
                stageText.setText(R.string.charge_continuous);
                chargeContinuousBar.setVisibility(View.VISIBLE);
                progressSpeedBar.setProgress(100);
                // The continuous bar spans 80–100%. Level 90 gives (90 − 80) × 5 = 50.
                progressContinuousBar.setProgress((int) ((level - 80) * (100.0 / 20)));

                double cHours = chargeTimeEstimator.estimateRemainingHours(
                        level, chargePlug == BatteryManager.BATTERY_PLUGGED_USB);
                cHours += 0.16;
                int hours = (int) cHours;
                int min = (int) ((cHours - hours) * 60);
                chargeHourText.setText(hours + "");
                chargeMinText.setText(min + "");
            } else if (status == BatteryManager.BATTERY_STATUS_FULL)
            {
                stageText.setText(R.string.charge_full);
                progressTrickleBar.setProgress(100);
                progressSpeedBar.setProgress(100);
                progressContinuousBar.setProgress(100);
                chargeHourText.setText("0");
                chargeMinText.setText("0");
                countdownHandler.removeCallbacksAndMessages(null);
                chargeTimeLayout.setVisibility(View.INVISIBLE);
            } else
            {
                stageText.setText(R.string.charge_trickle);
                chargeTrickleBar.setVisibility(View.VISIBLE);
                progressSpeedBar.setProgress(100);
                progressContinuousBar.setProgress(100);
                // Later trickle broadcasts leave the running countdown alone.
                if (!isCountdownStarted)
                {
                    isCountdownStarted = true;
                    countdownHandler
                            .sendEmptyMessage(1);
                }

            }
        }

        /**
         * The parameter shadows the activity's isCharging field. Only this local value is used
         * here.
         */
        private void switchChargeView(boolean isCharging)
        {
            progressLayout
                    .setVisibility(isCharging ? View.VISIBLE : View.INVISIBLE);
            noticeLayout.setVisibility(isCharging ? View.VISIBLE
                    : View.INVISIBLE);
            chargeTimeLayout.setVisibility(isCharging ? View.VISIBLE
                    : View.INVISIBLE);

            if (!isCharging)
            {
                stageText.setText(R.string.no_charge);
                lastLevel = 0;
            } else
            {
                Log.i(TAG, "switchChargeView: wave animation start");
            }
        }

    }

    /**
     * Slides the settings view off to the right by the real screen width over 300 ms. The option
     * popup becomes available again immediately.
     */
    @Override
    public void onBack()
    {
        if (batterySettingView != null)
        {
            slideView(batterySettingView, 0, DeviceAppUtils.getRealScreenWidth(this), 300, false);
            isBatteryExtended = false;
        }

    }

    /**
     * Only a visible view is animated. At the end it stays visible if startChargeLock is true and
     * becomes invisible otherwise. A TranslateAnimation does not move the layout position, so only
     * that visibility change persists.
     */
    private void slideView(final View slideView, int currentX, int toX, long duration, boolean startChargeLock) {
        try {
            if (slideView != null && slideView.getVisibility() == View.VISIBLE) {
                TranslateAnimation animation = new TranslateAnimation(currentX, toX, 0, 0);
                animation.setDuration(duration);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (startChargeLock && slideView != null) {
                            slideView.setVisibility(View.VISIBLE);

                        } else {
                            slideView.setVisibility(View.INVISIBLE);
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                slideView.startAnimation(animation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
