/*
 * Shows a section header for a group of search results: an icon, a title and the count of matching
 * items. onFinishInflate looks up the child views, and bindData fills them from a TitleObj, so the
 * lookup must come first.
 */
package com.sollazo.business.ui.cell.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.search.SearchMainActivity.TitleObj;

/**
 * 搜索页面的标题cell
 */
public class SearchTitleCell extends LinearLayout implements ListCell {
	private SearchTitleCell rootCell;
	private ImageView iconView;
	private TextView titleView;
	private TextView countView;

	public SearchTitleCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews() {
		// The view with id root_cell must be a SearchTitleCell, or this cast throws.
		rootCell = (SearchTitleCell) findViewById(R.id.root_cell);
		iconView = (ImageView) findViewById(R.id.icon);
		titleView = (TextView) findViewById(R.id.title);
		countView = (TextView) findViewById(R.id.count);
	}

	@Override
	public void bindData(Object item, int position, BaseAdapter adapter) {
		TitleObj title = (TitleObj) item;
		// The icon is set from a drawable resource id held by the TitleObj.
		iconView.setImageResource(title.iconResId);
		titleView.setText(title.title);
		// The count is wrapped in parentheses, so 12 shows as (12).
		countView.setText("(" + title.count + ")");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
}
