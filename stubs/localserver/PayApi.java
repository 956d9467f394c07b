// Part of the local server stand-in (see LocalServer): the wallet. Requests come in the app's JJSONKit scheme (AES
// data under a fresh key, "key:hmac" of the signed fields); answers go back encrypted under the same key with their
// fields in "signature". Ping++ / WeChat charges stay unpaid unless a test calls LocalServer.payOrder.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;

final class PayApi {

	/** Channels: 0 free, 1 Ping++ (Alipay), 2 WeChat pay, 3 wallet balance. */
	static final int FREE = 0, PINGPP = 1, WECHAT = 2, BALANCE = 3;
	/** Server settings for red packets and order polling (amounts in fen, times in seconds). */
	static final JsonObject CONFIG = Json.obj("min_amount_for_per_redpacket", 1, "max_amount_for_per_redpacket", 20000,
			"max_send_redpacket_num", 100, "max_amount_for_redpacket", 500000, "max_try_num_for_paynotice", 3, "valid_time_for_paynotice", 180);

	/** A pay request opened: its params and the key to answer with. */
	private static final class Call {
		JsonObject p;
		String key;
		JsonObject user;
	}

	private interface PayHandler {
		Object handle(Call c) throws Exception;
	}

	static void register() {
		Map<String, LocalServer.Api> r = LocalServer.routes;
		r.put("pay/configure", q -> {
			q.user();
			JsonObject c = CONFIG.deepCopy();
			c.addProperty("success", 1);
			return c;
		});
		r.put("pay/balance", q -> open(q, c -> answer(c, Json.obj("amount", String.valueOf(balance(c.user))).toString(),
				Json.s(c.user, "uid") + "_" + balance(c.user)), "uid", "apptoken"));
		r.put("pay/recharge", q -> open(q, PayApi::recharge, "uid", "apptoken", "channel", "amount"));
		r.put("pay/withdraw", q -> open(q, PayApi::withdraw, "uid", "apptoken", "amount"));
		r.put("pay/sendredpacket", q -> open(q, PayApi::sendRedPacket, "uid", "apptoken", "type", "amount", "num", "balance"));
		r.put("pay/meetadd", q -> open(q, PayApi::meetAdd, "uid", "apptoken", "target", "amount", "channel"));
		r.put("pay/meetpay", q -> open(q, PayApi::meetPay, "uid", "apptoken", "id", "balance"));
		r.put("pay/paynotice", q -> open(q, PayApi::payNotice, "uid", "apptoken", "ordersn"));
		r.put("pay/getredpacket", q -> open(q, PayApi::grab, "uid", "apptoken", "id"));
		r.put("pay/setpaypwd", q -> open(q, PayApi::setPayPwd, "uid", "apptoken", "pwd", "code"));
		r.put("pay/verifypaypwd", q -> open(q, PayApi::verifyPayPwd, "uid", "apptoken", "pwd"));
		r.put("pay/invitereply", q -> open(q, c -> {
			JsonObject row = Store.get("feed", Json.s(c.p, "tid"));
			if (row == null) {
				return refuse("邀约不存在");
			}
			Store.link("invitereply" + Json.s(c.p, "status"), Json.s(c.user, "uid"), Json.s(row, "id"), true);
			String text = Json.s(c.user, "uid") + "_" + Json.s(row, "id") + "_" + Json.s(c.p, "status");
			return answer(c, text, text);
		}, "uid", "apptoken", "tid"));
		r.put("pay/redpacket", PayApi::detail);
		r.put("redpacket", PayApi::detail);
		r.put("pay/wallet", PayApi::wallet);
	}

	static long balance(JsonObject u) {
		return Json.i(u, "balance");
	}

