package com.sollazo.business.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.ui.main.LoginInputPwdActivity;
import com.sollazo.business.ui.mine.MineCountShejiaoBindActivity;
import com.sollazo.business.utils.HttpUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调：授权码换取 access_token 后交给发起登录或绑定的界面（extra "access_reskey"）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			final SendAuth.Resp authResp = (SendAuth.Resp) resp;
			new Thread() {
				public void run() {
					RequestVo requestVo = new RequestVo();
					requestVo.requestUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID"
							+ "&secret=YOUR_WECHAT_APP_SECRET&code=" + authResp.code + "&grant_type=authorization_code";
					String json = (String) HttpUtil.getRequest(requestVo);
					if (json != null) {
						Class<?> target = LoginActivity.class;
						if ("wechat_sdk_demai_wxlogin".equals(authResp.state)) {
							target = LoginInputPwdActivity.class;
						} else if ("wechat_sdk_jiyu_wxlogin_bind".equals(authResp.state)) {
							target = MineCountShejiaoBindActivity.class;
						}
						startActivity(new Intent(WXEntryActivity.this, target).putExtra("access_reskey", json));
					}
					finish();
				}
			}.start();
		} else {
			finish();
		}
	}
}
