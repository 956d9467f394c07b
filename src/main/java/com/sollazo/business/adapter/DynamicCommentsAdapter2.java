/*
 * Lists the people behind the likes, replies or reposts under a dynamic, and in the last two modes
 * also each item's text and time. The three setters choose the mode, and it applies to every row
 * on its next getView. Rows already on screen keep the old look until the list is redrawn.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicDetailBean;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.TimeUtil;

import java.util.List;

/**
 * 动态详情下的点赞/评论/转发列表; 点赞只列出人, 评论和转发还有内容和时间
 */
public class DynamicCommentsAdapter2 extends BaseAdapter {
	/**
	 * In MODE_NORMAL text and time are hidden. The other two modes show them, and MODE_REPOST also
	 * prefixes the text with "[转发]".
	 */
	private static final int MODE_NORMAL = 0;
	private static final int MODE_REPLY = 1;
	private static final int MODE_REPOST = 2;

	private Context context;
	private List<DynamicDetailBean> list;
	/**
	 * Chooses the source code passed when a card is opened: 26 when true, 30 otherwise.
	 */
	private boolean isDynamic;
	private int mode = MODE_NORMAL;

	public DynamicCommentsAdapter2(Context context, List<DynamicDetailBean> list, boolean isDynamic) {
		this.context = context;
		this.list = list;
		this.isDynamic = isDynamic;
	}

	public void setModeNormal() {
		mode = MODE_NORMAL;
	}

	public void setModeReply() {
		mode = MODE_REPLY;
	}

	public void setModeRepost() {
		mode = MODE_REPOST;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public DynamicDetailBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_dynamic_comment, null);
		}
		final DynamicDetailBean bean = getItem(position);
		// A repost_uid of 0 means the item is not a repost, so the row's own uid is used.
		// Otherwise the reposting user is shown and opened.
		final String uid = String.valueOf(bean.getRepost_uid() == 0 ? bean.getUid() : bean.getRepost_uid());
		FrescoImageView avatar = (FrescoImageView) convertView.findViewById(R.id.avatar);
		FrescoImageHelper.getAvatar(URLs.buildFaceUrl(uid), avatar);
		// A new listener is set on each bind, so a click opens the current row's uid and not the
		// one a recycled view showed before.
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openSuperCardFrom(context, uid, isDynamic ? 26 : 30);
			}
		});
		((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
		TextView textView = (TextView) convertView.findViewById(R.id.text);
		TextView timeView = (TextView) convertView.findViewById(R.id.time);
		// Visibility is set in both branches, so a recycled row never keeps the state from its
		// previous mode.
		if (mode == MODE_NORMAL) {
			textView.setVisibility(View.GONE);
			timeView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.VISIBLE);
			textView.setText(mode == MODE_REPOST ? "[转发]" + bean.getText() : bean.getText());
			// The bean's time is passed to TimeUtil as a string.
			timeView.setText(TimeUtil.getFriendlyTime(String.valueOf(bean.getTime()), false));
		}
		return convertView;
	}
}
