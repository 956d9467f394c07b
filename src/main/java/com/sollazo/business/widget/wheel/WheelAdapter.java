package com.sollazo.business.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a WheelView reads its items from.
 */
public interface WheelAdapter {
	int getItemsCount();

	/** The view for the item at index; convertView is a recycled item view or null. */
	View getItem(int index, View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
