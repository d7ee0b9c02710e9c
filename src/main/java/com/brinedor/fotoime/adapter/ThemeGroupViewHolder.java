/*
 * Header row for a theme group that shows the group name and an arrow whose angle tracks the
 * expanded state. setExpanded snaps the arrow straight to its angle, while onExpansionToggled
 * animates the turn. Both skip rotation below API 11, where View.setRotation does not exist.
 */
package com.brinedor.fotoime.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.brinedor.fotoime.theme.ThemeGroup;

public class ThemeGroupViewHolder extends ParentViewHolder {
	
	private TextView groupNameText;
	
	private final ImageView arrow;

	@Override
	@SuppressLint("NewApi")
	public void setExpanded(boolean expanded) {
		super.setExpanded(expanded);
		// View.setRotation needs API 11 (Honeycomb); on older devices the arrow stays where it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (expanded) {
				arrow.setRotation(ROTATED_POSITION);
			} else {
				arrow.setRotation(INITIAL_POSITION);
			}
		}
	}

	@Override
	public void onExpansionToggled(boolean expanded) {
		super.onExpansionToggled(expanded);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			RotateAnimation rotateAnimation;
			// Each branch animates from plus or minus 180 degrees back to 0 around the arrow's
			// centre; fillAfter keeps the final angle once the 200 ms run ends.
			if (expanded) { // rotated
				rotateAnimation = new RotateAnimation(ROTATED_POSITION,
						INITIAL_POSITION, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			} else {
				rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
						INITIAL_POSITION, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			}
			rotateAnimation.setDuration(200);
			rotateAnimation.setFillAfter(true);
			arrow.startAnimation(rotateAnimation);
		}
	}

	/**
	 * Arrow angles in degrees: 0 when collapsed, 180 when expanded.
	 */
	private static final int INITIAL_POSITION = 0;
	private static final int ROTATED_POSITION = 180;

	public ThemeGroupViewHolder(View itemView) {
		super(itemView);
		groupNameText = (TextView) itemView.findViewById(R.id.recipe_textview);
		arrow = (ImageView) itemView.findViewById(R.id.arrow_expand_imageview);
	}
	
	public void bind(ThemeGroup group) {
		groupNameText.setText(group.getName());
	}
}
