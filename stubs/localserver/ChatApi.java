// Part of the local server stand-in (see LocalServer): chat messages between two users or in a group, unread counts per
// conversation, notices (new friends, comments and praise, system notices) and the push channel's tickets.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;

final class ChatApi {

	static final int POINT = 0, GROUP = 1;
	/** Notice kinds and the counter each one feeds. */
	static final int FOLLOW = 1, COMMENT = 2, PRAISE = 3, VISIT = 4, SYSTEM = 5;
	/** Server setting: group sends a user may make a day. */
	static final int BATCH_PER_DAY = 2;
	/** The service's own account (the app's "secretary" chat): always there, it reads what users write to it. */
	static final String SECRETARY = "1374";
	/** Push tickets handed out by the ticket server: token -> uid. */
	static final Map<String, String> tickets = new java.util.HashMap<>();

	static void register() {
		Map<String, LocalServer.Api> r = LocalServer.routes;
		r.put("chat/point/store", q -> store(q, POINT));
		r.put("chat/group/store", q -> store(q, GROUP));
		r.put("chat/point/show", q -> show(q, POINT));
		r.put("chat/group/show", q -> show(q, GROUP));
		r.put("chat/point/remove", q -> read(q, POINT, q.str("ruid")));
		r.put("chat/group/remove", q -> read(q, GROUP, q.str("gid")));
		r.put("chat/notice/countpoint", q -> conversation(q.uid(), POINT, q.str("target"), Json.ok()));
		r.put("chat/notice/countgroup", q -> conversation(q.uid(), GROUP, q.str("target"), Json.ok()));
		r.put("chat/notice/countall", ChatApi::countAll);
		r.put("chat/notice/countnotice", ChatApi::countNotice);
		r.put("chat/notice/remove", ChatApi::clearNotices);
		r.put("chat/chattoken/index", q -> {
			String uid = q.uid();
			String token = UUID.randomUUID().toString().replace("-", "");
			tickets.put("chat:" + token, uid);
			return Json.ok("chattoken", token);
		});
		r.put("tk/ticket", ChatApi::ticket);
		r.put("batchpub", ChatApi::batch);
		r.put("batchpubinfo", q -> Json.ok("total_num", BATCH_PER_DAY, "used_num", batchesToday(q.uid())));
		r.put("chatcallback", q -> {
			q.user();
			return Json.ok();
		});
		// per-conversation settings (top, mute, ...) the caller keeps for ruid
		r.put("pointchatset", q -> {
			String me = q.uid();
			JsonObject set = Store.table("pointchatset").computeIfAbsent(me + ":" + q.str("ruid"), k -> new JsonObject());
			for (Map.Entry<String, com.google.gson.JsonElement> e : q.body.entrySet()) {
				if (!java.util.Arrays.asList("uid", "apptoken", "client_info", "ruid").contains(e.getKey())) {
					set.add(e.getKey(), e.getValue());
				}
			}
			return Json.ok();
		});
		r.put("sticker/add", q -> {
			String me = q.uid();
			if (q.str("url").isEmpty()) {
				throw new Fail(-5005, "表情地址为空");
			}
			JsonObject st = Store.add("sticker", "id", Json.obj("uid", me, "url", q.str("url"), "name", "", "packname", q.str("packname"),
					"create_time", String.valueOf(Store.now())));
			st.addProperty("id", Json.s(st, "id"));
			return Json.ok("id", Json.s(st, "id"));
		});
		r.put("sticker/remove", q -> {
			JsonObject st = Store.get("sticker", q.str("id"));
			if (st != null && Json.s(st, "uid").equals(q.uid())) {
				Store.table("sticker").remove(q.str("id"));
			}
			return Json.ok();
		});
		r.put("sticker/all", ChatApi::stickers);
		r.put("file/spx", q -> Store.files.get(q.action.substring(q.action.lastIndexOf('/') + 1).replace(".spx", "")));
	}

