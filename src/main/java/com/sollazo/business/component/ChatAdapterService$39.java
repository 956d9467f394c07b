/*
 * Handles a click on a banner. A non-empty target id other than "0" opens that page through
 * NavigationUtil. Otherwise the title, url and value are packed into a SearchFriends$SearchBanner
 * and shown in WebViewActivity under the "BANER_SHARE" tag.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.bean.SearchFriends$SearchBanner;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.WebViewActivity;

class ChatAdapterService$39 implements View.OnClickListener {
	
	private final String val$targetId;

	private final String val$title;

	private final String val$url;

	private final String val$value;

	private final Context val$context;
	
	ChatAdapterService$39(final String targetId, final String title,
			final String url, final String value, final Context context) {
		this.val$targetId = targetId;
		this.val$title = title;
		this.val$url = url;
		this.val$value = value;
		this.val$context = context;
	}
	
	@Override
	public void onClick(final View v) {
		// The literal "0" counts the same as an empty id. Integer.parseInt throws
		// NumberFormatException on a non-numeric id such as "abc", and nothing here catches it.
		if (!StringUtils.isEmpty(val$targetId) && !"0".equals(val$targetId)) {
			NavigationUtil.openPage(val$context, Integer.parseInt(val$targetId));
		} else {
			final SearchFriends$SearchBanner searchBanner = new SearchFriends$SearchBanner();
			searchBanner.title = val$title;
			searchBanner.url = val$url;
			searchBanner.value = val$value;
			WebViewActivity.start(val$context, "BANER_SHARE", val$value, searchBanner);
		}
	}
}
