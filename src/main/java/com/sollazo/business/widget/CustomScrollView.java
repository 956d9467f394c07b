/*
 * Both scroll hooks feed one listener method, told apart by the last argument. With no listener
 * set, scrolling works as in a plain ScrollView.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to a listener, over-scrolls included (then with
 * over set and the clamp flags as 1 or 0 in the old-position slots).
 */
public class CustomScrollView extends ScrollView {

	private OnScrollChanged onScrollChanged;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Holds one listener at a time; passing null stops the reports.
	 */
	public void setOnScrollChanged(OnScrollChanged l) {
		onScrollChanged = l;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// The super call runs first, so any onScrollChanged it causes reaches the listener before
		// this over=true report.
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if (onScrollChanged != null) {
			onScrollChanged.onScrollChanged(scrollX, scrollY, clampedX ? 1 : 0, clampedY ? 1 : 0, true);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChanged != null) {
			onScrollChanged.onScrollChanged(l, t, oldl, oldt, false);
		}
	}

	public interface OnScrollChanged {
		void onScrollChanged(int x, int y, int oldx, int oldy, boolean over);
	}
}
