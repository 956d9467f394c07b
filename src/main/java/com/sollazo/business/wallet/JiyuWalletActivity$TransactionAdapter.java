/*
 * Backs the wallet's transaction list with a growable list of beans. The activity replaces the
 * list for the first page and appends later pages, and each row view is inflated once and bound
 * through a holder kept in the view's tag.
 */
package com.sollazo.business.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollazo.business.R;

import java.util.ArrayList;

public class JiyuWalletActivity$TransactionAdapter extends
		BaseAdapter {

	/**
	 * Returns null when the list is unset or i is past the end, e.g. i = 30 with 30 items. A
	 * negative i is not checked, so callers pass positions from 0.
	 */
	public JiyuWalletActivity$TransactionBean getItemAt(int i) {
		return items == null
				|| i > items.size() - 1 ? null : items
				.get(i);
	}

	public void setItems(ArrayList<JiyuWalletActivity$TransactionBean> items) {
		// The given list is stored by reference, so later addItems calls add into the caller's
		// list.
		this.items = items;
	}

	public void addItems(ArrayList<JiyuWalletActivity$TransactionBean> items) {
		// The list is created lazily so appending works before any setItems. The argument must not
		// be null, since addAll would throw.
		if (this.items == null) this.items = new ArrayList<JiyuWalletActivity$TransactionBean>();
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_listitem, null);
			// The holder constructor stores itself with setTag, which is how getTag below finds it
			// for both new and recycled views.
			new JiyuWalletActivity$TransactionHolder(activity, convertView);
		}

		JiyuWalletActivity$TransactionHolder holder = (JiyuWalletActivity$TransactionHolder) convertView.getTag();
		JiyuWalletActivity$TransactionBean b = getItemAt(position);
		if (holder != null) {
			holder.bind(b);
		}

		return convertView;
	}

	public JiyuWalletActivity$TransactionAdapter(JiyuWalletActivity activity) {
		this.activity = activity;
	}

	ArrayList<JiyuWalletActivity$TransactionBean> items;
	final JiyuWalletActivity activity;
}
