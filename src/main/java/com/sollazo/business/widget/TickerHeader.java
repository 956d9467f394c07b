/*
 * Banner carousel built from a gallery, a looping TickerAdapter and a sliding indicator. The
 * gallery and indicator are looked up in onFinishInflate, so setItems must come after inflation.
 * setItems creates the adapter once and jumps the gallery near the middle of the adapter's huge
 * range, at a multiple of the item count, so it starts on the first item with room to scroll
 * either way. Selection updates the indicator to position modulo item count, and a click resolves
 * the page's item through the adapter and forwards it to the handle.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.sollazo.business.R;

import java.util.List;

public class TickerHeader extends RelativeLayout implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Shared with TickerAdapter, which asks it to build each page view.
     */
    TickerheaderHandle handle = null;

    private JYGallery gallery;
    private SlidingIndicator indicator;

    private TickerAdapter adapter;
    private List<Object> items;

    public void setHandle(TickerheaderHandle handle) {
        this.handle = handle;
    }

    public TickerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<Object> items) {
        this.items = items;
        if (this.items == null)
            return;

        if (adapter == null) {
            adapter = new TickerAdapter(this);
        }
        adapter.setItems(items);

        indicator.setTabCount(items.size());
        indicator.setCurrentIndex(0);

        // The adapter is attached only once; later calls just notify it.
        if (gallery.getAdapter() == null) {
            gallery.setAdapter(adapter);
            gallery.setSelection(0);
        } else {
            adapter.notifyDataSetChanged();
        }

        int startIndex = 0;
        if (items.size() > 1) {
            startIndex = Integer.MAX_VALUE / 2;
            // For example, with 2 items Integer.MAX_VALUE / 2 is 1073741823, so it rises to
            // 1073741824, which maps to item 0.
            while (startIndex % items.size() != 0) {
                startIndex++;
            }
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }
        gallery.setSelection(startIndex);
        // The size check keeps the modulo away from a zero divisor when the list is empty.
        if (items.size() != 0)
            indicator.setCurrentIndex(startIndex % items.size());
    }

    @Override
    public boolean hasFocusable() {
        // Reports no focusable descendants to the parent, whatever the gallery inside reports.
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gallery = (JYGallery) findViewById(R.id.gallery_ticker_header);
        indicator = (SlidingIndicator) findViewById(R.id.gallery_ticker_indicator);
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object item = adapter.getItem(position);
        if (handle != null) {
            handle.onItemClick(item, view);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        // Reaching position 0 jumps back to the aligned middle, so scrolling left never runs out.
        if (position == 0 && items.size() > 1) {
            int startIndex = Integer.MAX_VALUE / 2;
            while (startIndex % items.size() != 0) {
                startIndex++;
            }
            gallery.setSelection(startIndex);
        }

        int index = position % items.size();
        indicator.setCurrentIndex(index);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
