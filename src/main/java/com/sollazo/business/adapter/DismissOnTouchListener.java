/*
 * Touch handler that turns off the popup's focus, dismisses it when one is set, and returns true
 * so every touch is consumed.
 */
package com.sollazo.business.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class DismissOnTouchListener implements View.OnTouchListener {
	private PopupWindow popupWindow;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (popupWindow != null) {
			popupWindow.setFocusable(false);
			popupWindow.dismiss();
		}
		return true;
	}

}