	/**
	 * The caller's stickers as packs: [{packname, packid, packtype, data:[{id, url, name, create_time}]}]; those he added
	 * himself (no packname) form his own pack, packtype "2", the others one pack per packname, packtype "3".
	 */
	private static Object stickers(Req q) {
		String me = q.uid();
		Map<String, JsonObject> packs = new java.util.LinkedHashMap<>();
		for (JsonObject st : Store.table("sticker").values()) {
			if (Json.s(st, "uid").equals(me)) {
				boolean own = Json.s(st, "packname").isEmpty();
				JsonObject pack = packs.computeIfAbsent(Json.s(st, "packname"), k -> Json.obj("packname", own ? "自定义表情" : k, "packid",
						own ? "custom" : k, "packtype", own ? "2" : "3", "data", new JsonArray()));
				pack.getAsJsonArray("data").add(Json.pick(st, "id", "url", "name", "create_time"));
			}
		}
		return Json.ok("data", Json.arr(new ArrayList<>(packs.values())));
	}

	/** A notice for uid from another user: kind FOLLOW, COMMENT, PRAISE, VISIT or SYSTEM; ref the feed or circle it is about. */
	static void notice(String uid, int kind, String from, String text, String ref) {
		if (uid.equals(from) || Store.user(uid) == null) {
			return;
		}
		JsonObject u = Store.user(from);
		Store.add("notice", "id", Json.obj("owner", uid, "kind", kind, "uid", from, "name", Json.s(u, "name"), "nickname", Json.s(u, "name"),
				"post", Json.s(u, "post"), "company", Json.s(u, "company"), "text", text, "time", String.valueOf(Store.now()), "read", 0, "ref", ref));
	}

	/** data_type 1 text, 2 pic, 3 audio, 4 location, 5 card, 6 red packet; verifystr is MD5(data). */
	private static Object store(Req q, int kind) {
		JsonObject me = q.user();
		String uid = Json.s(me, "uid");
		String data = q.str("data");
		if (!AccountApi.md5(data).equals(q.str("verifystr"))) {
			throw new Fail(-5001, "消息校验失败");
		}
		String to = kind == POINT ? q.str("ruid") : q.str("gid");
		if (kind == POINT) {
			if (Store.user(to) == null && !to.equals(SECRETARY)) {
				throw new Fail(-3001, "用户不存在");
			}
			if (Store.linked("blacklist", to, uid)) {
				throw new Fail(-5002, "对方已将你加入黑名单");
			}
		} else if (!CircleApi.membersOf(to).contains(uid)) {
			throw new Fail(-5003, "你不是该群成员");
		}
		for (JsonObject m : Store.table("chat").values()) {
			if (!q.str("uuid").isEmpty() && Json.s(m, "uuid").equals(q.str("uuid")) && Json.s(m, "uid").equals(uid)) {
				return Json.ok("_id", Json.s(m, "_id"), "return_time", Json.s(m, "addtime"), "data", Json.s(m, "data"));
			}
		}
		int type = q.num("data_type", 1);
		if ((type == 2 || type == 3) && !data.startsWith("http")) {
			// a picture or a recording comes as base64 and is kept as a file: the message carries its address
			String id = Store.newId();
			try {
				Store.files.put(id, java.util.Base64.getMimeDecoder().decode(data));
			} catch (IllegalArgumentException e) {
				throw new Fail(-7002, "文件格式不正确");
			}
			String host = q.host.contains("staging") ? "http://file.staging-host.example/" : "http://file.media-host.example/";
			data = type == 2 ? host + "img/" + id + ".jpg" : host + "spx/" + q.num("length", 0) + "/" + id + ".spx";
		}
		JsonObject more = Json.obj("uuid", q.str("uuid"));
		if (q.has("length")) {
			more.addProperty("length", q.num("length", 0));
		}
		if (q.body.has("extra")) {
			more.add("extra", q.body.get("extra"));
		}
		JsonObject m = post(uid, kind, to, type, data, more);
		return Json.ok("_id", Json.s(m, "_id"), "return_time", Json.s(m, "addtime"), "data", data);
	}

	/** A message from fromUid into a conversation (the other user's uid, or a circle): stored, counted unread and pushed to its readers. */
	static JsonObject post(String fromUid, int kind, String to, int dataType, String data) {
		return post(fromUid, kind, to, dataType, data, Json.obj("uuid", ""));
	}

