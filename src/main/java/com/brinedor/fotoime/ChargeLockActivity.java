/*
 * Hosts a non-cancelable dialog offering to turn on a charging lock screen, and finishes whenever
 * that dialog is dismissed. The open button stores true under "is_show_locksceen" and in
 * BatterySettings, then logs an event. The close button stores false and sets a promote flag. Back
 * is swallowed by both the activity and the dialog, and on destroy the dialog is dismissed, a
 * close event may be logged and an interstitial ad load is requested.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.locksceen.BatterySettings;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.InterstitialAdHelper;

public class ChargeLockActivity extends Activity{
	/**
	 * Set in onCreate and read by both button listeners and by onDestroy, so the flag written by a
	 * button is what onDestroy checks.
	 */
	private SharedPreferences prefs;

	private Dialog lockDialog;
	/**
	 * A field rather than a local because the dialog's key listener animates it.
	 */
	Button openButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getApplicationContext().getSharedPreferences(
				"com.brinedor.fotoime.pref", Activity.MODE_PRIVATE);
		View lockLayout = LayoutInflater.from(this).inflate(
				R.layout.foto_charge_lock_layout, null);
		 openButton = (Button) lockLayout.findViewById(R.id.foto_charge_lock_open);
		openButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 prefs.edit().putBoolean("is_show_locksceen", true).apply();
				 BatterySettings.setBatterySetting(
							ChargeLockActivity.this.getApplicationContext(),
							"showLockScreen", true);
				 
				 // finish only schedules the close, so the event below is still logged in this
				 // click.
				 finish();
				 
				 DeviceAppUtils.logEvent("USER_OPEN_CHARGE_LOCK");
			}
		});
		TextView closeButton = (TextView) lockLayout.findViewById(R.id.foto_charge_lock_close);
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean("is_show_locksceen", false).apply();
				finish();
				
				prefs.edit().putBoolean("New_USER_V_218_PROMOTE", true).apply();
				

			}
		});
		lockDialog = new Dialog(this, R.style.customDialog);
		lockDialog.setContentView(lockLayout);
		// Every way the dialog closes ends the activity, so the activity has no visible state of
		// its own.
		lockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		// Back and outside touches cannot cancel the dialog, but back still reaches the key
		// listener below.
		lockDialog.setCancelable(false);
		lockDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				// back key shakes the open button instead of closing
				if (keyCode == KeyEvent.KEYCODE_BACK){
					ret=true;
					// Moves from 20 px left to 20 px right; with repeat count 2 in REVERSE mode it
					// runs three 800 ms passes (left-right, right-left, left-right), 2400 ms in
					// all.
					TranslateAnimation mAnimation=new TranslateAnimation(-20,20,0,0);
					mAnimation.setRepeatCount(2);
					mAnimation.setDuration(800);
					mAnimation.setInterpolator(new BounceInterpolator());
					mAnimation.setRepeatMode(Animation.REVERSE);
					openButton.startAnimation(mAnimation);
				}
				return ret;
			}
		});
		// show throws BadTokenException when the activity's window token is no longer valid; both
		// catches only print the trace.
		try{
			lockDialog.show();
		} catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		// The session ends before super.onStop, mirroring onStart, where it begins after
		// super.onStart.
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Dismissing here fires the dismiss listener, which calls finish again on the already
			// finishing activity; any exception is swallowed.
			if(lockDialog != null && lockDialog.isShowing()){
				lockDialog.dismiss();
			}
		} catch (Exception e) {
		}
		// The default false means the close event is also logged when no button was pressed and
		// nothing was ever stored.
		if(!prefs.getBoolean("is_show_locksceen", false)){
			DeviceAppUtils.logEvent("USER_CLOSE_CHARGE_LOCK");
		}
		// Requested on every destroy, whichever button closed the dialog.
		InterstitialAdHelper.loadInterstitialAd(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed here; every other key gets the default handling.
			return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
			}
	
}
