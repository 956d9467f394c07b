/*
 * Declares the callback a RecyclerView list uses to report which row was tapped.
 */
package com.sollazo.business.adapter;

import android.view.View;

/**
 * RecyclerView 列表的点击回调
 */
public class RecyclerAdapter {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
