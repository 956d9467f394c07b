/*
 * Caches the four text views of a transaction row and fills them from a bean, colouring and
 * signing the amount by whether it is income. The constructor tags the row view with the holder so
 * the adapter can reuse it.
 */
package com.sollazo.business.wallet;

import com.sollazo.business.R;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

public class JiyuWalletActivity$TransactionHolder {

	public void bindViews(View itemView) {
		nameText = (TextView) itemView.findViewById(R.id.tv_title);
		noteText = (TextView) itemView.findViewById(R.id.tv_des);
		amountText = (TextView) itemView.findViewById(R.id.tv_money);
		timeText = (TextView) itemView.findViewById(R.id.tv_time);
	}

	public void bind(JiyuWalletActivity$TransactionBean b) {
		if (b == null) {
			return;
		} else {
			nameText.setText(b.name);
			noteText.setText(b.note);
			timeText.setText(b.time);
			// Zero counts as income for the colour but gets no plus sign below, because the sign
			// test is strictly greater than zero.
			if (b.amount >= 0L)
				amountText.setTextColor(activity.getResources().getColor(
						R.color.amount_income));
			else
				amountText.setTextColor(activity.getResources().getColor(
						R.color.text_dark));
			DecimalFormat df = new DecimalFormat("#0.00");
			// The amount is in hundredths: 1250 becomes "+12.50", -300 becomes "-3.00" with the
			// minus from the formatter, and 0 becomes "0.00".
			String c = df.format((float) b.amount / 100F);
			amountText.setText((new StringBuilder(b.amount <= 0L ? ""
					: "+")).append(c).toString());
			return;
		}
	}

	View itemView;
	private TextView nameText;
	private TextView noteText;
	private TextView amountText;
	private TextView timeText;
	final JiyuWalletActivity activity;

	public JiyuWalletActivity$TransactionHolder(JiyuWalletActivity activity,
			View itemView) {
		this.activity = activity;
		this.itemView = itemView;
		bindViews(itemView);
		// Runs after bindViews so the tagged holder already has its views.
		itemView.setTag(this);
	}
}
