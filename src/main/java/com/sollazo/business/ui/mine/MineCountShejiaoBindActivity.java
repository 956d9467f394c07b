/*
 * Lets the user link a Weibo or WeChat account to the signed-in account, and shows which ones are
 * already linked. processLogic reads the cached GetMoreUserInfo JSON and tests bit 2 (Weibo) and
 * bit 11 (WeChat) of its flag. A linked row gets the platform icon and is made unclickable; an
 * unlinked row takes taps. A tap starts the platform's authorization, and the token goes to the
 * server's LoginOpenplat method. On success WXwriteLocalTask refetches GetMoreUserInfo, stores it
 * and marks the row once its bit is set. findViewById must run before processLogic, which touches
 * its views without null checks.
 */
package com.sollazo.business.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.MineUserResult;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.WxBindResult;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.ThreadUtils;
import com.sollazo.business.utils.UIUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置 - 账户 绑定页面
 */
public class MineCountShejiaoBindActivity extends BaseActivity implements
		View.OnClickListener, SinaWeiboHelper.WeiboSinaAuthCallBackLisener {

	private static final String	TAG	= "MineCountShejiaoBindActivity";

	private InfoMethod			method;

	/* 微信部分 */
	private IWXAPI				_mWxapi;
	private View				count_sina_layout, count_weixin_layout;
	private MineUserResult		third;
	private TextView			weiboinfo, weiboicon;
	private TextView			wxinfo, wxicon;
	/**
	 * Bit set of linked platforms, parsed from the cached user info. It keeps its previous value
	 * when the cached flag is not a number, which is 0 on the first run, leaving both rows open.
	 */
	int							flag;
	private boolean				hasWXBind	= false;
	/**
	 * Type tags passed to WXwriteLocalTask to choose which bit and row it checks: wx for WeChat,
	 * weibo for Weibo.
	 */
	private int					wx			= 0;
	private int					weibo		= 1;
	/**
	 * Read from the launching intent's "flag" and "status" extras; id falls back to 0 when the
	 * extra is absent.
	 */
	private int					id;
	private String				statu;

	public MineCountShejiaoBindActivity() {
		method = new InfoMethod(); // 公共方法
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_mineshejiaobind);
		if (getIntent() != null) {
			id = getIntent().getIntExtra("flag", 0);
			statu = getIntent().getStringExtra("status");
		}

	}

	@Override
	protected void processLogic() {

		String app_person_approve = getString(R.string.super_card_person_approve); // 个人用户实名认证成功
		String app_person_unapprove = getString(R.string.super_card_person_unapprove); // 个人用户未实名认证成功

		// Cache path is the app's URL directory plus "GetMoreUserInfo.data", the same name
		// WXwriteLocalTask hands to writeLocal after a bind.
		String result = FileUtils.read(this, Constants.GFile.getUrlsPath(this) + File.separator + "GetMoreUserInfo" + ".data");

		// The cache is parsed only when isValidString returns true. Otherwise both rows stay open for
		// binding.
		if (InfoMethod.isValidString(result)) {
			third = GsonUtils.fromJson(result, MineUserResult.class);

			try {
				// A non-numeric or missing flag is only logged, so the bit tests below run on the
				// old value of the field.
				flag = Integer.parseInt(third.flag);
			} catch (Exception e) {
				LogUtils.d(TAG, e.toString());
			}

			// sina
			if (((flag >> 2) % 2 == 1)) {
				// Bit 2 set means Weibo is linked. For example, flag 2052 (2048 + 4) gives 2052 >>
				// 2 = 513, which is odd; flag 2048 gives 512, which is even, so that row would
				// stay open.
				setLeftDraw(R.drawable.icon_sinaweibo, weiboicon);
				// No listener is attached in this branch, so a linked row cannot start a second
				// bind.
				count_sina_layout.setClickable(false);
			} else {
				count_sina_layout.setClickable(true);
				count_sina_layout.setOnClickListener(this);
			}
			// wx
			if ((flag >> 11) % 2 == 1) {
				// Bit 11 set means WeChat is linked. For example, flag 2052 gives 2052 >> 11 = 1,
				// which is odd; flag 4 gives 0.
				setLeftDraw(R.drawable.icon_weixin, wxicon);
				count_weixin_layout.setClickable(false);
			} else {
				count_weixin_layout.setClickable(true);
				count_weixin_layout.setOnClickListener(this);
			}
		} else {
			// Without usable cached data, both rows accept taps.
			count_weixin_layout.setClickable(true);
			count_weixin_layout.setOnClickListener(this);
			count_sina_layout.setClickable(true);
			count_sina_layout.setOnClickListener(this);
		}
	}

	@SuppressWarnings("unused")
	private void processExtraData() {
		Intent mIntent = getIntent();
		// Runs WXLoginCallback only when the starting intent carries the "access_reskey" JSON
		// extra.
		if (mIntent.hasExtra("access_reskey")) {
			String jsonStr = mIntent.getStringExtra("access_reskey");
			WXLoginCallback(jsonStr);
		}
	}

	@Override
	protected void findViewById() {
		// The third argument turns off signature checking. Registering the app id lets sendReq and
		// isWXAppInstalled be used on this instance.
		_mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		_mWxapi.registerApp("YOUR_WECHAT_APP_ID");

		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.main_head_title_text)).setText(getString(R.string.mine_setting_account_bind_shejiao));// 设置页面title
		weiboinfo = (TextView) findViewById(R.id.count_sina_text);
		weiboicon = (TextView) findViewById(R.id.count_sina_icon);
		wxinfo = (TextView) findViewById(R.id.count_weixin_text);
		wxicon = (TextView) findViewById(R.id.count_weixin_icon);
		count_sina_layout = findViewById(R.id.count_sina_layout);
		count_weixin_layout = findViewById(R.id.count_weixin_layout);

		// Called after every view is looked up, so the bind flow this may start has views to
		// update.
		processExtraData();
	}

	private void setLeftDraw(int id, TextView textview) {

		Drawable drawable = getResources().getDrawable(id);

		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// The drawable goes on the left of the text, marking the platform as linked.
		textview.setCompoundDrawables(drawable, null, null, null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.count_sina_layout:
			SinaWeiboHelper.login(this, this);
			break;
		case R.id.count_weixin_layout:
			// Without the WeChat app installed, only a toast is shown and no auth request is sent.
			if (!_mWxapi.isWXAppInstalled()) {
				UIHelper.showToast(context, getString(R.string.havevein_send_invite_wx_cf_no_install));
				return;
			} else {
				WXLogin();
			}

			break;
		case R.id.super_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 微信登录回调
	 */
	private void WXLoginCallback(String jsonStr) {
		try {
			// Malformed JSON goes to the catch below, which toasts the message; missing keys fall
			// back to "" through the defaults.
			JSONObject mJson = new JSONObject(jsonStr);
			final String platId = JSONUtils.getString(mJson, "openid", "");
			final String platToken = JSONUtils.getString(mJson, "access_token", "");
			final String platExpiresIn = JSONUtils.getString(mJson, "expires_in", "");

			RequestVo requestVo = new RequestVo();
			requestVo.context = context;
			requestVo.requestUrl = "https://api.service.example/api";
			RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
			jsonFactory.setMethod("LoginOpenplat");
			// Order is version, app, IMEI, "android", UID, open id, token, platform "wechat", IMEI
			// again, then expiry. The Weibo call sends nine values, ending with "sina" and its
			// expiry time.
			Object[] params = new Object[] { "6.0", Constants.APP, getDeviceInfo().mIMEI, "android", UID, platId, platToken, "wechat", getDeviceInfo().mIMEI, platExpiresIn };
			jsonFactory.setParams(params);
			requestVo.requestJsonFactory = jsonFactory;
			getDataFromServer(requestVo, new DataCallback<String>() {

				@Override
				public void processData(String paramObject, boolean paramBoolean) {
					// Empty responses are ignored silently. An error object has its message shown;
					// otherwise WXwriteLocalTask(wx) refreshes the user info and the row.
					if (!TextUtils.isEmpty(paramObject)) {
						WxBindResult firstRequest = GsonUtils.fromJson(paramObject, WxBindResult.class);
						if (firstRequest.error != null) {
							UIHelper.showToast(MineCountShejiaoBindActivity.this.context, firstRequest.error.message);
						} else {
							new WXwriteLocalTask(wx).execute(GsonUtils.toJson(firstRequest.result));
						}
					}
				}
			});
		} catch (JSONException e) {
			UIHelper.showToast(context, "错误：" + e.getMessage());
			LogUtils.e("WXLoginCallback:" + e);
		}
	}

	/**
	 * 微信登陆
	 */
	private void WXLogin() {
		SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks for user profile access; the state string comes back with WeChat's
		// auth response.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_jiyu_wxlogin_bind";
		_mWxapi.sendReq(req);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("ZsxActivity", "---onActivityResult");
		LogUtils.i("sina", "weibo onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
		// Only request code 32973 is forwarded to SinaWeiboHelper. processLogic then reruns for
		// every result, redrawing both rows from the cached file.
		if (requestCode == 32973) {
			SinaWeiboHelper.onActivityResult(this, requestCode, resultCode, data);
		}
		processLogic();
	}

	@Override
	public void onSinaWeiboAuthComplete() {
		Oauth2AccessToken sinaToken = AccessTokenKeeper.readAccessToken(this);
		// 获取到微博授权相关信息
		LogUtils.i("sina", "onSinaWeiboAuthComplete platid:" + sinaToken.getUid());

		// Saves the token again, keyed by its uid.
		AccessTokenKeeper.writeAccessToken(this, sinaToken, sinaToken.getUid());
		// 获取微博帐号信息成功后，调用新浪微博登录接口
		try {
			RequestVo requestVo = new RequestVo();
			requestVo.context = context;
			requestVo.requestUrl = "https://api.service.example/api";
			RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
			jsonFactory.setMethod("LoginOpenplat");
			Object[] params = new Object[] { "6.0", Constants.APP, getDeviceInfo().mIMEI, "android", UID, sinaToken.getUid(), sinaToken.getToken(), "sina", sinaToken.getExpiresTime() };
			jsonFactory.setParams(params);
			requestVo.requestJsonFactory = jsonFactory;
			// Same handling as the WeChat callback, except that errors are toasted through UIUtils
			// and the refresh uses the weibo tag.
			super.getDataFromServer(requestVo, new DataCallback<String>() {

				@Override
				public void processData(String paramObject, boolean paramBoolean) {
					if (!TextUtils.isEmpty(paramObject)) {
						WxBindResult bindResult = GsonUtils.fromJson(paramObject, WxBindResult.class);
						if (bindResult.error != null) {
							UIUtils.showToast(bindResult.error.message);
						} else {
							new WXwriteLocalTask(weibo).execute(GsonUtils.toJson(bindResult.result));
						}
					}
				}
			});
		} catch (Exception e) {
			// Any exception while building or sending the request is only logged, and the row
			// stays as it was.
			LogUtils.d("sina", e.getMessage());
		}
	}

	/**
	 * 读取数据
	 */
	public String read(String fileName) {
		// Lines are joined without separators, so line breaks are lost. A missing file or read
		// error returns whatever was read so far, "" if nothing was read.
		StringBuilder sb = new StringBuilder("");
		try {
			FileInputStream f = openFileInput(fileName);
			InputStreamReader iStream = new InputStreamReader(f, "UTF-8");
			BufferedReader reader = new BufferedReader(iStream);
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				sb.append(line);
			}
			f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private BufferedWriter	bufferedWriter;

	/**
	 * 写入数据
	 */
	public void write(String fileName, String data) {
		StringBuilder sb = new StringBuilder("");
		try {
			// MODE_PRIVATE replaces any existing contents. The writer is kept in a field and
			// closed in finally, whether or not the write succeeds.
			FileOutputStream fos = context.openFileOutput(fileName, MODE_PRIVATE);
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos));
			bufferedWriter.write(data);
			bufferedWriter.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loading dialog that waits one second in the background, then shows the bind-success toast;
	 * its loading and quit texts come from the resource ids given to the constructor.
	 */
	public class WXDialog extends BaseLoadingDialog<String, String> {

		/**
		 * 构造方法
		 * 
		 * @param pActvity
		 * @param pLoadingMsgId
		 *            等待时的信息
		 * @param pQuitMsgId
		 *            手动退出时的信息
		 */
		public WXDialog(Activity pActvity, int pLoadingMsgId, int pQuitMsgId) {
			super(pActvity, pLoadingMsgId, pQuitMsgId);
		}

		@Override
		public String doInBackground(String... params) {
			ThreadUtils.sleep(1000L);
			return "succ";
		}

		/**
		 * @param result
		 *            doInBackground返回的结果
		 */
		@Override
		public void doStuffWithResult(String result) {
			UIHelper.showToastRes(mActivity, R.string.msg_bind_success);
		}
	}

	/**
	 * After the server accepts a bind, this refetches user info off the main thread.
	 * onPostExecute, on the main thread, stores the result and updates the row that matches type.
	 */
	public class WXwriteLocalTask extends AsyncTask<String, Void, String> {

		private int	type;

		public WXwriteLocalTask(int type) {
			this.type = type;
		}

		@Override
		protected String doInBackground(String... params) {
			RequestVo hrpr = new RequestVo();
			hrpr.context = context;
			RequestVo.RequestJsonFactory hfactory = new RequestVo.RequestJsonFactory();
			hfactory.setMethod("GetMoreUserInfo");
			// Sends the signed-in TOKEN and UID. The raw response, which may be null, goes
			// straight to onPostExecute.
			hfactory.setParams(new Object[] { "6.0", Constants.APP, getDeviceInfo().mIMEI, "android", TOKEN, UID });
			hrpr.requestJsonFactory = hfactory;
			return (String) HttpUtil.postJsonFactory(hrpr);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				FirstRequest fe = GsonUtils.fromJson(result, FirstRequest.class);
				if (fe != null && fe.result != null) {
					String jsonString = GsonUtils.toJson(fe.result);
					// Stored under "GetMoreUserInfo", the name processLogic builds its cache path
					// from, so later redraws see the new bind.
					writeLocal(jsonString, "GetMoreUserInfo", false);
					MineUserResult mineResult = GsonUtils.fromJson(jsonString, MineUserResult.class);
					if (mineResult != null) {
						try {
							// Same bit tests as processLogic. The toast and row update happen only
							// when the bit is now set; otherwise nothing is shown. A parse failure
							// is swallowed.
							int flag = Integer.parseInt(mineResult.flag);
							if (type == wx) {
								if ((flag >> 11) % 2 == 1) {
									UIHelper.showToastRes(MineCountShejiaoBindActivity.this.context, R.string.msg_bind_success);
									setLeftDraw(R.drawable.icon_weixin, wxicon);
									count_weixin_layout.setClickable(false);
								}
							}
							if (type == weibo) {
								if ((flag >> 2) % 2 == 1) {
									UIHelper.showToastRes(MineCountShejiaoBindActivity.this.context, R.string.msg_bind_success);
									setLeftDraw(R.drawable.icon_sinaweibo, weiboicon);
									count_sina_layout.setClickable(false);
								}
							}
						} catch (Exception e) {
						}

					}
				}

			}
		}
	}

}
