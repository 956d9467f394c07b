/*
 * Shows a confirm popup with a title, content, and OK and cancel buttons, and reports the pressed
 * button to an OnDlgClickListener. The views are inflated and wired in the constructor. createDlg
 * builds the Dialog at 75% of the screen width, and show does nothing until createDlg has run. A
 * click that AppContext marks as a fast double click is ignored; otherwise the Dialog is dismissed
 * before the listener is told. dismiss() also drops the Dialog, so the next createDlg builds a new
 * one around the same rootView.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;

public class QunfaConfirmDialog {
	private Dialog mTipDlg = null;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	private View rootView = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private TextView tvTitle = null;
	private TextView tvContent = null;

	/**
	 * Optional; when it is null, a button press only closes the popup.
	 */
	private OnDlgClickListener dlgClickListener = null;

	public QunfaConfirmDialog(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		initTipDialogLayout();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {

			if(AppContext.isFastDoubleClick()){
				return;  //防止连续点击
			}
			if(v == btnOk) {
				// This calls Dialog.dismiss directly, not this class's dismiss, so mTipDlg is kept
				// and a later createDlg reuses it.
				mTipDlg.dismiss();
				if(dlgClickListener != null) {
					dlgClickListener.onOk(v.getId());
				}

			} else if (v == btnCancel) {
				mTipDlg.dismiss();
				if(dlgClickListener != null) {
					dlgClickListener.onCancel(v.getId());
				}
			}
		}
	};

	private void initTipDialogLayout() {
		// 填充对话框的布局
		rootView = mLayoutInflater.inflate(
				R.layout.qunfa_alert_dlg_confirm, null);
		// 初始化控件
		btnOk = (Button) rootView.findViewById(R.id.alert_ok);
		btnCancel = (Button) rootView.findViewById(R.id.alert_cancel);
		tvTitle = (TextView) rootView.findViewById(R.id.alert_title);
		tvContent = (TextView) rootView.findViewById(R.id.alert_content);
		btnOk.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
	}

	public void setTitle(String title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void setContent(String content) {
		if (tvContent != null) {
			tvContent.setText(content);
		}
	}

	/**
	 * Overload for styled text held in a Spanned.
	 */
	public void setContent(Spanned content) {
		if (tvContent != null) {
			tvContent.setText(content);
		}
	}

	public void setButtonOkText(String text) {
		if (btnOk != null) {
			btnOk.setText(text);
		}
	}

	public void setShowBtnOk(boolean flag) {
		if (flag) {
			btnOk.setVisibility(View.VISIBLE);
		} else {
			btnOk.setVisibility(View.GONE);
		}

	}

	public void setButtonCancelText(String text) {
		if (btnCancel != null) {
			btnCancel.setText(text);
		}
	}

	public void setShowBtnCancel(boolean flag) {
		if (flag) {
			btnCancel.setVisibility(View.VISIBLE);
		} else {
			btnCancel.setVisibility(View.GONE);
		}
	}

	public void createDlg() {
		if (mTipDlg == null) {
			int width = DeviceInfoUtils.getScreenWidth((Activity) mContext);
			// 创建对话框
			mTipDlg = new Dialog(mContext, R.style.AlertDialog);
			// 将布局设置给对话框
			if (rootView.getParent() instanceof ViewGroup) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			// rootView outlives each Dialog, so the check above first detaches it from an earlier
			// Dialog's parent; adding a view that still has a parent throws an
			// IllegalStateException.
			mTipDlg.setContentView(rootView);
			// 更改对话框的宽度
			WindowManager.LayoutParams lp = mTipDlg.getWindow()
					.getAttributes();
			lp.type = 0;
			//设置控件的位置及宽度
			lp.width = (int) (width * 0.75);
			mTipDlg.getWindow().setAttributes(lp);
			// An outside touch cancels the Dialog without calling either listener method, and
			// mTipDlg is kept.
			mTipDlg.setCanceledOnTouchOutside(true);
		}
	}

	public void show() {
		if (mTipDlg != null) {
			if (!mTipDlg.isShowing()) {
				mTipDlg.show();
			}
		}
	}

	public void dismiss() {
		if (mTipDlg != null) {
			if (mTipDlg.isShowing()) {
				mTipDlg.dismiss();
				mTipDlg = null;
			}
		}
	}


	public void setOnDlgClickListener(OnDlgClickListener listener) {
		this.dlgClickListener = listener;
	}

	public interface OnDlgClickListener {
		public void onOk(int id);

		public void onCancel(int id);
	}

}
