package com.sollazo.business.widget.cobe.ptr;

import android.view.View;

public class PtrDefaultHandler {

	/** True when content is scrolled to its top, so a pull down may refresh. */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		return !content.canScrollVertically(-1);
	}
}
