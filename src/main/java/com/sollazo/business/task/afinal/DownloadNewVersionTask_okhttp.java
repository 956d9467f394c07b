/*
 * Downloads a new app version through the system DownloadManager and installs the result when the
 * matching completion broadcast arrives. The constructor starts the work at once. startDownload
 * deletes any file at the item's path, then enqueueDownload registers a CompleteReceiver, enqueues
 * the request and stores its id in downloadId. CompleteReceiver compares each broadcast's id with
 * downloadId, unregisters itself and passes the item's file to installPackage. When
 * DownloadNewVersionCallback's methods are called, it copies progress into the shared item, fans
 * events out to the observers list and installs the finished file.
 */
package com.sollazo.business.task.afinal;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.NewVersionItem;
import com.sollazo.business.utils.PackageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 新版本应用更新 ,使用DownloadManager下载
 */
public class DownloadNewVersionTask_okhttp {

	Context context;
	NewVersionItem item;
	/**
	 * Observers are called in list order, and the callback loops skip null entries.
	 */
	ArrayList<DownloadNewVersionObserver> observers = new ArrayList<DownloadNewVersionObserver>();

	private CompleteReceiver completeReceiver;

	public DownloadNewVersionTask_okhttp(Context context, NewVersionItem item) {
		this.context = context;
		this.item = item;
		startDownload(item);
	}

	/**
	 * Stays -1 until enqueue returns, so CompleteReceiver ignores every broadcast before then and
	 * any broadcast for another download.
	 */
	long	downloadId	= -1l;

	public static class DownloadNewVersionCallback extends AjaxCallBack<File> {
		NewVersionItem item;

		public DownloadNewVersionCallback(DownloadNewVersionTask_okhttp task, NewVersionItem item) {
			super();
			this.task = task;
			this.item = item;
		}

		@Override
		public void onLoading(long t, long current) {
			super.onLoading(t, current);
			// AjaxCallBack passes the total first and the bytes so far second, so t becomes the
			// total length and current the progress.
			task.item.setCurrentLength(current);
			task.item.setTotalLength(t);
			if (task.observers != null && task.observers.size() > 0) {
				for (int i = 0; i < task.observers.size(); i++) {
					DownloadNewVersionObserver observer = task.observers.get(i);
					if (observer != null)
						observer.onProgress(task.item);
				}
			}

		}

		@Override
		public void onSuccess(File t) {
			super.onSuccess(t);
			if (task.observers != null && task.observers.size() > 0) {
				for (int i = 0; i < task.observers.size(); i++) {
					DownloadNewVersionObserver observer = task.observers.get(i);
					if (observer != null)
						observer.onComplete(task.item);
				}
			}
			task.installPackage(t);
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			// A failure whose message contains "416" is handled like success: observers get
			// onComplete and an existing file at the item's path is installed. Any other failure
			// only reaches the superclass.
			if (!TextUtils.isEmpty(strMsg) && strMsg.contains("416")) {
				if (task.observers != null && task.observers.size() > 0) {
					for (int i = 0; i < task.observers.size(); i++) {
						DownloadNewVersionObserver observer = task.observers.get(i);
						if (observer != null)
							observer.onComplete(task.item);
					}
				}
				File file = new File(item.getPath());
				if (file.exists()) {
					task.installPackage(file);
				}
			}
			super.onFailure(t, strMsg);
		}

		DownloadNewVersionTask_okhttp task;

	}

	private void enqueueDownload(String url, String path, DownloadNewVersionCallback callBack) {
		try {
			// Any exception while building or enqueuing the request, including a null
			// DownloadManager service, makes the method open a web page in the browser instead.
			DownloadManager downloadManager = (DownloadManager) AppContext.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setDestinationUri(Uri.parse("file://" + path));
			request.setTitle("晨星下载");
			request.setDescription(callBack.item.getVersionName());
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.allowScanningByMediaScanner();
			// 先注销已有的接收器再重新注册
			unregisterReceiver2();
			registerReceiver2();
			downloadId = downloadManager.enqueue(request);
		} catch (Exception e) {
			try {
				Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.vendor-site.example"));
				// The activity is started from the application context, which needs
				// FLAG_ACTIVITY_NEW_TASK.
				viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.getInstance().startActivity(viewIntent);
			} catch (Exception ee) {

			}

		}
	}

	/**
	 * Lazily creates one receiver per task that hears every DownloadManager completion; onReceive
	 * filters them by id.
	 */
	public void registerReceiver2() {
		if (completeReceiver == null)
			completeReceiver = new CompleteReceiver(this);
		AppContext.getInstance().registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	public void startDownload(NewVersionItem file) {
		String downloadUrl = file.getDownloadUrl();
		String outPath = file.getPath();
		File oldFile = new File(outPath);
		if (oldFile.exists()) {
			oldFile.delete();
		}
		DownloadNewVersionCallback callBack = new DownloadNewVersionCallback(this, file);
		enqueueDownload(downloadUrl, outPath, callBack);
	}

	/**
	 * Installs only when the file exists and DownloadNewVersionTask.hasSameSignatureAsApp accepts
	 * its path; otherwise nothing happens and no error is reported.
	 */
	protected void installPackage(File t) {
		if (t != null && t.exists() && DownloadNewVersionTask.hasSameSignatureAsApp(context, t.getAbsolutePath())) {
			PackageUtils.install(context, t.getAbsolutePath());
		}

	}

	public void unregisterReceiver2() {
		if (completeReceiver != null)
			AppContext.getInstance().unregisterReceiver(completeReceiver);
	}

	static class CompleteReceiver extends BroadcastReceiver {
		final DownloadNewVersionTask_okhttp	task;

		CompleteReceiver(DownloadNewVersionTask_okhttp task) {
			this.task = task;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			long download_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (task.downloadId != -1l && task.downloadId == download_id) {
				// Unregisters before installing so a later completion broadcast cannot install the
				// same file again.
				task.unregisterReceiver2();
				task.installPackage(new File(task.item.getPath()));
			}
		}
	}
}
