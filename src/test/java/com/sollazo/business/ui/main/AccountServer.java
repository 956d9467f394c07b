package com.sollazo.business.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.parser.UserParser;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.MD5;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import localserver.LocalServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The account tests' shared steps: the local server, waiting for the app's background requests, the toasts shown. */
final class AccountServer {

	private AccountServer() {
	}

	/** Starts the stand-in server once for the JVM and forgets every account. */
	static void fresh() {
		LocalServer.start();
		LocalServer.reset();
	}

	/** Runs the main looper until cond holds (the app's requests answer on background threads), 10 s at most. */
	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		boolean held;
		while (!(held = cond.getAsBoolean()) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("timed out", held);
	}

	/** Waits for the app to start a screen of class cls (passing over any others it started) and returns its intent. */
	static Intent started(Class<?> cls) throws InterruptedException {
		return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
	}

	static Intent started(Predicate<Intent> which) throws InterruptedException {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (which.test(i)) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** An account made on the server as the app's register screen makes it; returns the login reply. */
	static JSONObject register(String mobile, String password) throws Exception {
		Map<String, Object> code = new HashMap<String, Object>();
		code.put("mobile", mobile);
		code.put("type", 1);
		post("verifymobile", code);
		Map<String, Object> reg = new HashMap<String, Object>();
		reg.put("mobile", mobile);
		reg.put("code", LocalServer.lastSmsCode(mobile));
		reg.put("pwd", MD5.encode(password + "YOUR_PASSWORD_SALT"));
		return post("register", reg);
	}

	/** A registered account whose session the app keeps, as after its own login; returns the uid. */
	static String loggedIn(String mobile) throws Exception {
		User user = new UserParser().parseLoginBean(register(mobile, "abc123").toString());
		AppContext.getInstance().saveLoginInfo(user);
		return user.getUid();
	}

	static JSONObject post(String action, Map<String, Object> params) throws Exception {
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.tempBase + action;
		vo.requestDataMap = params;
		return new JSONObject((String) HttpUtil.postMapDefault(vo));
	}
}
