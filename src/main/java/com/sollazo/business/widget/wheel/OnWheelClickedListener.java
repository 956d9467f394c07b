/*
 * Callback taking a WheelView and the index of an item.
 */
package com.sollazo.business.widget.wheel;

public interface OnWheelClickedListener {
	void onClicked(WheelView wv, int itemIndex);
}
