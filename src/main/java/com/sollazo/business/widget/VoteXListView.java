/*
 * Adds nothing to XListView: its three constructors forward to XListView's, which set up the
 * pull-to-refresh header and footer.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VoteXListView extends XListView {

	public VoteXListView(Context context) {
		super(context);
	}

	public VoteXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VoteXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
