/*
 * Lays out every item of a ListAdapter as a child of one horizontal LinearLayout inside a
 * HorizontalScrollView, so the whole row scrolls sideways. bindAdapter moves the data-set observer
 * from the old adapter to the new one and rebuilds, and the observer rebuilds again on every
 * change or invalidation. Each rebuild throws away all children and asks the adapter for new
 * views, so every item view exists at once. Taps reach an AdapterView.OnItemClickListener with a
 * null parent.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** Shows an adapter's views in one row that scrolls sideways. */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout container;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Any change or invalidation from the adapter rebuilds every child; no partial update is
	 * tried.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		// HorizontalScrollView takes a single child, so all item views go into this container and
		// never directly into the scroll view.
		addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void bindAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first so that its later changes no longer rebuild this
		// view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	private void fill() {
		container.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is null, so no view is reused; each fill creates every item view anew.
			View child = adapter.getView(i, null, container);
			// The handler reads itemClickListener when the tap happens, so a listener set after
			// fill still receives taps.
			final int position = i;
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						// The parent is null because this view is not an AdapterView; the id is
						// read from the adapter at tap time.
						itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
					}
				}
			});
			container.addView(child);
		}
	}
}
