/*
 * Fills an activity's shared title bar: a title in the middle and, on each side, a clickable
 * layout with a label and an optional icon. Each side setter first uses setSide to make the layout
 * and label visible and set the listener and text. It then calls setIcon on the same label to
 * place the drawable on its left or right.
 */
package com.sollazo.business.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;

/**
 * 公共标题栏(main_head_title_*): 左边返回、中间标题、右边按钮. 图标显示在文字旁, 资源id小于等于0时不显示
 */
public class UIHeaderUtil {

	public static void setHeadLeftLayout(Activity activity, int iconRes, int textRes, View.OnClickListener listener) {
		setSide(activity, R.id.main_head_title_ll_left, R.id.main_head_title_supercard, textRes, listener);
		setIcon(activity, R.id.main_head_title_supercard, iconRes, true);
	}

	public static void setHeadMiddleLayout(Activity activity, int textRes) {
		((TextView) activity.findViewById(R.id.main_head_title_text)).setText(textRes);
	}

	public static void setHeadRightLayout(Activity activity, int iconRes, int textRes, View.OnClickListener listener) {
		setSide(activity, R.id.main_head_title_ll_right, R.id.main_head_title_publish, textRes, listener);
		setIcon(activity, R.id.main_head_title_publish, iconRes, true);
	}

	/** 图标在右边文字的右侧 */
	public static void setHeadRightLayoutWithRightImg(Activity activity, int iconRes, int textRes,
			View.OnClickListener listener) {
		setSide(activity, R.id.main_head_title_ll_right, R.id.main_head_title_publish, textRes, listener);
		setIcon(activity, R.id.main_head_title_publish, iconRes, false);
	}

	private static void setSide(Activity activity, int layoutId, int textId, int textRes, View.OnClickListener listener) {
		View layout = activity.findViewById(layoutId);
		layout.setVisibility(View.VISIBLE);
		layout.setOnClickListener(listener);
		TextView text = (TextView) activity.findViewById(textId);
		text.setVisibility(View.VISIBLE);
		// A text resource of 0 or less clears the label to an empty string; the label is still
		// made visible rather than hidden.
		text.setText(textRes > 0 ? activity.getString(textRes) : "");
	}

	private static void setIcon(Activity activity, int textId, int iconRes, boolean left) {
		// A non-positive id becomes 0, which leaves that drawable slot empty; left selects the
		// left or right slot, and the other slot is always cleared.
		int res = iconRes > 0 ? iconRes : 0;
		((TextView) activity.findViewById(textId)).setCompoundDrawablesWithIntrinsicBounds(left ? res : 0, 0, left ? 0 : res, 0);
	}
}
