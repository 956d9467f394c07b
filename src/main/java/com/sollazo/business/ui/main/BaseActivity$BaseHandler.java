package com.sollazo.business.ui.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sollazo.business.R;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

/**
 * 请求回调接口
 * 
 * 
 */
public class BaseActivity$BaseHandler extends Handler {
	private BaseActivity$DataCallback<Object> handler;
	private Context context;

	public BaseActivity$BaseHandler(Context parent, BaseActivity$DataCallback<Object> meInfoHandler) {
		handler = meInfoHandler;
		context = parent;
	}

	/**
	 * what 1 is a network reply, and null, "" or the text "null" become onResult(null). 2 means no
	 * network and shows a toast. -1 is a cached reply passed with isCache true. Other codes are
	 * ignored, and callback exceptions are printed and swallowed.
	 */
	@Override
	public void handleMessage(Message msg) {

		try {
			if (msg.what == 1) {
				// 请求正常
				if (msg.obj == null || msg.obj.equals("")
						|| msg.obj.equals("null")) {
					if (handler != null) {
						handler.onResult(null, false);
					}
				} else {
					if (handler != null) {
						handler.onResult(StringUtils.parseResponse(((String) msg.obj)),
								false);
					}
				}
			} else if (msg.what == 2) {
				// 没有网络
				UIUtils.showToast(context.getString(R.string.network_unavilable));
				handler.onResult(null, false);
			}
			// 返回缓存
			else if (msg.what == -1) {
				handler.onResult(StringUtils.parseResponse(((String) msg.obj)),
						true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
