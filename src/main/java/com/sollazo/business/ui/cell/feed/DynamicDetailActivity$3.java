package com.sollazo.business.ui.cell.feed;

import android.util.Log;

import com.sollazo.business.bean.RefreshData;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.widget.ToastHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

class DynamicDetailActivity$3 implements BaseActivity.DataCallback<String> {
	final DynamicDetailActivity activity;
	private final int itemId;

	DynamicDetailActivity$3(DynamicDetailActivity activity, int itemId) {
		super();
		this.activity = activity;
		this.itemId = itemId;
	}

	@Override
	public void onResult(String result, boolean flag) {
		Log.e("", "" + result);
		try {
			if (BaseParser.isSuccess(result)) {
				if ((Integer.valueOf(JSONUtils.getInt(result, "success", 0))
						.intValue() <= 0)) {
					ToastHelper.makeToastText(this.activity.context,
							"删除活动失败！", 1).show();
				} else {
					EventBus.getDefault().post(new RefreshData(
							itemId, 1));
					this.activity.finish();
				}
			}
		} catch (JSONException e) {
			ToastHelper.makeToastText(this.activity.context,
					"删除活动失败！", 1).show();
			e.printStackTrace();
		}
	}
}
