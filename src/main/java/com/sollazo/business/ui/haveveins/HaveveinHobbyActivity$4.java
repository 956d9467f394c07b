package com.sollazo.business.ui.haveveins;

import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.widget.ToastHelper;

/**
 * The TextView comes from the view tag set in fillTags. Tapping toggles the tag in chosenTags and
 * restyles it.
 */
class HaveveinHobbyActivity$4 implements View.OnClickListener {

	final HaveveinHobbyActivity activity;
	
	HaveveinHobbyActivity$4(HaveveinHobbyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		TextView textView = (TextView) view.getTag();
		if (textView != null) {
			String text = textView.getText().toString().trim();
			if (text == null) {
				return;
			}
			// Matching is on trimmed text, which must equal the string stored in chosenTags.
			if (this.activity.chosenTags.contains(text)) {
				this.activity.chosenTags.remove(text);
				textView.setTextColor(this.activity.getResources().getColor(R.color.info_tag_dim_color));
				view.setBackgroundResource(R.drawable.info_tag_normal_tag_bg);
			} else {
				// The same 50 limit the done and add buttons use.
				if (this.activity.chosenTags.size() < 50) {
					this.activity.chosenTags.add(text);
					textView.setTextColor(this.activity.getResources().getColor(R.color.white_color));
					view.setBackgroundResource(R.drawable.info_tag_chosen_tag_bg);
				} else {
					ToastHelper
							.makeToastText(this.activity, this.activity.getString(R.string.max_10_tags), 0).show();
				}
			}
		}
	}

}
