/*
 * Drives the second step of a mobile registration: it shows the phone number passed in the "param"
 * extra, runs a 60-second resend countdown, and sends the entered code to the server as
 * "verifyMobileCode". A broadcast receiver watches incoming SMS, and when a message carries the
 * marker text it hands the code to the handler, which fills the input box. The resend button calls
 * "registerBusiness" again and restarts the timer. On success, or when the user taps back, the
 * activity returns RESULT_OK to its caller with a "type" extra of "1" or "2".
 */
package com.sollazo.business.ui.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.ValidUtils;

import org.json.JSONException;

/**
 * 手机注册
 */
public class MobileRegisteredActivity extends BaseActivity implements
		View.OnClickListener {
 
	/**
	 * Log tag shared by the outer class and the inner classes.
	 */
	protected static final String TAG="MobileRegisteredActivity";
	  
	public TextView _mLogin_back;
	public TextView _mBinding_mobile;
	public TextView _mCode_resend;
	public EditText _mBinding_code_et;
	public TextView _mBinding_phone_number_btn;

	 
	/**
	 * Only one timer is kept; getCaptcha cancels the old one before making a new one, so two
	 * timers never write to the resend button at once.
	 */
	public CaptchaCountdown _mCcount; 
	/**
	 * Holds at least three slots after processLogic: param[0] is shown as the phone number, and
	 * all three are sent in both server requests.
	 */
	public String[] param = null;
	/**
	 * Must equal the case value 1 in the handler's switch, since the receiver tags its message
	 * with this field.
	 */
	public int SMSCODE_OK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it reads the view fields, which are set only in
		// findViewById.
		initOnClickListener();
		initReceiverListener();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.mobiler_egistered);
	}

	@Override
	protected void findViewById() {
		_mLogin_back = (TextView) findViewById(R.id.login_back);
		_mBinding_mobile = (TextView) findViewById(R.id.binding_phone_messages_issued);
		_mCode_resend = (TextView) findViewById(R.id.code_resend);
		_mBinding_code_et = (EditText) findViewById(R.id.binding_code_et);//注册页面
		_mBinding_phone_number_btn=(TextView)findViewById(R.id.binding_phone_number_btn);
	} 

	@Override
	protected void processLogic() { 
		param = getIntent().getStringArrayExtra("param");
		// Pads a short array so that both requests can read param[2]; for example {"a","b"}
		// becomes {"a","b",""}, while a one-item array would leave param[1] null.
		if (param.length <= 2) {
			// 补齐第三个参数
			String[] padded = new String[3];
			System.arraycopy(param, 0, padded, 0, param.length);
			padded[2] = "";
			param = padded;
		}
	}

	private void initOnClickListener() {
		_mLogin_back.setOnClickListener(this);
		_mCode_resend.setOnClickListener(this);
		_mBinding_phone_number_btn.setOnClickListener(this);
	}

	/** 初始化数据 **/
	protected void initData() {
		if (param != null && param.length > 0) {
			// The number is appended after the label text; getCaptcha later reads it back from
			// after the first ':' in this view's text.
			_mBinding_mobile.setText(getString(R.string.havevein_v_m_msg_mob)
					+ this.param[0]);
		} 
		// 60 000 ms total with 1 000 ms ticks, so onTick fires roughly once a second.
		_mCcount = new CaptchaCountdown(60 * 1000, 1000);// 构造CountDownTimer对象验证码
		_mCcount.start();// 开始验证码倒计时
	}

	private void initReceiverListener() {
		IntentFilter intentFilterSMS = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// The high priority lets this receiver get the SMS broadcast ahead of lower-priority
		// receivers.
		intentFilterSMS.setPriority(1000);
		// Registered on the shared context, so onDestroy must unregister it, or the receiver
		// outlives the activity.
		context.registerReceiver(realTimeMonitoringSMS, intentFilterSMS);
	}
 
	
 

	public BroadcastReceiver realTimeMonitoringSMS = new BroadcastReceiver() {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The action is compared again because the filter could be widened later; any
				// other action is ignored.
				if (intent.getAction().equals(
						"android.provider.Telephony.SMS_RECEIVED")) {
					LogUtils.v(TAG, ">>>>>>>onReceive start");
					StringBuilder sb = new StringBuilder();// 信息内容
					StringBuilder number = new StringBuilder();// 短信号码
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						Object[] myOBJpdus = (Object[]) bundle.get("pdus");
						SmsMessage[] messages = new SmsMessage[myOBJpdus.length];
						for (int i = 0; i < myOBJpdus.length; i++) {
							messages[i] = SmsMessage
									.createFromPdu((byte[]) myOBJpdus[i]);
						}
						// A long SMS arrives as several PDUs, so their bodies are joined in order
						// before the code is searched for.
						for (SmsMessage current : messages) {
							sb.append(current.getDisplayMessageBody());
							String numberStr = number.toString();
							// The sender is appended only when it differs from everything
							// collected so far, so repeated parts from one sender are not added
							// twice.
							if (!numberStr.equals(current
									.getDisplayOriginatingAddress())) {
								number.append(current
										.getDisplayOriginatingAddress());
							}
						}
						String msg = sb.toString();
						// Only messages that contain this marker are treated as verification
						// texts; all others are dropped.
						if (msg.indexOf("(机遇验证码)") != -1) {
							String codes = StringUtils.getStringNum(msg);
							Message m = new Message();
							m.what = SMSCODE_OK;// 给handler用来区分哪些数据
							m.obj = codes;
							// Sent through the handler rather than set directly, so that the
							// EditText is touched on the thread that owns it.
							handler.sendMessage(m);
						}
					}
					LogUtils.d(TAG, ">>>>>>>onReceive end");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public void onClick(View v) {
	 
		// The back button returns type "2" with an empty result so the caller can tell a cancel
		// from a successful registration, which returns type "1".
		switch (v.getId()) {
		case R.id.login_back:// 返回登录页面
			Intent intent=new Intent(context, LoginActivity.class);
			intent.putExtra("result", "");
			intent.putExtra("type", "2");
			this.setResult(RESULT_OK,intent); 
			finish();
			break;
		case R.id.code_resend:// 验证码重新发送
			getCaptcha();
			break;
		case R.id.binding_phone_number_btn://发送验证码
			new sendVerificationDialog(this, R.string.operating_report_process, R.string.msg_register_fail).execute("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loading dialog that posts the typed code in the background and then acts on the reply on the
	 * UI side.
	 */
	public class sendVerificationDialog extends
	BaseLoadingDialog<String, String> {

		public sendVerificationDialog(Activity activity, int msgLoading,
				int msgerror) {
			super(activity, msgLoading, msgerror);
		}

		@Override
		public String doInBackground(String... params) {
			// The return value encodes the outcome: "" if there is no network or the request
			// throws, "0" if the code box is empty, or else the raw server response.
			String bs = "";
			try {
				if (MobileRegisteredActivity.this.appContext.isNetworkConnected()) {
					String code = _mBinding_code_et.getText()
							.toString();
					if (StringUtils.isEmpty(code)) {
						bs = "0";
					} else {
						RequestVo rvo = new RequestVo();
						RequestVo.context = MobileRegisteredActivity.this.context;
						rvo.requestUrl = "https://api.service.example/api";
						RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
						jsonFactory.setMethod("verifyMobileCode");
						// The order is fixed by the server method: version, app id, device IMEI,
						// platform, the typed code, then the three param values.
						Object[] objs = new Object[] { "6.0",
								Constants.APP,
								MobileRegisteredActivity.this.getDeviceInfo().mIMEI, "android",
								code, param[0], param[1],
								param[2] };
						jsonFactory.setParams(objs);
						rvo.requestJsonFactory = jsonFactory;

						bs = (String) HttpUtil.postJsonFactory(rvo);
					}
				}
			} catch (Exception e) {
				LogUtils.d(TAG, e.getMessage());
			}
			return bs;
		}

		@Override
		public void doStuffWithResult(String bs) {
			/**
			 * 注册成功调转页面
			 */
			LogUtils.d(TAG, "result:" + bs);
			// Only "0" means an empty code; "" and real responses both go to the parser below.
			if (bs.equals("0")) {
				UIHelper.showToast(
						MobileRegisteredActivity.this.context,
						MobileRegisteredActivity.this.getString(R.string.havevein_v_m_verification_code));
			} else {
				try {
					boolean bl = BaseParser.checkRresult(bs);
					if (bl) {
						Intent intent = new Intent(MobileRegisteredActivity.this.context,
								LoginActivity.class);
						intent.putExtra("result", bs);
						intent.putExtra("type", "1");
						MobileRegisteredActivity.this.setResult(RESULT_OK, intent);
						MobileRegisteredActivity.this.finish();
					} else {
						// The message is read from the nested "error" object, with the generic
						// registration-failure text as the fallback.
						String error = JSONUtils.getString(bs, "error",
								"");
						String message = JSONUtils.getString(error,
								"message",
								MobileRegisteredActivity.this.getString(R.string.msg_register_fail));
						UIHelper.showToast(MobileRegisteredActivity.this.context, message);
					}

				} catch (JSONException e) {
					LogUtils.d(TAG, e.getMessage());
				}
			}
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is set at construction, so this unregisters the receiver added in
		// initReceiverListener.
		if (realTimeMonitoringSMS != null)
			context.unregisterReceiver(realTimeMonitoringSMS);
	}

	/** 初始化计时器 **/
	public class CaptchaCountdown extends CountDownTimer {
		public CaptchaCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The remaining time is shown in whole seconds; for example, 59 500 ms left gives 59.
			_mCode_resend.setText(millisUntilFinished / 1000
					+ getString(R.string.havevein_v_m_captcha_countdown));
			_mCode_resend.setBackgroundColor(getResources().getColor(
					R.color.mobile_reg));
			// The button stays disabled on every tick, so resend cannot be pressed until onFinish
			// runs.
			_mCode_resend.setEnabled(false);
		}

		@Override
		public void onFinish() {
			_mCode_resend.setText(getString(R.string.login_resend));
			_mCode_resend.setEnabled(true);
			_mCode_resend.setBackgroundResource(R.drawable.blue_btn_selector);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			// Case 1 is the SMSCODE_OK value the receiver sends, and its obj holds the extracted
			// code.
			switch (m.what) {
			case 1:
				String sms = (String) m.obj;
				LogUtils.d("截取到短信验证码");
				if (sms != null && !sms.equals("")) {
					_mBinding_code_et.setText(sms);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取验证码
	 * 
	 */
	public void getCaptcha() {
		if (!appContext.isNetworkConnected()) {
			UIHelper.showToastRes(MobileRegisteredActivity.this,
					R.string.network_not_connected);
			return;
		}
		String mstr = _mBinding_mobile.getText().toString();
		// If the text has no ':', indexOf gives -1 and the whole string is used; "Phone:123" gives
		// "123".
		String numberText = mstr.substring(mstr.indexOf(":") + 1, mstr.length());
		if (StringUtils.isEmpty(numberText)) {// 手机号不能为空
			UIHelper.showToast(context,
					getString(R.string.havevein_v_m_enter_your_phone_number_null));
			return;
		}
		if (!ValidUtils.isValidMobiNumber(numberText)) {
			UIHelper.showToast(context,
					getString(R.string.havevein_v_m_enter_your_phone_number_format));
			return;
		}
		// Restarts the countdown before the request is sent, so the button is locked while it is
		// in flight.
		if (_mCcount != null) {
			_mCcount.cancel();
		}
		_mCcount = new CaptchaCountdown(60 * 1000, 1000);// 构造CountDownTimer对象验证码
		_mCcount.start();// 开始验证码倒计时
		RequestVo rvo = new RequestVo();
		RequestVo.context = context;
		rvo.requestUrl = "https://api.service.example/api";
		RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
		jsonFactory.setMethod("registerBusiness");
		// Same prefix as the verify request but without a code, followed by the three param
		// values.
		Object[] objs = new Object[] { "6.0", Constants.APP,
				getDeviceInfo().mIMEI, "android", param[0], param[1],
				param[2] };
		jsonFactory.setParams(objs);
		rvo.requestJsonFactory = jsonFactory;

		super.getDataFromServer(rvo, new DataCallback<String>() {
			@Override
			public void processData(String string, boolean isRefresh) {
				try {
					boolean bl = BaseParser.checkRresult(string);
					if (bl) {
						JSONUtils.getBoolean(string, "result", Boolean.valueOf(false));
					} else {
						String error = JSONUtils.getString(string, "error", "");
						String message = JSONUtils.getString(error, "message",
								"");
						UIHelper.showToast(MobileRegisteredActivity.this.context,
								message);
						// CountDownTimer.cancel does not call onFinish, so it is called here to
						// re-enable the resend button at once after a failure.
						_mCcount.cancel();
						_mCcount.onFinish();
					}
				} catch (JSONException e) {
					LogUtils.d(TAG, e.getMessage());
				}
			}
		});

	}

 
}
