/*
 * Static checks on server JSON replies, plus an abstract parse for subclasses. Each check builds a
 * new JSONObject from the string, so non-empty text that is not valid JSON throws JSONException
 * instead of returning false.
 */
package com.sollazo.business.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回：JSON-RPC 的 {result} / {error}，以及 {"success":1} 形式
 */
public abstract class BaseParser<T> {

	public abstract T parse(String paramString) throws JSONException;

	/**
	 * JSON-RPC 返回：有 result 且没有 error 即为成功（没有返回即失败）
	 */
	public static boolean checkRresult(String paramString) throws JSONException {
		if (TextUtils.isEmpty(paramString)) {
			return false;
		}
		JSONObject jo = new JSONObject(paramString);
		return jo.has("result") && !jo.has("error");
	}

	/**
	 * 成功时返回 result 的内容，否则返回 null
	 */
	public static String checkResult(String paramString) throws JSONException {
		// Parses the string twice, once in checkRresult and once here. Null means the reply was
		// empty, had an error, or had no result.
		return checkRresult(paramString) ? new JSONObject(paramString).getString("result") : null;
	}

	public static boolean isSuccess(String paramString) throws JSONException {
		// Unlike checkRresult, a non-empty reply with neither result nor error counts as success
		// here.
		return !TextUtils.isEmpty(paramString) && !new JSONObject(paramString).has("error");
	}

	public static boolean parseSuccessFlag(String paramString) throws JSONException {
		// optInt gives 0 when success is missing, so only a success value of 1 passes.
		return new JSONObject(paramString).optInt("success") == 1;
	}

	public static boolean checkResultGao(String paramString) throws JSONException {
		return parseSuccessFlag(paramString);
	}

	public static String getErrorHuocao(String paramString) throws JSONException {
		JSONObject error = new JSONObject(paramString).optJSONObject("error");
		// Null when there is no error object. optString gives an empty string when message is
		// missing.
		return error != null ? error.optString("message") : null;
	}
}
