/*
 * Base AsyncTask that shows a progress dialog from onPreExecute and dismisses it when the task
 * finishes or is aborted. Subclasses supply doInBackground and doStuffWithResult. Background work
 * can stop early by publishing a Message: its text is toasted and the task is cancelled. Device
 * info is fetched at construction for subclasses to use.
 */
package com.sollazo.business.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.sollazo.business.AppContext;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.UIUtils;

/**
 * 异步执行类实现
 */
@SuppressLint("ShowToast")
public abstract class BaseLoadingDialog<Input, Result> extends
		AsyncTask<Input, Message, Result> {
	/**
	 * Shows a cancelable progress dialog while the task runs. A null result shows the error toast,
	 * and a non-null result goes to doStuffWithResult.
	 */
	public Activity mActivity;
	protected DeviceInfoUtils.PhoneInfo mDeviceInfo;
	private ProgressDialog progressDialog;
	private int messageResId;
	private int errorMessageResId;

	public BaseLoadingDialog(Activity activity, int messageResId, int errorMessageResId) {
		this.mActivity = activity;
		this.messageResId = messageResId;
		this.errorMessageResId = errorMessageResId;
		mDeviceInfo = AppContext.getInstance().getDeviceInfo();
	}

	public void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected void showErrorToast() {
		UIUtils.showToast(errorMessageResId);
	}

	public abstract void doStuffWithResult(Result values);

	/**
	 * Any published progress is treated as an abort rather than a progress report, and only the
	 * first Message is read.
	 */
	@Override
	protected void onProgressUpdate(Message... values) {
		abortWithMessage(values);
	}

	protected void abortWithMessage(Message... values) {
		UIUtils.showToast(values[0].getMessage());
		// After cancel, AsyncTask delivers onCancelled instead of onPostExecute, so the dialog has
		// to be dismissed here directly.
		cancel(true);
		progressDialog.dismiss();
		super.onProgressUpdate(values);
	}

	@Override
	public void onPostExecute(Result result) {
		// Exceptions thrown by doStuffWithResult or showErrorToast are printed here and not rethrown.
		try {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result != null) {
				doStuffWithResult(result);
			} else {
				LogUtils.d("ZsxActivity", "----error make ");
				showErrorToast();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPreExecute() {
		// Runs on the UI thread before doInBackground. When the activity is embedded in a parent
		// activity, the dialog is attached to the parent instead.
		String message = mActivity.getString(messageResId);
		Activity parent = mActivity.getParent();
		// The dialog is indeterminate and cancelable. Backing out of it cancels the task with
		// interruption, which also skips doStuffWithResult.
		progressDialog = ProgressDialog.show(parent == null ? mActivity
				: parent, "", message, true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		super.onPreExecute();
	}
}
