/*
 * Row views implement this to display one adapter item at a position.
 */
package com.sollazo.business.ui.cell;

import android.widget.BaseAdapter;

public interface ListCell {

	public void bindData(Object item, int position,BaseAdapter adapter);
}
