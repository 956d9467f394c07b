/*
 * Binds a reposted text-and-picture feed entry into a list cell, with a recommendation comment
 * line added to the usual fields. Unlike the non-repost holder, the constructor only looks up
 * layout views. The title, body and cover are set up on the first bind, with the title passed
 * through showTitle before bindText and bindImage are called. Content parsing, the body line limit
 * and the footer badge follow the same rules as the non-repost holder. The body also gets 9dp
 * padding on both sides.
 */
package com.sollazo.business.ui.feedlist.cell;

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
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.AppIconBadgeUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedListDynamicRepostHolder extends FeedListBaseHolder {
	TextView titleView;
	TextView bodyTextView;
	SimpleDraweeView coverView;
	TextView picCountView;
	View picCountContainer;
	TextView addressView;
	View addressContainer;
	TextView timeView;
    private TextView recCommentView;

	/**
	 * Creates the title only on the first call and appends it to contentContainer with 9dp side
	 * margins and a 12dp top margin, matching the body's 9dp side padding. Later calls only update
	 * its text and visibility.
	 */
	private void showTitle(Context context, String title) {
		if (titleView == null) {
			titleView = new TextView(context);
			titleView.setTextAppearance(context, R.style.item_title_style);
			LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(DeviceInfoUtils.dip2px(context, 9), DeviceInfoUtils.dip2px(context, 12), DeviceInfoUtils.dip2px(context, 9), 0);
			contentContainer.addView(titleView, params);
		}

		if (StringUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Finds only views already present in the inflated layout. bodyTextView and coverView stay
	 * null until the first bind assigns them.
	 */
	public FeedListDynamicRepostHolder(View inflate) {
		super(inflate);
		picCountView = (TextView) inflate.findViewById(R.id.repost_pic_text);
		picCountContainer = inflate.findViewById(R.id.ll_repost_pic);
		addressView = (TextView) inflate.findViewById(R.id.dy_address);
		addressContainer = inflate.findViewById(R.id.dy_address_rl);
		timeView = (TextView) inflate.findViewById(R.id.tv_time);
        recCommentView = (TextView)  inflate.findViewById(R.id.tv_rec_comment);
	}
	
	@Override
	public void bind(DynamicInfo tmpBean, final Context context, int position) {
		super.bind(tmpBean, context, position);

        // The recommendation comment shows only when InfoMethod.isValidString accepts rec_comment.
        // Otherwise its view is hidden, so a recycled cell does not keep an earlier comment.
        if (InfoMethod.isValidString(tmpBean.rec_comment)) {
            recCommentView.setVisibility(View.VISIBLE);
            recCommentView.setText(tmpBean.rec_comment);
        } else {
            recCommentView.setVisibility(View.GONE);
        }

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
	    	// Builds the same trimmed, newline-joined text and keeps only the first PIC value as
	    	// cover. It skips null entries, unknown types and null values.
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

		// Runs after parsing, so on the first bind the title is appended to contentContainer
		// before bindText and bindImage are first called.
		showTitle(context, tmpBean.title);
		bodyTextView = bindText(context, bodyTextView, text.toString(), true);
		coverView = bindImage(context, coverView, coverUrl);
		
		// 设置左右padding
		bodyTextView.setPadding(DeviceInfoUtils.dip2px(context, 9.0f), 0, DeviceInfoUtils.dip2px(context, 9.0f), 0);
		
		// With a cover, two lines. Without one, as many lines as fit in 375dp at 1.15 times the
		// text size, such as 21 for a 750 px height and 30 px text.
		if (coverView.getVisibility() == View.VISIBLE) {
			bodyTextView.setMaxLines(2);
			bodyTextView.setEllipsize(TruncateAt.END);
		} else {
			float lineHeight = bodyTextView.getTextSize() * 1.15f;
			int maxLines = (int)(DeviceInfoUtils.dip2px(context, 375) / lineHeight);
			
			bodyTextView.setMaxLines(maxLines);
			bodyTextView.setEllipsize(TruncateAt.END);
		}

		// The badge prefers pic_num and otherwise shows the joined text length including newlines.
		// It is hidden when both are zero, and skipped entirely when the layout lacks the
		// container.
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
