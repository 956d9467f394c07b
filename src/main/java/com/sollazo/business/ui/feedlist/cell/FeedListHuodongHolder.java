/*
 * Binds a feed entry into a list cell showing a title, a cover sized from its URL, a begin-to-end
 * time range, place and distance, a start time, and a sign-up area with avatars and a count
 * summary. For repost types without a cover, it first derives one from the content list and writes
 * it back into the DynamicInfo. isDynamic decides whether the address row and start time show, and
 * join_num decides the sign-up area. A tap on the detail area calls
 * NavigationUtil.startHuodongManagerType0 with the bound entry.
 */
package com.sollazo.business.ui.feedlist.cell;

import com.sollazo.business.utils.DeviceInfoUtils;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.adapter.DynamicHeadImageAdapter;
import com.sollazo.business.adapter.FeedListAdapter;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfo;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfoType;
import com.sollazo.business.utils.AppIconBadgeUtil;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.HorizontalListView;

/**
 * 活动条目，需要显示活动人数、头像
 *
 */
public class FeedListHuodongHolder extends FeedListBaseHolder {
	TextView titleView; // 活动标题
	public FrescoImageView coverView; // 活动封面图
	TextView timeRangeView; // 活动时间段
	TextView addressView; // 活动地点
	TextView distanceView; // 活动距离
	TextView joinInfoView; // 已有多少人参加
	TextView timeView; // 活动发起时间
	View joinContainer; // 活动报名头像以及人数的区域
	View detailView; // 点击后可跳转到活动详情的区域
	HorizontalListView avatarListView; // 显示报名者头像

	public FeedListHuodongHolder(View inflate) {
		super(inflate);
		titleView = (TextView) inflate.findViewById(R.id.item_huodong_title);
		coverView = (FrescoImageView) inflate.findViewById(R.id.item_huodong_img);
		timeRangeView = (TextView) inflate.findViewById(R.id.item_huodong_time);
		addressView = (TextView) inflate.findViewById(R.id.item_huodong_location);
		distanceView = (TextView) inflate.findViewById(R.id.item_huodong_distance);
		joinInfoView = (TextView) inflate.findViewById(R.id.item_bm_title);
		joinContainer = inflate.findViewById(R.id.ll_bm);
		detailView = inflate.findViewById(R.id.rl_activity_dynamic);
		avatarListView = (HorizontalListView) inflate.findViewById(R.id.item_head_imgs);
		timeView = (TextView) inflate.findViewById(R.id.tv_time);
	}

