/*
 * Real-name entry screen. After findViewById has bound every view, processLogic fills the labels,
 * wires the back area and the save button, and shows the header back icon and text. Pressing save
 * runs sendVerification, which checks the network and a non-empty name, shows the progress image
 * and posts a SetUserBasic call through getDataFromServer. The callback reads the response's
 * result flag. True shows a success toast, opens the name-success screen and finishes this one;
 * false shows a failure toast and hides the progress image again.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猎芯卡实名认证页面 
 */
public class HaveveinVerifyBindNameActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 日志跟踪打印 
	 */
	protected static final String TAG = "HaveveinVerifyBindMobileActivity";
	
	public TextView _mBinding_m_e_n_txt;
	
	public EditText _mBinding_phone_number_etext;
	
	public TextView _mBinding_phone_number_btn;
	
	/**
	 * 重新获取提示
	 */
	public TextView _mBinding_phone_messages_issued;
	
	/**
	 * 进度条
	 */
	public ImageView _mBinding_phone_progressbars;
	
	public ImageView _mMainHeadSupercard;
	
	public TextView _mMainHeadTitleSupercard;
	
	/**
	 * 左侧Layout容器
	 */
	private RelativeLayout _mRelativeLayoutLeft = null;
	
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
		// initControlData and initOnClickListener use the fields set in findViewById, so that
		// method must have run before processLogic.
		initControlData();
		initOnClickListener();
		initVisibility();
	}
	
	/**
	 * 绑定控制层
	 */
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
	
	/**
	 * 初始化控件
	 */
	private void initControlData() {
		// The shared header shows a back icon and the back text; the input row is relabelled to
		// ask for a real name, and its button to save.
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		
		_mBinding_m_e_n_txt.setText(R.string.havevein_v_n_enter_real_name);
		_mBinding_phone_number_btn.setText(R.string.havevein_v_e_save);
		
		//设置文本框输入类型
		_mBinding_phone_number_etext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME); 
	}
	
	/**
	 * 绑定事件
	 */
	private void initOnClickListener() {
		_mRelativeLayoutLeft.setOnClickListener(this);
		_mBinding_phone_number_btn.setOnClickListener(this);
	}
	/**
	 * 设置可见或消失
	 */
	private void initVisibility() {
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
	}
	/**
	 * 监听事件处理
	 */
	@Override
	public void onClick(View v) {
		// Logs each click's view id before dispatching, including ids that match neither case.
		LogUtils.d(TAG, "v.getId():" + v.getId());
		switch (v.getId()) {
		// 返回上一级
		case R.id.main_head_title_ll_left:
			// Each branch writes its own log key before acting, so back and send can be told apart
			// in the written log.
			addWriteLog("verifyname_back");
			// context is cast to Activity here, so this branch depends on context being an
			// Activity.
			UIHelper.finishActivity((Activity) context);
			break;
		// 保存姓名
		case R.id.binding_phone_number_btn:
			addWriteLog("verifyname_send");
			sendVerification();
			break;
		}
	}
	
	public void sendVerification() {
		//查看网络是否连接
		if (!appContext.isNetworkConnected()) {
			// Without a network nothing else runs: no name check, no progress image and no
			// request.
			UIHelper.showToastRes(this, R.string.network_not_connected);
		} else {
			//获取输入的姓名
			final String name = _mBinding_phone_number_etext.getText().toString();
			
			// A name that StringUtils.isEmpty rejects stops here with a toast, before the progress
			// image is shown.
			if (StringUtils.isEmpty(name)) { //判断姓名是否为空
				UIHelper.showToast(context, getString(R.string.havevein_v_n_enter_real_name_null));
				return ;
			}
			
			// Shown before the request starts; only the failure branch of the callback hides it,
			// while success finishes the screen.
			_mBinding_phone_progressbars.setVisibility(View.VISIBLE);
			
			RequestVo requestVo = new RequestVo();
			// context is assigned through the class name, so it is a static field shared by every
			// RequestVo rather than set per request.
			RequestVo.context = context;
			requestVo.requestUrl = "https://api.example/appapi";
			RequestVo.RequestJsonFactory localFactory = new RequestVo.RequestJsonFactory();
			localFactory.setMethod("SetUserBasic");
			// Params are positional: the literal "6.0", Constants.APP, the device IMEI, the
			// platform, the login token and uid, then a JSON object with a name field.
			// JSONObject.quote adds the surrounding quotes and escapes characters such as quotes
			// and backslashes, so the payload stays valid JSON for any input.
			Object[] params = new Object[]{"6.0", Constants.APP, getDeviceInfo().mIMEI, 
					"android", appContext.getLoginInfo().getToken(), appContext.getLoginInfo().getUid(), "{\"name\":" + JSONObject.quote(name) + "}"};
			localFactory.setParams(params);
			requestVo.requestJsonFactory = localFactory;
			
			super.getDataFromServer(requestVo, new DataCallback<String>() {

				@Override
				public void processData(String paramObject, boolean paramBoolean) {
					try {
						// checkRresult screens the raw response first; only then is the result
						// flag read, and a missing flag counts as false.
						if (BaseParser.checkRresult(paramObject)) {
							boolean result = JSONUtils.getBoolean(paramObject, "result", false);
							if(result){
								UIHelper.showToast(context, getString(R.string.havevein_v_n_real_name_success));
								
								// The success screen is opened before finish, so it takes the
								// place of this one.
								UIHelper.showVerifBindNameSuccess(context);
								
								finish();
							} else {
								UIHelper.showToast(context, getString(R.string.havevein_v_n_real_name_failure));
								
								_mBinding_phone_progressbars.setVisibility(View.GONE);
							}
						}

					} catch (JSONException e) {
						// A malformed response is only logged: no toast is shown, and the progress
						// image stays as it was.
						LogUtils.d(TAG, e.getMessage());
					}
				}
				
			});
		}
	}
}
