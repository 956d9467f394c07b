/*
 * One Toast, built on the application context, is reused for every show. show picks the long or
 * short system length from duration and posts a cancel after duration ms. It first removes any
 * pending cancel, so a repeat restarts the timer; for example, 1500 ms uses the short length and
 * ends at 1.5 s.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** A toast shown for a duration given in milliseconds (up to Toast's long length, 3.5 s). */
public class CustomToast {

	private final Toast toast;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			toast.cancel();
		}
	};
	private int duration = 2000;

	public CustomToast(Context context) {
		toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
	}

	public void setText(String text) {
		toast.setText(text);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void show() {
		handler.removeCallbacks(hide);
		toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
		handler.postDelayed(hide, duration);
	}
}
