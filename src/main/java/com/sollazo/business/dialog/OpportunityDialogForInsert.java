/*
 * Builds and drives a small insert dialog that works in one of two modes: choosing a picture
 * source or typing text. The static createDialog inflates the shared layout, hides one panel by
 * mode and routes all five buttons to one listener, and HuodongCommentDialog reuses it. onClick
 * dispatches by view id: the cancel buttons close the dialog, and the insert buttons hand a string
 * to the callback and then close it. In text mode, show opens the dialog and then requests the
 * soft keyboard after a short delay.
 */
package com.sollazo.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;

public class OpportunityDialogForInsert implements View.OnClickListener {
	// constants
	public enum Type {
		NOTHING, CUSTOMER, DESC, MAP
	}

	public interface InsertCallback {
		public void onInsert(String content);
	}

	BaseActivity activity;

	private InsertCallback callback;

	// resources
	private Dialog dialog;

	EditText inputView;

	private int mode;

	/**
	 * mode 1：选择拍照或相册；mode 2：输入文字
	 */
	public OpportunityDialogForInsert(BaseActivity activity, InsertCallback callback, int mode) {
		this(activity, callback, mode, Type.NOTHING);
	}

	public OpportunityDialogForInsert(BaseActivity activity, InsertCallback callback, int mode, Type type) {
		this.activity = activity;
		this.callback = callback;
		this.mode = mode;
		// Both fields are read by the keyboard task and by onClick, so they are set before show
		// can be called.
		dialog = createDialog(activity, mode, this);
		inputView = (EditText) dialog.findViewById(R.id.et_oppo_insert_text);
	}

	/**
	 * Mode 1 hides the text panel and leaves the picture options. Any other value hides the
	 * picture panel; for example, mode 2 hides ll_oppo_insert_pic. All five buttons get the same
	 * listener regardless of which panel is visible.
	 */
	static Dialog createDialog(BaseActivity activity, int mode, View.OnClickListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.activity_opportunity_for_insert, null);
		view.findViewById(mode == 1 ? R.id.ll_oppo_insert_text : R.id.ll_oppo_insert_pic).setVisibility(View.GONE);
		int[] ids = { R.id.title_cancel, R.id.dialog_cancel, R.id.insert_emotion, R.id.insert_camera, R.id.insert_gallery };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(listener);
		}
		// The dialog uses the app's mydialogstyle theme, the same one ActionSheet uses.
		Dialog dialog = new Dialog(activity, R.style.mydialogstyle);
		dialog.setContentView(view);
		return dialog;
	}

	public void setText(String text) {
		inputView.setText(text);
		inputView.setSelection(text.length());
	}

	public void show() {
		dialog.show();
		if (mode == 2) {
			ShowKeyboardTask task = new ShowKeyboardTask();
			task.host = this;
			// The delay gives the dialog time to attach before the keyboard is requested on the
			// input field.
			inputView.postDelayed(task, 200);
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	static class ShowKeyboardTask implements Runnable {
		OpportunityDialogForInsert host;

		@Override
		public void run() {
			// 手动弹出键盘
			InputMethodManager imm = (InputMethodManager) host.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(host.inputView, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_cancel:
		case R.id.dialog_cancel:
			dismissDialog();
			break;
		// Sends the current field text, which may be empty, and then closes the dialog.
		case R.id.insert_emotion:
			if (callback != null)
				callback.onInsert(inputView.getText().toString());
			dismissDialog();
			break;
		case R.id.insert_camera:
			// "Camera" and "Gallery" are fixed tokens that the callback tells apart by string
			// value.
			if (callback != null)
				callback.onInsert("Camera");
			dismissDialog();
			break;
		case R.id.insert_gallery:
			if (callback != null)
				callback.onInsert("Gallery");
			dismissDialog();
			break;
		}
	}

}
