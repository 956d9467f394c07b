/*
 * Holds the list behind an Android list view and answers count, item and id queries from it.
 * Building each row's view is handed to the subclass's loadView. The add, update and clear methods
 * change the list and then notify the view so it redraws.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只需实现loadView
 */
public abstract class ModeBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> mList;

	public ModeBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount starts at zero instead of failing.
		this.mList = list != null ? list : new ArrayList<T>();
	}

	public abstract View loadView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a row's id shifts when rows are added or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return loadView(position, convertView, parent);
	}

	public void add(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void update(List<T> list) {
		// Swaps in the caller's own list object, so later changes the caller makes to it show up
		// on the next redraw.
		mList = list;
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}
}
