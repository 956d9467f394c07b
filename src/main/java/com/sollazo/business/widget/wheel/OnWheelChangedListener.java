/*
 * Callback taking a WheelView with its old and new int values.
 */
package com.sollazo.business.widget.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wv, int oldValue, int newValue);
}
