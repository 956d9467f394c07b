/*
 * Looping adapter for TickerHeader's gallery. With two or more items it reports Integer.MAX_VALUE
 * positions and maps each one to an item by modulo, so the pages can scroll without end. Page
 * views are built by the header's handle.
 */
package com.sollazo.business.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

class TickerAdapter extends BaseAdapter {
    List<Object> items = new ArrayList<Object>();

    final TickerHeader header;

    public TickerAdapter(TickerHeader header) {
        this.header = header;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // 0 items give 0 pages and a single item gives 1 page, so neither loops.
        return items == null || items.size() == 0 ? 0: items.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // For example, with 3 items position 7 maps to item 1.
        return items.get(position % items.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a handle the recycled view, possibly null, is returned unchanged.
        if (header.handle != null) {
            convertView = this.header.handle.createView(this, position, convertView, parent);
        }

        return convertView;
    }
}
