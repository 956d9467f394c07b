package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.utils.NavigationUtil;

class BlurActivity$3 implements View.OnClickListener {
	final BlurActivity activity;
	private final Activity hostActivity;
	private final String uid;

	BlurActivity$3(BlurActivity _activity, Activity activity, String uid) {
		this.activity = _activity;
		this.hostActivity = activity;
		this.uid = uid;
	}

	@Override
	public void onClick(View view) {
		// The item's tag is the TextView set in populateTags, and that TextView's tag holds the
		// tag string.
		TextView textView = (TextView) view.getTag();

		if (textView != null) {
			// Recolors the tapped item before the screen closes.
			textView.setTextColor(this.hostActivity.getResources().getColor(
					R.color.white));// 变成白色
			view.setBackgroundResource(R.drawable.bg_sug_item_pressed);
			String tag = (String) textView.getTag();
			if (InfoMethod.isValidString(tag)) {
				NavigationUtil.startTrystReversePublish(this.hostActivity,
						uid, tag);
			}
			// The screen closes even when the tag is invalid and nothing was opened.
			this.hostActivity.finish();
		}
	}
}
