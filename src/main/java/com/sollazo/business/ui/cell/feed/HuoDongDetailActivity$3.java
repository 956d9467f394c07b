package com.sollazo.business.ui.cell.feed;

import android.util.Log;

import com.sollazo.business.bean.RefreshData;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.widget.ToastHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

class HuoDongDetailActivity$3 implements BaseActivity.DataCallback<String> {

	final HuoDongDetailActivity activity;
	private final int requestId;

	HuoDongDetailActivity$3(HuoDongDetailActivity activity,
			int requestId) {
		this.activity = activity;
		this.requestId = requestId;
	}

	@Override
	public void onResult(String result, boolean rejected) {
		Log.e("huodong", "删除活动: " + result);
		try {
			if (BaseParser.isSuccess(result)) {
				Integer success = JSONUtils.getInt(result, "success", 0);
				// A success value above zero posts RefreshData for the deleted id and closes the
				// screen. Zero, a missing value (default 0) or a JSONException shows the failure
				// toast.
				if (success > 0) {
					EventBus.getDefault().post(new RefreshData(requestId, 1));
					activity.finish();
				} else {
					ToastHelper.makeToastText(activity.context, "删除活动失败！", 1).show();
				}
			}
		} catch (JSONException e) {
			ToastHelper.makeToastText(activity.context, "删除活动失败！", 1).show();
			e.printStackTrace();
		}
	}

}
