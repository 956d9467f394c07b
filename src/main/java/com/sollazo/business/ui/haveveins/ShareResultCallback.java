/*
 * When a request returns, hides the activity's progress dialog and ignores null, empty or "no
 * request" data. Otherwise it parses the data into FirstRequest and, if result is non-null,
 * broadcasts changePhotoAction with deviceId appended.
 */
package com.sollazo.business.ui.haveveins;

import android.content.Intent;

import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;

/***
 * 
 *  请求有结果时发送广播
 *
 */
class ShareResultCallback implements BaseActivity.DataCallback<String> {

	HaveveinShowPicturePreviewActivity activity;

	@Override
	public void onResult(String data, boolean fromCache) {
		activity.dismissProgressDialog();
		
		// The dialog is dismissed before these checks, so it closes even when nothing is
		// broadcast.
		if (data == null || data.equals("") || data.equals("no request")) 
			return;
		FirstRequest firstRequest = GsonUtils.fromJson(data,FirstRequest.class);
        if (firstRequest.result == null) 
        	return;
        Intent intent = new Intent();
        intent.setAction(Constants.BroadcastType.changePhotoAction + HaveveinShowPicturePreviewActivity.deviceId);
        activity.sendBroadcast(intent);
    }
}
