/*
 * Deletes a comment through a JSON-RPC-style POST whose method is delCommentBussi, under the
 * parent's progress dialog. doInBackground builds the request map and returns the raw response
 * text. doStuffWithResult checks that text and either toasts success and calls the subclass's
 * okUpdateData, or toasts failure.
 */
package com.sollazo.business.dialog;

import android.app.Activity;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 异步执行类实现
 */
public abstract class ProgressDeleteComment extends BaseLoadingDialog<String, String> {

	private static final String TAG = "ProgressDeleteComment";

	public ProgressDeleteComment(Activity activity, int loadingMsg, int failMsg) {
		super(activity, loadingMsg, failMsg);
	}

	/**
	 * params 为 delCommentBussi 的参数，最后一项是评论id
	 */
	@Override
	public String doInBackground(String... params) {
		String result = "";
		try {
			// When offline or when the request throws, the result stays an empty string rather
			// than null. The base onPostExecute therefore still passes it to doStuffWithResult
			// instead of showing the error toast.
			if (AppContext.getInstance().isNetworkConnected()) {
				RequestVo vo = new RequestVo();
				// context is a static field of RequestVo, so this assignment is shared by every
				// request object.
				RequestVo.context = mActivity;
				vo.requestUrl = "http://api.service.example/api";
				RequestVo.RequestStringFactory stringFactory = new RequestVo.RequestStringFactory();
				Map<String, Object> paraMap = new HashMap<String, Object>();
				// The request id is the hash code of a random UUID, rendered as a decimal string.
				paraMap.put("id", String.valueOf(UUID.randomUUID().hashCode()));
				paraMap.put("method", "delCommentBussi");
				// The whole varargs array is sent as the params value, so the caller's argument
				// order carries over unchanged.
				paraMap.put("params", params);
				stringFactory.setParaMap(paraMap);
				vo.requestStringFactory = stringFactory;
				result = (String) HttpUtil.postWithId(vo);
			}
		} catch (Exception e) {
			LogUtils.d(TAG, e.getMessage());
		}
		return result;
	}

	@Override
	public void doStuffWithResult(String result) {
		try {
			// Success needs both the parser check and a true "result" field. A missing field
			// counts as false.
			if (BaseParser.checkRresult(result) && JSONUtils.getBoolean(result, "result", Boolean.valueOf(false))) {
				UIHelper.showToastRes(mActivity, R.string.operating_del_suc);
				okUpdateData();
			} else {
				UIHelper.showToastRes(mActivity, R.string.operating_del_failed);
			}
		} catch (Exception e) {
			LogUtils.d(TAG, e.getMessage());
		}
	}

	/**
	 * 删除成功后刷新数据
	 */
	public abstract void okUpdateData();
}
