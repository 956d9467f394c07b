/*
 * Helpers for the common server reply shape: parse without throwing, test success, and toast the
 * server's error message or a fallback.
 */
package com.sollazo.business.utils;

import com.sollazo.business.bean.BaseDataBean;

/**
 * 接口返回 {"success":1,...} / {"success":0,"error":{"code":..,"message":..}} 的处理
 */
public class DataUtil {

	public static <T> T parseJson(String json, Class<T> clazz) {
		try {
			return GsonUtils.fromJson(json, clazz);
		} catch (RuntimeException e) {
			LogUtils.e("DataUtil", "parseJson:" + e.getMessage());
			return null;
		}
	}

	public static boolean isSuccess(BaseDataBean bean) {
		return bean != null && bean.success == 1;
	}

	/** 提示服务器返回的错误信息, 没有时提示defaultMsg */
	public static void showErrorOrMessage(BaseDataBean bean, String defaultMsg) {
		if (bean != null && bean.error != null && !StringUtils.isEmpty(bean.error.message)) {
			UIUtils.showToast(bean.error.message);
		} else {
			UIUtils.showToast(defaultMsg);
		}
	}
}
