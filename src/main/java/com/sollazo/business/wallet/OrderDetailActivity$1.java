package com.sollazo.business.wallet;

import android.view.View;

class OrderDetailActivity$1 implements View.OnClickListener {

	OrderDetailActivity$1(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	final OrderDetailActivity activity;
}