	/** Decrypts the request, checks the session and the signature over the named fields, then runs h. */
	private static Object open(Req q, PayHandler h, String... signed) throws Exception {
		String[] keyAndMac = new String(Base64.getDecoder().decode(q.str("encrypt")), StandardCharsets.UTF_8).split(":");
		if (keyAndMac.length != 2) {
			return refuse("签名错误");
		}
		Call c = new Call();
		c.key = keyAndMac[0];
		byte[] plain = aes(Cipher.DECRYPT_MODE, c.key, Base64.getDecoder().decode(q.str("data")));
		c.p = Json.parse(new String(plain, StandardCharsets.UTF_8));
		JsonObject u = Store.user(Json.s(c.p, "uid"));
		if (u == null || Json.s(c.p, "apptoken").isEmpty() || !Json.s(c.p, "apptoken").equals(Json.s(u, "token"))) {
			throw new Fail(LocalServer.TOKEN, "登录已失效，请重新登录");
		}
		c.user = u;
		List<String> values = new ArrayList<>();
		for (String k : signed) {
			values.add(Json.s(c.p, k));
		}
		if (!hmac(c.key, String.join("_", values)).equals(keyAndMac[1])) {
			return refuse("签名校验失败");
		}
		return h.handle(c);
	}

	/** {success 1, data: text encrypted under the request's key, signature: the signed fields, return_time} */
	private static JsonObject answer(Call c, String data, String signature) throws Exception {
		return Json.ok("data", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, c.key, data.getBytes(StandardCharsets.UTF_8))),
				"signature", Base64.getEncoder().encodeToString(signature.getBytes(StandardCharsets.UTF_8)), "msg", "", "return_time",
				String.valueOf(Store.now()));
	}

	private static JsonObject refuse(String msg) {
		return Json.obj("success", 0, "msg", msg, "code", "-2001");
	}

	private static byte[] aes(int mode, String hexKey, byte[] in) throws Exception {
		byte[] key = new byte[hexKey.length() / 2];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(in);
	}

	private static String hmac(String key, String source) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
		StringBuilder sb = new StringBuilder();
		for (byte b : mac.doFinal(source.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static long amount(Call c) {
		try {
			return (long) Double.parseDouble(Json.s(c.p, "amount"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** A wallet entry: amount (+ in, - out) and the balance after it. */
	private static void record(JsonObject u, long amount, String note, String sn, int channel) {
		Json.inc(u, "balance", (int) amount);
		Store.add("walletlog", "id", Json.obj("uid", Json.s(u, "uid"), "name", Json.s(u, "name"), "note", note, "amount", amount, "newamount",
				balance(u), "sn", sn, "paymethod", channel, "addtime", Store.now()));
	}

	/** An order waiting for payment by Ping++ / WeChat, and the charge the payment screen is given. */
	private static JsonObject order(Call c, String kind, long amount, int channel, String ref) {
		String orderNo = "LS" + Store.newId();
		JsonObject o = Json.obj("order_no", orderNo, "uid", Json.s(c.user, "uid"), "kind", kind, "amount", amount, "channel", channel, "ref", ref,
				"paid", 0, "time", Store.now());
		Store.table("order").put(orderNo, o);
		return o;
	}

	/** The charge handed to the payment screen; amount is the figure the request named (per packet for red packets). */
	private static String charge(JsonObject o, long amount) {
		return Json.obj("id", "ch_" + Json.s(o, "order_no"), "object", "charge", "order_no", Json.s(o, "order_no"), "amount",
				String.valueOf(amount), "channel", Json.i(o, "channel") == WECHAT ? "wx" : "alipay", "currency", "cny", "paid", false).toString();
	}

	/** Only a test's own call makes an order paid; what it paid for then takes effect. */
	static void markPaid(String orderSn) {
		JsonObject o = Store.get("order", orderSn);
		if (o == null || Json.i(o, "paid") == 1) {
			return;
		}
		o.addProperty("paid", 1);
		JsonObject u = Store.user(Json.s(o, "uid"));
		long amount = Json.i(o, "amount");
		String kind = Json.s(o, "kind");
		if (kind.equals("recharge")) {
			record(u, amount, "充值", orderSn, Json.i(o, "channel"));
		} else if (kind.equals("redpacket")) {
			paidPacket(Store.get("redpacket", Json.s(o, "ref")));
		} else if (kind.equals("meet")) {
			Store.link("meetpaid", Json.s(o, "uid"), Json.s(o, "ref"), true);
		}
	}

	/** A paid packet shows in its chat: a red packet message (data_type 6) from its sender. */
	private static void paidPacket(JsonObject packet) {
		packet.addProperty("paid", 1);
		boolean point = !Json.s(packet, "ruid").isEmpty();
		ChatApi.post(Json.s(packet, "suid"), point ? ChatApi.POINT : ChatApi.GROUP, point ? Json.s(packet, "ruid") : Json.s(packet, "gid"), 6,
				Json.obj("id", packet.get("id"), "tip", Json.s(packet, "tip")).toString());
	}

	/** channel 1/2: an unpaid order; data is its charge, signature order_no_uid_channel_amount. */
	private static Object recharge(Call c) throws Exception {
		int channel = Json.i(c.p, "channel");
		long amount = amount(c);
		if (amount <= 0 || channel != PINGPP && channel != WECHAT) {
			return refuse("充值金额或方式不正确");
		}
		JsonObject o = order(c, "recharge", amount, channel, "");
		return answer(c, charge(o, amount), Json.s(o, "order_no") + "_" + Json.s(c.user, "uid") + "_" + channel + "_" + amount);
	}

	/** From the balance to a bank card: data and signature sn_amount_cardnum. */
	private static Object withdraw(Call c) throws Exception {
		long amount = amount(c);
		if (amount <= 0 || amount > balance(c.user)) {
			return refuse("余额不足");
		}
		String sn = "WD" + Store.newId();
		record(c.user, -amount, "提现到银行卡 " + Json.s(c.p, "cardnum"), sn, BALANCE);
		String text = sn + "_" + amount + "_" + Json.s(c.p, "cardnum");
		JsonObject a = answer(c, text, text);
		a.addProperty("applytime", String.valueOf(Store.now()));
		a.addProperty("donetime", String.valueOf(Store.now()));
		return a;
	}

	/**
	 * To ruid (a chat with one user) or gid (a group), in num shares; type 1: amount is the total, 2: amount is each share.
	 * Paid from the balance (channel 3) at once, by Ping++ / WeChat when a test pays the order. data: the charge (1/2) or
	 * order_uid_channel_amount_id (3); signature order_uid_channel_amount_id.
	 */
	private static Object sendRedPacket(Call c) throws Exception {
		int type = Json.i(c.p, "type");
		int channel = Json.i(c.p, "channel");
		int num = Math.max(1, Json.i(c.p, "num"));
		long amount = amount(c);
		long total = type == 2 ? amount * num : amount;
		if (amount < Json.i(CONFIG, "min_amount_for_per_redpacket") || amount > Json.i(CONFIG, "max_amount_for_per_redpacket")
				|| num > Json.i(CONFIG, "max_send_redpacket_num")) {
			return refuse("红包金额或个数不正确");
		}
		if (channel == BALANCE && total > balance(c.user)) {
			return refuse("余额不足");
		}
		if (!Json.s(c.p, "ruid").isEmpty() ? Store.user(Json.s(c.p, "ruid")) == null : Store.get("circle", Json.s(c.p, "gid")) == null) {
			return refuse("红包接收人不存在");
		}
		JsonObject packet = Store.add("redpacket", "id", Json.obj("suid", Json.s(c.user, "uid"), "sname", Json.s(c.user, "name"), "type", type,
				"amount", total, "num", num, "ruid", Json.s(c.p, "ruid"), "gid", Json.s(c.p, "gid"), "tip", Json.s(c.p, "tip"), "paid", 0, "time",
				String.valueOf(Store.now())));
		String id = Json.s(packet, "id");
		String orderNo;
		String data;
		if (channel == BALANCE) {
			orderNo = "RP" + id;
			record(c.user, -total, "发红包", orderNo, BALANCE);
			paidPacket(packet);
			data = orderNo + "_" + Json.s(c.user, "uid") + "_" + channel + "_" + amount + "_" + id;
		} else if (channel == PINGPP || channel == WECHAT) {
			JsonObject o = order(c, "redpacket", total, channel, id);
			orderNo = Json.s(o, "order_no");
			data = charge(o, amount);
		} else {
			return refuse("支付方式不正确");
		}
		return answer(c, data, orderNo + "_" + Json.s(c.user, "uid") + "_" + channel + "_" + amount + "_" + id);
	}

	/** A paid meet request to target: channel 0 free (amount 0), 3 balance, 1/2 an order. */
	private static Object meetAdd(Call c) throws Exception {
		int channel = Json.i(c.p, "channel");
		long amount = amount(c);
		String uid = Json.s(c.user, "uid");
		String target = Json.s(c.p, "target");
		JsonObject meet = Store.add("meet", "id", Json.obj("uid", uid, "target", target, "amount", amount, "content", Json.s(c.p, "content"),
				"channel", channel, "status", 0, "time", String.valueOf(Store.now())));
		String id = Json.s(meet, "id");
		if (channel == FREE && amount == 0) {
			String text = uid + "_" + target + "_0_" + channel;
			return answer(c, text, text);
		} else if (channel == BALANCE) {
			if (amount > balance(c.user)) {
				return refuse("余额不足");
			}
			String orderNo = "MT" + id;
			record(c.user, -amount, "约见", orderNo, BALANCE);
			Store.link("meetpaid", uid, id, true);
			String text = uid + "_" + target + "_" + amount + "_" + channel + "_" + orderNo;
			return answer(c, text, text);
		} else if (channel == PINGPP || channel == WECHAT) {
			JsonObject o = order(c, "meet", amount, channel, id);
			return answer(c, charge(o, amount), Json.s(o, "order_no") + "_" + uid + "_" + channel + "_" + amount + "_" + id);
		}
		return refuse("支付方式不正确");
	}

	/** Pays for an order (id: the application to a tryst) at the tryst's price: balance (3) at once, or an order (1/2). */
	private static Object meetPay(Call c) throws Exception {
		JsonObject a = Store.get("apply", Json.s(c.p, "id"));
		JsonObject row = a == null ? null : Store.get("feed", Json.s(a, "tid"));
		if (row == null) {
			return refuse("该约见已不存在");
		}
		int channel = Json.i(c.p, "channel");
		long price = Json.i(row, "money");
		String uid = Json.s(c.user, "uid");
		if (channel == BALANCE) {
			if (price > balance(c.user)) {
				return refuse("余额不足");
			}
			String orderNo = "MP" + Store.newId();
			record(c.user, -price, "约见付款", orderNo, BALANCE);
			Store.link("meetpaid", uid, Json.s(row, "id"), true);
			String text = orderNo + "_" + uid + "_" + channel + "_" + price;
			return answer(c, text, text);
		} else if (channel == PINGPP || channel == WECHAT) {
			JsonObject o = order(c, "meet", price, channel, Json.s(row, "id"));
			return answer(c, charge(o, price), Json.s(o, "order_no") + "_" + uid + "_" + channel + "_" + price);
		}
		return refuse("支付方式不正确");
	}

	/** success 1 only once the order is paid. */
	private static Object payNotice(Call c) throws Exception {
		JsonObject o = Store.get("order", Json.s(c.p, "ordersn"));
		if (o == null || !Json.s(o, "uid").equals(Json.s(c.user, "uid"))) {
			return refuse("订单不存在");
		}
		if (Json.i(o, "paid") != 1) {
			return refuse("订单尚未支付");
		}
		String text = Json.s(o, "order_no") + "_" + Json.s(o, "amount") + "_1";
		return answer(c, text, text);
	}

	/** Takes a share of a paid red packet: data and signature id_uid_amount_status (1: had taken before). */
	private static Object grab(Call c) throws Exception {
		JsonObject packet = Store.get("redpacket", Json.s(c.p, "id"));
		String uid = Json.s(c.user, "uid");
		if (packet == null || Json.i(packet, "paid") != 1) {
			return refuse("红包不存在");
		}
		boolean mine = Json.s(packet, "ruid").equals(uid) || !Json.s(packet, "gid").isEmpty() && CircleApi.membersOf(Json.s(packet, "gid")).contains(uid);
		if (!mine) {
			return refuse("这不是给你的红包");
		}
		for (JsonObject t : Store.table("redpackettake").values()) {
			if (Json.s(t, "pid").equals(Json.s(packet, "id")) && Json.s(t, "uid").equals(uid)) {
				String text = Json.s(packet, "id") + "_" + uid + "_" + Json.s(t, "amount") + "_1";
				return answer(c, text, text);
			}
		}
		List<JsonObject> taken = takes(Json.s(packet, "id"));
		long left = Json.i(packet, "amount");
		for (JsonObject t : taken) {
			left -= Json.i(t, "amount");
		}
		int shares = Json.i(packet, "num") - taken.size();
		if (shares <= 0 || left <= 0) {
			JsonObject a = refuse("手慢了，红包已领完");
			a.addProperty("tip", "手慢了，红包已领完");
			return a;
		}
		long share = left / shares;
		Store.add("redpackettake", "id", Json.obj("pid", Json.s(packet, "id"), "uid", uid, "name", Json.s(c.user, "name"), "amount", share,
				"time", String.valueOf(Store.now())));
		record(c.user, share, "领取红包", "RP" + Json.s(packet, "id"), BALANCE);
		String text = Json.s(packet, "id") + "_" + uid + "_" + share + "_0";
		return answer(c, text, text);
	}

	private static List<JsonObject> takes(String pid) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : Store.table("redpackettake").values()) {
			if (Json.s(t, "pid").equals(pid)) {
				out.add(t);
			}
		}
		return out;
	}

	/** code: the last code sent to the user's mobile (verifymobile type 4). */
	private static Object setPayPwd(Call c) throws Exception {
		String pwd = Json.s(c.p, "pwd");
		if (!pwd.matches("\\d{6}")) {
			return refuse("支付密码为6位数字");
		}
		List<String> codes = Store.sms.get(Json.s(c.user, "mobile"));
		if (codes == null || codes.isEmpty() || !Json.s(c.p, "code").equals(codes.get(codes.size() - 1))) {
			return refuse("验证码错误");
		}
		c.user.addProperty("paypwd", AccountApi.md5(pwd));
		String text = Json.s(c.user, "uid") + "_1";
		return answer(c, text, text);
	}

	private static Object verifyPayPwd(Call c) throws Exception {
		if (!c.user.has("paypwd") || !AccountApi.md5(Json.s(c.p, "pwd")).equals(Json.s(c.user, "paypwd"))) {
			return refuse("支付密码错误");
		}
		String text = Json.s(c.user, "uid") + "_1";
		return answer(c, text, text);
	}

	/** A red packet, who took what, and (amount) what the caller took, or as its sender the whole. */
	private static Object detail(Req q) {
		String me = q.uid();
		JsonObject packet = Store.get("redpacket", q.str("id"));
		if (packet == null) {
			throw new Fail(-8001, "红包不存在");
		}
		JsonArray list = new JsonArray();
		long left = Json.i(packet, "amount");
		long mine = Json.s(packet, "suid").equals(me) ? Json.i(packet, "amount") : 0;
		for (JsonObject t : takes(Json.s(packet, "id"))) {
			JsonObject row = Json.pick(t, "uid", "name", "amount");
			row.addProperty("time", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(Long.parseLong(Json.s(t, "time")) * 1000)));
			list.add(row);
			left -= Json.i(t, "amount");
			if (Json.s(t, "uid").equals(me)) {
				mine = Json.i(t, "amount");
			}
		}
		return Json.ok("state", left > 0 ? 0 : 1, "type", Json.i(packet, "type"), "amount", mine, "suid", Json.s(packet, "suid"), "sname",
				Json.s(packet, "sname"), "tip", Json.s(packet, "tip"), "desc", "已领取" + list.size() + "/" + Json.i(packet, "num") + "个", "list", list);
	}

	/** Balance and entries, newest first. */
	private static Object wallet(Req q) {
		JsonObject u = q.user();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject e : Store.newestFirst("walletlog")) {
			if (Json.s(e, "uid").equals(Json.s(u, "uid"))) {
				rows.add(e);
			}
		}
		JsonObject page = CardApi.page(q, rows, "list");
		page.addProperty("uid", Long.parseLong(Json.s(u, "uid")));
		page.addProperty("balance", balance(u));
		page.addProperty("total", rows.size());
		page.addProperty("return_time", Store.now());
		return page;
	}
}
