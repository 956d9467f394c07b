package com.sollazo.business.ui.tryst;

/**
 * Fired when the filter view goes from visible to hidden; 0 for start and end means no date range.
 */
public interface TrystFilterView$TrystFilterListener {
	public void onFilterChanged(BusinessTrystActivity$TObj selectedFirst, BusinessTrystActivity$TObj selectedSecond, long start, long end);
}
