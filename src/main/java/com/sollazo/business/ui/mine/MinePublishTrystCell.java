/*
 * A list row view for one PubActiveListItemBean. onFinishInflate finds the five child views once,
 * and bindData, the ListCell entry point called for each row, fills them with the title, image,
 * address, time range and a fixed skill label. bindData needs onFinishInflate to have run first,
 * because the view fields are null until then.
 */
package com.sollazo.business.ui.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.bean.PubActiveListBean;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.TimeUtil;

public class MinePublishTrystCell extends LinearLayout implements ListCell {
	public ImageView icon;
	public TextView titleView;
	public TextView timeView;
	public TextView addressView;
	public TextView skillView;

	public MinePublishTrystCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bindData(Object item, int position, BaseAdapter adapter) {
		PubActiveListBean.PubActiveListItemBean bean = (PubActiveListBean.PubActiveListItemBean) item;
		titleView.setText(InfoMethod.nullToEmpty(bean.title));
		FrescoImageHelper.getImage(bean.pics, icon);
		// An invalid address hides its view with GONE, so the row takes up no space for it.
		if (InfoMethod.isValidString(bean.address)) {
			addressView.setVisibility(View.VISIBLE);
			addressView.setText(InfoMethod.nullToEmpty(bean.address));
		} else
			addressView.setVisibility(View.GONE);
		// Both times are parsed as doubles and cut down to longs; for example, "1.5E9" becomes
		// 1500000000. If either one is null or not a number, the exception is swallowed and
		// timeView keeps whatever text it already had.
		try {
			double beginTime = Double.parseDouble(bean.begintime);
			double endTime = Double.parseDouble(bean.endtime);

			timeView.setText(TimeUtil.formatTimeRange((long) beginTime,
					(long) endTime));
		} catch (Exception e) {
		}
		// Every row gets the same "技能" label and background, whatever the item holds.
		skillView.setText("技能");
		skillView.setBackgroundResource(R.drawable.activity_skill_item);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		icon = (ImageView) findViewById(R.id.activity_icon);
		titleView = (TextView) findViewById(R.id.title_view);
		timeView = (TextView) findViewById(R.id.time_view);
		addressView = (TextView) findViewById(R.id.address_view);
		skillView = (TextView) findViewById(R.id.identity_view);
	}

}
