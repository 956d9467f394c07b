/*
 * Lets the user enter an email address and save it to their account through the SetUserBasic
 * server method. processLogic labels the binding layout for email, sets the email input type, and
 * wires the back and save buttons. Saving checks the network, then that the text is non-empty and
 * a valid email. It then shows a progress image and sends the request. A true result shows the
 * success screen and closes this one; otherwise the progress is hidden and an error toast appears.
 */
package com.sollazo.business.ui.haveveins;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.ValidUtils;

import org.json.JSONException;

public class HaveveinVerifyBindEmailActivity extends BaseActivity implements View.OnClickListener {
	protected static final java.lang.String TAG = "HaveveinVerifyBindMobileActivity";

	private RelativeLayout _mRelativeLayoutLeft = null;
	public TextView _mMainHeadTitleSupercard;
	public ImageView _mMainHeadSupercard;
	
	public TextView _mBinding_m_e_n_txt;
	public EditText _mBinding_phone_number_etext;
	public TextView _mBinding_phone_number_btn;
	public TextView _mBinding_phone_messages_issued;
	public ImageView _mBinding_phone_progressbars;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.havevein_verify_bind_e_n);
	}

	@Override
	protected void processLogic() {
		initControlData();
		initOnClickListener();
		initVisibility();
	}
	
	@Override
	protected void findViewById() {
		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mBinding_m_e_n_txt = (TextView) findViewById(R.id.binding_m_e_n_txt);
		_mBinding_phone_number_etext = (EditText) findViewById(R.id.binding_phone_number_etext);
		_mBinding_phone_number_btn = (TextView) findViewById(R.id.binding_phone_number_btn);
		_mBinding_phone_messages_issued = (TextView) findViewById(R.id.binding_phone_messages_issued);
		_mBinding_phone_progressbars = (ImageView) findViewById(R.id.binding_phone_progressbars);
	}

	private void initControlData() {
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mBinding_m_e_n_txt.setText(R.string.havevein_v_e_enter_mail);
		_mBinding_phone_number_btn.setText(R.string.havevein_v_e_save);
		// Switches the field to email input so the keyboard offers email characters, replacing
		// whatever input type the layout sets.
		_mBinding_phone_number_etext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}
	
	private void initOnClickListener() {
		_mRelativeLayoutLeft.setOnClickListener(this);
		_mBinding_phone_number_btn.setOnClickListener(this);
	}

	private void initVisibility() {
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		LogUtils.d(TAG, "v.getId():" + v.getId());
		switch (v.getId()) {
		case R.id.main_head_title_ll_left://返回
			// Each click is recorded under its own log key before its action runs.
			addWriteLog("verifyemail_back");
			UIHelper.finishActivity((Activity) context);
			break;
		case R.id.binding_phone_number_btn:
			addWriteLog("verifyemail_send");
			// 点击"验证"按钮后，网络没连接则提示，然后返回
			sendVerification();
			break;
		}
	}
	
	@SuppressWarnings("static-access")
	public void sendVerification() {
		// The checks stop at the first failure: no network, then empty text, then bad format. Only
		// input that passes all three reaches the request.
		if (!appContext.isNetworkConnected()) {
			UIHelper.showToastRes(this, R.string.network_not_connected);
		} else {
			java.lang.String numberText = _mBinding_phone_number_etext.getText().toString();
			if (StringUtils.isEmpty(numberText)) {
				UIHelper.showToast(this.context, getString(R.string.havevein_v_e_enter_mail));
			} else if(!ValidUtils.isValidEmail(numberText)) {
				UIHelper.showToast(this.context, getString(R.string.havevein_v_e_enter_mail_format));
			} else {
				
				// The progress image stays visible until the callback hides it on a false result
				// or closes the screen on success.
				_mBinding_phone_progressbars.setVisibility(View.VISIBLE);// 显示进度条
				
				RequestVo requestVo = new RequestVo();
				requestVo.context = context;
				requestVo.requestUrl = "https://api.sample.example/api";
				RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
				jsonFactory.setMethod("SetUserBasic");
				// Params are positional: the fixed values, the device IMEI, the login token and
				// uid, then the JSON payload last. The payload is built by concatenation, so the
				// typed text is placed as-is inside {"email":"..."}.
				Object[] params = new Object[] { "6.0", Constants.APP, getDeviceInfo().mIMEI, "android", appContext.getLoginInfo().getToken(),
						appContext.getLoginInfo().getUid(), "{\"email\":\"" + numberText + "\"}" };
				jsonFactory.setParams(params);
				requestVo.requestJsonFactory = jsonFactory;
				
				super.getDataFromServer(requestVo, new DataCallback<java.lang.String>() {
					@Override
					public void processData(java.lang.String paramObject, boolean paramBoolean) {
						try {
							// Only a response that passes checkRresult is examined further. A
							// missing result flag defaults to false and takes the error branch.
							if (BaseParser.checkRresult(paramObject)) {
								boolean res = JSONUtils.getBoolean(paramObject, "result", false);
								if (res) {
									UIHelper.showVerifBindEmailSuccess(HaveveinVerifyBindEmailActivity.this.context);
									// Closes this screen once the success screen has been shown.
									UIHelper.finishActivity((Activity) context);
								} else {
									_mBinding_phone_progressbars.setVisibility(View.GONE);// 隐藏进度条
									UIHelper.showToast(HaveveinVerifyBindEmailActivity.this.context, getString(R.string.havevein_v_m_num_bound_error));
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
}
