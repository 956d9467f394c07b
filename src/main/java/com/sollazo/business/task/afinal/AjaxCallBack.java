/*
 * Download callback whose four hooks all do nothing by default, so subclasses override only the
 * ones they need.
 */
package com.sollazo.business.task.afinal;

/**
 * 下载回调：开始、进度、成功、失败
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
