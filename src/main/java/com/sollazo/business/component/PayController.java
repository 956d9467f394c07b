package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.ConfigureBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.event.PayEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.pay.PayPwdPhoneActivity;
import com.sollazo.business.ui.supercard.edit.PhoneBindActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PayController
{
	private static PayController instance;

	public static int payStatus = 0;

	private WeakReference<PayPwdPhoneActivity> activityRef = null;
	ConfigureBean configure;
	private PayCallBack callBack;


	public static PayController getInstance() {
		if (instance == null) {
			instance = new PayController();
		}
		return instance;
	}

	private PayController() {
	}


	public static void openRedPackage(final BaseActivity activity, final int payType, final boolean flag, final String bizId, final String sceneId, final String remark) {
		activity.showProgressDialog();
		RedpackageEncapsulationController.getInstance().fetchRedPackage(activity, payType, new PayController$2(activity, payType, flag, bizId, sceneId, remark));
	}

	private void goToPhoneBind(Context ctx)
	{
		SuperCardFirstResult firstResult = SuperCardController.getInstance().getFirstResult(ctx);
		if ((firstResult != null) && (!TextUtils.isEmpty(firstResult.mobile)))
			NavigationUtil.startPayPwdPhone(ctx, firstResult.mobile);
		else
			ctx.startActivity(new Intent(ctx, PhoneBindActivity.class).putExtra("mobile", firstResult != null ? firstResult.mobile : null).putExtra("isResetPayPwd", true));
	}

	public ConfigureBean getConfigure(Context context) {
		SharedPreferencesUtil preferences = new SharedPreferencesUtil(context, "key_config", 4);
		if (this.configure == null)
			this.configure = GsonUtils.fromJson(preferences.getString("key_config", ""), ConfigureBean.class);
		if (this.configure == null)
			this.configure = ConfigureBean.getDefaultBean();
		return this.configure;
	}

	public ConfigureBean fetchConfigure(final BaseActivity activity)
	{
		final SharedPreferencesUtil preferences = new SharedPreferencesUtil(activity, "key_config", 4);
		if (this.configure == null)
			this.configure = GsonUtils.fromJson(preferences.getString("key_config", ""), ConfigureBean.class);
		if (this.configure == null) {
			this.configure = ConfigureBean.getDefaultBean();
		}
		activity.showProgressDialog();

		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = (URLs.payBase + "configure");
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("apptoken", BaseActivity.channelId);
		paramsMap.put("uid", BaseActivity.deviceId);
		paramsMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = paramsMap;

		activity.requestData(requestVo, new PayController$1(this, activity, preferences));
		return this.configure;
	}

	public void checkPayPassword(Context ctx, PayCallBack callBack)
	{
		this.callBack = callBack;
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().register(this);

		SuperCardFirstResult firstResult = SuperCardController.getInstance().getFirstResult(ctx);
		if ((firstResult == null) || (firstResult.haspaypwd != 1) || (TextUtils.isEmpty(firstResult.mobile)))
			goToPhoneBind(ctx);
		else
			NavigationUtil.startInputPayPwd(ctx);
	}

	public void setActivity(PayPwdPhoneActivity activity)
	{
		this.activityRef = new WeakReference<>(activity);
	}

	public void finishActivity() {
		if (this.activityRef != null) {
			PayPwdPhoneActivity activity = this.activityRef.get();
			if (activity != null) {
				this.activityRef = null;
				activity.finish();
			}
		}
	}

	public void resetPayPassword(Context ctx, PayCallBack callBack) {
		this.callBack = callBack;
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().register(this);
		goToPhoneBind(ctx);
	}

	public void onEventMainThread(PayEvent payEvent) {
		if (null != this.callBack)
			switch (payEvent.code) {
				case 1:
					this.callBack.onResult(false, payEvent.getSuccess());
					break;
				case 2:
					this.callBack.onResult(payStatus == 0, payEvent.getSuccess());
					break;
				case 3:
					if (!payEvent.getSuccess()) {
						this.callBack.onResult(true, false);
					}
					break;
				default:
					break;
			}
	}

	public interface PayCallBack
	{
	  void onResult(boolean flag, boolean success);
	}
}
