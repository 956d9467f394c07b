/*
 * Shows each NotifyBean as the target user's avatar, its content and a friendly time. A ViewHolder
 * kept in the row's tag holds the child views.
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
import com.sollazo.business.bean.NotifyBean;
import com.sollazo.business.utils.TimeUtil;

import java.util.List;

/**
 * 动态通知列表：发起人头像、通知内容、时间
 */
public class DynamicNewsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NotifyBean> notifies;

	public DynamicNewsAdapter(Context context, List<NotifyBean> notifies) {
		this.inflater = LayoutInflater.from(context);
		this.notifies = notifies;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return notifies == null ? 0 : notifies.size();
	}

	@Override
	public Object getItem(int position) {
		return notifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new row stores its three child views in a ViewHolder tag, and a recycled row reads
		// them back, so findViewById is not called on every bind.
		if (view == null) {
			view = inflater.inflate(R.layout.dynamic_news_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (FrescoImageView) view.findViewById(R.id.news_avatar);
			holder.content = (TextView) view.findViewById(R.id.news_content);
			holder.time = (TextView) view.findViewById(R.id.news_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		NotifyBean notify = notifies.get(position);
		// The target uid is made a string by concatenation before the face URL is built.
		FrescoImageHelper.getAvatar(URLs.buildFaceUrl(notify.getTargetUid() + "", "s"), holder.avatar);
		holder.content.setText(notify.getContent());
		// The time is passed to TimeUtil as the string form of getTime_long.
		holder.time.setText(TimeUtil.getFriendlyTime(String.valueOf(notify.getTime_long()), false));
		return view;
	}

	/**
	 * Static, so it holds no reference to the adapter.
	 */
	static class ViewHolder {
		FrescoImageView avatar;
		TextView content;
		TextView time;
	}
}
