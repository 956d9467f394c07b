/*
 * onMeasure sums one measured item per row. The first item of each row is measured at the spec
 * width divided by spanCount with unbounded height, and its vertical margins are added. The total
 * plus padding becomes the height. Taller items later in a row and span sizes above 1 are not
 * counted. An empty adapter keeps the normal measurement.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** Grid manager that makes its RecyclerView as tall as all its rows, for lists inside scrolling parents. */
public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int count = state.getItemCount();
		if (count == 0) {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
			return;
		}
		int width = View.MeasureSpec.getSize(widthSpec);
		int spanCount = getSpanCount();
		int height = 0;
		// Rows start at 0, spanCount, 2·spanCount and so on: 7 items over 3 spans measure items 0,
		// 3 and 6.
		for (int row = 0; row * spanCount < count; row++) {
			View view = recycler.getViewForPosition(row * spanCount);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
			int childWidthSpec = ViewGroup.getChildMeasureSpec(
					View.MeasureSpec.makeMeasureSpec(width / spanCount, View.MeasureSpec.EXACTLY), 0, lp.width);
			int childHeightSpec = ViewGroup.getChildMeasureSpec(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, lp.height);
			view.measure(childWidthSpec, childHeightSpec);
			height += view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The measured view goes back to the recycler so layout can reuse it.
			recycler.recycleView(view);
		}
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}
}
