package com.sollazo.business.ui.tryst;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Limits the amount field to at most four integer digits and two decimals, then passes the text to
 * onSmsShare.
 */
class TrystRedpackageActivity$1 implements TextWatcher {
	final TrystRedpackageActivity activity;

	TrystRedpackageActivity$1(final TrystRedpackageActivity sActivity) {
		activity = sActivity;
	}

	@Override
	public void afterTextChanged(final Editable arg0) {}

	@Override
	public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2,
			final int arg3) {}

	@Override
	public void onTextChanged(final CharSequence arg0, final int arg1, final int arg2,
			final int arg3) {
		this.activity.inputText = arg0.toString();

		// A leading point is dropped: ".5" becomes "5". setText re-enters this watcher with the
		// trimmed text.
		if (this.activity.inputText.startsWith(".")) {
			this.activity.inputText = this.activity.inputText.replaceFirst(".", "");
			this.activity.amountInput.setText(this.activity.inputText);
		}
		if (this.activity.inputText.contains(".")) {
			final int pointIndex = this.activity.inputText.indexOf(".");
			// Extra decimals are cut off: "12.345" becomes "12.34".
			if (pointIndex + 3 < this.activity.inputText.length()) {
				this.activity.inputText = this.activity.inputText.substring(0, pointIndex + 3);
				this.activity.amountInput.setText(this.activity.inputText);
				this.activity.amountInput.setSelection(this.activity.inputText.length());

			}
			// True when five or more digits precede the point. Those digits are cut to four:
			// "12345.6" becomes "1234.6".
			if (pointIndex - 4 > 0) {
				final String pointMiddle =
						this.activity.inputText.substring(pointIndex,
								this.activity.inputText.length());
				final String integerVal = this.activity.inputText.substring(0, 4);
				this.activity.inputText = integerVal + pointMiddle;

				this.activity.amountInput.setText(this.activity.inputText);
				this.activity.amountInput.setSelection(4);

			}

		} else { // value without pointer
			// Without a point, only the first four digits are kept: "12345" becomes "1234".
			if (this.activity.inputText.length() > 4) {
				this.activity.inputText = this.activity.inputText.substring(0, 4);
				this.activity.amountInput.setText(this.activity.inputText);
				this.activity.amountInput.setSelection(4);
			}
		}
		this.activity.onSmsShare();
	}

}
