/*
 * Fullscreen, untitled activity that hosts a dialog of four radio buttons for the auto-correction
 * threshold kept in default preferences under "auto_correction_threshold". Button labels come from
 * a string array by position, while the stored values come from four separate string resources.
 * Picking a mode that differs from currentMode saves it and finishes. Cancel, back, an outside
 * touch or any dismissal also finish the activity. onCreate loads prefs and the labels before
 * showDialog, which reads both.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;

public class CorrectionActivity extends Activity {
	private SharedPreferences prefs;
	private Dialog dialog;
	private RadioGroup modeGroup;
	private RadioButton offButton;
	private RadioButton modestButton;
	private RadioButton aggressiveButton;
	private RadioButton veryAggressiveButton;
	private TextView cancelView;
	/**
	 * Needs at least four entries, since showDialog reads indexes 0 to 3.
	 */
	private String[] thresholdModes;
	/**
	 * Snapshot of the stored mode, set by selectCurrentMode before any user click; the listener
	 * compares against it to tell a real change from the initial check.
	 */
	private String currentMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,     
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.correction_activity);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		thresholdModes = getResources().getStringArray(R.array.auto_correction_threshold_modes);
		showDialog();
	}
	
	private void selectCurrentMode(){
		String  offMode = getString(R.string.auto_correction_threshold_mode_index_off);
		// Whatever is stored, any value that matches none of the four mode strings shows the off
		// button, without saving off until the user chooses.
		currentMode = prefs.getString("auto_correction_threshold", "0");
		if(currentMode.equals(offMode)){
			modeGroup.check(R.id.radio_button_one);
		} else if(currentMode.equals(getString(R.string.auto_correction_threshold_mode_index_modest))){
			modeGroup.check(R.id.radio_button_two);
		} else if(currentMode.equals(getString(R.string.auto_correction_threshold_mode_index_aggressive))){
			modeGroup.check(R.id.radio_button_three);
		} else if(currentMode.equals(getString(R.string.auto_correction_threshold_mode_index_very_aggressive))){
			modeGroup.check(R.id.radio_button_four);
		} else{
			// Tapping off later then equals currentMode, so nothing is saved and the unknown
			// stored value stays until another mode is picked.
			currentMode = offMode;
			modeGroup.check(R.id.radio_button_one);
		}
	}
	
	private void saveMode(String mode){
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// finishing right after does not lose the value.
		prefs.edit().putString("auto_correction_threshold", mode).apply();
	}
	
	private void showDialog(){
		dialog = new Dialog(this);
		// Requested before setContentView, as with the activity window.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View correctionView = LayoutInflater.from(this).inflate(R.layout.correction_activity_dialog, null);
		dialog.setContentView(correctionView);
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				CorrectionActivity.this.finish();
			}
		});
		modeGroup = (RadioGroup)correctionView.findViewById(R.id.radio_group);
		modeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case follows the same rule. With modest stored, tapping aggressive differs,
				// so aggressive is saved and the activity finishes. Re-selecting modest matches
				// and saves nothing.
				switch (checkedId) {
				case R.id.radio_button_one:
					if(!currentMode.equals(getString(R.string.auto_correction_threshold_mode_index_off))){
						saveMode(getString(R.string.auto_correction_threshold_mode_index_off));
						finish();
					}
					break;
					
				case R.id.radio_button_two:
					if(!currentMode.equals(getString(R.string.auto_correction_threshold_mode_index_modest))){
						saveMode(getString(R.string.auto_correction_threshold_mode_index_modest));
						finish();
					}
					break;
					
				case R.id.radio_button_three:
					if(!currentMode.equals(getString(R.string.auto_correction_threshold_mode_index_aggressive))){
						saveMode(getString(R.string.auto_correction_threshold_mode_index_aggressive));
						finish();
					}
					break;
					
				case R.id.radio_button_four:
					if(!currentMode.equals(getString(R.string.auto_correction_threshold_mode_index_very_aggressive))){
						saveMode(getString(R.string.auto_correction_threshold_mode_index_very_aggressive));
						finish();
					}
					break;

				default:
					break;
				}
			}
		});
		offButton = (RadioButton)correctionView.findViewById(R.id.radio_button_one);
		modestButton = (RadioButton)correctionView.findViewById(R.id.radio_button_two);
		aggressiveButton = (RadioButton)correctionView.findViewById(R.id.radio_button_three);
		veryAggressiveButton = (RadioButton)correctionView.findViewById(R.id.radio_button_four);
		cancelView = (TextView)correctionView.findViewById(R.id.cancel);
		
		// Labels are matched by position, so array order must follow off, modest, aggressive, very
		// aggressive to agree with the values each button saves.
		offButton.setText(thresholdModes[0]);
		modestButton.setText(thresholdModes[1]);
		aggressiveButton.setText(thresholdModes[2]);
		veryAggressiveButton.setText(thresholdModes[3]);
		
		// The listener is attached before this call, so the initial check fires onCheckedChanged.
		// Since currentMode already matches, nothing is saved and the dialog stays open; an
		// unknown stored value sets currentMode to off before off is checked.
		selectCurrentMode();
		
		cancelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// An outside touch cancels and dismisses the dialog, which finishes the activity through
		// the dismiss listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {				
			if(dialog!=null&&dialog.isShowing())
			dialog.dismiss();
			
		} catch (Exception e) {
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; held-key repeats skip this block. Either way the
		// event still goes to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0) {
			try {				
				if(dialog!=null&&dialog.isShowing())
				dialog.dismiss();
				
			} catch (Exception e) {
			}
			this.finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity; the dialog is dismissed after that.
		super.onBackPressed();
		try {				
			if(dialog!=null&&dialog.isShowing())
			dialog.dismiss();
			
		} catch (Exception e) {
		}
	}
}