	@Override
	public void bind(final DynamicInfo info, final Context context, int position) {
		super.bind(info, context, position);

		titleView.setText(StringUtils.nullToEmpty(info.getTitle()));

		// Only repost types with content and no cover are scanned. Every PIC entry with a
		// non-empty value overwrites info.cover, so the last picture wins. Because the bean itself
		// is changed, later binds of the same entry skip the scan.
		if (FeedListAdapter.isRepostType(info.type)) {
			if ((info.content != null) && StringUtils.isEmpty(info.cover)) {
				for (PublishContentInfo tmpPublish : info.content) {
					PublishContentInfoType type = PublishContentInfoType.getType(tmpPublish.type);
					if (type == null) {
						continue;
					} else if (!StringUtils.isEmpty(tmpPublish.value.toString())) {
						switch (type) {
						case PIC:
							info.cover = tmpPublish.value.toString();
							break;
						default:
							break;
						}
					}
				}
			}
			
		}
		
		if (StringUtils.isEmpty(info.cover)) {
			coverView.setVisibility(View.GONE);
		} else {
			coverView.setVisibility(View.VISIBLE);
			// parseImageSize yields width and height, and the aspect ratio is width over height
			// with a floor of 0.666. A 600x1200 image gives 0.5, which is raised to 0.666. When no
			// size is found the ratio stays 1.0 and getImage_ChangeRatio is given 0.666 instead.
			int[] coverSize = null;
			float ratio = 1.0f;
			if (info.cover != null) {
				coverSize = parseImageSize(info.cover);
				if (coverSize != null) {
					ratio = (1.0f * coverSize[0] / coverSize[1]);
					if (ratio < 0.666f) ratio = 0.666f;
				}
			}
			
			UIUtils.setImageStyle(coverView, false);
			
			coverView.setAspectRatio(ratio);
			FrescoParam usParam = new FrescoParam(info.cover);
			usParam.setDefaultImage(R.drawable.env_photo_default);
			if (coverSize != null) {
				FrescoImageHelper.getImage(usParam, coverView, null);
			} else {
				FrescoImageHelper.getImage_ChangeRatio(usParam, coverView, 0.666f);
			}
		}

		// The range is hidden only when both begintime and endtime are 0. On the same day the end
		// shows as a clock time only. getEndtime is multiplied by 1000 for formatClockTime, while
		// formatTime receives the raw value as a string.
		if (0 == info.begintime && 0 == info.endtime) {
			timeRangeView.setVisibility(View.GONE);
		} else {
			if (TimeUtil.isSameDay(info.getBegintime(), info.getEndtime())) {
				StringBuilder sb = new StringBuilder();
				sb.append(TimeUtil.formatTime(String.valueOf(info.getBegintime()), true));
				sb.append("~");
				sb.append(TimeUtil.formatClockTime(info.getEndtime() * 1000L));
				timeRangeView.setText(sb.toString());
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append(TimeUtil.formatTime(String.valueOf(info.getBegintime()), true));
				sb.append("~");
				sb.append(TimeUtil.formatTime(String.valueOf(info.getEndtime()), true));
				timeRangeView.setText(sb.toString());
			}
			timeRangeView.setVisibility(View.VISIBLE);
		}

		addressView.setText(StringUtils.isEmpty(info.address) ? StringUtils.nullToEmpty(info.address) : StringUtils.nullToEmpty(info.address));
		distanceView.setText(StringUtils.nullToEmpty(info.distance));
		
		// 动态类型不显示地址
		if (info.isDynamic()) {
			((View)addressView.getParent()).setVisibility(View.GONE);
		} else {
			((View)addressView.getParent()).setVisibility(View.VISIBLE);
		}
		
		//活动动态显示发起时间
		if (info.isDynamic()) {
			timeView.setVisibility(View.GONE);
		} else {
			timeView.setVisibility(View.VISIBLE);
			// The shown start time is getFriendlyTime's text followed by a fixed suffix.
			long time = info.getTime();
			if (time == 0) {
				time = info.getTime();
			}
			timeView.setText(new StringBuilder(String.valueOf(TimeUtil.getFriendlyTime(String.valueOf(time), false))).append("发起").toString());
		}

		
		// 没有人报名时藏起来
		if (info.getJoin_num() <= 0) {
			joinContainer.setVisibility(View.GONE);
		} else {
			joinContainer.setVisibility(View.VISIBLE);
		}

		// A new listener replaces the previous one on each bind, so a recycled cell navigates with
		// the entry it currently shows.
		detailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigationUtil.startHuodongManagerType0(context, info);
			}
		});

		// The avatar strip width is join_num times DynamicHeadImageAdapter.avatarSize, converted
		// from dp to pixels. Three sign-ups make it three avatar widths wide, and zero sign-ups
		// give width 0.
		ViewGroup.LayoutParams params = avatarListView.getLayoutParams();
		params.width = DeviceInfoUtils.dip2px(context, info.getJoin_num()
				* DynamicHeadImageAdapter.avatarSize);
		avatarListView.setLayoutParams(params);

		// The summary gives the total alone when getFriendCount is 0, and otherwise gives the
		// friend count and the total. The avatar adapter is rebuilt from getJoin_uids only here,
		// since the area is hidden for zero sign-ups.
		if (info.getJoin_num() > 0) {
			String commentStr;
			if (info.getFriendCount() == 0) {
				commentStr = "有" + info.getJoin_num() + "人报名";
			} else {
				commentStr = "你有" + info.getFriendCount() + "名机友已经报名，共"
						+ info.getJoin_num() + "人";
			}

			joinInfoView.setText(commentStr);
			avatarListView.bindAdapter(new DynamicHeadImageAdapter(context, info
					.getJoin_uids()));
		}
	}
}
