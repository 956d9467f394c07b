/*
 * Callback that receives a chosen day range as two long times.
 */
package com.sollazo.business.ui.tryst;

public interface TrystFilterTimeChildview$OnceSelectListener {
		public void onRangeSelected(long start, long end);
	}
