/*
 * Puts one drawable at its intrinsic size on a chosen side of a TextView.
 */
package com.sollazo.business.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class ViewUtils {

	/**
	 * 给TextView设置图标
	 *
	 * @param direction 0左 1上 2右 3下
	 * @param padding 图标与文字的间距(px)
	 */
	public static void setTextViewDrawable(Context context, TextView textView, int direction, int drawableRes, int padding) {
		Drawable drawable = context.getResources().getDrawable(drawableRes);
		// setCompoundDrawables uses the drawable's own bounds, so they are set here to its
		// intrinsic size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Drawable[] drawables = new Drawable[4];
		// direction indexes the four slots, so a value outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException. The other slots stay null and clear any earlier icons.
		drawables[direction] = drawable;
		textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		textView.setCompoundDrawablePadding(padding);
	}
}
