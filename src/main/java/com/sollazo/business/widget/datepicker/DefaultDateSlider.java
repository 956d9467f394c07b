package com.sollazo.business.widget.datepicker;

import android.content.Context;

import java.util.Calendar;

/** A DateSlider starting on the given day. */
public class DefaultDateSlider extends DateSlider {

	public DefaultDateSlider(Context context, OnDateSetListener l, Calendar calendar) {
		super(context, l, calendar);
	}
}
