/*
 * Header above the comment list showing the like count, the avatars of people who liked, and the
 * total comment count. setTopic fetches up to 100 likers from feedapprovallist and rebuilds the
 * avatar row. toggleZan changes the local list and count by one without sending a request.
 * zanCount starts at 0 and changes only through setZanCount, so setZanCount should receive the
 * server total before toggleZan is used.
 */
package com.sollazo.business.ui.cell.feed;

import com.sollazo.business.utils.DeviceInfoUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.google.gson.Gson;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DetailBean;
import com.sollazo.business.bean.DynamicDetailBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.AppIconBadgeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论列表上方: 点赞数, 点赞人头像, 评论总数
 */
public class DynamicZanHeader extends LinearLayout {
	private TextView zanCountText;
	private TextView totalCountText;
	private LinearLayout avatarLayout;
	private int zanCount;
	private List<Integer> zanUids = new ArrayList<Integer>();

	public DynamicZanHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation finishes, so they are looked up here rather than
		// in the constructor. Setters called before this point would hit null views.
		zanCountText = (TextView) findViewById(R.id.zan_count);
		totalCountText = (TextView) findViewById(R.id.total_count);
		avatarLayout = (LinearLayout) findViewById(R.id.zan_avatar_layout);
	}

	/** 加载点赞的人 */
	public void setTopic(int topicId) {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "feedapprovallist";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("apptoken", BaseActivity.channelId);
		paramMap.put("uid", BaseActivity.deviceId);
		paramMap.put("tid", topicId);
		paramMap.put("skip", 0);
		// Only the first page of likers is requested, starting at 0 and limited to 100.
		paramMap.put("limit", 100);
		paramMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = paramMap;
		BaseActivity.sendRequest(getContext(), requestVo, new BaseActivity.DataCallback<String>() {
			@Override
			public void onResult(String result, boolean isCache) {
				// An empty response leaves the current avatars unchanged.
				if (TextUtils.isEmpty(result)) {
					return;
				}
				DetailBean detail = new Gson().fromJson(result, DetailBean.class);
				if (detail != null && detail.getList() != null) {
					// The list is replaced rather than appended to, so repeated setTopic calls do
					// not duplicate avatars.
					zanUids.clear();
					for (DynamicDetailBean bean : detail.getList()) {
						zanUids.add(bean.getUid());
					}
					showAvatars();
				}
			}
		});
	}

	public void setZanCount(int count) {
		zanCount = count;
		zanCountText.setText(count + "赞");
	}

	public void setTotalCount(int count) {
		totalCountText.setText("评论 " + count);
	}

	/** 自己点赞或取消后更新头像和点赞数 */
	public void toggleZan(int uid) {
		if (zanUids.contains(uid)) {
			// Integer.valueOf makes this call remove(Object). A bare int would call remove(int)
			// and treat the uid as an index.
			zanUids.remove(Integer.valueOf(uid));
			setZanCount(zanCount - 1);
		} else {
			// The new like goes first, so that avatar appears leftmost. For example, a count of 4
			// becomes 5.
			zanUids.add(0, uid);
			setZanCount(zanCount + 1);
		}
		showAvatars();
	}

	private void showAvatars() {
		// The row is rebuilt from scratch on each call. Each avatar is a 30dp square with a 5dp
		// gap on its right.
		avatarLayout.removeAllViews();
		int size = DeviceInfoUtils.dip2px(getContext(), 30);
		int margin = DeviceInfoUtils.dip2px(getContext(), 5);
		for (final Integer uid : zanUids) {
			FrescoImageView avatar = new FrescoImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(0, 0, margin, 0);
			avatarLayout.addView(avatar, lp);
			FrescoImageHelper.getAvatar(URLs.buildFaceUrl(uid + ""), avatar);
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an avatar opens that liker's card. The uid is captured from the loop
					// variable.
					UIHelper.openSuperCard(getContext(), uid + "");
				}
			});
		}
		// The avatar row is hidden when nobody has liked.
		avatarLayout.setVisibility(zanUids.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
