package com.sollazo.business.ui.supercard;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.User;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** Accounts made on the local server the way the app's register screen makes them, and waits for the app's replies. */
public final class ServerAccounts {

	private ServerAccounts() {
	}

	/** Registers mobile with the SMS code from the stand-in outbox, names the card, gives it a sex (male) and a company; answers {uid, token}. */
	public static String[] register(String mobile, String name) {
		post(URLs.tempBase + "verifymobile", "mobile", mobile, "type", 1);
		JsonObject reg = post(URLs.tempBase + "register", "mobile", mobile, "code", LocalServer.lastSmsCode(mobile), "pwd", "pw-" + mobile);
		String uid = reg.get("uid").getAsString();
		String token = reg.get("token").getAsString();
		post(URLs.tempBase + "editcard", "uid", uid, "apptoken", token, "name", name, "sex", 1, "company_post",
				JsonParser.parseString("[{\"company\":\"" + name + "的公司\",\"post\":\"经理\"}]"));
		return new String[] { uid, token };
	}

	/** Stores the account as the app's login, as the login screen does. */
	public static void logIn(String[] account) {
		User user = new User();
		user.setUid(account[0]);
		user.setToken(account[1]);
		user.setRememberMe(true);
		AppContext.getInstance().saveLoginInfo(user);
	}

	/** A card as the given account sees it (otherId null: his own). */
	public static JsonObject card(String[] viewer, String otherId) {
		return otherId == null ? post(URLs.tempBase + "cardinfo", "uid", viewer[0], "apptoken", viewer[1])
				: post(URLs.tempBase + "cardinfo", "uid", viewer[0], "apptoken", viewer[1], "otherId", otherId);
	}

	public static JsonObject post(String url, Object... fields) {
		JsonObject body = new JsonObject();
		for (int i = 0; i < fields.length; i += 2) {
			Object v = fields[i + 1];
			if (v instanceof JsonElement) {
				body.add((String) fields[i], (JsonElement) v);
			} else if (v instanceof Number) {
				body.addProperty((String) fields[i], (Number) v);
			} else {
				body.addProperty((String) fields[i], String.valueOf(v));
			}
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(bytes);
			}
			JsonObject reply = JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
			if (!reply.has("success") || reply.get("success").getAsInt() != 1) {
				throw new AssertionError(url + " " + body + " -> " + reply);
			}
			return reply;
		} catch (java.io.IOException e) {
			throw new AssertionError(url + ": " + e, e);
		}
	}

	/** Runs the main looper until the condition holds (the app's requests answer on background threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
