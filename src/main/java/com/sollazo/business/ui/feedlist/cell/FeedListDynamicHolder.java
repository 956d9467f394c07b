/*
 * Binds a feed entry made of text and pictures into a list cell. The constructor looks up the
 * footer views and sets up the title, body text and cover image before any bind. bind then fills
 * them from a DynamicInfo. Content entries are reduced to one newline-joined text and the first
 * picture URL, and whether a cover shows decides how many body lines are allowed. A footer badge
 * shows the picture count or, failing that, the text length.
 */
package com.sollazo.business.ui.feedlist.cell;

import com.sollazo.business.utils.DeviceInfoUtils;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sollazo.business.R;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfo;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfoType;
import com.sollazo.business.utils.AppIconBadgeUtil;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedListDynamicHolder extends FeedListBaseHolder {
	TextView titleView;
	TextView bodyTextView;
	SimpleDraweeView coverView;
	TextView picCountView;
	View picCountContainer;
	TextView addressView;
	View addressContainer;
	TextView timeView;

	/**
	 * Creates the title view only on the first call and appends it to the base class's
	 * contentContainer with a 15dp top margin. Later calls only set its text and visibility, so a
	 * null or empty title hides it instead of removing it.
	 */
	private void showTitle(Context context, String title) {
		if (titleView == null) {
			titleView = new TextView(context);
			titleView.setTextAppearance(context, R.style.item_title_style);
			LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DeviceInfoUtils.dip2px(context, 15), 0, 0);
			contentContainer.addView(titleView, params);
		}

		if (StringUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	public FeedListDynamicHolder(View inflate) {
		super(inflate);
		picCountView = (TextView) inflate.findViewById(R.id.repost_pic_text);
		picCountContainer = inflate.findViewById(R.id.ll_repost_pic);
		addressView = (TextView) inflate.findViewById(R.id.dy_address);
		addressContainer = inflate.findViewById(R.id.dy_address_rl);
		timeView = (TextView) inflate.findViewById(R.id.tv_time);
    	// Called with null placeholders so the title exists, and is appended to contentContainer,
    	// before anything bind adds. The still-null body and cover fields are replaced by whatever
    	// bindText and bindImage return.
    	showTitle(inflate.getContext(), null);
		bodyTextView = bindText(inflate.getContext(), bodyTextView, null, true);
		coverView = bindImage(inflate.getContext(), coverView, null);

	}

	@Override
	public void bind(DynamicInfo tmpBean, final Context context, int position) {
		super.bind(tmpBean, context, position);

		showTitle(context, tmpBean.title);

		if (!TextUtils.isEmpty(tmpBean.address)) {
			addressView.setText(tmpBean.address);
			addressContainer.setVisibility(View.VISIBLE);
		} else {
			addressContainer.setVisibility(View.GONE);
		}

		String time = null;
		if (tmpBean.time > 0) {
			time = formatTime(tmpBean.time);
			timeView.setText(time);
			timeView.setVisibility(View.VISIBLE);
		} else {
			timeView.setVisibility(View.GONE);
		}
		
		StringBuilder text = new StringBuilder();
        String coverUrl = null;
        
		if (tmpBean.content != null) {
	    	List<PublishContentInfo> contentList = new ArrayList<PublishContentInfo>();
	    	// Null entries, unknown types and null values are skipped. TEXT values are trimmed,
	    	// blank ones dropped and the rest joined by newlines, so "  hi ", "" and "there" give
	    	// "hi\nthere". Only the first PIC value becomes the cover.
	    	for (int j = 0; j < tmpBean.content.size(); j++) {
	    		PublishContentInfo tmpPublish = tmpBean.content.get(j);
	        	if (tmpPublish == null) continue;
				PublishContentInfoType type = PublishContentInfoType.getType(tmpPublish.type);
				if (type == null) continue;
				if (tmpPublish.value == null) continue;
				switch(type) {
				
				case TEXT:
					String tmpComment = tmpPublish.value.toString().trim();
					if (tmpComment.length() > 0) {
						if (text.length() > 0) {
							text.append("\n");
						}
						text.append(tmpComment);
					}
					
					break;
				case PIC:
					if (coverUrl == null) {
						coverUrl = tmpPublish.value.toString();
					}
					break;
				default:
					break;
				}
			};
		}

		bodyTextView = bindText(context, bodyTextView, text.toString(), true);
		coverView = bindImage(context, coverView, coverUrl);
		// With a cover visible the body is cut to two lines. Otherwise the limit is however many
		// lines fit in 375dp at 1.15 times the text size: a dip2px result of 750 px with 30 px
		// text gives 750 / 34.5 = 21.7, truncated to 21.
		if (coverView.getVisibility() == View.VISIBLE) {
			bodyTextView.setMaxLines(2);
			bodyTextView.setEllipsize(TruncateAt.END);
		} else {
			float lineHeight = bodyTextView.getTextSize() * 1.15f;
			int maxLines = (int)(DeviceInfoUtils.dip2px(context, 375) / lineHeight);
			
			bodyTextView.setMaxLines(maxLines);
			bodyTextView.setEllipsize(TruncateAt.END);
		}

		// The badge container may be absent from the layout, hence the null check. A positive
		// pic_num wins. Otherwise the badge counts characters of the joined text, newline
		// separators included, so "hi\nthere" shows 8.
		if (picCountContainer != null) {
			if (tmpBean.pic_num > 0) {
				picCountContainer.setVisibility(View.VISIBLE);
				picCountView.setText(tmpBean.pic_num + "图");
			} else if (text.length() > 0) {
				picCountContainer.setVisibility(View.VISIBLE);
				picCountView.setText(text.length() + "字");
			} else {
				picCountContainer.setVisibility(View.GONE);
			}
		}
	}

}
