/*
 * Forwards response progress to an AjaxCallBack's onLoading as (total, read), at most once per
 * second, and logs each forwarded step.
 */
package com.sollazo.business.task.afinal;

import com.sollazo.business.task.okhttpprogress.ProgressResponseListener;
import com.sollazo.business.utils.LogUtils;

/**
 * 
 * 进度监听器，定时回调下载进度
 */
class DownloadProgressListener implements ProgressResponseListener {

	private AjaxCallBack<java.io.File> callback;

	public DownloadProgressListener(AjaxCallBack<java.io.File> callback) {
		this.callback = callback;
	}

	/**
	 * Zero lets the very first event through; later events within 1000 ms of it, including one
	 * with done set, are dropped.
	 */
	long	lastUpdateTime	= 0;

	@Override
	public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
		long curTime = System.currentTimeMillis();
		// 每秒最多刷新一次
		if (lastUpdateTime <= 0 || (curTime - lastUpdateTime) >= 1000) {
			lastUpdateTime = curTime;
			try {
				LogUtils.d("download", "done:" + done + "  " + bytesRead + "/" + contentLength);
				// Skips the percentage when the length is -1; 500 of 2000 bytes logs 25% done.
				if (contentLength != -1) {
					LogUtils.d("download",
							(100 * bytesRead) / contentLength + "% done");
				}
				LogUtils.d("TAG", "================================");
				callback.onLoading(contentLength, bytesRead);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
