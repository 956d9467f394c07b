/*
 * Starts an asynchronous download to path. onStart runs on the calling thread, progress goes to
 * DownloadProgressListener, and the result goes to DownloadResponseCallback.
 */
package com.sollazo.business.task.afinal;

import com.sollazo.business.task.okhttpprogress.ProgressHelper;
import com.sollazo.business.utils.HttpUtil;
import com.squareup.okhttp.Request;

import java.io.File;

/**
 * 下载文件到指定路径，进度与结果交给回调
 */
public class DownloadFile {

	public File startDownloadFileByUrl(String url, String path, AjaxCallBack<File> callBack) {
		callBack.onStart();
		Request request = new Request.Builder().url(url).build();
		ProgressHelper.addProgressResponseListener(HttpUtil.getHttpClient(), new DownloadProgressListener(callBack))
				.newCall(request).enqueue(new DownloadResponseCallback(path, callBack));
		// The File is returned at once, before any bytes have been written.
		return new File(path);
	}
}
