package com.sollazo.business.ui.haveveins;

import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.supercard.InfoMethod;

class HaveveinHobbyActivity$2 implements View.OnClickListener {

	final HaveveinHobbyActivity activity;
	
	HaveveinHobbyActivity$2(HaveveinHobbyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Returns chosenTags as "data" with -1 (RESULT_OK) and saves them pipe-joined to "mytag".
		// Over 50 tags, the tap does nothing.
		if (this.activity.chosenTags != null && this.activity.chosenTags.size() <= 50) {
			Intent in = new Intent();
			in.putExtra("data", this.activity.chosenTags);
			this.activity.setResult(-1, in);
			new InfoMethod().editCardField(this.activity, this.activity, "mytag",
					new InfoMethod().joinWithPipe(this.activity.chosenTags));
			this.activity.finish();
		}
	}
}
