/*
 * Wraps an input dialog built by OpportunityDialogForInsert.createDialog, so it shares that layout
 * and that method's rule for which panel each mode shows. It listens to the dialog's five buttons.
 * The cancel buttons close the dialog, and the others pass either the typed text or the token
 * "Camera" or "Gallery" to the callback before closing. In text mode, show schedules the soft
 * keyboard to open shortly after the dialog appears.
 */
package com.sollazo.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;

public class HuodongCommentDialog implements View.OnClickListener {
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
	public HuodongCommentDialog(BaseActivity activity, InsertCallback callback, int mode) {
		this(activity, callback, mode, Type.NOTHING);
	}

	/**
	 * The dialog and the input field are built eagerly here, so setText can be called before show.
	 */
	public HuodongCommentDialog(BaseActivity activity, InsertCallback callback, int mode, Type type) {
		this.activity = activity;
		this.callback = callback;
		this.mode = mode;
		dialog = OpportunityDialogForInsert.createDialog(activity, mode, this);
		inputView = (EditText) dialog.findViewById(R.id.et_oppo_insert_text);
	}

	public void setText(String text) {
		inputView.setText(text);
		// Places the cursor after the last character. The text must be non-null, since its length
		// is read.
		inputView.setSelection(text.length());
	}

	public void show() {
		dialog.show();
		// The keyboard request is posted to the input view 200 ms later, giving the dialog window
		// time to attach so that showSoftInput has a visible field to target.
		if (mode == 2) {
			ShowKeyboardTask task = new ShowKeyboardTask();
			task.host = this;
			inputView.postDelayed(task, 200);
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * A static nested class, so it reaches the activity and input field only through the host
	 * reference set before posting.
	 */
	static class ShowKeyboardTask implements Runnable {
		HuodongCommentDialog host;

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
		case R.id.insert_emotion:
			if (callback != null)
				callback.onInsert(inputView.getText().toString());
			dismissDialog();
			break;
		case R.id.insert_camera:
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
