/*
 * Builds a DatePicker and an OK button in onCreate from the dialog's own copy of the given
 * Calendar. The button writes the picked day into that copy and hands a further copy to the
 * listener, so the caller's Calendar and the dialog's state are never shared.
 */
package com.sollazo.business.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/** Dialog for choosing a day; "确定" reports it to the OnDateSetListener. */
public class DateSlider extends Dialog {

	private final OnDateSetListener onDateSetListener;
	private final Calendar calendar;

	public DateSlider(Context context, OnDateSetListener l, Calendar calendar) {
		super(context);
		onDateSetListener = l;
		this.calendar = (Calendar) calendar.clone();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android accepts window features only before content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		final DatePicker picker = new DatePicker(getContext());
		picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		content.addView(picker);
		Button ok = new Button(getContext());
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months are zero-based like Calendar.MONTH, so they pass straight
				// through. Fields other than year, month and day keep the values of the given
				// Calendar.
				calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
				if (onDateSetListener != null) {
					onDateSetListener.onDateSet(DateSlider.this, (Calendar) calendar.clone());
				}
				dismiss();
			}
		});
		content.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(content);
	}

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}
}