	private static JsonObject post(String fromUid, int kind, String to, int dataType, String data, JsonObject more) {
		String time = String.format("%.4f", System.currentTimeMillis() / 1000.0);
		JsonObject m = Store.add("chat", "id", Json.obj("kind", kind, "to", to, "uid", fromUid, "name", Json.s(Store.user(fromUid), "name"), "data",
				data, "data_type", dataType, "addtime", time));
		for (Map.Entry<String, com.google.gson.JsonElement> e : more.entrySet()) {
			m.add(e.getKey(), e.getValue());
		}
		m.addProperty("_id", Json.s(m, "id"));
		List<String> readers = kind == POINT ? java.util.Collections.singletonList(to) : CircleApi.membersOf(to);
		for (String reader : readers) {
			if (!reader.equals(fromUid)) {
				String key = reader + ":" + kind + ":" + (kind == POINT ? fromUid : to);
				JsonObject unread = Store.table("unread").computeIfAbsent(key, k -> Json.obj("value", 0));
				Json.inc(unread, "value", 1);
				PushApi.send(reader, Json.obj("msgType", kind, "contentType", dataType, "createTime", time, "content", data, "fromId",
						kind == POINT ? fromUid : to, "toId", kind == POINT ? to : reader, "unread", Json.i(unread, "value")));
			}
		}
		return m;
	}

	private static boolean between(JsonObject me, JsonObject m, int kind, String other) {
		if (Json.i(m, "kind") != kind) {
			return false;
		}
		if (kind == GROUP) {
			return Json.s(m, "to").equals(other);
		}
		String a = Json.s(m, "uid"), b = Json.s(m, "to"), uid = Json.s(me, "uid");
		return a.equals(uid) && b.equals(other) || a.equals(other) && b.equals(uid);
	}

