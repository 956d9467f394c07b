/*
 * Downloads a new app version to the item's path, reports progress to registered observers and
 * installs the file once it is complete. The constructor registers the NotifyManager observer
 * before starting the download, so it receives every callback. DownloadNewVersionCallback updates
 * the shared NewVersionItem's lengths and sends onProgress and onComplete to the observers. It
 * then hands the finished file to installApk. installApk installs only an APK whose package name
 * and signatures match the running app.
 */
package com.sollazo.business.task.afinal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sollazo.business.bean.NewVersionItem;
import com.sollazo.business.utils.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class DownloadNewVersionTask {
	private Context mContext;
	private ArrayList<DownloadNewVersionObserver> mObservers = new ArrayList<DownloadNewVersionObserver>();

	private NewVersionItem down;

	public DownloadNewVersionTask(Context mContext, NewVersionItem down) {
		this.mContext = mContext;
		this.down = down;
		registerObserver(NotifyManager.getInstance(mContext));
		gotoDownload(down);
	}

	public void gotoDownload(final NewVersionItem down) {
		final String url = down.getDownloadUrl();
		final String path = down.getPath();
		File file=new File(path);
		// Any existing file at the path is removed first, so the download starts from an empty
		// file.
		if(file!=null&&file.exists()){
			file.delete();
		}
		DownloadFile downloadFile = new DownloadFile();
		DownloadNewVersionCallback callBack = new DownloadNewVersionCallback(down);
		file = downloadFile.startDownloadFileByUrl(url, path, callBack);
		down.setDownloadFile(file);
	}

	public class DownloadNewVersionCallback extends AjaxCallBack<File> {
		private NewVersionItem nvi;

		public DownloadNewVersionCallback(NewVersionItem nvi) {
			this.nvi = nvi;
		}

		@Override
		public void onStart() {
			super.onStart();
			if (mObservers != null && mObservers.size() > 0) {
				for (int i = 0; i < mObservers.size(); i++) {
					DownloadNewVersionObserver dmo = mObservers.get(i);
					// Observers also get onProgress at start, with whatever lengths the item
					// currently holds.
					dmo.onProgress(down);
				}
			}
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			// A message containing HTTP 416 (range not satisfiable) is treated as the file already
			// being fully present. Observers are told the download is complete, and the file at
			// the item's path is installed if it exists.
			if (!TextUtils.isEmpty(strMsg) && strMsg.contains("416")) {
				if (mObservers != null && mObservers.size() > 0) {
					for (int j = 0; j < mObservers.size(); j++) {
						DownloadNewVersionObserver observer = mObservers.get(j);
						if (observer != null) {
							observer.onComplete(down);
						}
					}
				}
				File f = new File(nvi.getPath());
				if (f.exists()) {
					installApk(f);
				}
			}
			super.onFailure(t, strMsg);
		}

		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);

			// The item is updated before notification so that observers read the new current and
			// total lengths from it.
			down.setCurrentLength(current);
			down.setTotalLength(count);

			if (mObservers != null && mObservers.size() > 0) {
				for (int i = 0; i < mObservers.size(); i++) {
					DownloadNewVersionObserver observer = mObservers.get(i);
					if (observer != null) {
						observer.onProgress(down);
					}
				}
			}
		}

		@Override
		public void onSuccess(File t) {
			super.onSuccess(t);

			if (mObservers != null && mObservers.size() > 0) {
				for (int j = 0; j < mObservers.size(); j++) {
					DownloadNewVersionObserver observer = mObservers.get(j);
					if (observer != null) {
						observer.onComplete(down);
					}
				}
			}

			installApk(t);
		}
	}

	public void registerObserver(DownloadNewVersionObserver value) {
		synchronized (mObservers) {
			// Registering the same observer twice is ignored, so it is notified only once per
			// event.
			if (!mObservers.contains(value)) {
				mObservers.add(value);
			}
		}
	}

	public void unRegisterObserver(DownloadNewVersionObserver value) {
		synchronized (mObservers) {
			if (mObservers.contains(value)) {
				mObservers.remove(value);
			}
		}
	}

	protected void installApk(File file) {
		if (file != null && file.exists() && hasSameSignatureAsApp(mContext, file.getAbsolutePath())) {
			PackageUtils.install(mContext, file.getAbsolutePath());
		}
	}

	static boolean hasSameSignatureAsApp(Context mContext, String apkPath) {
		PackageManager pm = mContext.getPackageManager();
		// Reads signatures from the unpacked archive; a null result means the file could not be
		// parsed as a package.
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs both signature arrays to have the same length and order; if the
			// app's own package is not found, the result is false.
			return own.signatures != null && Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
