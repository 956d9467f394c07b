/*
 * Signs in through WeChat and Weibo against a freshly reset local server. Each test checks that
 * the platform id stored in the session matches the one the sign-in produced, and that a second
 * sign-in from LoginInputPwdActivity reaches the same uid. For WeChat the path runs LoginActivity
 * → WXEntryActivity → back to LoginActivity with an "access_reskey" JSON extra; the Weibo click
 * goes straight on to LoginCollectInfoActivity. cleanLoginInfo between the two halves makes the
 * second sign-in look the account up on the server rather than reuse the session.
 */
package com.sollazo.business.ui.main;

import static com.sollazo.business.ServerAccounts.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.bean.User;
import com.sollazo.business.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat and Weibo sign-in (their SDK stand-ins) -> loginopenplat on the local server, from the login
 * screen and from the password screen; the first sign-in makes an account, the next one finds it again.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPlatformLoginTest {

	@Before
	public void server() {
		ServerAccounts.fresh();
	}

	@Test
	public void weChatSignInMakesAnAccountThenFindsItAgain() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("islogin", 1)).setup().get();
		login.findViewById(R.id.img_wxlogin).performClick();
		// With no WeChat package installed, the click only shows a custom toast in tv_show_tishi.
		assertTrue(ShadowToast.showedCustomToast("未安装微信！", R.id.tv_show_tishi));

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Registering WeChat's package name with the shadow package manager lets the next click go
		// ahead.
		shadowOf(login.getPackageManager()).installPackage(weChat);
		login.findViewById(R.id.img_wxlogin).performClick();
		// WeChat answers its entry screen, which swaps the code for a token and hands it back to the login screen
		Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup();
		Intent back = started(LoginActivity.class);
		// The openid inside the JSON handed back is what the server must store as the account's
		// platform id.
		String openId = new JSONObject(back.getStringExtra("access_reskey")).getString("openid");
		Robolectric.buildActivity(LoginActivity.class, back).setup();
		started(LoginCollectInfoActivity.class);
		User first = AppContext.getInstance().getLoginInfo();
		assertTrue(AppContext.getInstance().isLogin());
		// The session's wxJson carries the same id as platId.
		assertEquals(openId, new JSONObject(first.getWxJson()).getString("platId"));

		// Drops the local session so the next sign-in must find the account on the server.
		AppContext.getInstance().cleanLoginInfo();
		// The account extra is a different number; the WeChat sign-in, not this number, decides
		// which account is used.
		LoginInputPwdActivity password = Robolectric.buildActivity(LoginInputPwdActivity.class,
				new Intent().putExtra("islogin", 1).putExtra("account", "13700137000").putExtra("foreign", "86")).setup().get();
		password.findViewById(R.id.login_wechat).performClick();
		Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup();
		// From the password screen, WXEntryActivity returns to LoginInputPwdActivity instead of
		// LoginActivity.
		Robolectric.buildActivity(LoginInputPwdActivity.class, started(LoginInputPwdActivity.class)).setup();
		started(LoginCollectInfoActivity.class);
		assertEquals(first.getUid(), AppContext.getInstance().getLoginInfo().getUid());
		// Same account, new session: the token differs from the first sign-in's.
		assertNotEquals(first.getToken(), AppContext.getInstance().getAppToken());
	}

	@Test
	public void weiboSignInMakesAnAccountThenFindsItAgain() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("islogin", 1)).setup().get();
		login.findViewById(R.id.img_weibologin).performClick();
		// The Weibo click reaches the profile screen with no entry screen in between.
		started(LoginCollectInfoActivity.class);
		User first = AppContext.getInstance().getLoginInfo();
		assertTrue(AppContext.getInstance().isLogin());
		String weiboUid = new JSONObject(first.getSinaJson()).getString("platId");
		// An empty platId would show that no Weibo uid was stored.
		assertTrue(weiboUid.length() > 0);

		AppContext.getInstance().cleanLoginInfo();
		LoginInputPwdActivity password = Robolectric.buildActivity(LoginInputPwdActivity.class,
				new Intent().putExtra("islogin", 1).putExtra("account", "13700137000").putExtra("foreign", "86")).setup().get();
		password.findViewById(R.id.login_sina).performClick();
		started(LoginCollectInfoActivity.class);
		assertEquals(first.getUid(), AppContext.getInstance().getLoginInfo().getUid());
		// The second sign-in must keep the same Weibo id, not only the same uid.
		assertEquals(weiboUid, new JSONObject(AppContext.getInstance().getLoginInfo().getSinaJson()).getString("platId"));
	}
}
