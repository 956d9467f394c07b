/*
 * Fills one search-result row for a user: avatar, name, city, post and a clue line.
 * onFinishInflate looks up the child views. bindData then reads each value from the User item, so
 * it needs those views in place first.
 */
package com.sollazo.business.ui.cell.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.User;
import com.sollazo.business.ui.cell.ListCell;

/**
 * 搜索页面的顾问cell
 */
public class SearchUserCell extends LinearLayout implements ListCell {
	private SearchUserCell rootCell;
	private FrescoImageView avatarView;
	private TextView cityView;
	private TextView nameView;
	private TextView postView;
	private TextView clueView;

	public SearchUserCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews() {
		// The view with id root_cell must be a SearchUserCell, or this cast throws.
		rootCell = (SearchUserCell) findViewById(R.id.root_cell);
		avatarView = (FrescoImageView) findViewById(R.id.avatar);
		cityView = (TextView) findViewById(R.id.city);
		nameView = (TextView) findViewById(R.id.name);
		postView = (TextView) findViewById(R.id.post);
		clueView = (TextView) findViewById(R.id.clue);
	}

	@Override
	public void bindData(Object item, int position, BaseAdapter adapter) {
		User user = (User) item;
		// The avatar URL is built from the user's id with the same arguments the other search
		// cells use, then loaded by FrescoImageHelper.
		String avatarUrl = URLs.buildFaceUrl(user.getUid(),
				"s");
		FrescoImageHelper.getAvatar(avatarUrl, avatarView);
		nameView.setText(user.getName());
		cityView.setText(user.getCity());
		postView.setText(user.getPost());
		// The clue text from getCommonClue is shown as it is.
		clueView.setText(user.getCommonClue());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
}
