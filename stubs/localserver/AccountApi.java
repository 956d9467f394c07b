// Part of the local server stand-in (see LocalServer): accounts. Register and log in with the password hash the app
// sends, or with a code from the stand-in SMS outbox; open-platform login (WeChat codes swapped at the stand-in
// api.weixin.qq.com); sessions by token; the account's options.
package localserver;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;

final class AccountApi {

	/** The app hashes passwords as MD5(password + this); changemobile sends the new one in plain text. */
	static final String SALT = "YOUR_PASSWORD_SALT";
	/** WeChat access tokens handed out by the stand-in api.weixin.qq.com: token -> openid. */
	static final Map<String, String> wxTokens = new HashMap<>();
	static final java.util.Set<String> wxCodes = new java.util.HashSet<>();
	private static final Random random = new Random();
	/** Server setting: the countries whose mobile numbers may register. */
	static final com.google.gson.JsonArray COUNTRIES = Json.arr(java.util.Arrays.asList(Json.obj("code", "86", "name", "中国"),
			Json.obj("code", "852", "name", "中国香港"), Json.obj("code", "853", "name", "中国澳门"), Json.obj("code", "886", "name", "中国台湾"),
			Json.obj("code", "1", "name", "美国"), Json.obj("code", "65", "name", "新加坡")));

	static void register() {
		LocalServer.routes.put("verifymobile", r -> sendCode(r, false));
		LocalServer.routes.put("audioverify", r -> sendCode(r, true));
		LocalServer.routes.put("register", AccountApi::registerAccount);
		LocalServer.routes.put("login", AccountApi::login);
		LocalServer.routes.put("changemobile", AccountApi::changeMobile);
		LocalServer.routes.put("bindmobile", AccountApi::bindMobile);
		LocalServer.routes.put("loginopenplat", AccountApi::loginOpenPlat);
		LocalServer.routes.put("generalget", r -> Json.ok("options", options(r.user())));
		LocalServer.routes.put("generalsetup", AccountApi::generalSetup);
		// setup points added since the user last asked: this server adds none while it runs
		LocalServer.routes.put("pointsetups", r -> {
			r.user();
			return Json.ok("list", "");
		});
		LocalServer.routes.put("reportpoi", AccountApi::reportPoi);
		LocalServer.routes.put("allowregistercountry", r -> Json.ok("list", COUNTRIES));
		LocalServer.routes.put("weixin/sns/oauth2/access_token", AccountApi::weixinToken);
		LocalServer.methods.put("LoginOpenplat", AccountApi::bindOpenPlat);
		LocalServer.methods.put("SetAddressState", AccountApi::bindCode);
		LocalServer.methods.put("ReportMobileCode", r -> bindNumber(r).get("mobile").getAsString());
		LocalServer.methods.put("ChangeMobileNo", r -> bindNumber(r) != null);
		LocalServer.methods.put("setPwd", AccountApi::setPassword);
		LocalServer.methods.put("RecommendPeople", AccountApi::recommendPeople);
		LocalServer.methods.put("Getinvitations", AccountApi::invitations);
		// who invited the caller: the account whose number he gave as his invite code ({uid}, 0: nobody)
		LocalServer.methods.put("myinvitepeople", r -> {
			JsonObject u = r.user();
			return Json.obj("uid", Json.s(u, "invitecode").isEmpty() ? 0 : inviter(u, Json.s(u, "invitecode")));
		});
	}

