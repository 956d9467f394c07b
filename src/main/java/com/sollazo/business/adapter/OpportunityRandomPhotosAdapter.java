/*
 * Lays out up to NUMBER square photo cells across one row of the screen. Each image is loaded by
 * one of two URL schemes, chosen with setPicRequestType. When the list holds more than NUMBER
 * entries, the last cell overlays the total count followed by a plus sign. The holder caches the
 * image and text views of each recycled cell.
 */
package com.sollazo.business.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.component.OpportunityRandomController;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OpportunityRandomPhotosAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<String> mList = new ArrayList<String>();
	private OpportunityRandomController mController;
	private int NUMBER;
	/**
	 * A value of 2 builds face URLs from ids and a value of 1 builds image URLs through
	 * StringUtils; any other value loads nothing.
	 */
	private int picRequestType = 2;

	public OpportunityRandomPhotosAdapter(Activity activity, List<String> list,
			OpportunityRandomController controller, int number) {
		mList = list;
		NUMBER = number;
		this.mActivity = activity;
		mController = controller;
	}

	public void setPicRequestType(int type) {
		picRequestType = type;
	}

	@Override
	public int getCount() {
		// Caps the cells at NUMBER, e.g. 7 entries with NUMBER 4 show 4 cells.
		return mList != null ? mList.size() >= NUMBER ? NUMBER : mList.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String pair = mList.get(position);

		View v;
		OpportunityCircleHolder holder;
		if (convertView == null) {
			v = View.inflate(mActivity,
					R.layout.activity_opportunity_random_for_circle_item_photo,
					null);
			holder = new OpportunityCircleHolder();
			holder.iv = (ImageView) v.findViewById(R.id.iv_oppo);
			holder.tv = (TextView) v.findViewById(R.id.tv_oppo);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (OpportunityCircleHolder) v.getTag();
		}

		// square cells: screen width minus edges and spacing, split evenly
		int width = DeviceInfoUtils.getScreenWidth(mActivity);
		int padding = (int) mActivity.getResources().getDimension(
				R.dimen.opportunity_random_container_edge);
		float space = mActivity.getResources().getDimension(
				R.dimen.super_card_horizontal_spacing_gv);
		// Every cell gets the width of a full row's share even when there are fewer entries. For
		// example, with a screen of 1080, an edge of 30, spacing of 10 and NUMBER 4: (1080 - 60 -
		// 30) / 4 = 247.5, which truncates to 247.
		int ivWidth = (int) ((width - padding * 2 - (NUMBER - 1) * space) / NUMBER);
		RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(ivWidth,
				ivWidth);
		holder.iv.setLayoutParams(newParams);
		holder.tv.setLayoutParams(newParams);

		if (!mController.isEmpty(pair)) {
			if (picRequestType == 2) {
				PicassoUtils.withFace(holder.iv, URLs.buildFaceUrl(pair, "s"));
			} else if (picRequestType == 1) {
				String initUri = StringUtils.getImgUrl(pair, "_s");
				PicassoUtils.withFace(holder.iv, initUri);
			}
		}
		if (position == NUMBER - 1) {
			// With 7 entries and NUMBER 4, the fourth cell shows "7+".
			if (mList != null && mList.size() > NUMBER) {
				holder.tv.setVisibility(View.VISIBLE);
				holder.tv.setText(new StringBuilder()
						.append(String.valueOf(mList.size())).append("+")
						.toString());
			}
		}
		return v;
	}

}
