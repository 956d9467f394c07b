package com.sollazo.business.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class AlertToast {

	public static Toast makeText(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	/** A toast whose top edge is y pixels below the top of the screen. */
	public static Toast makeTextGravity(Context context, String text, int y) {
		Toast toast = makeText(context, text);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
		return toast;
	}
}