	/**
	 * RPC args time, limit, skip: the accounts that gave the caller's number as their invite code at or after time (s),
	 * in the order they gave it ({data: [{uid, name, company, post, level 1, uper (the caller), attention (the relation),
	 * status (1 friends, else 0), time}]}).
	 */
	private static Object invitations(Req r) {
		JsonObject me = r.user();
		String uid = Json.s(me, "uid");
		long since = r.arg(0).isEmpty() ? 0 : Long.parseLong(r.arg(0));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject u : Store.users.values()) {
			if (Json.s(me, "sequence").equals(Json.s(u, "invitecode")) && u.has("invitetime") && u.get("invitetime").getAsLong() >= since) {
				int relation = CardApi.relation(uid, Json.s(u, "uid"));
				rows.add(Json.obj("uid", Json.s(u, "uid"), "name", Json.s(u, "name"), "company", HomeApi.field(u, "company"), "post",
						HomeApi.field(u, "post"), "level", "1", "uper", uid, "attention", String.valueOf(relation), "status",
						relation == 2 ? "1" : "0", "time", u.get("invitetime").getAsLong()));
			}
		}
		rows.sort((a, b) -> Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong()));
		int limit = r.arg(1).isEmpty() ? 20 : Integer.parseInt(r.arg(1));
		int skip = r.arg(2).isEmpty() ? 0 : Integer.parseInt(r.arg(2));
		return Json.obj("data", Json.arr(rows.subList(Math.min(skip, rows.size()), Math.min(skip + limit, rows.size()))));
	}

	/**
	 * RPC args lng, lat, limit, skip, type: people the caller doesn't follow yet, newest accounts first, with how many
	 * friends they share ({data: [{uid, name, company, post, area, reason, type (the relation)}], hasmore}).
	 */
	private static Object recommendPeople(Req r) {
		String me = r.uid();
		List<JsonObject> rows = new ArrayList<>();
		List<String> mine = CardApi.friends(me);
		for (JsonObject u : Store.users.values()) {
			String uid = Json.s(u, "uid");
			int relation = CardApi.relation(me, uid);
			if (!uid.equals(me) && (relation == -2 || relation == 1)) {
				int common = 0;
				for (String f : CardApi.friends(uid)) {
					common += mine.contains(f) ? 1 : 0;
				}
				rows.add(Json.obj("uid", uid, "name", Json.s(u, "name"), "company", Json.s(u, "company"), "post", Json.s(u, "post"), "area",
						Json.s(u, "area"), "reason", common > 0 ? "你们有" + common + "位共同好友" : "", "type", String.valueOf(relation), "flag", "0",
						"status", "0"));
			}
		}
		rows.sort((a, b) -> Long.compare(Long.parseLong(Json.s(b, "uid")), Long.parseLong(Json.s(a, "uid"))));
		int limit = r.arg(2).isEmpty() ? 20 : Integer.parseInt(r.arg(2));
		int skip = r.arg(3).isEmpty() ? 0 : Integer.parseInt(r.arg(3));
		List<JsonObject> part = rows.subList(Math.min(skip, rows.size()), Math.min(skip + limit, rows.size()));
		return Json.obj("data", Json.arr(part), "hasmore", skip + part.size() < rows.size() ? 1 : 0);
	}

	/** RPC args state, mobile: -1 the number is another account's, 2 it is already the caller's, 1 a code went to it. */
	private static Object bindCode(Req r) {
		JsonObject u = r.user();
		String mobile = r.arg(1);
		if (!mobile.matches("\\d{5,15}")) {
			return 0;
		}
		JsonObject owner = Store.userByMobile(mobile);
		if (owner != null) {
			return owner == u ? 2 : -1;
		}
		Store.sms.computeIfAbsent(mobile, k -> new ArrayList<>()).add(String.format("%04d", random.nextInt(10000)));
		return 1;
	}

	/** RPC args mobile, code: the number becomes the caller's. */
	private static JsonObject bindNumber(Req r) {
		JsonObject u = r.user();
		String mobile = r.arg(0);
		JsonObject owner = Store.userByMobile(mobile);
		if (owner != null && owner != u) {
			throw new Fail(-6004, "该手机号已被其他账号绑定");
		}
		checkCode(mobile, r.arg(1));
		u.addProperty("mobile", mobile);
		return u;
	}

	/** RPC args old password (may be empty), new password (plain), type: kept as the login screen hashes it. */
	private static Object setPassword(Req r) {
		JsonObject u = r.user();
		if (r.arg(1).length() < 6) {
			throw new Fail(-6011, "密码至少6位");
		}
		if (!r.arg(0).isEmpty() && !md5(r.arg(0) + SALT).equals(Json.s(u, "pwd"))) {
			throw new Fail(-6012, "原密码错误");
		}
		u.addProperty("pwd", md5(r.arg(1) + SALT));
		return true;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * verifymobile / audioverify: type 1 register, 3 log in with the code, 2 bind the number, 4 pay password.
	 * The code goes to the SMS outbox.
	 */
	private static Object sendCode(Req r, boolean voice) {
		String mobile = r.str("mobile");
		if (!mobile.matches("\\d{5,15}")) {
			throw new Fail(-6001, "请输入正确的手机号码");
		}
		int type = r.num("type", 1);
		JsonObject owner = Store.userByMobile(mobile);
		if (type == 1 && owner != null) {
			throw new Fail(-6002, "该手机号已注册，请直接登录");
		}
		if (type == 3 && owner == null) {
			throw new Fail(-6003, "该手机号尚未注册");
		}
		if (type == 2 && owner != null) {
			throw new Fail(-6004, "该手机号已被其他账号绑定");
		}
		String code = String.format("%04d", random.nextInt(10000));
		Store.sms.computeIfAbsent(mobile, k -> new ArrayList<>()).add(code);
		return Json.ok();
	}

	/** The last code sent to mobile is spent by this check. */
	private static void checkCode(String mobile, String code) {
		java.util.List<String> codes = Store.sms.get(mobile);
		if (code.isEmpty() || codes == null || codes.isEmpty() || !code.equals(codes.get(codes.size() - 1))) {
			throw new Fail(-6010, "验证码错误");
		}
		codes.set(codes.size() - 1, "");
	}

	private static JsonObject newUser(String mobile) {
		JsonObject u = Json.obj("mobile", mobile, "name", "", "company", "", "post", "", "face", "", "reg_date",
				String.valueOf(Store.now()));
		u.add("options", Json.obj("vibrant_notice", 1, "audio_notice", 1, "new_msg_notice", 1, "send_msg_limit", 0, "show_search_around", 0,
				"view_personal_contact", 1, "invite_join_group", 0, "friend_birthday_remind", 1, "circle_birthday_remind", 1));
		for (String k : new String[] { "tel", "othermobile", "fax", "email", "qq", "wxnumber", "weibo", "address", "cpaddress", "cpemail",
				"cpwebsite", "career", "learning_experience" }) {
			u.getAsJsonObject("options").addProperty(k, 1);
		}
		String uid = Store.newId();
		u.addProperty("uid", uid);
		// the account's number (机遇号), which is also the invite code others give
		u.addProperty("sequence", 100001 + Store.users.size());
		Store.users.put(uid, u);
		return u;
	}

	/** SetUserBasic {"invitecode"}: the code is another account's number; the reply is that inviter's uid. */
	static long inviter(JsonObject u, String code) {
		for (JsonObject x : Store.users.values()) {
			if (x != u && code.equals(Json.s(x, "sequence"))) {
				return Long.parseLong(Json.s(x, "uid"));
			}
		}
		throw new Fail(-6030, "邀请码不存在");
	}

	/** A new session: the old token is no longer accepted. The reply is the login user. */
	static JsonObject session(JsonObject u, int login) {
		u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		JsonObject reply = Json.ok("login", login);
		for (String k : new String[] { "uid", "token", "name", "company", "post", "face", "mobile", "email", "profession", "city" }) {
			if (u.has(k)) {
				reply.add(k, u.get(k));
			}
		}
		reply.addProperty("id", Json.s(u, "uid"));
		return reply;
	}

	private static Object registerAccount(Req r) {
		String mobile = r.str("mobile");
		if (Store.userByMobile(mobile) != null) {
			throw new Fail(-6002, "该手机号已注册，请直接登录");
		}
		checkCode(mobile, r.str("code"));
		if (r.str("pwd").isEmpty()) {
			throw new Fail(-6011, "请输入密码");
		}
		JsonObject u = newUser(mobile);
		u.addProperty("pwd", r.str("pwd"));
		return session(u, 0);
	}

	/** account + pwd (the hash), or pwdtype 2: account + the SMS code as pwd. */
	private static Object login(Req r) {
		String account = r.str("account");
		JsonObject u = Store.userByMobile(account);
		if (u == null) {
			for (JsonObject x : Store.users.values()) {
				if (account.equals(Json.s(x, "email")) || account.equals(Json.s(x, "dmnumber"))) {
					u = x;
				}
			}
		}
		if (r.num("pwdtype", 1) == 2) {
			if (u == null) {
				throw new Fail(-6003, "该手机号尚未注册");
			}
			checkCode(account, r.str("pwd"));
		} else if (u == null || !r.str("pwd").equals(Json.s(u, "pwd"))) {
			throw new Fail(-6012, "账号或密码错误");
		}
		return session(u, 1);
	}

	/** mobile + code + newpwd (plain): sets the password of the number's account and logs it in. */
	private static Object changeMobile(Req r) {
		String mobile = r.str("mobile");
		JsonObject u = Store.userByMobile(mobile);
		if (u == null) {
			throw new Fail(-6003, "该手机号尚未注册");
		}
		checkCode(mobile, r.str("code"));
		if (!r.str("newpwd").isEmpty()) {
			u.addProperty("pwd", md5(r.str("newpwd") + SALT));
		}
		return session(u, 1);
	}

	private static Object bindMobile(Req r) {
		JsonObject u = r.user();
		String mobile = r.str("mobile");
		JsonObject owner = Store.userByMobile(mobile);
		if (owner != null && owner != u) {
			throw new Fail(-6004, "该手机号已被其他账号绑定");
		}
		checkCode(mobile, r.str("code"));
		u.addProperty("mobile", mobile);
		return Json.ok();
	}

	/** otherid + access_token of "wechat" (a token from the stand-in WeChat) or "sina"; a new id registers. */
	private static Object loginOpenPlat(Req r) {
		String plat = r.str("openplat");
		String otherId = r.str("otherid");
		checkOpenToken(plat, otherId, r.str("access_token"));
		JsonObject u = null;
		for (JsonObject x : Store.users.values()) {
			if (otherId.equals(Json.s(x, "open_" + plat))) {
				u = x;
			}
		}
		int login = 1;
		if (u == null) {
			u = newUser("");
			u.addProperty("open_" + plat, otherId);
			login = 0;
		}
		return session(u, login);
	}

	private static void checkOpenToken(String plat, String otherId, String token) {
		if (otherId.isEmpty() || token.isEmpty() || !(plat.equals("wechat") || plat.equals("sina") || plat.equals("qq"))) {
			throw new Fail(-6020, "第三方授权失败");
		}
		if (plat.equals("wechat") && !otherId.equals(wxTokens.get(token))) {
			throw new Fail(-6021, "微信授权已失效，请重新授权");
		}
	}

	/** RPC LoginOpenplat: binds a platform account to the user in param 4 ({uid, id, token, plat, [imei,] expires}). */
	private static Object bindOpenPlat(Req r) {
		JsonObject u = Store.users.get(r.params.get(4).getAsString());
		if (u == null) {
			throw new Fail(LocalServer.TOKEN, "登录已失效，请重新登录");
		}
		String otherId = r.params.get(5).getAsString();
		String plat = r.params.get(7).getAsString();
		checkOpenToken(plat, otherId, r.params.get(6).getAsString());
		for (JsonObject x : Store.users.values()) {
			if (x != u && otherId.equals(Json.s(x, "open_" + plat))) {
				throw new Fail(-6022, "该账号已绑定其他用户");
			}
		}
		u.addProperty("open_" + plat, otherId);
		return Json.obj("uid", Json.s(u, "uid"), "openplat", plat, "otherid", otherId);
	}

	static JsonObject options(JsonObject u) {
		return u.getAsJsonObject("options");
	}

	private static Object generalSetup(Req r) {
		JsonObject opts = options(r.user());
		JsonObject sent = r.body.getAsJsonObject("options");
		if (sent != null) {
			for (Map.Entry<String, com.google.gson.JsonElement> e : sent.entrySet()) {
				opts.add(e.getKey(), e.getValue());
			}
		}
		return Json.ok("options", opts);
	}

	private static Object reportPoi(Req r) {
		JsonObject u = r.user();
		u.addProperty("lat", r.str("lat"));
		u.addProperty("lng", r.str("lng"));
		if (r.has("address")) {
			u.addProperty("address", r.str("address"));
		}
		return Json.ok();
	}

	/** GET ?appid&secret&code&grant_type: each code once; the openid is the device's WeChat user for that app. */
	private static Object weixinToken(Req r) {
		String code = r.str("code");
		if (code.isEmpty() || !wxCodes.add(code)) {
			return Json.obj("errcode", 40163, "errmsg", "code been used");
		}
		String openid = "o" + md5("wechat-user:" + r.str("appid")).substring(0, 27);
		String token = UUID.randomUUID().toString().replace("-", "");
		wxTokens.put(token, openid);
		return Json.obj("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
				"openid", openid, "scope", "snsapi_userinfo");
	}
}
