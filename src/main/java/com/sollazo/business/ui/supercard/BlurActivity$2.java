package com.sollazo.business.ui.supercard;

import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;

class BlurActivity$2 implements BaseActivity.DataCallback<String> {
	final BlurActivity activity;

	BlurActivity$2(BlurActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onResult(String response, boolean isFromCache) {
		if (isFromCache) {
			// Success is matched as exact text with no spaces, so "success": 1 would not match.
			if (response != null && response.contains("\"success\":1")) {
				BlurActivity$ChooseTopic info = GsonUtils.fromJson(response,
						BlurActivity$ChooseTopic.class);
				if (info != null && info.data != null) {
					activity.topics = info.data;
					activity.showTopics();
				}
			}
		} else {
			if (response != null && response.contains("\"success\":1")) {
				BlurActivity$ChooseTopic info = GsonUtils.fromJson(response,
						BlurActivity$ChooseTopic.class);
				// Network data redraws only when the list differs from the current one, compared
				// element by element and in order.
				if (activity.topics.equals(info.data) == false) {
					activity.topics = info.data;
					activity.showTopics();
				}
			}
		}

	}
}
