/*
 * Shows a progress popup with a title, a content line, either a spinning progress bar or a
 * finished image, and an OK button that only dismisses it. The views are inflated and found in the
 * constructor, so the text and visibility setters work before any Dialog exists. The Dialog, at
 * 75% of the screen width, is created only by createDlg, setOnDismissListener or setCancelable.
 * show does not create it, so one of these must be called first or show does nothing.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;

public class ProgressDialog {
	private Dialog mTipDlg = null;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	private View rootView = null;

	private Button btnOk = null;
	private ProgressBar progressBar = null;
	private ImageView progressbarImgfinshed = null;
	private TextView tvTitle = null;
	private TextView tvContent = null;

	private int mId = -1;

	public ProgressDialog(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		initTipDialogLayout();
	}

	/**
	 * 按钮点击
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == btnOk) {
				dismiss();
			}
		}
	};

	/**
	 * 初始化对话框布局
	 */
	private void initTipDialogLayout() {
		// 填充对话框的布局
		rootView = mLayoutInflater.inflate(R.layout.alert_dlg_progress, null);
		// 初始化控件
		btnOk = (Button) rootView.findViewById(R.id.alert_progress_btn_ok);
		progressBar = (ProgressBar)rootView.findViewById(R.id.alert_progress_progressbar);
		progressbarImgfinshed = (ImageView) rootView.findViewById(R.id.alert_progressbar_imgfinshed);
		tvTitle = (TextView) rootView.findViewById(R.id.alert_progress_title);
		tvContent = (TextView) rootView.findViewById(R.id.alert_progress_content);
		// 绑定监听器
		btnOk.setOnClickListener(clickListener);
	}
	
	/**
	 * Exactly one of the two is visible: true shows the progress bar and hides the finished image,
	 * and false does the reverse.
	 */
	public void setShowProgressBar(boolean flag){
		
		if(flag){
			progressBar.setVisibility(View.VISIBLE);
			progressbarImgfinshed.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			progressbarImgfinshed.setVisibility(View.VISIBLE);
		}
	}
	
	public void setDisThisNull(ProgressDialog listener){
	}

	/**
	 * 设置完成图标
	 */
	public void setFinshedImg(int resId){
		progressbarImgfinshed.setImageResource(resId);
	}
	
	public void setShowBtnOk(boolean flag){
		if(flag){
			btnOk.setVisibility(View.VISIBLE);
		} else {
			btnOk.setVisibility(View.GONE);
		}
	}

	public void setTitle(String title) {
		if(tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void setContent(String content) {
		if(tvContent != null) {
			tvContent.setText(content);
		}
	}

	/**
	 * Builds the Dialog first when needed, so the listener is never set on a null Dialog and a
	 * later show will display it.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if(mTipDlg != null) {
			mTipDlg.setOnDismissListener(listener);
		} else {
			createDlg();
			mTipDlg.setOnDismissListener(listener);
		}
	}

	public void createDlg() {
		if (mTipDlg == null) {
			// The context must be an Activity, because it is cast here to read the screen width; a
			// plain Context fails with a ClassCastException.
			int width = DeviceInfoUtils.getScreenWidth((Activity) mContext);
			// 创建对话框
			mTipDlg = new Dialog(mContext, R.style.AlertDialog);
			// 将布局设置给对话框
			mTipDlg.setContentView(rootView);
			// 更改对话框的宽度
			WindowManager.LayoutParams lp = mTipDlg.getWindow()
					.getAttributes();
			// 设置控件的位置及宽度
			lp.width = (int) (width * 0.75);
			mTipDlg.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Does nothing when the Dialog has not been created yet or is already showing.
	 */
	public void show() {
		if (mTipDlg != null) {
			if (!mTipDlg.isShowing()) {
				mTipDlg.show();
			}
		}
	}

	/**
	 * Keeps mTipDlg after hiding it, so show can display the same Dialog again.
	 */
	public void dismiss() {
		if (mTipDlg != null) {
			if (mTipDlg.isShowing()) {
				mTipDlg.dismiss();
			}
		}
	}

	public void setCancelable(boolean isCancelable) {
		if (mTipDlg == null) {
			createDlg();
		}
		mTipDlg.setCancelable(isCancelable);
	}

	public void setId(int id) {
		this.mId = id;
	}
	
	/**
	 * Returns null until one of the creating methods has run.
	 */
	public Dialog getDialog(){
		return mTipDlg;
	}

	/**
	 * 只显示提示信息
	 * @param visible	true:显示，false：隐藏
	 */
	public void setContentVisible(boolean visible) {

		if(visible) {
			tvContent.setVisibility(View.VISIBLE);
		} else {
			tvContent.setVisibility(View.GONE);
		}
	}
}
