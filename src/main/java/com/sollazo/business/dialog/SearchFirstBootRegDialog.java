/*
 * Shows a centred prompt dialog built from the registration popup layout, with a close button and
 * two actions that each leave the hosting Activity. The constructor inflates the layout, sets the
 * labels and wires the listeners once. The Dialog window is built only by createDlg on the first
 * show, and it reuses the same rootView. The context must be an Activity, because createDlg and
 * both action listeners cast it. The checks on isShowing in show and dismiss mean repeated calls
 * do nothing extra.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.utils.DeviceInfoUtils;

public class SearchFirstBootRegDialog {
	private LayoutInflater mLayoutInflater = null;
	private LinearLayout _mBtnLogin;
	private LinearLayout _mBtnRegister;
	private ImageButton _mBtnClose;
	private TextView _mTvTitle;
	private TextView _mBtn_tv_register;
	private TextView _mBtn_tv_login;
	private Dialog mTipDlg;
	private Context mContext = null;
	private View rootView = null;

	public SearchFirstBootRegDialog(Context context) {
		this.mTipDlg = null;
		this.mLayoutInflater = null;
		this.mContext = null;
		this.rootView = null;

		// 添加选择框
		this.mContext = context;
		// The inflater comes from the given context, so the layout picks up that context's theme.
		this.mLayoutInflater = LayoutInflater.from(mContext);
		// 初始化选择框的布局内容
		initTipDialogLayout();
	}

	// 初始化选择框的布局内容
	private void initTipDialogLayout() {
		// The view is inflated with no parent, so its root layout parameters only take effect once
		// the Dialog's setContentView places it.
		rootView = this.mLayoutInflater.inflate(
				R.layout.alert_popupwindow_registered, null);
		this._mBtnLogin = (LinearLayout) rootView.findViewById(R.id.btn_login);
		this._mBtnRegister = (LinearLayout) rootView
				.findViewById(R.id.btn_register);
		this._mBtnClose = (ImageButton) rootView.findViewById(R.id.btn_close);
		this._mTvTitle = (TextView) rootView
				.findViewById(R.id.alert_progress_title);
		this._mBtn_tv_register = (TextView) rootView
				.findViewById(R.id.btn_tv_register);
		this._mBtn_tv_login = (TextView) rootView.findViewById(R.id.btn_tv_login);
		
		// These string resources replace whatever text the layout declares, and setTitle can
		// replace the title again later.
		this._mTvTitle.setText(mContext.getString(R.string.sfl_reg_prompt));
		this._mBtn_tv_register.setText(mContext
				.getString(R.string.sfl_look_at_home));
		this._mBtn_tv_login.setText(mContext
				.getString(R.string.sfl_sign_up_now));

		this._mBtnClose.setOnClickListener(closeClickListener);
		// The btn_login view runs regClickListener, which opens LoginActivity with type 2, and
		// btn_register runs loginClickListener, which opens MainActivity.
		this._mBtnLogin.setOnClickListener(regClickListener);
		this._mBtnRegister.setOnClickListener(loginClickListener);
		
	}

	public void setTitle(String str) {
		// _mTvTitle is assigned in the constructor, so this check only matters if findViewById
		// found no alert_progress_title view.
		if (_mTvTitle != null) {
			_mTvTitle.setText(str);
		}
	}

	public void createDlg() {
		// The Dialog is built once and later calls reuse it, so width and animation are fixed at
		// the first show.
		if (this.mTipDlg == null) {
			int width = DeviceInfoUtils.getScreenWidth((Activity) this.mContext);
			this.mTipDlg = new Dialog(this.mContext, R.style.AlertDialog);
			this.mTipDlg.setContentView(this.rootView);
			this.mTipDlg.getWindow().setWindowAnimations(
					R.style.shareDialogWindowAnim);

			WindowManager.LayoutParams lp = mTipDlg.getWindow().getAttributes();
			// The dialog takes 95% of the screen width, truncated to an int: a 1080 px screen
			// gives 1026 px.
			lp.width = (int) (width * 0.95);
            lp.gravity=Gravity.CENTER;
			lp.dimAmount = 0f;// 屏幕昏暗度设为0
			lp.alpha = 1f;// 背景不透明
			this.mTipDlg.getWindow().setAttributes(lp);
		}
	}

	public void show() {

		createDlg();
		// Calling show twice does not show the dialog a second time.
		if (this.mTipDlg != null && !this.mTipDlg.isShowing()){
			this.mTipDlg.show();
		}
	}

	public void dismiss() {

		if (this.mTipDlg != null && this.mTipDlg.isShowing()) {
			this.mTipDlg.dismiss();
		}
	}

	private View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			dismiss();
		}
	};
	private View.OnClickListener regClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent it = new Intent(mContext, LoginActivity.class);
			// LoginActivity receives the extra "type" as the int 2.
			it.putExtra("type",2);
			mContext.startActivity(it);
			// The dialog is dismissed before UIHelper finishes the host Activity, so it is closed
			// before its owning window goes away.
			dismiss();
			UIHelper.finishActivity((Activity) mContext);

		}
	};
	private View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// This path dismisses first and then starts MainActivity; it passes no extras.
			dismiss();

			Intent it = new Intent(mContext, MainActivity.class);
			mContext.startActivity(it);
			UIHelper.finishActivity((Activity) mContext);

		}
	};

}
