package com.sollazo.business.ui.haveveins;

import android.view.View;

import com.sollazo.business.R;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;

import org.json.JSONException;

/**
 * Success needs BaseParser.isSuccess and a positive "success" field; a missing field counts as 0.
 * On failure, cancel reappears and an error toast is shown.
 */
class HaveveinCommentsForwardActivity$2 implements BaseActivity.DataCallback<String> {

	final HaveveinCommentsForwardActivity activity;
	
	HaveveinCommentsForwardActivity$2(HaveveinCommentsForwardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(String data, boolean isCache) {
		try {
			if (BaseParser.isSuccess(data)
					&& Integer.valueOf(
							JSONUtils.getInt(data, "success", 0)).intValue() > 0) {
				UIHelper.showToastRes(this.activity.context,
						this.activity.repost ? R.string.repost_success : R.string.comment_success);
				if (this.activity.extra instanceof BusinessUtil.ReloadData) {
					((BusinessUtil.ReloadData) this.activity.extra).reload();
				}
			} else {
				this.activity.cancelButton.setVisibility(View.VISIBLE);
				UIHelper.showToastRes(this.activity.context,
						this.activity.repost ? R.string.sina_error : R.string.send_comment_failed);
			}
		} catch (JSONException e) {
			// A JSON error is only logged. No toast appears, and cancel stays hidden.
			LogUtils.e("HaveveinCommentsForwardActivity", e.getMessage());
		}
	}

}
