/*
 * One row of the conversation list, inflated from cell_time_line into this layout. bind fills it
 * from a DBMessageList with avatar, title, last text, formatted time, an unread badge, and a
 * highlighted background for pinned conversations. bind sets every view on each call, including
 * hiding the badge and resetting the background, so a reused cell keeps no old state.
 */
package com.sollazo.business.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.utils.TimeUtil;

/**
 * 会话列表的一行: 头像, 标题, 最后一条消息, 时间, 未读数; 置顶的会话换底色
 */
public class TimeLineCell extends RelativeLayout {
	private FrescoImageView avatarView;
	private TextView titleView;
	private TextView textView;
	private TextView timeView;
	private TextView numberView;

	public TimeLineCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.cell_time_line, this, true);
		avatarView = (FrescoImageView) findViewById(R.id.avatar);
		titleView = (TextView) findViewById(R.id.title);
		textView = (TextView) findViewById(R.id.text);
		timeView = (TextView) findViewById(R.id.time);
		numberView = (TextView) findViewById(R.id.number);
	}

	public void bind(DBMessageList message) {
		String avatarUrl = message.getIconUrl();
		// An empty icon URL falls back to a face URL built from the uid with size "s".
		if (TextUtils.isEmpty(avatarUrl)) {
			avatarUrl = URLs.buildFaceUrl(message.getUid(), "s");
		}
		FrescoImageHelper.getAvatar(avatarUrl, avatarView);
		titleView.setText(message.getTitle());
		textView.setText(message.getText());
		// The time value is converted to a string before TimeUtil formats it.
		timeView.setText(TimeUtil.formatChatTime(String.valueOf(message.getTime())));
		// A null unread count counts as 0. For example, 150 shows "99+", 5 shows "5", and 0 hides
		// the badge.
		int number = message.getNumber() == null ? 0 : message.getNumber();
		if (number > 0) {
			numberView.setVisibility(View.VISIBLE);
			numberView.setText(number > 99 ? "99+" : String.valueOf(number));
		} else {
			numberView.setVisibility(View.GONE);
		}
		// Only a top value of exactly "1" marks a pinned row. Any other value, including null,
		// gets the white background.
		setBackgroundResource("1".equals(message.getTop()) ? R.color.message_top_bg
				: R.color.white);
	}
}
