/*
 * The base updateDrawState is not called, so the text keeps its normal paint colour instead of the
 * link colour, as well as having no underline. A tap passes the stored context and uid to
 * UIHelper.openSuperCard.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sollazo.business.common.UIHelper;

/** A link without underline that opens the super card of uid. */
public class ClickableSpanNoUnderline extends ClickableSpan {

	private final Context context;
	private final String uid;

	public ClickableSpanNoUnderline(Context context, String uid) {
		this.context = context;
		this.uid = uid;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		UIHelper.openSuperCard(context, uid);
	}
}
