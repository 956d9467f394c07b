/*
 * Binds a feed entry into a list cell, showing a title, the post time and a card with image, title
 * and digest taken from the first content item. The card value is turned into JSON text with
 * GsonUtils, parsed with org.json and wrapped in CardInfo before the views are filled.
 */
package com.sollazo.business.ui.feedlist.cell;

import com.sollazo.business.utils.DeviceInfoUtils;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfo;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfoType;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.AppIconBadgeUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class FeedListLinkHolder extends FeedListBaseHolder {
	TextView titleView;
	TextView cardTitleView;
	TextView cardDigestView;
	SimpleDraweeView cardImageView;
	TextView timeView;

	public FeedListLinkHolder(View inflate) {
		super(inflate);
		cardTitleView = (TextView) inflate.findViewById(R.id.item_card_title);
		cardDigestView = (TextView) inflate
				.findViewById(R.id.item_card_digest);
		cardImageView = (SimpleDraweeView) inflate
				.findViewById(R.id.item_card_img);
		timeView = (TextView) inflate.findViewById(R.id.tv_time);
	}

	/**
	 * Creates the title only on the first call and inserts it at index 0 of contentContainer, full
	 * width with a 12dp bottom margin, so it sits above the card. Later calls only set its text
	 * and visibility.
	 */
	private void showTitle(Context context, String title) {
		if (titleView == null) {
			titleView = new TextView(context);
			titleView.setTextAppearance(context, R.style.item_title_style);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, DeviceInfoUtils.dip2px(context, 12));
			contentContainer.addView(titleView, 0, params);
		}

		if (StringUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bind(DynamicInfo tmpBean, final Context context, int position) {
		super.bind(tmpBean, context, position);

		showTitle(context, tmpBean.title);

		String time = null;
		if (tmpBean.time > 0) {
			time = formatTime(tmpBean.time);
			timeView.setText(time);
			timeView.setVisibility(View.VISIBLE);
		} else {
			timeView.setVisibility(View.GONE);
		}

		// Only the first content entry is read, and only a CARD type fills the card. Other types
		// and unknown types leave the card views untouched.
		if (tmpBean.content != null && tmpBean.content.size() > 0) {
			PublishContentInfo tmpPublish = tmpBean.content.get(0);
			PublishContentInfoType type = PublishContentInfoType
					.getType(tmpPublish.type);
			if (type == null) {
				return;
			}
			if (type == PublishContentInfoType.CARD) {
				// Serializing the value back to JSON text lets it be read as a JSONObject whatever
				// form it was stored in. A parse failure is printed and skips filling the card
				// views.
				String cardString = GsonUtils.toJson(tmpPublish.value);
				if (InfoMethod.isValidString(cardString)) {
					try {
						JSONObject object = new JSONObject(cardString);
						CardInfo card = new CardInfo(object);
						FrescoParam usParam = new FrescoParam(card.img);
						usParam.setDefaultImage(R.drawable.env_photo_default);
						FrescoImageHelper.getImage(usParam, cardImageView, null);

						cardTitleView.setText(card.title);
						cardDigestView.setText(card.digest);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Serializable holder for card fields. The JSON constructor reads each key with an
	 * empty-string default, so missing keys give "", while a null object leaves every field null.
	 */
	public static class CardInfo implements Serializable {
		public String author;
		public String title;
		public String digest;
		public String img;
		public String url;

		public CardInfo() {
		}

		public CardInfo(JSONObject json) {
			if (json != null) {
				author = json.optString("author", "");
				title = json.optString("title", "");
				digest = json.optString("digest", "");
				img = json.optString("img", "");
				url = json.optString("url", "");
			}
		}
	}

}
