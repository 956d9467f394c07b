/*
 * Collects a six-digit PIN from an on-screen keypad and handles it according to the TYPE_NAME
 * mode. Mode 1 checks it with the server. Mode 2 passes it on through
 * NavigationUtil.startInputPayPwdFirst. Mode 3 compares it with the first entry and, if they
 * match, saves it with the code held in PayController.payStatus. onKeyPressed fills pwdDigits, and
 * the sixth digit triggers submitPassword. Both server calls encrypt their fields with JJSONKit,
 * sign a joined string with the returned key, and accept a success reply only when the decoded
 * data equals the decoded signature; outcomes are broadcast as PayEvent on EventBus.
 */
package com.sollazo.business.ui.pay;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.GetRedPackage;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SetPayPwdBean;
import com.sollazo.business.component.PayController;
import com.sollazo.business.component.RedpackageEncapsulationController.DataKEYCallback;
import com.sollazo.business.component.RedpackageEncapsulationController.RPCallback;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.event.PayEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.KeyBoardView;
import com.sollazo.business.widget.KeyBoardView.KeyBoardViewCallback;
import com.sollazo.business.widget.PayPwdLayoutView;
import com.sollazo.business.widget.ToastHelper;
import com.sollazo.jjsonkit.JJSONKit;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputPayPwdActivity extends BaseActivity implements OnClickListener, KeyBoardViewCallback {

	private KeyBoardView keyBoard;
	PayPwdLayoutView pwdLayout;
	/**
	 * Digits entered so far, in order. onKeyPressed caps the list at six, and failed verifications
	 * in mode 1 clear it.
	 */
	List<Integer> pwdDigits = new ArrayList<Integer>();
	Button confirmButton;
	private int type = 1;// 1、支付密码  2、设置支付密码的第一次输入  3、设置支付密码的第二次输入
	private boolean hasError = false;// 支付密码是否错误
	private String firstPwd = "";//设置支付密码的第一次输入

	/**
	 * Concatenates the digits in order, e.g. [0,1,2,3,4,5] gives "012345"; a null list gives an
	 * empty string.
	 */
	private String digitsToString(List<Integer> digits) {
		StringBuffer sb = new StringBuffer();
		if (digits != null) {
			for (Integer each : digits) {
				sb.append(each);
			}
		}
		return sb.toString();
	}

	private void showToast(String msg) {
		UIUtils.showToast(msg);
	}

	/**
	 * Reached from onKeyPressed only once exactly six digits are present.
	 */
	private void submitPassword() {
		// 支付流程逻辑
		switch (type) {
			case 1:
				// 校验输入的密码是否和服务器上的密码相同
				submitNewPwd();
				break;
			case 2:
				// 直接跳转到第二次输入界面
				NavigationUtil.startInputPayPwdFirst(this, digitsToString(pwdDigits));
				finish();
				break;
			// If FIRST_PWD_NAME was absent, firstPwd is null, equalsIgnoreCase returns false and
			// the mismatch branch runs.
			case 3:
				// 校验两次密码是否相同
				if (digitsToString(pwdDigits).equalsIgnoreCase(firstPwd)) {
					// 如果相同 向服务器指令保存密码
					submitPwdWithCode();
				} else {
					// 如果不同 直接跳转
					NavigationUtil.startInputPayPwdError(this, true);
					finish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Runs after a successful save: marks the password as set, calls PayController.finishActivity
	 * (the counterpart of the setActivity call made by PayPwdPhoneActivity), posts a success
	 * event, then closes this screen.
	 */
	final void finishPayFlow() {
		SuperCardController.getInstance().markPayPwdSet(this);
		PayController.getInstance().finishActivity();
		EventBus.getDefault().post(new PayEvent(true, getPayEventType()));
		finish();
	}
	// 返回支付事件类型
	final int getPayEventType() {
		// Any mode other than 1 yields 2 whatever payStatus holds, and mode 1 yields 1; the back
		// paths use this to report a cancelled event of the matching type.
		if (type != 1) {
			return PayController.payStatus == 0 ? 2 : 2;
		}
		return 1;
	}
	// 提交支付密码
	private void submitPwdWithCode(){
		final String pwd = digitsToString(pwdDigits);
		try {
			RequestVo requestVo= new RequestVo();
			requestVo.requestUrl= URLs.setPayPwdUrl;
			// 加密请求数据
			JJSONKit jjsonKit = new JJSONKit();
			showProgressDialog();
			Map<String,Object> requestDataMap0=new HashMap<String,Object>();
			requestDataMap0.put("apptoken", BaseActivity.channelId);
			requestDataMap0.put("uid", BaseActivity.deviceId);
			requestDataMap0.put("pwd",pwd);
			// The numeric code is zero-padded to four digits, e.g. payStatus 123 is sent as
			// "0123".
			requestDataMap0.put("code",String.format("%04d", PayController.payStatus));
			// encode returns the encrypted JSON in element 0 and a key in element 1. The key signs
			// the request and is handed to DataKEYCallback so the reply can be decoded with it.
			String[] jsonOut2 = jjsonKit.encode(GsonUtils.toJson(requestDataMap0));
			String desOut2 = jsonOut2[0];
			String key2 = jsonOut2[1];
			// The signed text joins deviceId, channelId, pwd and the padded code with underscores,
			// e.g. dev_chan_123456_0123.
			String requestEncode2 = jjsonKit.sign(key2, deviceId+"_"+channelId+"_"+pwd+"_"+String.format("%04d", PayController.payStatus));
			Map<String,Object> requestDataParams2=new HashMap<String,Object>();
			requestDataParams2.put("data",desOut2);
			requestDataParams2.put("encrypt",requestEncode2);
			requestDataParams2.put("client_info",RequestVo.getClientInfos());
			requestVo.requestDataMap=requestDataParams2;
			requestData(requestVo,new DataKEYCallback(key2,new RPCallback() {
				@Override
				public void onResult(final String response,final String key) {
					dismissProgressDialog();
					// Re-enabled on every reply path, including empty and failed responses.
					confirmButton.setEnabled(true);
					if (TextUtils.isEmpty(response)) {
						showToast("设置支付密码失败!");
					} else {
						//处理返回数据
						SetPayPwdBean jsonObject=GsonUtils.fromJson(response,SetPayPwdBean.class);
						if(jsonObject==null){
							showToast("设置支付密码失败!");
						}else{
							// Success is accepted only when the data decoded with the request key
							// equals the decoded signature, ignoring case; a mismatch shows the
							// same failure toast as an empty reply.
							if(1==jsonObject.success){
								// A null data field is replaced with "" so that decode always
								// receives a string.
								if(jsonObject.data==null){
									jsonObject.data="";
								}
								JJSONKit jjsonKit = new JJSONKit();
								String decrypt = jjsonKit.decodeSignature(jsonObject.signature);
								String data = jjsonKit.decode(jsonObject.data, key);
								if(data!=null&&data.equalsIgnoreCase(decrypt)){
									finishPayFlow();
								}else{
									showToast("设置支付密码失败!");
								}
							}else{
								ToastHelper.makeToastText(activity, jsonObject.msg, 1000).show();
								// Error code -2011 closes the screen after the message; other
								// errors leave it open for another attempt.
								if("-2011".equalsIgnoreCase(jsonObject.code)){
									finish();
								}
							}
						}
					}
				}
			}));
		} catch (Exception e) {
			// Exceptions while building the request are only logged, and no callback runs.
			e.printStackTrace();
		}
	}
	// 校验支付密码
	private void submitNewPwd() {
		final String pwd = digitsToString(pwdDigits);
		showProgressDialog();
		try {
			RequestVo requestVo= new RequestVo();
			requestVo.requestUrl= URLs.verifyPayPwdUrl;
			// 加密请求数据
			JJSONKit jjsonKit = new JJSONKit();
			showProgressDialog();
			Map<String,Object> requestDataMap0=new HashMap<String,Object>();
			requestDataMap0.put("apptoken", BaseActivity.channelId);
			requestDataMap0.put("uid", BaseActivity.deviceId);
			requestDataMap0.put("pwd",pwd);
			String[] jsonOut2 = jjsonKit.encode(GsonUtils.toJson(requestDataMap0));
			String desOut2 = jsonOut2[0];
			String key2 = jsonOut2[1];
			// Same encryption and signing scheme as submitPwdWithCode but without the code field,
			// signed over deviceId_channelId_pwd.
			String requestEncode2 = jjsonKit.sign(key2, deviceId+"_"+channelId+"_"+pwd);
			Map<String,Object> requestDataParams2=new HashMap<String,Object>();
			requestDataParams2.put("data",desOut2);
			requestDataParams2.put("encrypt",requestEncode2);
			requestDataParams2.put("client_info",RequestVo.getClientInfos());
			requestVo.requestDataMap=requestDataParams2;
			requestData(requestVo, new DataKEYCallback(key2, new RPCallback() {
				@Override
				public void onResult(String response, String key) {
					dismissProgressDialog();
					if (TextUtils.isEmpty(response)) {
						// An empty reply, an unparsable reply and a server failure all clear the
						// digits so the user can retype; only the failure case shows the server
						// message.
						pwdDigits.clear();
						pwdLayout.setInputCount(pwdDigits.size());
					} else {
						GetRedPackage jsonObject = GsonUtils.fromJson(response, GetRedPackage.class);
						if(jsonObject == null){
							pwdDigits.clear();
							pwdLayout.setInputCount(pwdDigits.size());
						}else{
							if(1!=jsonObject.success){
								pwdDigits.clear();
								pwdLayout.setInputCount(pwdDigits.size());
								ToastHelper.makeToastText(activity, jsonObject.msg, 1000).show();
							}else{
								if (jsonObject.data == null){
									jsonObject.data="";
								}
								JJSONKit jjsonKit = new JJSONKit();
								String decrypt = jjsonKit.decodeSignature(jsonObject.signature);
								String data = jjsonKit.decode(jsonObject.data, key);
								// On a match a success PayEvent is posted and the screen closes; a
								// mismatch does nothing, leaving the six digits in place.
								if(data!=null&&data.equalsIgnoreCase(decrypt)){
									EventBus.getDefault().post(new PayEvent(true, getPayEventType()));
									finish();
								}
							}
						}
					}
				}
			}));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void initData() {
		setContentView(R.layout.activity_inputpaypwd);
		activity = this;
		// Mode defaults to 1 and the error flag to false when the extras are missing.
		type = getIntent().getIntExtra("TYPE_NAME", 1);
		hasError = getIntent().getBooleanExtra("ERROR_TYPE3", false);
		// Replaces the empty-string default with null when the extra is missing.
		firstPwd = getIntent().getStringExtra("FIRST_PWD_NAME");
	}

	@Override
	public void onKeyPressed(int key) {
		// -1 表示删除键
		if (key == -1) {
			// Delete with nothing entered is ignored, but the display below is still refreshed.
			if (pwdDigits.size() > 0) {
				pwdDigits.remove(pwdDigits.size() - 1);
			}
		} else {
			// Digits beyond the sixth are dropped without refreshing the display.
			if (pwdDigits.size() >= 6) {
				return;
			}
			pwdDigits.add(Integer.valueOf(key));
		}

		pwdLayout.setInputCount(pwdDigits.size());
		// The sixth digit submits at once; any shorter length disables the confirm button, which
		// only mode 3 shows.
		if (pwdDigits.size() == 6) {
			submitPassword();
		} else {
			confirmButton.setEnabled(false);
		}
	}

	@Override
	protected void initView() {
		keyBoard = (KeyBoardView) findViewById(R.id.inputkeyboard);
		pwdLayout = (PayPwdLayoutView) findViewById(R.id.paypwd_layout);
		keyBoard.setCallback(this);
		TextView titleTextView = (TextView) findViewById(R.id.tv_detail_title);
		confirmButton = (Button) findViewById(R.id.bt_confirm);

		findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		// Mode picks the title and hint views. Only mode 3 shows and wires the confirm button, and
		// only mode 2 shows the error note, when ERROR_TYPE3 was true.
		switch (type) {
			case 1:
				titleTextView.setText("支付密码");
				findViewById(R.id.category_errorstatus1).setVisibility(View.VISIBLE);
				break;
			case 2:
				titleTextView.setText("设置支付密码");
				findViewById(R.id.category_errorstatus2).setVisibility(View.VISIBLE);
				findViewById(R.id.category_paytip).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_pay_error).setVisibility(hasError ? View.VISIBLE : View.GONE);
				break;
			case 3:
				titleTextView.setText("设置支付密码");
				findViewById(R.id.category_errorstatus3).setVisibility(View.VISIBLE);
				findViewById(R.id.category_paytip).setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setOnClickListener(this);
				break;
			default:
				break;
		}

	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onBackPressed() {
		// Leaving posts a failed PayEvent with the current type before the normal back handling.
		EventBus.getDefault().post(new PayEvent(false, getPayEventType()));
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Saves directly with the current digits, without the comparison with firstPwd that
			// submitPassword makes in mode 3.
			case R.id.bt_confirm:
				submitPwdWithCode();
				break;
			case R.id.ll_back:
				EventBus.getDefault().post(new PayEvent(false, getPayEventType()));
				finish();
				break;
			case R.id.tv_right:
				submitNewPwd();
				break;
		}
	}
}
