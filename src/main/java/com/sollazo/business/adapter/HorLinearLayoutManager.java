/*
 * Horizontal LinearLayoutManager that sizes the RecyclerView's height to its first item. When
 * there is at least one item, position 0 is measured with the incoming specs. The width becomes
 * the spec's size, and the height becomes that child's measured height. With no items, or if
 * measuring throws, the default measurement is used.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorLinearLayoutManager extends LinearLayoutManager {
    private final int[] scratchSize = new int[2];
    private int defaultHeight = 100;

    public HorLinearLayoutManager(Context context) {
        super(context);
        setOrientation(LinearLayoutManager.HORIZONTAL);
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        try {
            if (getItemCount() > 0) {
                // Only the first item is measured, so taller later items are not taken into
                // account.
                View v = recycler.getViewForPosition(0);
                v.measure(widthSpec, heightSpec);
                setMeasuredDimension(
                        View.MeasureSpec.getSize(widthSpec),
                        v.getMeasuredHeight());
            } else {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        } catch (Exception e) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }
}
