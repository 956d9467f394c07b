/*
 * Binds a mobile number in two steps that share the mobile field. resendCode asks the verifymobile
 * endpoint to send a code and starts a 60-second countdown on the get-code text. submit then sends
 * the number and the code to bindmobile. A successful bind refreshes the card info, returns the
 * number to the caller and finishes the screen, and onDestroy cancels any running countdown. Each
 * request re-reads and validates the field, so the number sent at submit need not be the one the
 * code went to.
 */
package com.sollazo.business.ui.supercard.edit;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.ValidUtils;

import java.util.HashMap;

/**
 * 绑定（更换）手机号：获取短信验证码后提交，成功后以 "mobile" 返回；isResetPayPwd 时接着重置支付密码
 */
public class PhoneBindActivity extends BaseActivity implements View.OnClickListener {
	private EditText mobileEdit;
	private EditText codeEdit;
	private TextView codeText;
	private LoginActivity.CaptchaCountdown countdown;
	private boolean isResetPayPwd;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_phone_bind);
		// Defaults to false, so callers that only bind a number skip the pay-password step.
		isResetPayPwd = getIntent().getBooleanExtra("isResetPayPwd", false);
	}

	@Override
	protected void initView() {
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		codeEdit = (EditText) findViewById(R.id.et_code);
		codeText = (TextView) findViewById(R.id.tv_get_code);
		String mobile = getIntent().getStringExtra("mobile");
		if (mobile != null) {
			mobileEdit.setText(mobile);
		}
	}

	@Override
	protected void initListener() {
		findViewById(R.id.imgbtn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		codeText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.tv_get_code:
			resendCode();
			break;
		case R.id.btn_submit:
			submit();
			break;
		}
	}

	public void resendCode() {
		String mobile = mobileEdit.getText().toString().trim();
		if (!ValidUtils.isValidMobiNumber(mobile)) {
			UIUtils.showToast("请输入正确的手机号码！");
			return;
		}
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "verifymobile";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		map.put("type", 2);
		map.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = map;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String data, boolean isCache) {
				// Only a reply containing "success":1 starts the countdown; a null reply shows no
				// toast at all.
				if (data != null && data.contains("\"success\":1")) {
					// An older countdown is cancelled before a new one replaces it, so two timers
					// never drive codeText at once.
					if (countdown != null) {
						countdown.cancel();
					}
					// A total of 60000 ms with 1000 ms ticks gives 60 one-second steps.
					// CaptchaCountdown is an inner class, so it needs an enclosing LoginActivity
					// instance, made fresh here.
					countdown = new LoginActivity().new CaptchaCountdown(60000, 1000, codeText, PhoneBindActivity.this);
					countdown.start();
				} else if (data != null) {
					// The message is looked up inside the reply's error object, with the given
					// text as the fallback default.
					UIUtils.showToast(JSONUtils.getString(JSONUtils.getString(data, "error", ""), "message", "获取验证码失败"));
				}
			}
		});
	}

	private void submit() {
		final String mobile = mobileEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		if (!ValidUtils.isValidMobiNumber(mobile)) {
			UIUtils.showToast("请输入正确的手机号码！");
			return;
		}
		// Only emptiness is checked; the code's format is left to the server.
		if (code.length() == 0) {
			UIUtils.showToast("请输入验证码");
			return;
		}
		// The progress dialog opened here is closed first thing in the callback, on every reply
		// including null.
		showProgressDialog();
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "bindmobile";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", StringUtils.getAppToken(this));
		map.put("uid", StringUtils.getUid(this));
		map.put("mobile", mobile);
		map.put("code", code);
		map.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = map;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String data, boolean isCache) {
				dismissProgressDialog();
				if (data != null && data.contains("\"success\":1")) {
					UIUtils.showToast(R.string.msg_bind_success);
					SuperCardController.getInstance().requestCardInfo(PhoneBindActivity.this);
					// setResult must come before finish so the caller receives RESULT_OK with the
					// bound number.
					setResult(RESULT_OK, new Intent().putExtra("mobile", mobile));
					// The pay-password screen is started with the same number before finish, so it
					// opens as this screen closes.
					if (isResetPayPwd) {
						NavigationUtil.startPayPwdPhone(PhoneBindActivity.this, mobile);
					}
					finish();
				} else if (data != null) {
					UIUtils.showToast(JSONUtils.getString(JSONUtils.getString(data, "error", ""), "message", "绑定失败"));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps the countdown from ticking into codeText after the screen is destroyed.
		if (countdown != null) {
			countdown.cancel();
		}
		super.onDestroy();
	}
}
