package com.sollazo.business;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RechargeBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.component.RedpackageEncapsulationController;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.parser.UserParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.MineNewSettingActivity;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.wallet.RechargeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The server tests' shared steps: accounts made on the local server stand-in the way the app's register screen makes
 * them, requests to it, and waits for the app's background replies and the screens it starts.
 */
public final class ServerAccounts {

	/** The password every account is registered with (the app's login screen takes it). */
	public static final String PASSWORD = "abc123";

	private ServerAccounts() {
	}

	/** An account registered on the server: its mobile and the user the login reply describes. */
	public static final class Account {
		public final String mobile;
		public final User user;
		public final String uid;
		public final String token;

		Account(String mobile, User user) {
			this.mobile = mobile;
			this.user = user;
			this.uid = user.getUid();
			this.token = user.getToken();
		}

		/** Stores the account as the app's login, as the login screen does. */
		public Account logIn() {
			AppContext.getInstance().saveLoginInfo(user);
			return this;
		}

		/** Caches the account's own card on the device, as the login and main screens do after a login. */
		public Account withCardCached() {
			final BaseActivity host = Robolectric.buildActivity(MineNewSettingActivity.class).setup().get();
			SuperCardController.getInstance().requestCardInfo(host);
			waitFor("cardinfo", () -> SuperCardController.getInstance().getFirstResult(host) != null);
			host.finish();
			return this;
		}

		/** A request signed as this account. */
		public JsonObject postAs(String url, Object... fields) {
			Object[] all = new Object[fields.length + 4];
			System.arraycopy(fields, 0, all, 0, fields.length);
			all[fields.length] = "uid";
			all[fields.length + 1] = uid;
			all[fields.length + 2] = "apptoken";
			all[fields.length + 3] = token;
			return post(url, all);
		}
	}

	/** Starts the stand-in server once for the JVM and forgets every account. */
	public static void fresh() {
		LocalServer.start();
		LocalServer.reset();
	}

	/**
	 * Runs steps with the given hosts (host|host) answering over https only: the server, restarted as the JVM's HTTP
	 * proxy, still takes plain HTTP to every other host, while plain HTTP to these goes to port 80, where nothing listens.
	 */
	public static void httpsOnly(String hosts, Runnable steps) {
		LocalServer.stop();
		LocalServer.start(0, Integer.getInteger("localserver.httpsPort", 443));
		System.setProperty("http.nonProxyHosts", hosts);
		try {
			steps.run();
		} finally {
			System.clearProperty("http.nonProxyHosts");
			LocalServer.stop();
			LocalServer.start();
		}
	}

	/**
	 * Registers mobile through verifymobile + register with the SMS code from the stand-in outbox; with a name, also
	 * names the card, gives it a sex (male) and a company. Not logged in: see {@link Account#logIn()}.
	 */
	public static Account register(String mobile, String name) {
		post(URLs.tempBase + "verifymobile", "mobile", mobile, "type", 1);
		JsonObject reg = post(URLs.tempBase + "register", "mobile", mobile, "code", LocalServer.lastSmsCode(mobile), "pwd",
				MD5.encode(PASSWORD + "YOUR_PASSWORD_SALT"));
		Account account = new Account(mobile, new UserParser().parseLoginBean(reg.toString()));
		if (name != null) {
			Map<String, Object> job = new HashMap<String, Object>();
			job.put("company", name + "的公司");
			job.put("post", "经理");
			account.postAs(URLs.tempBase + "editcard", "name", name, "sex", 1, "company_post", Collections.singletonList(job));
		}
		return account;
	}

	/** A card as the given account sees it (otherId null: his own). */
	public static JsonObject card(Account viewer, String otherId) {
		return otherId == null ? viewer.postAs(URLs.tempBase + "cardinfo") : viewer.postAs(URLs.tempBase + "cardinfo", "otherId", otherId);
	}

	/** One request through the app's own HTTP path, on the test's thread; the reply, which must say success 1. */
	public static JsonObject post(String url, Object... fields) {
		RequestVo vo = new RequestVo();
		vo.requestUrl = url;
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < fields.length; i += 2) {
			map.put((String) fields[i], fields[i + 1]);
		}
		vo.requestDataMap = map;
		String text = HttpUtil.postMap(vo, 0);
		if (text == null) {
			throw new AssertionError(url + " " + map + ": no reply");
		}
		JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
		if (!reply.has("success") || reply.get("success").getAsInt() != 1) {
			throw new AssertionError(url + " " + map + " -> " + reply);
		}
		return reply;
	}

	/** Recharges the logged-in account by the app's own request (amount in fen), its order then paid (only a test may). */
	public static void recharge(String amount) {
		RechargeBean bean = new RechargeBean();
		bean.channel = "1";
		bean.amount = amount;
		RechargeActivity host = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		RedpackageEncapsulationController.getInstance().recharge(host, bean);
		waitFor("the recharge order", () -> RedpackageEncapsulationController.rechargeOrderNo != null);
		LocalServer.payOrder(RedpackageEncapsulationController.rechargeOrderNo);
		// the payment screen the recharge opened is passed over
		while (shadowOf(host).getNextStartedActivityForResult() != null) {
		}
	}

	/** A device provider the tests fill: it answers queries only. */
	public abstract static class QueryOnlyProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Whether a shown TextView in view reads text exactly. */
	public static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.isShown();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The texts of the shown, non-empty TextViews in view, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Runs the main looper until the condition holds (the app's requests answer on background threads), 10 s at most. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the app to start a screen of class cls (passing over any others it started) and returns its intent. */
	public static Intent started(Class<?> cls) {
		return started(cls.getSimpleName(), i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
	}

	/** Waits for the app to start an activity that which accepts (passing over any others) and returns its intent. */
	public static Intent started(String what, Predicate<Intent> which) {
		Intent[] found = new Intent[1];
		waitFor(what, () -> {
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
}
