/*
 * Callbacks TickerHeader uses to build each carousel page view and to report a click on a page's
 * item.
 */
package com.sollazo.business.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public interface TickerheaderHandle {
    public View createView(
            BaseAdapter adapter,
            int position,
            View convertView,
            ViewGroup parent);

    public void onItemClick(Object item, View view);
}
