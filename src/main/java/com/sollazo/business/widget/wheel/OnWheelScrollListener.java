/*
 * Two WheelView callbacks, one for scrolling start, one for finish.
 */
package com.sollazo.business.widget.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wv);
	void onScrollingFinished(WheelView wv);
}
