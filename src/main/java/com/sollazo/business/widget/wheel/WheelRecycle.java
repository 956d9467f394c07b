/*
 * Pools detached WheelView item views for reuse: real items go to one list, and positions outside
 * the adapter on a non-cyclic wheel go to an empty-view list. Both lists are created on first add
 * and polled from the front.
 */
package com.sollazo.business.widget.wheel;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

public class WheelRecycle {
	
	private WheelView wheel;
	private List<View> cachedViews;
	private List<View> emptyViews;

	public WheelRecycle(WheelView wheel) {
		this.wheel = wheel;
	}

	private View pollView(List<View> cache) {
		View view = null;
		if (cache != null && cache.size() > 0) {
			view = cache.get(0);
			cache.remove(0);
		}
		return view;
	}
	
	private List<View> addToList(View view, List<View> list) {
		if (list == null) {
			list = new LinkedList<View>();
		}
		list.add(view);
		return list;
	}

	private void recycleView(View view, int index) {
		int count = wheel.getViewAdapter().getItemsCount();
		// Out-of-range indexes on a non-cyclic wheel have no item, so their views are pooled as
		// empty views.
		if ((index < 0 || index >= count) && !wheel.isCyclic()) {
			emptyViews = addToList(view, emptyViews);
		} else {
			while (index < 0) {
				index = count + index;
			}
			index %= count;
			cachedViews = addToList(view, cachedViews);
		}
	}

	public int recycleOutOfRange(LinearLayout contentView, int index,
			ItemsRange range) {
		int result = index;
		int i = 0;
		while (i < contentView.getChildCount()) {
			if (!range.contains(index)) {
				recycleView(contentView.getChildAt(i), index);
				contentView.removeViewAt(i);
				// Only leading removals advance the first index: children for 5..8 with range 6..7
				// drop 5 and 8 and return 6.
				if (i == 0) { 
					result++;
				}
			} else {
				i++;
			}
			index++;
		}
		return result;
	}

	public View getCachedView() {
		return pollView(cachedViews);
	}

	public View getEmptyView() {
		return pollView(emptyViews);
	}

	public void clearAll() {
		if (cachedViews != null) {
			cachedViews.clear();
		}
		if (emptyViews != null) {
			emptyViews.clear();
		}
	}
}
