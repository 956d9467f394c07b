/*
 * Renders each Comments item as link-aware text in the comment cell layout. A null list shows no
 * rows.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollazo.business.R;
import com.sollazo.business.bean.Comments;
import com.sollazo.business.ui.feedlist.cell.FeedListBaseHolder;
import com.sollazo.business.widget.LinkTextView;

import java.util.List;

/**
 * 动态列表里每条动态下的评论
 */
public class DynamicCommentsAdapter extends BaseAdapter {
	private Context context;
	private List<Comments> comments;

	public DynamicCommentsAdapter(Context context, List<Comments> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem still expects a non-null list.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Comments getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the layout attributes of the row's root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_feed_comment_cell, null);
		}
		LinkTextView contentView = (LinkTextView) convertView.findViewById(R.id.feed_comment_cell_content);
		Comments comment = getItem(position);
		// A movement method is set on every bind so that touches on links in the text are handled.
		contentView.setMovementMethod(new LinkTextView.LocalLinkMovementMethod());
		// The text is built by FeedListBaseHolder.buildCommentText and passed along with the
		// comment.
		contentView.setCommentText(comment, null,
				FeedListBaseHolder.buildCommentText(context, comment, 0, null));
		return convertView;
	}
}
