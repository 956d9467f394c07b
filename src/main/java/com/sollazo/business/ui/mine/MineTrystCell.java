/*
 * Shows one list row for a PubActiveListItemBean. onFinishInflate looks up the child views once
 * after inflation, and bindData then writes the item's title, name, picture, time and post into
 * them, so bindData needs onFinishInflate to have run first. The time text depends on whose item
 * it is: the logged-in user's own item shows one time, any other shows a begin–end range.
 */
package com.sollazo.business.ui.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.PubActiveListBean.PubActiveListItemBean;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.TimeUtil;

public class MineTrystCell extends LinearLayout implements ListCell {

	public ImageView picture;
	public TextView title;
	public TextView name;
	public TextView time;
	public TextView skillLabel;
	private TextView post;

	public MineTrystCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bindData(Object data, int position, BaseAdapter adapter) {
		PubActiveListItemBean activeInfo = (PubActiveListItemBean) data;
		title.setText(InfoMethod.nullToEmpty(activeInfo.title));
		name.setText(activeInfo.name);
		FrescoImageHelper
				.getImage(activeInfo.pics, picture);
		// The login uid is turned into a string with + "" so it can be compared with the bean's
		// string uid.
		if (activeInfo.uid.equals(AppContext.getInstance().getLoginUid() + "")) {
			if (InfoMethod.isValidString(activeInfo.time)) {
				// The time string is parsed as a double and truncated, so "1.5E9" becomes
				// 1500000000.
				long time2 = (long) Double.valueOf(activeInfo.time).doubleValue();
				time.setText(TimeUtil.formatTime(time2));
			}
		} else {
			// If either time fails to parse, nothing is set and the view keeps its earlier text.
			try {
				double beginD = Double.parseDouble(activeInfo.begintime);
				double endD = Double.parseDouble(activeInfo.endtime);
				time.setText(TimeUtil.formatTimeRange((long) beginD,
						(long) endD));
			} catch (Exception e) {
			}
		}
                skillLabel.setText("技能");
                skillLabel.setBackgroundResource(R.drawable.label_bg_1);
		post.setText(activeInfo.post);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		picture = (ImageView) findViewById(R.id.pic);
		title = (TextView) findViewById(R.id.title);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		skillLabel = (TextView) findViewById(R.id.label);
		post = (TextView) findViewById(R.id.post);
	}
}
