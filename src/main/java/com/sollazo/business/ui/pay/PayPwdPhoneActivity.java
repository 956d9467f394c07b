/*
 * Requests a verification code for the mobile number from the intent and reads a four-digit entry
 * from an on-screen keypad. initListener sends the request at startup, and a successful reply
 * starts a 60-second countdown on the resend label, driven by timerHandler. When the fourth digit
 * is typed, or confirm is pressed, the entry is stored in PayController.payStatus and
 * NavigationUtil.startInputPayPwdError is called; InputPayPwdActivity later sends that value as
 * its code field. Backing out posts a failed PayEvent of type 2.
 */
package com.sollazo.business.ui.pay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.PayController;
import com.sollazo.business.event.PayEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.KeyBoardView;
import com.sollazo.business.widget.KeyBoardView.KeyBoardViewCallback;
import com.sollazo.business.widget.PayPwdLayoutView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPwdPhoneActivity extends BaseActivity implements
		OnClickListener, KeyBoardViewCallback {

	private KeyBoardView keyBoard;
	private PayPwdLayoutView pwdLayout;
	private List<Integer> pwdDigits = new ArrayList<Integer>();
	private Button confirmButton;
	TextView resendText;
	/**
	 * Seconds left before resend is allowed; set to 60 when counting starts.
	 */
	int countdown;
	private String mobile = "";
	private boolean counting = false;

	/**
	 * Each message decrements countdown and reschedules itself a second later until it reaches
	 * zero. From 60 the label shows 59 down to 1, then setCounting(false) restores the resend text
	 * after about 60 seconds. Messages 0 and 1 are treated alike.
	 */
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (countdown > 0) {
				countdown--;
			}
			if (countdown == 0) {
				setCounting(false);
			} else {
				resendText.setText(countdown + "");
				timerHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	};

	private String digitsToString(List<Integer> digits) {
		StringBuffer sb = new StringBuffer();
		if (digits != null) {
			for (Integer each : digits) {
				sb.append(each);
			}
		}
		return sb.toString();
	}

	/**
	 * While counting, the resend label is disabled; its text is first changed on the first tick,
	 * one second later.
	 */
	private void setCounting(boolean startCountDown) {
		counting = startCountDown;
		if (counting) {
			countdown = 60;
			timerHandler.sendEmptyMessageDelayed(0, 1000);
			resendText.setEnabled(false);
		} else {
			resendText.setText("重新发送");
			resendText.setEnabled(true);
		}
	}

	private void onPinEntered() {
		savePwdAndNext();
	}

	private void savePwdAndNext() {
		// Kept as a number, so "0123" is stored as 123; InputPayPwdActivity pads it back to four digits.
		PayController.payStatus = Integer.parseInt(digitsToString(pwdDigits));
		NavigationUtil.startInputPayPwdError(activity, false);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_paypwdphone);
		activity = this;
		PayController.getInstance().setActivity(this);
		mobile = getIntent().getStringExtra("mobile");
	}

	@Override
	public void onKeyPressed(int key) {
		// -1 表示删除键
		if (key == -1) {
			if (pwdDigits.size() > 0) {
				pwdDigits.remove(pwdDigits.size() - 1);
			}
		} else {
			// At most four digits are kept; extra digits are ignored without refreshing the
			// display.
			if (pwdDigits.size() >= 4) {
				return;
			}
			pwdDigits.add(Integer.valueOf(key));
		}
		pwdLayout.setInputText(digitsToString(pwdDigits));
		// Confirm is enabled only at exactly four digits, and reaching four also proceeds at once,
		// so deleting and retyping the fourth digit calls savePwdAndNext again.
		confirmButton.setEnabled(pwdDigits.size() == 4);
		if (pwdDigits.size() == 4) {
			onPinEntered();
		}
	}

	@Override
	protected void initView() {
		keyBoard = (KeyBoardView) findViewById(R.id.inputkeyboard);
		pwdLayout = (PayPwdLayoutView) findViewById(R.id.paypwd_layout);
		resendText = (TextView) findViewById(R.id.tv_resend);
		resendText.setOnClickListener(this);
		keyBoard.setCallback(this);
		confirmButton = (Button) findViewById(R.id.bt_confirm);
		findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_tel))
				.setText(getString(R.string.tip_telcontact, mobile));
		((TextView) findViewById(R.id.tv_detail_title)).setText("重置密码");
		confirmButton = (Button) findViewById(R.id.bt_confirm);
		confirmButton.setOnClickListener(this);
		// Four positions, matching the limit in onKeyPressed.
		pwdLayout.setPwdLength(4);
	}

	@Override
	protected void initListener() {
		// Because the request is made here, a code is requested each time the screen is set up.
		requestVerifyCode();
	}

	public void requestVerifyCode() {
		RequestVo requestVo = new RequestVo();
		// Sends mobile and type 4 as plain fields, without the JJSONKit encryption used for the
		// password requests.
		requestVo.requestUrl = URLs.tempBase + "verifymobile";
		Map<String, Object> requestDataMap = new HashMap<String, Object>();
		requestDataMap.put("mobile", mobile);
		requestDataMap.put("type", 4);
		requestDataMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = requestDataMap;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String result, boolean isCache) {
				if (result != null && !result.equals("")) {
					// Success is detected by the substring "success":1 in the raw text. Any other
					// reply is parsed for an error object whose code defaults to 1.
					if (result.contains("\"success\":1")) {
						setCounting(true);
					} else {
						try {
							JSONObject resultJson = new JSONObject(result);
							if (resultJson.has("error")
									&& StringUtils.isNotEmpty(resultJson
											.getString("error"))) {
								int code = JSONUtils.getInt(
										resultJson.getString("error"), "code",
										1);
								if (code != -6019) {// -6019 时不弹出提示
									String message = JSONUtils.getString(
											resultJson.getString("error"),
											"message", "");
									UIHelper.showToast(activity, message);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Cancelling always reports type 2, the same type InputPayPwdActivity reports for its
		// modes other than 1.
		EventBus.getDefault().post(new PayEvent(false, 2));
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			savePwdAndNext();
			break;
		case R.id.tv_resend:
			requestVerifyCode();
			break;
		case R.id.ll_back:
			EventBus.getDefault().post(new PayEvent(false, 2));
			finish();
			break;
		}
	}
}
