/*
 * Binds the signed-in user's mobile number through an SMS verification code, then offers to upload
 * the phone's contacts. getCaptcha validates the typed number, starts a 60-second on-screen
 * countdown and asks the server to send a code; on success it reveals the code field and bind
 * button. An SMS receiver registered in onCreate and removed in onDestroy watches incoming
 * messages for a marker text and passes the extracted code through the handler into the code
 * field. sendVerification submits number and code under a progress dialog, and _mMessage, shared
 * with that dialog's dismiss listener, decides whether dismissing it syncs contacts and closes the
 * screen.
 */
package com.sollazo.business.ui.haveveins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.MobileContactsService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.dialog.ConfirmDialog;
import com.sollazo.business.dialog.ProgressDialog;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.ValidUtils;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class HaveveinContactBindAuthorizeActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "HaveveinContactBindAuthorizeActivity";

	/** 发送验证码按钮 */
	public TextView _mContactBindingGetCaptcha, _mContact_binding_v_m_tv;
	/** 绑定手机号码按钮 */
	public TextView _mContactBindingPhoneNumberBtn;
	/** 手机号 */
	public EditText _mContactBindingPhoneNumberEtext;
	/** 验证码输入框 */
	public EditText _mContactBinding_v_m_VerificationCodeEt;

	/** 返回上一个页面 */
	public ImageView _mMainHeadSupercard;
	/** 返回上一个页面提示 */
	public TextView _mMainHeadTitleSupercard;
	/** 标题文字 */
	public TextView _mMain_head_title_text;

	/** 获取验证码倒计时 */
	public TextView _mBinding_captcha_countdown;

	/** 获取验证码倒计时 */
	private CaptchaCountdown _mCCount;

	public String _mPhoneNumber = "";

	private RelativeLayout _mRelativeLayoutLeft = null;

	/**
	 * Sent as msg.what by the SMS receiver, but the handler matches the literal 1, so changing
	 * this value stops the code from reaching the input field.
	 */
	public int SMSCODE_OK = 1;

	private ConfirmDialog _mAlertDialog;
	private ProgressDialog _mAlertProgressDialog;
	/**
	 * Last bind failure text; null or empty means the progress dialog's dismissal triggers the
	 * contact sync and finish, non-empty means it just closes.
	 */
	private String _mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The number is only prefilled if processLogic has already stored a non-empty
		// _mPhoneNumber by this point.
		initControlData();
		initVisibility();
		initOnClickListener();
		// Registered here and unregistered in onDestroy; the two must stay paired or the receiver
		// outlives the activity.
		initReceiverListener();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.havevein_sms_invite_friends);
	}

	@Override
	protected void processLogic() {

		_mPhoneNumber = DeviceInfoUtils.getNativePhoneNumber(this);

		LogUtils.d(TAG, "_mPhoneNumber:" + _mPhoneNumber);

	}

	@Override
	protected void findViewById() {

		_mRelativeLayoutLeft = (RelativeLayout) this.findViewById(R.id.main_head_title_ll_left);

		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);

		_mContactBindingPhoneNumberEtext = (EditText) findViewById(R.id.contact_binding_phone_number_etext);
		_mContactBindingGetCaptcha = (TextView) findViewById(R.id.contact_binding_get_captcha);
		_mContact_binding_v_m_tv = (TextView) findViewById(R.id.contact_binding_v_m_tv);
		_mContactBinding_v_m_VerificationCodeEt = (EditText) findViewById(R.id.contact_binding_v_m_verification_code_et);
		_mContactBindingPhoneNumberBtn = (TextView) findViewById(R.id.contact_binding_phone_number_btn);
		_mBinding_captcha_countdown = (TextView) findViewById(R.id.contact_binding_captcha_countdown);

	}

	private void initControlData() {

		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMain_head_title_text.setText(R.string.havevein_invite_phone_contacts);

		if (!StringUtils.isEmpty(_mPhoneNumber)) {
			_mContactBindingPhoneNumberEtext.setText(_mPhoneNumber);
		}

	}

	private void initVisibility() {
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
	}

	private void initOnClickListener() {
		_mRelativeLayoutLeft.setOnClickListener(this);
		_mContactBindingGetCaptcha.setOnClickListener(this);
		_mContactBindingPhoneNumberBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (realTimeMonitoringSMS != null) {
			unregisterReceiver(realTimeMonitoringSMS);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_head_title_ll_left:

			addWriteLog("contactbind_back");
			UIHelper.finishActivity((Activity) context);

			break;
		case R.id.contact_binding_get_captcha:

			getCaptcha();

			break;

		case R.id.contact_binding_phone_number_btn:

			sendVerification();

			break;

		default:
			break;
		}
	}

	/** 获取验证码 */
	public void getCaptcha() {
		if (!appContext.isNetworkConnected()) {
			UIHelper.showToastRes(this, R.string.network_not_connected);
		} else {

			String _phoneNumber = _mContactBindingPhoneNumberEtext.getText().toString();
			if (StringUtils.isEmpty(_phoneNumber)) {
				// 请输入您的手机号码
				UIHelper.showToast(context, getString(R.string.havevein_v_m_enter_your_phone_number_null));
			} else if (!ValidUtils.isValidMobiNumber(_phoneNumber)) {
				// 请输入正确的手机号码
				UIHelper.showToast(context, getString(R.string.havevein_v_m_enter_your_phone_number_format));
			} else {

				// 短信已发送
				UIHelper.showToast(context, getString(R.string.havevein_v_m_messages_issued));

				if (_mCCount != null) {
					_mCCount.cancel();
				}

				// 60 000 ms total with 1 000 ms ticks; cancelling the previous timer first keeps
				// two countdowns from writing to the same text view when the button is tapped
				// again.
				_mCCount = new CaptchaCountdown(1 * 60 * 1000, 1 * 1000);
				_mCCount.start();

				// The "sent" toast above is shown before this request is made, so it appears even
				// if the server later rejects the number.
				RequestVo vo = new RequestVo();
				RequestVo.context = context;

				vo.requestUrl = "https://api.backend.example/api";

				RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
				factory.setMethod("SetAddressState");

				// Positional parameters: version, app id, IMEI, platform, token, uid, a fixed 1,
				// then the typed number; the server reads them by position, so the order must not
				// change.
				Object[] params = { "6.0", Constants.APP, getDeviceInfo().mIMEI, "android", appContext.getLoginInfo().getToken(),
						appContext.getLoginInfo().getUid(), 1, _phoneNumber };

				factory.setParams(params);
				vo.requestJsonFactory = factory;

				super.getDataFromServer(vo, new DataCallback<String>() {

					@Override
					public void processData(String paramObject, boolean paramBoolean) {
						try {
							if (BaseParser.checkRresult(paramObject)) {

								Integer result = JSONUtils.getInt(paramObject, "result", 0);
								// Result -1 and 2 both open the contact-upload confirmation, 0
								// means the number is already bound, 1 reveals the code field and
								// bind button; any other value, or a failed checkRresult, leaves
								// the screen unchanged.
								if (result == -1) {
									showAlertDlg();
								} else if (result == 0) {// 该号码已经被绑定过
									UIHelper.showToast(context, getString(R.string.havevein_v_m_num_bound_error));
								} else if (result == 1) {// 获取验证码成功
									_mContact_binding_v_m_tv.setVisibility(View.VISIBLE);
									_mContactBinding_v_m_VerificationCodeEt.setVisibility(View.VISIBLE);
									_mContactBindingPhoneNumberBtn.setVisibility(View.VISIBLE);
								} else if (result == 2) {
									showAlertDlg();
								}
							}

						} catch (JSONException e) {
							LogUtils.d(TAG, e.getMessage());

						}

					}
				});

			}
		}

	}

	public void sendVerification() {
		if (!appContext.isNetworkConnected()) {
			UIHelper.showToastRes(this, R.string.network_not_connected);
		} else {
			String _phoneNumber = _mContactBindingPhoneNumberEtext.getText().toString();
			String _verification = _mContactBinding_v_m_VerificationCodeEt.getText().toString();

			// Checks run in this order: empty number, empty code, then number format, so an empty
			// code is reported before a malformed number.
			if (StringUtils.isEmpty(_phoneNumber)) {
				// 请输入您的手机号码
				UIHelper.showToast(context, getString(R.string.havevein_v_m_enter_your_phone_number_null));
			} else if (StringUtils.isEmpty(_verification)) {// 亲，忘了把短信验证码填上了
				UIHelper.showToast(context, getString(R.string.havevein_v_m_verification_code));
			} else if (!ValidUtils.isValidMobiNumber(_phoneNumber)) {
				// 请输入正确的手机号码
				UIHelper.showToast(context, getString(R.string.havevein_v_m_enter_your_phone_number_format));
			} else {

				// The dialog is shown before the request so its content can be swapped to the
				// success or failure state when the callback runs.
				showAlertProgressDlg();

				RequestVo vo = new RequestVo();
				RequestVo.context = context;

				vo.requestUrl = "https://api.backend.example/api";

				RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
				factory.setMethod("ReportMobileCode");

				Object[] params = { "6.0", Constants.APP, getDeviceInfo().mIMEI, "android", appContext.getLoginInfo().getToken(),
						appContext.getLoginInfo().getUid(), _phoneNumber, _verification };

				factory.setParams(params);
				vo.requestJsonFactory = factory;

				super.getDataFromServer(vo, new DataCallback<String>() {

					@Override
					public void processData(String paramObject, boolean paramBoolean) {
						try {
							if (BaseParser.checkRresult(paramObject)) {

								// 清除上次失败的提示，关闭对话框时才会上传通讯录
								_mMessage = null;

								String mobile = JSONUtils.getString(paramObject, "result", "");

								// Success is recognised only when the "result" field itself is a
								// valid mobile number; otherwise the dialog keeps its spinner and
								// has no OK button.
								if (ValidUtils.isValidMobiNumber(mobile)) {
									// 绑定成功
									if (_mAlertProgressDialog != null) {
										_mAlertProgressDialog.setContent(context.getString(R.string.havevein_phonebook_upload_vef_finish));
										_mAlertProgressDialog.setShowBtnOk(true);
										_mAlertProgressDialog.setShowProgressBar(false);
									}
								}

							} else {
								// The server's error object is read as a string and its "message"
								// taken from it, falling back to the already-bound text; the
								// non-empty _mMessage stops the dismiss listener from syncing
								// contacts.
								String tmp = JSONUtils.getString(paramObject, "error", "");
								_mMessage = JSONUtils.getString(tmp, "message", getString(R.string.havevein_v_m_num_bound_error));

								// 绑定失败
								if (_mAlertProgressDialog != null) {
									_mAlertProgressDialog.setFinshedImg(R.drawable.deletedianji);
									_mAlertProgressDialog.setContent(_mMessage);
									_mAlertProgressDialog.setShowBtnOk(true);
									_mAlertProgressDialog.setShowProgressBar(false);
								}
							}

						} catch (JSONException e) {
							LogUtils.d(TAG, e.getMessage());
						}

					}
				});

			}
		}
	}

	/** 验证码计时器 */
	public class CaptchaCountdown extends CountDownTimer {

		/*
		 * MillisInFuture:倒计时的总数（单位毫秒） 例如MillisInFuture=1000表示1秒 countDownInterval:表示间隔 例如countDownInterval=1000表示每秒
		 */
		public CaptchaCountdown(long MillisInFuture, long countDownInterval) {
			super(MillisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			_mBinding_captcha_countdown.setText("");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds by integer division, e.g. 59 400 ms left shows "59" followed by the
			// suffix string.
			_mBinding_captcha_countdown.setText(String.valueOf(millisUntilFinished / 1000) + getString(R.string.havevein_v_m_captcha_countdown));
		}
	}

	/**
	 * Joins all PDU parts of one broadcast into a single body so a code split across a multipart
	 * message is still found.
	 */
	public BroadcastReceiver realTimeMonitoringSMS = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				LogUtils.v(TAG, ">>>>>>>onReceive start");
				StringBuilder body = new StringBuilder(); // 用于获取短信内容
				StringBuilder number = new StringBuilder(); // 用于获取手机号码
				Bundle bundle = intent.getExtras(); // 获得传递的数据包
				if (bundle != null) {
					Object[] _pdus = (Object[]) bundle.get("pdus"); // 获得短信对象数组
					SmsMessage[] message = new SmsMessage[_pdus.length];
					for (int i = 0; i < _pdus.length; i++) {
						message[i] = SmsMessage.createFromPdu((byte[]) _pdus[i]);
					}
					for (SmsMessage curMessage : message) {
						body.append(curMessage.getDisplayMessageBody()); // 获取短信内容
						String _number = number.toString();
						// Adds the sender only when the accumulated text differs from it, so parts
						// from one sender record the address once; e.g. two parts from the same
						// number give that number, not it twice.
						if (!_number.equals(curMessage.getDisplayOriginatingAddress()))
						{
							// 获取手机号码
							number.append(curMessage.getDisplayOriginatingAddress());
						}
					}

					String text = body.toString();
					// Only messages containing the fixed marker text are treated as verification
					// codes; the number is taken from StringUtils.getStringNum on the full body.
					if (text.indexOf("(机遇验证码)") != -1) {
						String testString = StringUtils.getStringNum(text);
						Message msg = new Message();
						msg.what = SMSCODE_OK;
						msg.obj = testString;
						// Sent through the handler so the EditText is updated from the handler's
						// message queue rather than directly inside onReceive.
						handler.sendMessage(msg);
					}

				}
				LogUtils.v(TAG, ">>>>>>>onReceive end");
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String sms = (String) msg.obj;
				LogUtils.d("截取到短信验证码");
				// An empty extraction leaves whatever the user already typed.
				if (sms != null && !sms.equals("")) {
					_mContactBinding_v_m_VerificationCodeEt.setText(sms);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The dialog is built once and reused; the dismiss listener is attached only at creation,
	 * while each call resets title, content, hides OK and shows the progress bar.
	 */
	private void showAlertProgressDlg() {
		if (_mAlertProgressDialog == null) {
			_mAlertProgressDialog = new ProgressDialog(this);
			_mAlertProgressDialog.setTitle(getString(R.string.havevein_invite_phone_contacts));
			_mAlertProgressDialog.setContent(getString(R.string.havevein_phonebook_upload_vef_m_y));
			_mAlertProgressDialog.createDlg();
			_mAlertProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Also true if the dialog is dismissed before any response, since _mMessage
					// starts as null.
					if (StringUtils.isEmpty(_mMessage)) {
						MobileContactsService mobileContactsService = new MobileContactsService();
						mobileContactsService.syncContacts(context, appContext, true);
						HaveveinContactBindAuthorizeActivity.this.finish();
					}
				}
			});
		} else {
			_mAlertProgressDialog.setTitle(getString(R.string.havevein_invite_phone_contacts));
			_mAlertProgressDialog.setContent(getString(R.string.havevein_phonebook_upload_vef_m_y));
		}
		_mAlertProgressDialog.setShowBtnOk(false);
		_mAlertProgressDialog.setShowProgressBar(true);
		_mAlertProgressDialog.show();
	}

	/**
	 * The listener is replaced on every call and the cancel button hidden, so OK, which syncs
	 * contacts and closes the activity, is the only button.
	 */
	private void showAlertDlg() {
		if (_mAlertDialog == null) {
			_mAlertDialog = new ConfirmDialog(this);
			_mAlertDialog.setTitle(getString(R.string.havevein_invite_phone_contacts));
			_mAlertDialog.setContent(getString(R.string.havevein_phonebook_upload_process));
			_mAlertDialog.createDlg();
		} else {
			_mAlertDialog.setTitle(getString(R.string.havevein_invite_phone_contacts));
			_mAlertDialog.setContent(getString(R.string.havevein_phonebook_upload_process));
		}
		_mAlertDialog.setOnDlgClickListener(new ConfirmDialog.OnDlgClickListener() {
			@Override
			public void onOk(int dlgId) {
				MobileContactsService mobileContactsService = new MobileContactsService();
				mobileContactsService.syncContacts(context, appContext, true);
				UIHelper.finishActivity((Activity) context);
			}

			@Override
			public void onCancel(int dlgId) {

			}
		});
		_mAlertDialog.setShowBtnCancel(false);
		_mAlertDialog.show();
	}

	private void initReceiverListener() {
		// 短信接收的action
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Priority 1000 places this receiver early among ordered receivers of the same broadcast.
		filter.setPriority(1000);
		// 注册短信接收器
		context.registerReceiver(realTimeMonitoringSMS, filter);

	}

}
