package com.sollazo.business.ui.haveveins;

import android.content.Intent;
import android.view.View;

import com.sollazo.business.R;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;
import com.sollazo.business.widget.ToastHelper;

import java.util.ArrayList;

/**
 * Opens the add screen with from=9, the current tags and request code 10. The new tag returns in
 * onActivityResult. It is blocked once 50 are chosen.
 */
class HaveveinHobbyActivity$5 implements View.OnClickListener {

	final HaveveinHobbyActivity activity;
	private final ArrayList tagList;
	
	HaveveinHobbyActivity$5(HaveveinHobbyActivity activity, ArrayList tagList) {
		this.activity = activity;
		this.tagList = tagList;
	}
	
	@Override
	public void onClick(View v) {
		if (this.activity.chosenTags.size() < 50) {
			this.activity.startActivityForResult(new Intent(this.activity,
					EditTravelItemActivity.class)
					.putExtra("from", 9).putExtra("list", tagList),
					10);
		} else {
			ToastHelper
					.makeToastText(this.activity, this.activity.getString(R.string.max_10_tags), 0).show();
		}
	}

}
