/*
 * Handles a click on a chat link. When InfoMethod.isNotBlank accepts the url, it goes unchanged to
 * LinkUtil.openLink. Otherwise the raw url is handed to ChatAdapterService.openRawUrl.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.View;

import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.LinkUtil;

class ChatAdapterService$46 implements View.OnClickListener {
	
	private final String val$url;

	private final Context val$context;

	private final String val$rawUrl;
	
	ChatAdapterService$46(final String url, final Context context, final String rawUrl) {
		this.val$url = url;
		this.val$context = context;
		this.val$rawUrl = rawUrl;
	}

	@Override
	public void onClick(final View v) {
		if (InfoMethod.isNotBlank(val$url)) {
			LinkUtil.openLink(val$context, val$url);
        } else {
        	ChatAdapterService.openRawUrl(val$context, val$rawUrl);
		}
	}
	
}
