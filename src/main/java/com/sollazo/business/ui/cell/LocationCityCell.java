/*
 * Displays one CityInfo's name in a list row. onFinishInflate looks up the text view once after
 * inflation, so bindData only has to cast the item and set its name.
 */
package com.sollazo.business.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.CityInfo;

public class LocationCityCell extends RelativeLayout implements ListCell {

	private TextView nameView;
	
	public LocationCityCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void findViews(){
		nameView=(TextView)findViewById(R.id.text);
	}

	@Override
	public void bindData(Object item, int position,BaseAdapter adapter) {
		// The item must be a CityInfo, otherwise the cast throws ClassCastException.
		CityInfo city=(CityInfo)item;
		nameView.setText(city.name);
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
	}

}
