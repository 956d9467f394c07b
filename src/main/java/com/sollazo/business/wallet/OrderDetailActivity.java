/*
 * Displays one transaction passed from the wallet list: a header with the signed amount above a
 * list driven by OrderAdapter. initListener needs initData to have run, because it uses the list
 * and amount views set up there. The bean arrives as the Serializable "data" extra, and nothing is
 * bound when it is absent.
 */
package com.sollazo.business.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;

import java.text.DecimalFormat;

public class OrderDetailActivity extends BaseActivity {

	@Override
	protected void initData() {
		setContentView(R.layout.activity_order_detail);
		listView = (ListView) findViewById(R.id.transaction_listview);
		View heads = getLayoutInflater().inflate(R.layout.order_transaction_detail_header, null);
		amountText = (TextView) heads.findViewById(R.id.amount_text);
		// The header is added before setAdapter is called in initListener, and it takes list
		// position 0 ahead of the adapter's rows.
		listView.addHeaderView(heads);
	}

	@Override
	protected void initView() {
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackClickListener(this));
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getResources().getString(R.string.order_details));
	}

	@Override
	protected void initListener() {
		transaction = (JiyuWalletActivity$TransactionBean) getIntent().getSerializableExtra("data");
		if (transaction != null) {
			if (adapter == null) adapter = new OrderDetailActivity$OrderAdapter(transaction);
			listView.setAdapter(adapter);

			// Zero or more takes the first colour, but the plus sign below is added only above
			// zero.
			if (transaction.amount >= 0)
				amountText.setTextColor(getResources().getColor(R.color.main_bg));
			else
				amountText.setTextColor(getResources().getColor(R.color.jiyu_gray_text));
			DecimalFormat df = new DecimalFormat("#0.00");
			// For example, an amount of 1250 gives "+12.50" and -300 gives "-3.00", each followed
			// by the unit suffix.
			String c = df.format(transaction.amount / 100f);
			amountText.setText((transaction.amount > 0 ? "+" : "") + c +"\u5143");
		}
	}

	private ListView listView;
	private TextView amountText;
	private TextView titleText;
	private Button backButton;
	private JiyuWalletActivity$TransactionBean transaction;
	private OrderDetailActivity$OrderAdapter adapter;

	/**
	 * Finishes the detail screen when the back button is tapped.
	 */
	private static class BackClickListener implements View.OnClickListener {

		BackClickListener(OrderDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}

		final OrderDetailActivity activity;
	}
}
