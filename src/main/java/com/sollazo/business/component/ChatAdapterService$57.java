/*
 * Makes a clickable link span for a tip in chat text. A tap passes the tip string, not the span's
 * url, to ChatAdapterService.handleTipClick. The link is drawn in color_blue_1 without an
 * underline.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.view.View;

import com.sollazo.business.R;

class ChatAdapterService$57 extends URLSpan {

	private final String val$tip;

	private final Context val$context;
	
	ChatAdapterService$57(final String url, final String tip, final Context context) {
		super(url);
		this.val$tip = tip;
		this.val$context = context;
	}

	@Override
public CharacterStyle getUnderlying() {
	// Reports a BackgroundColorSpan with color 0, which is fully transparent, as the underlying
	// style.
	return new BackgroundColorSpan(0);
}

@Override
public void onClick(final View widget) {
	final String url = val$tip;
	ChatAdapterService.handleTipClick(url, val$context);
}

@Override
public void updateDrawState(final TextPaint ds) {
	// The super call applies the default link styling first, and the two lines after it override
	// its color and underline.
	super.updateDrawState(ds);
	ds.setColor(val$context.getResources()
			.getColor(R.color.color_blue_1));
	ds.setUnderlineText(false);
}
}
