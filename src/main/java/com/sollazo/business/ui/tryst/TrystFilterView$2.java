package com.sollazo.business.ui.tryst;

import android.view.View;

/**
 * The range is stored and the view hidden only when a listener is set.
 */
class TrystFilterView$2 implements TrystFilterTimeChildview$OnceSelectListener {
	final TrystFilterView owner;

	TrystFilterView$2(TrystFilterView view) {
		owner = view;
	}

	@Override
	public void onRangeSelected(long start, long end) {
		if (owner.listener != null) {
			owner.rangeStart = start;
			owner.rangeEnd = end;
			// move the end to the last second of its day
			if (owner.rangeStart > 0 && owner.rangeEnd > 0) {
				owner.rangeEnd += (3600 * 24 - 1) * 1000;
			} else if (owner.rangeStart > 0 && owner.rangeEnd <= 0) {
				// A single day d becomes the range d to d + 86,399,000; the product fits in an
				// int.
				owner.rangeEnd = owner.rangeStart + (3600 * 24 - 1) * 1000;
			}

			owner.setPanelVisible(View.GONE);
		}
	}
}
