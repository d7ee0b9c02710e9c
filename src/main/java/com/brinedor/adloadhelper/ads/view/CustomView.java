/*
 * A RelativeLayout whose background follows its enabled state: a fixed light grey when disabled,
 * enabledColor when enabled. The animation start and end callbacks set a flag, and while it is set
 * onDraw keeps requesting redraws.
 */
package com.brinedor.adloadhelper.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView  extends RelativeLayout
{
	final int disabledColor;
	/**
	 * Not assigned in this class; until code in the same package sets it, it is 0, which
	 * setEnabled(true) applies as a fully transparent background.
	 */
	int enabledColor;
	public boolean highlighted;
	boolean animating;
	
	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);

		disabledColor = Color.parseColor("#E2E2E2");
		highlighted = false;
		animating = false;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(enabled)
			setBackgroundColor(enabledColor);
		else
			setBackgroundColor(disabledColor);
		invalidate();
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		animating = true;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		animating = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// keep redrawing while an animation is running
		if(animating)
			invalidate();
	}
}
