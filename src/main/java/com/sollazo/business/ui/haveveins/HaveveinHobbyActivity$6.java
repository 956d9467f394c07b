package com.sollazo.business.ui.haveveins;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.sollazo.business.widget.MyLinkedView;

/**
 * Runs once: it removes itself first, then fixes the height to the measured height. The new params
 * assume a LinearLayout parent.
 */
class HaveveinHobbyActivity$6 implements ViewTreeObserver.OnGlobalLayoutListener {

	final HaveveinHobbyActivity activity;
	private final MyLinkedView view;
	
	HaveveinHobbyActivity$6(HaveveinHobbyActivity activity, MyLinkedView view) {
		this.activity = activity;
		this.view = view;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		view.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(lp);
		llp.height = view.getMeasuredHeight();
		view.setLayoutParams(llp);
	}

}
