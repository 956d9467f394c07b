/*
 * Builds one square avatar view per uid, avatarSize dp wide with 2 dp padding. Each view loads the
 * user's small face image and opens that user's card on click.
 */
package com.sollazo.business.adapter;

import com.sollazo.business.utils.DeviceInfoUtils;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.api.URLs;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.AppIconBadgeUtil;

import java.util.List;

/**
 * 活动报名人的头像条, 每个头像占avatarSize dp
 */
public class DynamicHeadImageAdapter extends BaseAdapter {
	/**
	 * Public and static, so a change affects every instance, but only views created after it.
	 */
	public static int avatarSize = 30;

	private Context context;
	private List<Integer> uids;

	public DynamicHeadImageAdapter(Context context, List<Integer> uids) {
		this.context = context;
		this.uids = uids;
	}

	@Override
	public int getCount() {
		return uids == null ? 0 : uids.size();
	}

	@Override
	public Integer getItem(int position) {
		return uids.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, so it keeps the size and padding it was created
		// with.
		FrescoImageView avatar = (FrescoImageView) convertView;
		if (avatar == null) {
			int size = DeviceInfoUtils.dip2px(context, avatarSize);
			int padding = DeviceInfoUtils.dip2px(context, 2);
			avatar = new FrescoImageView(context);
			avatar.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			avatar.setPadding(padding, padding, padding, padding);
		}
		final String uid = String.valueOf(getItem(position));
		FrescoImageHelper.getAvatar(URLs.buildFaceUrl(uid, "s"), avatar);
		// The listener is replaced on each bind, so a click always matches the uid currently
		// shown.
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openSuperCard(context, uid);
			}
		});
		return avatar;
	}
}
