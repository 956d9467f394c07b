package com.sollazo.business.ui.supercard;

import android.widget.RadioGroup;

import com.sollazo.business.R;

class EditSuperCardActivity$1 implements RadioGroup.OnCheckedChangeListener {
	final EditSuperCardActivity activity;

	EditSuperCardActivity$1(EditSuperCardActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int i) {
		// Must mirror the index-to-button mapping in checkTab. Change both together.
		switch (i) {
		case R.id.rb_basic_info:
			activity.currentTab = 0;
			break;

		case R.id.rb_social_concept:
			activity.currentTab = 1;
			break;
		case R.id.rb_work_info:
			activity.currentTab = 2;
			break;

		case R.id.rb_radio_interest:
			activity.currentTab = 3;
			break;

		case R.id.rb_radio_contact:
			activity.currentTab = 4;
			break;
		default:
			// An unknown id keeps the previous currentTab, which is still highlighted and shown.
			break;
		}
		// showFragment sets currentTab again, and the value here is unchanged.
		activity.highlightTab(activity.currentTab);
		activity.showFragment(activity.currentTab);

	}
}
