/*
 * Handles the reply to a review removal by parsing it into FirstRequest. Only when its result is
 * the Boolean true does it lower the count shown in the header and drop the matching entry from
 * the activity's reviews list. The progress dialog is dismissed first, whatever the reply.
 */
package com.sollazo.business.ui.mine;

import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;

class MinePeopleListActivity$RemoveReviewCallback implements BaseActivity.DataCallback<String> {
	MinePeopleListActivity activity;

	@Override
	public void onResult(String result, boolean isCache) {
		activity.dismissProgressDialog();
		if (result != null && !result.equals("")) {

			FirstRequest bean = GsonUtils.fromJson(result,
					FirstRequest.class);
			// Any result that is not a Boolean, including a missing one, leaves the count and the
			// list untouched.
			if (bean.result != null && bean.result instanceof Boolean) {
				if ((Boolean) bean.result) {
					// The count only goes down while it is above zero, so the header never shows a
					// negative number; for example, num 3 becomes "(2)".
					if (activity.num > 0) {
						activity.num--;

						activity.title = activity
								.getString(R.string.conment_people)
								.trim()
								+ "(" + activity.num + ")";
						((TextView) activity
								.findViewById(R.id.head_text))
								.setText(activity.title);

					}
					// The stored position is one more than the index in reviews, so position 1
					// removes index 0.
					activity.reviews
							.remove(activity.position - 1);
				}
			}
		}
	}
}
