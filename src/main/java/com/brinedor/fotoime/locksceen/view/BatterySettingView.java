/*
 * Settings screen view that inflates its layout into itself, forwards back-button clicks to an
 * optional listener, and binds a switch to the lock-screen preference. Toggling the switch writes
 * the new state both to the app preference file and to the battery_setting showLockScreen key. The
 * switch starts from the app preference value.
 */
package com.brinedor.fotoime.locksceen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.locksceen.BatterySettings;
import com.kyleduo.switchbutton.SwitchButton;

public class BatterySettingView extends FrameLayout {
	ImageView backgroundImage;
	View grayMask;
	SwitchButton switchButton;
	public interface BackListener{
		public void onBack();
	}
	
	/**
	 * Stays null until setListener is called, and until then notifyBack does nothing.
	 */
	BackListener listener = null;
	
	public BatterySettingView(Context context) {
		super(context);
		initView(context);
	}
	
	public BatterySettingView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	
	private void initView(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated layout directly to this FrameLayout, so view
		// is this view itself.
		View view = inflater.inflate(R.layout.battery_setting_view, this);

		backgroundImage = (ImageView) view.findViewById(R.id.image_bg);
		grayMask = view.findViewById(R.id.half_gray);
		FrameLayout backButton = (FrameLayout) view.findViewById(R.id.btn_back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				notifyBack();

			}
		});
		
		switchButton = (SwitchButton) view.findViewById(R.id.btn_switch);
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				BatterySettings.setLockScreenShown(context, isChecked);
				BatterySettings.setBatterySetting(context, "showLockScreen", isChecked);
			}
		});
		
		// The change listener is already set, so if applying the initial state triggers it, the
		// value just read is written back to both stores.
		switchButton.setChecked(BatterySettings.isLockScreenShown(context));
		
	}

	public void setListener(BackListener listener){
		this.listener = listener;
	}
	
	
	private void notifyBack(){
		if(listener != null){
			listener.onBack();
		}
	}
	
	/**
	 * Ids of 0 or below are ignored, and a valid image hides the gray mask.
	 */
	public void setBgImageResource( int  drawableId){
		try {
			if (drawableId > 0) {
				backgroundImage.setBackgroundResource(drawableId);
				grayMask.setVisibility(View.INVISIBLE);
			}
		} catch (Throwable e) {
			if (backgroundImage != null) {
				backgroundImage.setBackgroundColor(Color.parseColor("#09BF87"));
			}
			e.printStackTrace();
		}
	}
}
