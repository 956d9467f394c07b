/*
 * Adapts a list of published-activity items whose type code marks a header row, a footer row or a
 * normal row, each with its own layout. getItemViewType classifies a position, newView inflates
 * the matching layout, and bindView passes the item to that cell. appendItems adds a page to the
 * end, setItems replaces everything, and both refresh the list.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sollazo.business.R;
import com.sollazo.business.bean.PubActiveListBean.PubActiveListItemBean;
import com.sollazo.business.ui.cell.ListCell;

import java.util.List;

public class MyPubActiveAdapter extends
		CustomAdapter<PubActiveListItemBean> {
	private final int headerViewType = 0;
	private final int itemViewType = 2;
	private final int footerViewType = 3;

	/**
	 * The returned types are 0, 2 and 3, all below this count, as the view-type contract requires.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	// type: 20002返回头 20009底部
	private boolean isHeaderItem(int position) {
		return getItem(position).type == 20002;
	}

	private boolean isFooterItem(int position) {
		return getItem(position).type == 20009;
	}

	@Override
	public int getItemViewType(int position) {
		if (isHeaderItem(position)) {
			return headerViewType;
		} else if (isFooterItem(position)) {
			return footerViewType;
		} else {
			return itemViewType;
		}
	}

	public MyPubActiveAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View newView(Context ctx, ViewGroup parent,
			int position) {
		switch (getItemViewType(position)) {
		case headerViewType:
			return getInflater().inflate(R.layout.listcell_common_back_header, parent,
					false);
		case itemViewType:
			return getInflater().inflate(R.layout.listcell_round_img_item, parent, false);
		case footerViewType:
			return getInflater().inflate(R.layout.listcell_loading_footer, parent, false);
		default:
			return new View(context);
		}
	}

	/**
	 * The root of every inflated layout must implement ListCell, or the cast throws.
	 */
	@Override
	public void bindView(View view, Context ctx,
			int position) {
		PubActiveListItemBean actBean = getItem(position);
		((ListCell) view).bindData(actBean, position, this);
	}

	/**
	 * Adds to the current items without removing any, for loading the next page.
	 */
	public void appendItems(List<PubActiveListItemBean> items) {

		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	public void setItems(List<PubActiveListItemBean> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();

	}

}
