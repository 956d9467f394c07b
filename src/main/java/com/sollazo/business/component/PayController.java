/*
 * Coordinates payment flows around a singleton created on first use. It keeps a configuration bean
 * cached in memory and in shared preferences and refreshes it from the pay server.
 * checkPayPassword and resetPayPassword store a PayCallBack and register the instance on the
 * default EventBus. PayEvent posts then reach onEventMainThread, which turns each event code into
 * at most one onResult call. The PayPwdPhoneActivity is held only through a weak reference, and
 * red package results are checked against their signature before an amount or message is shown.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.app.Dialog;

import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.ConfigureBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.GetRedPackage;
import com.sollazo.business.event.PayEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.pay.PayPwdPhoneActivity;
import com.sollazo.business.ui.supercard.edit.PhoneBindActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.jjsonkit.JJSONKit;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.text.DecimalFormat;

public class PayController
{
	private static PayController instance;

	/**
	 * Public and static. onEventMainThread reads it for code 2, where only the value 0 makes the
	 * first onResult argument true.
	 */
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


	/**
	 * Shows the progress dialog before starting the fetch; OpenRedPackageCallback dismisses it
	 * when the result arrives. The other arguments are carried unchanged into any dialog the
	 * callback builds.
	 */
	public static void openRedPackage(final BaseActivity activity, final int payType, final boolean flag, final String bizId, final String sceneId, final String remark) {
		activity.showProgressDialog();
		RedpackageEncapsulationController.getInstance().fetchRedPackage(activity, payType, new OpenRedPackageCallback(activity, payType, flag, bizId, sceneId, remark));
	}

	/**
	 * A known mobile number goes straight to the pay-password phone screen. Otherwise
	 * PhoneBindActivity opens with isResetPayPwd set, and its mobile extra is null or empty here.
	 */
	private void goToPhoneBind(Context ctx)
	{
		SuperCardFirstResult firstResult = SuperCardController.getInstance().getFirstResult(ctx);
		if ((firstResult != null) && (!TextUtils.isEmpty(firstResult.mobile)))
			NavigationUtil.startPayPwdPhone(ctx, firstResult.mobile);
		else
			ctx.startActivity(new Intent(ctx, PhoneBindActivity.class).putExtra("mobile", firstResult != null ? firstResult.mobile : null).putExtra("isResetPayPwd", true));
	}

	/**
	 * Looks up the configuration in order: the in-memory bean, then the JSON stored under
	 * key_config, then ConfigureBean.getDefaultBean(). Once configure is set, preferences are not
	 * read again.
	 */
	public ConfigureBean getConfigure(Context context) {
		SharedPreferencesUtil preferences = new SharedPreferencesUtil(context, "key_config", 4);
		if (this.configure == null)
			this.configure = GsonUtils.fromJson(preferences.getString("key_config", ""), ConfigureBean.class);
		if (this.configure == null)
			this.configure = ConfigureBean.getDefaultBean();
		return this.configure;
	}

	/**
	 * Returns the current configuration at once and refreshes it asynchronously.
	 * ConfigureRequestCallback later copies a successful response into the same cached bean via
	 * copy and saves it. The code above ensures configure is non-null before that callback uses
	 * it.
	 */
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
		// apptoken and uid carry the static channel id and device id here, not the user's token.
		paramsMap.put("apptoken", BaseActivity.channelId);
		paramsMap.put("uid", BaseActivity.deviceId);
		paramsMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = paramsMap;

		activity.requestData(requestVo, new ConfigureRequestCallback(this, activity, preferences));
		return this.configure;
	}

	/**
	 * The callback is kept until the next call replaces it. Unregistering first keeps this
	 * instance registered only once when the method is called repeatedly. Users without a pay
	 * password (haspaypwd other than 1) or without a mobile number go to the phone bind flow
	 * instead of password input.
	 */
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

	/**
	 * Clears the reference and finishes the activity only while the activity is still reachable.
	 * If the activity has already been collected, the stale reference is left in place.
	 */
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

	/**
	 * Does nothing when no callback is stored. Code 1 reports flag false, and code 2 reports flag
	 * true only while payStatus is 0, both passing the event's success value. Code 3 reports
	 * (true, false) only on failure. A successful code 3 and all other codes are ignored.
	 */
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

	private static class ConfigureRequestCallback
			implements BaseActivity.DataCallback<String>
	{
		final PayController controller;
		private final BaseActivity activity;
		private final SharedPreferencesUtil preferences;

		ConfigureRequestCallback(PayController controller, BaseActivity activity, SharedPreferencesUtil preferences)
		{
			this.controller = controller;
			this.activity = activity;
			this.preferences = preferences;
		}

		/**
		 * Always dismisses the progress dialog. A null or empty body, a null parse result, or
		 * success other than 1 leaves the cached and stored configuration unchanged.
		 */
		@Override
		public void onResult(String result, boolean isCache)
		{
			this.activity.dismissProgressDialog();
			if ((result != null) && (!result.equals("")))
			{
				ConfigureBean configureBean = GsonUtils.fromJson(result, ConfigureBean.class);
				if ((configureBean != null) && (configureBean.success == 1))
				{
					this.controller.configure.copy(configureBean);
					this.preferences.putString("key_config", GsonUtils.toJson(this.controller.configure));
				}
			}
		}
	}

	private static class OpenRedPackageCallback
		implements RedpackageEncapsulationController.RPCallback
	{
		private final BaseActivity activity;
		private final int payType;
		private final boolean flag;
		private final String bizId;
		private final String sceneId;
		private final String remark;

		OpenRedPackageCallback(BaseActivity activity, int payType, boolean flag, String bizId, String sceneId, String remark) {
			this.activity = activity;
			this.payType = payType;
			this.flag = flag;
			this.bizId = bizId;
			this.sceneId = sceneId;
			this.remark = remark;
		}

		@Override
		public void onResult(String result, String sign) {
			this.activity.dismissProgressDialog();
			if (TextUtils.isEmpty(result))
				return;
			GetRedPackage getRedPackage = GsonUtils.fromJson(result, GetRedPackage.class);
			if (getRedPackage == null)
				return;
			if (1 != getRedPackage.success) {
				// A failed fetch shows the server's msg, or the fixed fallback text when msg is
				// empty.
				MyDialog.showMessage(MyDialog.createRedPackageDialog(this.activity, this.payType, this.flag, this.bizId, this.sceneId, this.remark), TextUtils.isEmpty(getRedPackage.msg) ? "手慢了，红包已领完" : getRedPackage.msg);
				return;
			}
			if (getRedPackage.data == null) {
				getRedPackage.data = "";
			}
			JJSONKit jk = new JJSONKit();
			// The data is decoded with the sign passed in and must equal the decoded signature,
			// ignoring case; otherwise nothing is shown.
			String sign2 = jk.decodeSignature(getRedPackage.signature);
			String callBackMsg = jk.decode(getRedPackage.data, sign);
			if ((callBackMsg != null) && (callBackMsg.equalsIgnoreCase(sign2))) {
				// The payload is split on underscores and its third field is divided by 100. For
				// example, "a_b_250" gives 2.5, which the ##0.00 pattern formats as "2.50".
				String[] paras = callBackMsg.split("_");
				float currentMoney = StringUtils.toNumber((Object) paras[2]) / 100.0F;
				DecimalFormat myFormat = new DecimalFormat("##0.00");
				String cMoney = myFormat.format(currentMoney);
				// A fourth field equal to 1 opens the red pocket detail screen instead of a
				// dialog.
				if ((paras.length >= 4) && (StringUtils.toInt(paras[3], 0) == 1)) {
					NavigationUtil.startRedPocketDetail(this.activity, this.payType);
				} else {
					Dialog dialog = MyDialog.createRedPackageDialog(this.activity, this.payType, this.flag, this.bizId, this.sceneId, this.remark);
					// A zero amount shows the tip, or the fallback text, rather than an amount.
					if (currentMoney > 0)
						MyDialog.showAmount(dialog, cMoney);
					else
						MyDialog.showMessage(dialog, TextUtils.isEmpty(getRedPackage.tip) ? "手慢了，红包已领完" : getRedPackage.tip);
				}
			}
		}
	}
}
