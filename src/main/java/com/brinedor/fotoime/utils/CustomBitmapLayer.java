/*
 * Builds, in code, a vertical layout of three rows for saturation, hue and brightness in that
 * order, each row a centered text label beside a SeekBar.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomBitmapLayer {
	
	private LinearLayout rootLayout;
	private SeekBar saturationBar;
	private SeekBar hueBar;
	private SeekBar brightnessBar;
	private TextView saturationLabel;
	private TextView hueLabel;
	private TextView brightnessLabel;
	private float saturation = 1.0f;
	private float hue = 0.0f;
	private float brightness = 0.0f;
	/**
	 * Screen density, used to convert the label width from dp to pixels.
	 */
	private float density;
	/**
	 * Holds the bars in row order, so index 0 is saturation, 1 is hue and 2 is brightness.
	 */
	private ArrayList<SeekBar> seekBars = new ArrayList<SeekBar>();
	
	
	public CustomBitmapLayer(Context context){
		buildViews(context);
	}
	private void buildViews(Context context){
		density = context.getResources().getDisplayMetrics().density;
		
		saturationLabel = new TextView(context);
		// The label texts are fixed strings set in code, not resources.
		saturationLabel.setText("饱和度");
		hueLabel = new TextView(context);
		hueLabel.setText("色相");
		brightnessLabel = new TextView(context);
		brightnessLabel.setText("亮度");
		
		saturationBar = new SeekBar(context);
		hueBar = new SeekBar(context);
		brightnessBar = new SeekBar(context);
		seekBars.add(saturationBar);
		seekBars.add(hueBar);
		seekBars.add(brightnessBar);
		
		int barCount = seekBars.size();
		for (int i = 0; i < barCount; i++) {
			SeekBar seekBar = seekBars.get(i);
			// Each bar runs from 0 to 255 and starts at 127, just under the midpoint of 127.5; its
			// tag records its index in seekBars.
			seekBar.setMax(255);
			seekBar.setProgress(127);
			seekBar.setTag(i);
		}
		
		LinearLayout saturationLayout = new LinearLayout(context);
		saturationLayout.setOrientation(LinearLayout.HORIZONTAL);
		saturationLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Labels get a fixed 50 dp width: at density 2.0 that is 100 pixels, and the int cast
		// truncates, so 1.5 gives 75 and 1.33 gives 66.
		LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams((int)(50* density), LinearLayout.LayoutParams.MATCH_PARENT);
		saturationLabel.setGravity(Gravity.CENTER);
		saturationLayout.addView(saturationLabel, labelLayoutParams);
		// The bar fills the row width; this params object and the label one are reused for all
		// three rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		saturationLayout.addView(saturationBar,params);
		
		LinearLayout hueLayout = new LinearLayout(context);
		hueLayout.setOrientation(LinearLayout.HORIZONTAL);
		hueLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		hueLabel.setGravity(Gravity.CENTER);
		hueLayout.addView(hueLabel, labelLayoutParams);
		hueLayout.addView(hueBar, params);
		
		LinearLayout brightnessLayout = new LinearLayout(context);
		brightnessLayout.setOrientation(LinearLayout.HORIZONTAL);
		brightnessLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		brightnessLabel.setGravity(Gravity.CENTER);
		brightnessLayout.addView(brightnessLabel, labelLayoutParams);
		brightnessLayout.addView(brightnessBar, params);
		
		// The root stacks the rows top to bottom and is held in rootLayout.
		this.rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		rootLayout.addView(saturationLayout);
		rootLayout.addView(hueLayout);
		rootLayout.addView(brightnessLayout);
	}
	
	
	
}
