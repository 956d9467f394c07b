package com.sollazo.business.ui.supercard;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.sollazo.business.widget.MyLinkedView;

class BlurActivity$4 implements ViewTreeObserver.OnGlobalLayoutListener {
	final BlurActivity activity;
	private final MyLinkedView linkedView;

	BlurActivity$4(BlurActivity _activity, MyLinkedView _linkedView) {
		activity = _activity;
		linkedView = _linkedView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// Removed first so this runs once. Otherwise the setLayoutParams below would trigger
		// another layout and another pass.
		linkedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		ViewGroup.LayoutParams millout_params = linkedView.getLayoutParams();
		// Copies the existing params into LinearLayout params, so the parent is expected to be a
		// LinearLayout.
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				millout_params);
		// Fixes the height at the measured pixels, so later content changes do not resize the
		// area.
		layoutparams.height = linkedView.getMeasuredHeight();
		linkedView.setLayoutParams(layoutparams);
	}
}
