/*
 * Base for generic list adapters: subclasses supply newView to create a row and bindView to fill
 * it. getView calls newView only when no recycled view is offered, then calls bindView every time.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomAdapter<T> extends BaseAdapter {
	public List<T> items;
	protected Context context;
	private LayoutInflater inflater;

	public CustomAdapter(Context context) {
		if (context == null) {
			// A null context fails at construction, because the inflater is built from it.
			throw new NullPointerException("context should not be null");
		}
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		items = new ArrayList<T>();
	}

	public CustomAdapter(Context context, List<T> items) {
		this(context);
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	abstract public View newView(Context context, ViewGroup parent,
			int position);

	abstract public void bindView(View view, Context context, int position);

	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		// An out-of-range position or a null list returns null instead of throwing.
		if (position >= 0 && items != null && position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = newView(context, parent, position);
		}
		bindView(view, context, position);
		return view;
	}

}
