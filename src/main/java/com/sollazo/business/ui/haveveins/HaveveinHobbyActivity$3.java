package com.sollazo.business.ui.haveveins;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;

class HaveveinHobbyActivity$3 implements BaseActivity.DataCallback<String> {

	final HaveveinHobbyActivity activity;
	
	HaveveinHobbyActivity$3(HaveveinHobbyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(String data, boolean isCache) {
		// A null or empty reply leaves the layout untouched.
		if (data == null || data.equals(""))
			return;
		HaveveinHobbyActivity$LoginTagBean tagBean = GsonUtils.fromJson(data, HaveveinHobbyActivity$LoginTagBean.class);
		// Only success 1 with a list draws anything.
		if (tagBean.success == 1 && tagBean.list != null) {
			ArrayList<String> list = tagBean.list;
			if (this.activity.selectedTags != null) {
				// Ticked tags are reset to the preselected ones before the merged list is drawn.
				this.activity.chosenTags.clear();
				this.activity.chosenTags.addAll(this.activity.selectedTags);
			}
			// append selected tags the server list does not contain
			if (this.activity.selectedTags != null && list != null) {
				for (int i = 0; i < this.activity.selectedTags.size(); i++) {
					if (list.contains(this.activity.selectedTags.get(i)) == false) {
						list.add(this.activity.selectedTags.get(i));
					}
				}
			}
			this.activity.selectedTags = StringUtils.normalizeList(list);
			this.activity.fillTags(this.activity.tagLayout, this.activity.selectedTags);
		}
	}
}
