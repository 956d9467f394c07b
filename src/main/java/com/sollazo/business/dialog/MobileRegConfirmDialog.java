/*
 * Shows a centered confirm popup whose message is param[0]. Its cancel button only closes it, and
 * its confirm button calls dialogToLogin on the owning activity before closing. The layout is
 * inflated and the buttons are wired in the constructor, while the Dialog itself is built lazily
 * on the first show and then kept for reuse.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.utils.DeviceInfoUtils;

public class MobileRegConfirmDialog {
	private Dialog mTipDlg = null;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;
	private View rootView = null;

	private TextView mAlert_content = null;
	private Button mBtn_cancel = null;
	private Button mBtn_sure = null;

	private BaseActivity mActivity;
	private String[] param = null;
	/**
	 * The activity must be a LoginActivity, because the confirm click casts to it. param must hold
	 * at least one entry, since param[0] is read here during construction.
	 */
	public MobileRegConfirmDialog(BaseActivity context,String[] param) {
		this.mContext = context;
		mActivity = context;
		this.param = param;
		mLayoutInflater = LayoutInflater.from(mContext);
		initTipDialogLayout();
	}
	/**
	 * 初始化对话框布局
	 */
	private void initTipDialogLayout() {
		//填充对话框的布局
		rootView = mLayoutInflater.inflate(R.layout.alert_dlg_login_regmobile, null);
		//初始化控件
		mAlert_content = (TextView) rootView.findViewById(R.id.alert_content);
		mAlert_content.setText(param[0]);
		 
		mBtn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
		mBtn_sure= (Button) rootView.findViewById(R.id.btn_sure);
		//绑定监听器
		mBtn_cancel.setOnClickListener(closeClickListener);
		mBtn_sure.setOnClickListener(sureClickListener);
	}
	/**
	 * 关闭
	 */
	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	private View.OnClickListener sureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((LoginActivity) mActivity).dialogToLogin();
			dismiss();
		}
	};
	
	public void createDlg() {
		if (mTipDlg == null) {
			// The width comes from the screen so the popup spans 85% of it; for a 1080-pixel
			// screen that is (int)(1080 * 0.85) = 918 pixels.
			int width = DeviceInfoUtils.getScreenWidth((Activity) mContext);
			//创建对话框
			mTipDlg = new Dialog(mContext, R.style.AlertDialog);
			//将布局设置给对话框
			mTipDlg.setContentView(rootView);
			//设置window的动画style
			mTipDlg.getWindow().setWindowAnimations(R.style.shareDialogWindowAnim);
			//更改对话框的宽度
			WindowManager.LayoutParams lp = mTipDlg.getWindow().getAttributes();
			//设置控件的位置及宽度
			lp.width = (int) (width * 0.85);
			lp.gravity = Gravity.CENTER;
			mTipDlg.getWindow().setAttributes(lp);
		}
	}
	
	public void show() {
		createDlg();
		if (mTipDlg != null) {
			if (!mTipDlg.isShowing()) {
				mTipDlg.show();
			}
		}
	}

	/**
	 * Only hides the Dialog; mTipDlg is kept, so a later show reuses it without rebuilding.
	 */
	public void dismiss() {
		if (mTipDlg != null) {
			if (mTipDlg.isShowing()) {
				mTipDlg.dismiss();
			}
		}
	}
	
}
