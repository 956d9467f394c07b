package com.sollazo.business.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Content root that lets the layout run under a translucent status bar while still giving up the
 * bottom inset, so the window keeps resizing for the soft keyboard.
 */
public class CustomInsetFrameLayout extends FrameLayout {

	public CustomInsetFrameLayout(Context context) {
		super(context);
		setFitsSystemWindows(true);
	}

	public CustomInsetFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFitsSystemWindows(true);
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		insets.left = 0;
		insets.top = 0;
		insets.right = 0;
		return super.fitSystemWindows(insets);
	}
}
