package com.sollazo.business.ui.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.parser.UserParser;
import com.sollazo.business.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** An account registered on the local server stand-in and logged in on this device; the waits the tests share. */
public final class ServerAccount {

	public final String mobile;
	public final User user;

	private ServerAccount(String mobile, User user) {
		this.mobile = mobile;
		this.user = user;
	}

	/** Registers mobile through verifymobile + register, as the sign-up screens do, and stores the login. */
	public static ServerAccount register(String mobile) {
		post(URLs.tempBase + "verifymobile", "mobile", mobile, "type", 1);
		String reply = post(URLs.tempBase + "register", "mobile", mobile, "code", LocalServer.lastSmsCode(mobile), "pwd", "e10adc3949ba59abbe56e057f20f883e");
		assertNotNull(reply);
		assertTrue(reply, reply.contains("\"success\":1"));
		User user = new UserParser().parseLoginBean(reply);
		AppContext.getInstance().saveLoginInfo(user);
		return new ServerAccount(mobile, user);
	}

	/** Caches the account's own card on the device, as the login and main screens do after a login. */
	public ServerAccount withCardCached() {
		final BaseActivity host = Robolectric.buildActivity(MineNewSettingActivity.class).setup().get();
		SuperCardController.getInstance().requestCardInfo(host);
		assertTrue("cardinfo", waitFor(() -> SuperCardController.getInstance().getFirstResult(host) != null));
		host.finish();
		return this;
	}

	/** One plain request on the test's thread; the reply text. */
	public static String post(String url, Object... fields) {
		RequestVo vo = new RequestVo();
		vo.requestUrl = url;
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < fields.length; i += 2) {
			map.put((String) fields[i], fields[i + 1]);
		}
		vo.requestDataMap = map;
		return HttpUtil.postMap(vo, 0);
	}

	/** The same request signed as this account. */
	public String postAs(String url, Object... fields) {
		Object[] all = new Object[fields.length + 4];
		System.arraycopy(fields, 0, all, 0, fields.length);
		all[fields.length] = "uid";
		all[fields.length + 1] = user.getUid();
		all[fields.length + 2] = "apptoken";
		all[fields.length + 3] = user.getToken();
		return post(url, all);
	}

	/** Runs the main looper until done holds (background requests post their replies there); false after 10 s. */
	public static boolean waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}
}
