/*
 * Shows a section title in a list of cities. The text view is found once in onFinishInflate and
 * filled from the item in bindData.
 */
package com.sollazo.business.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;

public class LocationCitySectionCell extends RelativeLayout implements
		ListCell {
	private TextView titleView;

	public LocationCitySectionCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void findViews() {
		titleView = (TextView) findViewById(R.id.text);
	}

	@Override
	public void bindData(Object item, int position, BaseAdapter adapter) {
		// Any item type works because only its toString text is shown; a null item throws
		// NullPointerException.
		titleView.setText(item.toString());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
	}
}
