/*
 * Forgotten-password screen. One listener factory serves the back, login and send buttons and
 * branches on the button it was built for. Back closes the page, login opens the guide page and
 * closes, and send starts LoginForgotPwdDialog with the trimmed account. The dialog's callback
 * stores the returned name and sets it as this activity's result under LOGIN_FORGOT_NAME with
 * RESULT_CODE; the caller receives it once this activity finishes.
 */
package com.sollazo.business.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollazo.business.R;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.dialog.LoginForgotPwdDialog;

public class LoginForgotPasswdActivity extends BaseActivity {
	// 弹出页与原页面交互所需resultcode
	public static final int RESULT_CODE = 1007;
	public static final String LOGIN_FORGOT_NAME = "login_forgot_name";
	protected static final String TAG = "LoginForgotPasswd";

	private Button mLfpBtnBack;
	private Button mLfpBtnSend;
	private Button mLfpBtnLogin;
	private EditText mLfpAccount;
	private String mBackName = "";

	/** 找回密码结果回调接口 */
	public interface CallBackForPasswordForget {
		void callBack(String name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.login_forgot_passwd);

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void findViewById() {
		mLfpBtnBack = (Button) findViewById(R.id.lfp_btn_back);
		mLfpBtnLogin = (Button) findViewById(R.id.lfp_btn_login);
		mLfpAccount = (EditText) findViewById(R.id.lfp_account);
		mLfpBtnSend = (Button)findViewById(R.id.lfp_btn_send);

		mLfpBtnBack.setOnClickListener(lfpBtnClick(mLfpBtnBack));
		mLfpBtnLogin.setOnClickListener(lfpBtnClick(mLfpBtnLogin));
		mLfpBtnSend.setOnClickListener(lfpBtnClick(mLfpBtnSend));

	}

	/**
	 * 创建按钮点击监听：返回、登录、发送
	 * 
	 * @param btn 被点击的按钮
	 */
	private View.OnClickListener lfpBtnClick(final Button btn) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回项处理
				if (btn == mLfpBtnBack) {
					finish();
				}
				//登录项处理
				if (btn == mLfpBtnLogin) {
					UIHelper.openGuideLead(context);
					finish();
				}
				//发送项处理
				if (btn == mLfpBtnSend) {
					// Trimmed so an account made only of spaces counts as empty and is rejected.
					final String EAccount = mLfpAccount.getText().toString().trim();
					if (TextUtils.isEmpty(EAccount)) {
						// 5 * 1000 passes 5000 as the duration argument.
						UIHelper.showToast(context,
								getString(R.string.msg_login_em_account_null), 5 * 1000);
					} else {
						// 发送找回密码请求
						LoginForgotPwdDialog lfpDialog = new LoginForgotPwdDialog(
								LoginForgotPasswdActivity.this,
								R.string.login_lfp_sending_in,
								R.string.login_lfp_send_failed,
								new CallBackForPasswordForget() {
									@Override
									public void callBack(String name) {
										mBackName = name;
										Intent intent = new Intent();
										intent.putExtra(LOGIN_FORGOT_NAME,
												mBackName);
										// setResult does not close the page; the result is
										// delivered when this activity later finishes.
										setResult(RESULT_CODE, intent);
									}
								});
						lfpDialog.execute(EAccount);
					}
				}
			}
		};
	}
}
