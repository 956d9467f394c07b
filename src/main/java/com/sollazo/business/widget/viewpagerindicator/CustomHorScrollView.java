/*
 * Horizontal scroll view that reports scroll and over-scroll events to an optional
 * CustomScrollView.OnScrollChanged listener, which callers assign directly through the
 * package-private field.
 */
package com.sollazo.business.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.sollazo.business.widget.CustomScrollView;

public class CustomHorScrollView extends HorizontalScrollView {
	public CustomHorScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomHorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHorScrollView(Context context) {
		super(context);
	}
	
	CustomScrollView.OnScrollChanged scrollListener;
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if (scrollListener != null) {
			// Over-scroll passes the clamped flags as 1 or 0 where old positions would go, with
			// true as the last argument to tell the two kinds of event apart.
			scrollListener.onScrollChanged(scrollX, scrollY, clampedX ? 1 : 0, clampedY ? 1: 0, true);
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l, t, oldl, oldt, false);
		}
	}

}
