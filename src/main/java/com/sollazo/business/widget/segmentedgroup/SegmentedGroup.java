package com.sollazo.business.widget.segmentedgroup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** RadioGroup drawn as a segmented control: the checked segment filled with the tint colour. */
public class SegmentedGroup extends RadioGroup {

	private int tintColor = 0xFF33B5E5;

	public SegmentedGroup(Context context) {
		super(context);
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		updateBackground();
	}

	public void setTintColor(int tintColor) {
		this.tintColor = tintColor;
		updateBackground();
	}

	private void updateBackground() {
		int stroke = Math.max(1, (int) getResources().getDisplayMetrics().density);
		int[][] states = new int[][] { new int[] { android.R.attr.state_checked }, new int[0] };
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton)) {
				continue;
			}
			RadioButton button = (RadioButton) child;
			GradientDrawable checked = new GradientDrawable();
			checked.setColor(tintColor);
			checked.setStroke(stroke, tintColor);
			GradientDrawable unchecked = new GradientDrawable();
			unchecked.setColor(Color.TRANSPARENT);
			unchecked.setStroke(stroke, tintColor);
			StateListDrawable background = new StateListDrawable();
			background.addState(states[0], checked);
			background.addState(states[1], unchecked);
			button.setBackground(background);
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(new ColorStateList(states, new int[] { Color.WHITE, tintColor }));
		}
	}
}