	/** Messages of a conversation, newest first: after eid and before sid when given, at most limit. */
	private static Object show(Req q, int kind) {
		JsonObject me = q.user();
		String other = kind == POINT ? q.str("ruid") : q.str("gid");
		long after = q.has("eid") ? Long.parseLong(q.str("eid")) : 0;
		long before = q.has("sid") ? Long.parseLong(q.str("sid")) : Long.MAX_VALUE;
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : Store.newestFirst("chat")) {
			long id = Long.parseLong(Json.s(m, "_id"));
			if (between(me, m, kind, other) && id > after && id < before && rows.size() < q.num("limit", 20)) {
				rows.add(m);
			}
		}
		return Json.ok("data", Json.arr(rows));
	}

	/** The conversation's unread count goes to 0. */
	private static Object read(Req q, int kind, String other) {
		Store.table("unread").remove(q.uid() + ":" + kind + ":" + other);
		return Json.ok();
	}

	/** {value (unread), time, content, name, icon[, extra]} of a conversation's last message, put into out. */
	private static JsonObject conversation(String uid, int kind, String other, JsonObject out) {
		JsonObject last = null;
		JsonObject me = Store.user(uid);
		for (JsonObject m : Store.newestFirst("chat")) {
			if (last == null && between(me, m, kind, other)) {
				last = m;
			}
		}
		out.addProperty("key", other);
		out.addProperty("type", kind);
		out.addProperty("value", Json.i(Store.table("unread").get(uid + ":" + kind + ":" + other), "value"));
		out.addProperty("time", last == null ? "" : Json.s(last, "addtime"));
		out.addProperty("content", last == null ? "" : Json.s(last, "data"));
		if (kind == POINT) {
			JsonObject u = Store.user(other);
			out.addProperty("name", Json.s(u, "name"));
			out.addProperty("icon", Json.s(u, "face"));
		} else {
			JsonObject g = Store.get("circle", other);
			out.addProperty("name", Json.s(g, "name"));
			out.addProperty("icon", Json.s(g, "logo"));
			if (last != null && last.has("extra")) {
				out.add("extra", last.get("extra"));
			}
		}
		return out;
	}

	/** The conversations with unread messages. */
	private static Object countAll(Req q) {
		String uid = q.uid();
		JsonArray data = new JsonArray();
		for (Map.Entry<String, JsonObject> e : Store.table("unread").entrySet()) {
			String[] k = e.getKey().split(":");
			if (k[0].equals(uid) && Json.i(e.getValue(), "value") > 0) {
				data.add(conversation(uid, Integer.parseInt(k[1]), k[2], new JsonObject()));
			}
		}
		return Json.ok("data", data);
	}

	private static int unreadNotices(String uid, int... kinds) {
		int n = 0;
		for (JsonObject x : Store.table("notice").values()) {
			for (int k : kinds) {
				if (Json.s(x, "owner").equals(uid) && Json.i(x, "kind") == k && Json.i(x, "read") == 0) {
					n++;
				}
			}
		}
		return n;
	}

	private static Object countNotice(Req q) {
		String uid = q.uid();
		return Json.ok("noticeCount", unreadNotices(uid, COMMENT, PRAISE), "newVisitorsCount", unreadNotices(uid, VISIT), "newFriendsCount",
				unreadNotices(uid, FOLLOW), "systemNoticeCount", unreadNotices(uid, SYSTEM));
	}

	/** type: "notice" (comments and praise), "new_friends", "visitors", "group_notice" (system notices). */
	private static Object clearNotices(Req q) {
		String uid = q.uid();
		String type = q.str("type");
		int kind = type.equals("new_friends") ? FOLLOW : type.equals("visitors") ? VISIT : type.equals("group_notice") ? SYSTEM : -1;
		for (JsonObject x : Store.table("notice").values()) {
			int k = Json.i(x, "kind");
			if (Json.s(x, "owner").equals(uid) && (k == kind || kind == -1 && (k == COMMENT || k == PRAISE))) {
				x.addProperty("read", 1);
			}
		}
		return Json.ok();
	}

	/** GET ?userId&userName&appType&token1: the push server's address and a ticket for it. */
	private static Object ticket(Req q) {
		String uid = tickets.get("chat:" + q.str("token1"));
		if (uid == null || !uid.equals(q.str("userId"))) {
			return Json.obj("success", false, "msg", "token1 invalid");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tickets.put("push:" + token, uid);
		return Json.obj("success", true, "data", Json.obj("addr", PushApi.address(), "token", token));
	}

	private static int batchesToday(String uid) {
		int n = 0;
		for (JsonObject b : Store.table("batch").values()) {
			if (Json.s(b, "uid").equals(uid) && Json.s(b, "day").equals(java.time.LocalDate.now().toString())) {
				n++;
			}
		}
		return n;
	}

	/** A group send {ruids, text | img}: each receiver gets it as a chat message from the sender. */
	private static Object batch(Req q) {
		JsonObject me = q.user();
		boolean pic = q.has("img");
		String data = pic ? q.str("img") : q.str("text");
		if (!q.body.has("ruids") || !q.body.get("ruids").isJsonArray() || q.body.getAsJsonArray("ruids").size() == 0) {
			throw new Fail(-5004, "请选择接收人");
		}
		if (batchesToday(Json.s(me, "uid")) >= BATCH_PER_DAY) {
			throw new Fail(-5006, "今日群发次数已用完");
		}
		Store.add("batch", "id", Json.obj("uid", Json.s(me, "uid"), "day", java.time.LocalDate.now().toString()));
		String time = String.format("%.4f", System.currentTimeMillis() / 1000.0);
		for (com.google.gson.JsonElement e : q.body.getAsJsonArray("ruids")) {
			String to = e.getAsString();
			if (Store.user(to) != null && !Store.linked("blacklist", to, Json.s(me, "uid"))) {
				JsonObject m = Store.add("chat", "id", Json.obj("kind", POINT, "to", to, "uid", Json.s(me, "uid"), "name", Json.s(me, "name"),
						"data", data, "data_type", pic ? 2 : 1, "addtime", time));
				m.addProperty("_id", Json.s(m, "id"));
				JsonObject unread = Store.table("unread").computeIfAbsent(to + ":" + POINT + ":" + Json.s(me, "uid"), k -> Json.obj("value", 0));
				Json.inc(unread, "value", 1);
				PushApi.send(to, Json.obj("msgType", POINT, "contentType", pic ? 2 : 1, "createTime", time, "content", data, "fromId",
						Json.s(me, "uid"), "toId", to, "unread", Json.i(unread, "value")));
			}
		}
		return Json.ok();
	}
}
