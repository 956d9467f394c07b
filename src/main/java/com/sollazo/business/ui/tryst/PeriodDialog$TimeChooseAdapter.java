/*
 * Feeds two-digit time labels to one wheel of the period dialog, rendering each row through the
 * simple text item layout; the item count and each row's text come straight from the held list.
 */
package com.sollazo.business.ui.tryst;

import com.sollazo.business.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sollazo.business.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

class PeriodDialog$TimeChooseAdapter extends AbstractWheelTextAdapter {
    private List<String> items = new ArrayList<>();

    protected PeriodDialog$TimeChooseAdapter(Context context) {
        super(context, R.layout.text_item_simple, R.id.text_item_content);
    }

    @Override
    public int getItemsCount() {
        return this.items.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return super.getItem(index, convertView, parent);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return this.items.get(index);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later additions to it are counted here; the
     * data-changed event then goes to attached wheels.
     */
    public void setItems(List<String> items) {
        this.items = items;
        this.notifyDataChangedEvent();
    }
}
