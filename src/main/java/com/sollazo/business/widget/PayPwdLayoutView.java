package com.sollazo.business.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of boxes, one per password digit: entered digits show as dots (setInputCount) or as
 * themselves (setInputText).
 */
public class PayPwdLayoutView extends LinearLayout {

	private int pwdLength = 6;

	public PayPwdLayoutView(Context context) {
		super(context);
		buildBoxes();
	}

	public PayPwdLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildBoxes();
	}

	public void setPwdLength(int length) {
		pwdLength = length;
		buildBoxes();
	}

	private void buildBoxes() {
		removeAllViews();
		setOrientation(HORIZONTAL);
		int stroke = Math.max(1, (int) getResources().getDisplayMetrics().density);
		for (int i = 0; i < pwdLength; i++) {
			TextView box = new TextView(getContext());
			box.setGravity(Gravity.CENTER);
			box.setTextSize(20);
			box.setTextColor(Color.BLACK);
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			border.setStroke(stroke, Color.LTGRAY);
			box.setBackground(border);
			LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			addView(box, lp);
		}
	}

	/** Shows count dots, one for each digit entered so far. */
	public void setInputCount(int count) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setText(i < count ? "●" : "");
		}
	}

	/** Shows the entered digits themselves, one per box. */
	public void setInputText(String text) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setText(text != null && i < text.length() ? String.valueOf(text.charAt(i)) : "");
		}
	}
}
