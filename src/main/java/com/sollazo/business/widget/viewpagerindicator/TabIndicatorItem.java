/*
 * Tab cell that finds its title and marker children once inflation finishes, then mirrors its
 * selected state onto the title and shows the marker only while selected.
 */
package com.sollazo.business.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;

public class TabIndicatorItem extends RelativeLayout {
	
	private TextView title;
	private View selectedMarker;

	public TabIndicatorItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TabIndicatorItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabIndicatorItem(Context context) {
		super(context);
	}
	
	/**
	 * Valid only after onFinishInflate has found the title child; before that, title is null.
	 */
	public void setTitle(String t) {
		title.setText(t);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		title = (TextView) findViewById(R.id.tab_title_bar_item_title);
		selectedMarker = findViewById(R.id.tab_title_bar_item_selected_marker);
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		title.setSelected(selected);
		if (selected) {
			selectedMarker.setVisibility(View.VISIBLE);
		} else {
			// GONE, not INVISIBLE, so an unselected tab reserves no space for the marker.
			selectedMarker.setVisibility(View.GONE);
		}
	}
}
