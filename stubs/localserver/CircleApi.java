// Part of the local server stand-in (see LocalServer): circles (group chats): create with members, join, quit, edit,
// members and managers, and the lists of a user's circles.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;

final class CircleApi {

	static final int MAX_MEMBERS = 500;
	/** The card level (completeness / 20) a user needs to create a circle. */
	static final int MIN_LEVEL = 1;
	private static final List<String> COMMON = Arrays.asList("uid", "apptoken", "client_info", "gid", "cid", "id", "sendtime");

	static void register() {
		Map<String, LocalServer.Api> r = LocalServer.routes;
		r.put("createcircle", CircleApi::create);
		r.put("getcardlevel", q -> Json.ok("level", CardApi.integrity(q.user()) / 20, "min_level", MIN_LEVEL));
		r.put("groupinfo", CircleApi::info);
		r.put("circleinfo", CircleApi::circleInfo);
		r.put("setcircleremind", CircleApi::remind);
		r.put("joingroup", q -> join(q, q.uid()));
		r.put("joincircle", q -> join(q, q.uid()));
		r.put("quitgroup", CircleApi::quit);
		r.put("quitcircle", CircleApi::quit);
		r.put("editgroup", CircleApi::edit);
		r.put("editcircle", CircleApi::edit);
		r.put("setcirclelogo", CircleApi::edit);
		r.put("getcirclemember", CircleApi::members);
		r.put("delcirclemember", CircleApi::remove);
		r.put("setmanager", CircleApi::setManager);
		r.put("getcirclelist", q -> q.has("type") ? Json.ok("list", page(q, square(q, q.num("type", 0)))) : listOf(q));
		r.put("circleindex", CircleApi::index);
		r.put("createcircleremark", CircleApi::createRemark);
		r.put("applydetail", CircleApi::applyDetail);
		r.put("getNeedsForCreatebadge", q -> {
			JsonObject me = q.user();
			return Json.ok("needfans", String.valueOf(BADGE_FANS), "needpoints", String.valueOf(BADGE_POINTS), "myfans",
					String.valueOf(Store.to("attention", Json.s(me, "uid")).size()), "mypoints", String.valueOf(Json.i(me, "points")));
		});
		r.put("circleupgradetopnumrule", CircleApi::upgradeRules);
		r.put("circleupgradetopnum", CircleApi::upgrade);
		r.put("circleupgrade", CircleApi::toCircle);
		r.put("findcircle", q -> Json.ok("list", find(q)));
		r.put("getmycircle", CircleApi::listOf);
		r.put("file/circleqrcode", CircleApi::qrCode);
		r.put("user/findForGroup", CircleApi::faceWaiting);
		r.put("user/enterGroup", CircleApi::faceEnter);
	}

	/** A face-to-face room: those who typed number near latlng within the last 10 minutes, and the circle made for them. */
	private static JsonObject faceRoom(Req q, String uid) {
		String number = q.str("number");
		if (!number.matches("\\d{4}")) {
			throw new Fail(-6110, "请输入4位数字");
		}
		String[] ll = (q.str("latlng") + ",").split(",");
		double lat = ll[0].isEmpty() ? 0 : Double.parseDouble(ll[0]);
		double lng = ll[1].isEmpty() ? 0 : Double.parseDouble(ll[1]);
		JsonObject room = null;
		for (JsonObject r : Store.table("faceroom").values()) {
			if (Json.s(r, "number").equals(number) && Store.now() - Long.parseLong(Json.s(r, "time")) < 600
					&& Math.abs(r.get("lat").getAsDouble() - lat) < 0.01 && Math.abs(r.get("lng").getAsDouble() - lng) < 0.01) {
				room = r;
			}
		}
		if (room == null) {
			room = Store.add("faceroom", "id", Json.obj("number", number, "lat", lat, "lng", lng, "gid", "", "users", new JsonArray()));
		}
		room.addProperty("time", String.valueOf(Store.now()));
		if (!room.getAsJsonArray("users").contains(Json.tree(uid))) {
			room.getAsJsonArray("users").add(uid);
		}
		return room;
	}

	/** Everyone waiting in the caller's room: [{id, name}]. */
	private static Object faceWaiting(Req q) {
		JsonObject room = faceRoom(q, q.uid());
		JsonArray data = new JsonArray();
		for (JsonElement u : room.getAsJsonArray("users")) {
			data.add(Json.obj("id", u.getAsString(), "name", Json.s(Store.user(u.getAsString()), "name")));
		}
		return Json.ok("data", data);
	}

	/** The first to enter makes the room's circle (named after its first members); the others join it. */
	private static Object faceEnter(Req q) {
		String uid = q.uid();
		JsonObject room = faceRoom(q, uid);
		JsonObject g = Store.get("circle", Json.s(room, "gid"));
		if (g == null) {
			List<String> names = new ArrayList<>();
			for (JsonElement u : room.getAsJsonArray("users")) {
				if (names.size() < 3) {
					names.add(Json.s(Store.user(u.getAsString()), "name"));
				}
			}
			g = Store.add("circle", "id", Json.obj("name", String.join("、", names), "creatoruid", uid, "creator", Json.s(Store.user(uid), "name"),
					"logo", "", "desc", "", "privilege", 0, "maxmember", MAX_MEMBERS, "time", String.valueOf(Store.now()), "type", 0));
			room.addProperty("gid", Json.s(g, "id"));
		}
		Store.link("member", uid, Json.s(g, "id"), true);
		return Json.ok("gid", g.get("id"), "name", Json.s(g, "name"), "logo", Json.s(g, "logo"), "uid", Long.parseLong(uid));
	}

	/** GET circleqrcode/<gid>.png: a QR code of the in-app link that opens the circle. */
	private static Object qrCode(Req q) throws Exception {
		String gid = q.action.substring(q.action.lastIndexOf('/') + 1).replace(".png", "");
		if (Store.get("circle", gid) == null) {
			return null;
		}
		return qrPng("demai://chatgroupinfo?id=" + gid);
	}

	/** A QR code of text, as PNG. */
	static byte[] qrPng(String text) throws Exception {
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	static List<String> membersOf(String gid) {
		return Store.to("member", gid);
	}

	static List<String> circlesOf(String uid) {
		return Store.from("member", uid);
	}

	/** The circle named by gid (or cid, id). */
	static JsonObject circle(Req q) {
		String gid = q.has("gid") ? q.str("gid") : q.has("cid") ? q.str("cid") : q.str("id");
		JsonObject g = Store.get("circle", gid.replace(".0", ""));
		if (g == null) {
			throw new Fail(-6101, "该圈子不存在或已解散");
		}
		return g;
	}

	/** 0 creator, 1 manager, 2 member, -1 not a member. */
	static int role(JsonObject g, String uid) {
		String gid = Json.s(g, "id");
		return Json.s(g, "creatoruid").equals(uid) ? 0 : Store.linked("manager", uid, gid) ? 1 : Store.linked("member", uid, gid) ? 2 : -1;
	}

	/** A member's new-message setting for the circle: -1 muted, 0 reminded. */
	static int tip(String gid, String uid) {
		return Store.linked("mute", uid, gid) ? -1 : 0;
	}

	/** The creator or a manager. */
	static boolean manages(JsonObject g, String uid) {
		int role = role(g, uid);
		return role == 0 || role == 1;
	}

	/** uids: the members besides the creator; the name is made of the first members' names unless one is sent. */
	private static Object create(Req q) {
		JsonObject me = q.user();
		String uid = Json.s(me, "uid");
		if (CardApi.integrity(me) / 20 < MIN_LEVEL) {
			throw new Fail(-6102, "名片完整度不够，不能创建圈子");
		}
		List<String> uids = new ArrayList<>();
		uids.add(uid);
		JsonElement sent = q.body.get("uids");
		if (sent != null) {
			for (String s : (sent.isJsonArray() ? sent.toString() : sent.getAsString()).replaceAll("[\\[\\]\"]", "").split(",")) {
				if (Store.user(s.trim()) != null && !uids.contains(s.trim())) {
					uids.add(s.trim());
				}
			}
		}
		String name = q.str("name");
		if (name.isEmpty()) {
			List<String> names = new ArrayList<>();
			for (String m : uids) {
				if (names.size() < 3 && !Json.s(Store.user(m), "name").isEmpty()) {
					names.add(Json.s(Store.user(m), "name"));
				}
			}
			name = String.join("、", names);
		}
		JsonObject g = Store.add("circle", "id", Json.obj("name", name, "creatoruid", uid, "creator", Json.s(me, "name"), "logo", "", "desc",
				q.str("desc"), "privilege", 0, "maxmember", MAX_MEMBERS, "time", String.valueOf(Store.now()), "type", q.num("type", 0), "source",
				q.num("source", 0)));
		for (String m : uids) {
			Store.link("member", m, Json.s(g, "id"), true);
		}
		return Json.ok("cid", g.get("id"), "name", name, "maxmember", MAX_MEMBERS, "headimg", "");
	}

	private static Object info(Req q) {
		String me = q.uid();
		JsonObject g = circle(q);
		String gid = Json.s(g, "id");
		JsonArray members = new JsonArray();
		for (String m : membersOf(gid)) {
			JsonObject u = Store.user(m);
			members.add(Json.obj("uid", Long.parseLong(m), "icon", Json.s(u, "face"), "name", Json.s(u, "name"), "company", Json.s(u, "company"),
					"post", Json.s(u, "post")));
		}
		JsonObject reply = Json.ok("gid", g.get("id"), "cid", g.get("id"), "gname", Json.s(g, "name"), "name", Json.s(g, "name"), "logo",
				Json.s(g, "logo"), "desc", Json.s(g, "desc"), "privilege", Json.i(g, "privilege"), "creatoruid", Json.s(g, "creatoruid"), "creator",
				Json.s(g, "creator"), "uid", Long.parseLong(me), "total", String.valueOf(members.size()), "role", role(g, me), "join_state",
				role(g, me) >= 0 ? 1 : 0, "type", Json.i(g, "type"), "tip", tip(gid, me), "qrcode", "http://file.media-host.example/circleqrcode/"
				+ gid + ".png", "expire_tip", "该二维码7天内有效");
		JsonArray managers = new JsonArray();
		for (JsonElement m : members) {
			if (role(g, Json.s(m.getAsJsonObject(), "uid")) <= 1) {
				managers.add(m);
			}
		}
		reply.add("statics", Json.arr(Arrays.asList(Json.obj("type", "manager", "title", "管理员", "total", String.valueOf(managers.size()), "child",
				managers), Json.obj("type", "member", "title", "成员", "total", String.valueOf(members.size()), "child", members))));
		return reply;
	}

	/** An open circle (type 0) takes the user at once; any other is asked: its creator and managers audit the request. */
	/** The circle detail of the square's screens: groupinfo's fields and the members with their roles (mlist). */
	private static Object circleInfo(Req q) {
		JsonObject reply = (JsonObject) info(q);
		JsonObject g = circle(q);
		String gid = Json.s(g, "id");
		JsonArray mlist = new JsonArray();
		for (String m : membersOf(gid)) {
			JsonObject u = Store.user(m);
			mlist.add(Json.obj("uid", m, "nickname", Json.s(u, "name"), "name", Json.s(u, "name"), "company", Json.s(u, "company"), "post",
					Json.s(u, "post"), "role", role(g, m)));
		}
		reply.add("mlist", mlist);
		reply.addProperty("uid", Json.s(g, "creatoruid"));
		reply.addProperty("headimg", Json.s(g, "logo"));
		reply.addProperty("addtime", Json.s(g, "time"));
		reply.addProperty("maxmember", Json.s(g, "maxmember"));
		reply.addProperty("source", Json.i(g, "source"));
		reply.addProperty("remind", String.valueOf(tip(gid, q.uid())));
		reply.addProperty("foucs_num", membersOf(gid).size());
		reply.addProperty("can_upgrade_topnum", manages(g, q.uid()) && Json.i(g, "maxmember") < TOPNUM_PRICES[TOPNUM_PRICES.length - 1][0] ? 1 : 0);
		for (int[] t : TOPNUM_PRICES) {
			if (t[0] > Json.i(g, "maxmember") && !reply.has("next_topnum")) {
				reply.addProperty("next_topnum", t[1]);
			}
		}
		return reply;
	}

	/** remind -1 mutes the circle's new messages for the caller, 0 reminds again. */
	private static Object remind(Req q) {
		JsonObject g = circle(q);
		if (role(g, q.uid()) < 0) {
			throw new Fail(-6106, "该用户不是圈子成员");
		}
		Store.link("mute", q.uid(), Json.s(g, "id"), q.num("remind", 0) == -1);
		return Json.ok();
	}

	private static Object join(Req q, String uid) {
		JsonObject g = circle(q);
		if (membersOf(Json.s(g, "id")).size() >= Json.i(g, "maxmember")) {
			throw new Fail(-6103, "该圈子人数已满");
		}
		if (Json.i(g, "type") != 0) {
			if (role(g, uid) < 0) {
				NoticeApi.applyToJoin(g, uid, q.str("reason"));
			}
			return Json.ok("gid", g.get("id"));
		}
		if (Store.link("member", uid, Json.s(g, "id"), true)) {
			ChatApi.notice(Json.s(g, "creatoruid"), ChatApi.SYSTEM, uid, "加入了圈子" + Json.s(g, "name"), Json.s(g, "id"));
			// the others' group chat shows a hint row: who joined
			for (String m : membersOf(Json.s(g, "id"))) {
				if (!m.equals(uid)) {
					PushApi.send(m, Json.obj("msgType", 2, "contentType", 1004, "createTime", Store.now(), "content", Json.s(Store.user(uid), "name")
							+ "加入了圈子", "fromId", g.get("id"), "toId", m, "unread", Json.i(Store.table("unread").get(m + ":" + ChatApi.GROUP + ":"
							+ Json.s(g, "id")), "value")));
				}
			}
		}
		return Json.ok("gid", g.get("id"));
	}

	/** A member leaves; when the creator leaves, the circle is dissolved. */
	private static Object quit(Req q) {
		String me = q.uid();
		JsonObject g = circle(q);
		String gid = Json.s(g, "id");
		if (role(g, me) == 0) {
			for (String m : membersOf(gid)) {
				Store.link("member", m, gid, false);
				Store.link("manager", m, gid, false);
			}
			Store.table("circle").remove(gid);
		} else {
			Store.link("member", me, gid, false);
			Store.link("manager", me, gid, false);
		}
		return Json.ok();
	}

	/** The creator or a manager sets any field sent (name, desc, logo, privilege, ...). */
	private static Object edit(Req q) {
		JsonObject g = circle(q);
		if (q.has("tip") && role(g, q.uid()) >= 0) {
			Store.link("mute", q.uid(), Json.s(g, "id"), q.num("tip", 0) == -1);
			return Json.ok();
		}
		if (!manages(g, q.uid())) {
			throw new Fail(-6104, "只有圈主和管理员可以修改");
		}
		for (Map.Entry<String, JsonElement> e : q.body.entrySet()) {
			if (!COMMON.contains(e.getKey())) {
				g.add(e.getKey().equals("gname") ? "name" : e.getKey(), e.getValue());
			}
		}
		return Json.ok();
	}

	private static Object members(Req q) {
		q.user();
		JsonObject g = circle(q);
		JsonArray list = new JsonArray();
		for (String m : membersOf(Json.s(g, "id"))) {
			JsonObject u = Store.user(m);
			JsonObject row = Json.obj("uid", m, "name", Json.s(u, "name"), "nickname", Json.s(u, "name"), "company", Json.s(u, "company"), "post",
					Json.s(u, "post"), "mobile", Json.s(u, "mobile"), "role", role(g, m), "remind", 1, "time", Json.s(g, "time"), "addtime",
					Json.s(g, "time"), "status", "0", "flag", Json.s(u, "mobile").isEmpty() ? "0" : "1", "relation", "0");
			list.add(row);
		}
		return Json.ok("mlist", list);
	}

	/** target (or uids): the creator or a manager removes members. */
	private static Object remove(Req q) {
		JsonObject g = circle(q);
		if (!manages(g, q.uid())) {
			throw new Fail(-6104, "只有圈主和管理员可以移除成员");
		}
		for (String m : q.str(q.has("target") ? "target" : "uids").replaceAll("[\\[\\]\"]", "").split(",")) {
			if (role(g, m.trim()) != 0) {
				Store.link("member", m.trim(), Json.s(g, "id"), false);
				Store.link("manager", m.trim(), Json.s(g, "id"), false);
			}
		}
		return Json.ok();
	}

	/** target or uids + type (1 make managers, else take it back): the creator only. */
	private static Object setManager(Req q) {
		JsonObject g = circle(q);
		if (role(g, q.uid()) != 0) {
			throw new Fail(-6105, "只有圈主可以设置管理员");
		}
		for (String s : q.str(q.has("target") ? "target" : "uids").replaceAll("[\\[\\]\"]", "").split(",")) {
			String target = s.trim();
			if (role(g, target) < 0) {
				throw new Fail(-6106, "该用户不是圈子成员");
			}
			if (role(g, target) != 0) {
				Store.link("manager", target, Json.s(g, "id"), q.num("type", 1) == 1);
			}
		}
		return Json.ok();
	}

	/** activity_id: who is signed up for the event, as member rows (mlist); name: the event's title. */
	private static Object applyDetail(Req q) {
		q.user();
		String tid = q.str("activity_id").replace(".0", "");
		JsonObject event = Store.get("feed", tid);
		if (event == null) {
			throw new Fail(-4001, "你要访问的内容已删除！");
		}
		JsonArray mlist = new JsonArray();
		for (String m : Store.to("join", tid)) {
			JsonObject u = Store.user(m);
			mlist.add(Json.obj("uid", m, "nickname", Json.s(u, "name"), "name", Json.s(u, "name"), "company", Json.s(u, "company"), "post",
					Json.s(u, "post"), "mobile", Json.s(u, "mobile"), "status", "0", "flag", Json.s(u, "mobile").isEmpty() ? "0" : "1"));
		}
		return Json.ok("name", Json.s(event, "title"), "mlist", mlist);
	}

	/** The followers and points a user needs to make a badge. */
	static final int BADGE_FANS = 10, BADGE_POINTS = 100;

	/** Circles a card level allows its owner to make. */
	static final int CIRCLES_PER_LEVEL = 5;
	/** The member caps a circle may be raised to, and their price in the owner's circle coins (points). */
	private static final int[][] TOPNUM_PRICES = {{1000, 100}, {2000, 300}, {3000, 600}};

	/** How many more circles the caller may make (text), and what each card level allows. */
	private static Object createRemark(Req q) {
		JsonObject me = q.user();
		int made = square(q, 5).size();
		int left = Math.max(0, CardApi.integrity(me) / 20 * CIRCLES_PER_LEVEL - made);
		JsonArray levels = new JsonArray();
		for (int level = MIN_LEVEL; level <= 5; level++) {
			levels.add(Json.obj("level", String.valueOf(level), "remark", "名片完整度" + level * 20 + "%可创建" + level * CIRCLES_PER_LEVEL + "个圈子"));
		}
		return Json.ok("can_create", left > 0 ? 1 : 0, "text", left, "list", levels);
	}

	/** The caps above the circle's own, for its creator or managers (reason 0; else 1), and his coins. */
	private static Object upgradeRules(Req q) {
		JsonObject me = q.user();
		JsonObject g = circle(q);
		JsonArray rules = new JsonArray();
		for (int[] t : TOPNUM_PRICES) {
			rules.add(Json.obj("topnum", t[0], "points", t[1]));
		}
		boolean can = manages(g, Json.s(me, "uid"));
		return Json.ok("reason", can ? 0 : 1, "mypoints", Json.i(me, "points"), "can_upgrade_topnum", can ? 1 : 0, "rules", rules);
	}

	/** topnum: one of the caps above the circle's own, paid from the caller's coins. */
	private static Object upgrade(Req q) {
		JsonObject me = q.user();
		JsonObject g = circle(q);
		if (!manages(g, Json.s(me, "uid"))) {
			throw new Fail(-6104, "只有圈主和管理员可以修改");
		}
		for (int[] t : TOPNUM_PRICES) {
			if (t[0] == q.num("topnum", 0) && t[0] > Json.i(g, "maxmember")) {
				if (Json.i(me, "points") < t[1]) {
					throw new Fail(-6120, "圈币不足");
				}
				Json.inc(me, "points", -t[1]);
				g.addProperty("maxmember", t[0]);
				return Json.ok("topnum", t[0]);
			}
		}
		throw new Fail(-6121, "不能升级到该人数");
	}

	/** The card completeness the app asks of one who applies to join a circle (DemaiCircleDetailActivity.addCircleApply). */
	private static final int CIRCLE_INTEGRITY = 40;

	/**
	 * A group becomes a circle (source 3) for its creator or managers, paid with the coins its detail names (next_topnum).
	 * Refused with the requirements unmet, as the detail's dialog reads them: 1 the card under CIRCLE_INTEGRITY% complete,
	 * 2 no card photo sent for authentication, 3 no face, 4 fewer coins than the price.
	 */
	private static Object toCircle(Req q) {
		JsonObject me = q.user();
		JsonObject g = circle(q);
		if (!manages(g, Json.s(me, "uid"))) {
			throw new Fail(-6104, "只有圈主和管理员可以修改");
		}
		int price = Json.i((JsonObject) circleInfo(q), "next_topnum");
		JsonArray reasons = new JsonArray();
		boolean[] unmet = { CardApi.integrity(me) < CIRCLE_INTEGRITY, Json.s(me, "cardauthimg").isEmpty(), Json.s(me, "faceimg").isEmpty(),
				Json.i(me, "points") < price };
		for (int i = 0; i < unmet.length; i++) {
			if (unmet[i]) {
				reasons.add(i + 1);
			}
		}
		if (reasons.size() > 0) {
			return Json.obj("success", 0, "reasons", reasons, "mypoints", Json.i(me, "points"));
		}
		Json.inc(me, "points", -price);
		g.addProperty("source", 3);
		return Json.ok("mypoints", Json.i(me, "points"));
	}

	/** A circle's cell in the square's lists: {cid, name, headimg, num (members), role (the caller's)}. */
	private static JsonObject cell(JsonObject g, String uid) {
		String gid = Json.s(g, "id");
		return Json.obj("cid", gid, "name", Json.s(g, "name"), "headimg", Json.s(g, "logo"), "num", String.valueOf(membersOf(gid).size()), "role",
				role(g, uid), "type", "1");
	}

	/** The square's list kinds: 1 other_id's circles, 2 hot (most members first), 3 newest, 5 made by the caller, 6 joined by him. */
	private static List<JsonObject> square(Req q, int type) {
		String me = q.uid();
		List<JsonObject> all = Store.newestFirst("circle");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : all) {
			int role = role(g, me);
			if (type == 2 || type == 3 || type == 1 && role(g, q.has("other_id") ? q.str("other_id") : me) >= 0 || type == 5 && role == 0
					|| type == 6 && role > 0) {
				out.add(cell(g, me));
			}
		}
		if (type == 2) {
			out.sort((a, b) -> Json.i(b, "num") - Json.i(a, "num"));
		}
		return out;
	}

	/** rows from offset (all when rows is not sent). */
	private static JsonArray page(Req q, List<JsonObject> rows) {
		int from = Math.min(q.num("offset", 0), rows.size());
		return Json.arr(rows.subList(from, Math.min(rows.size(), from + q.num("rows", rows.size()))));
	}

	/** The circles whose name holds mix, or whose number is mix. */
	private static JsonArray find(Req q) {
		String me = q.uid();
		String mix = q.str("mix").trim();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : Store.newestFirst("circle")) {
			if (!mix.isEmpty() && (Json.s(g, "name").contains(mix) || Json.s(g, "id").equals(mix))) {
				out.add(cell(g, me));
			}
		}
		return Json.arr(out);
	}

	/** The square's index: the caller's circles, then the hot and the newest, up to eight of each with the full count. */
	private static Object index(Req q) {
		q.user();
		JsonArray list = new JsonArray();
		String[] titles = {"我的圈子", "热门圈子", "最新圈子"};
		int[] kinds = {1, 2, 3};
		for (int i = 0; i < kinds.length; i++) {
			List<JsonObject> rows = square(q, kinds[i]);
			list.add(Json.obj("text", titles[i], "type", i, "total", rows.size(), "child", Json.arr(rows.subList(0, Math.min(8, rows.size())))));
		}
		return Json.ok("desc", "共有" + Store.table("circle").size() + "个圈子", "list", list);
	}

	/** The circles of other_id (the caller when absent): DBMyCircle rows {cid, name, role, time, creator, headimg}. */
	private static Object listOf(Req q) {
		String me = q.uid();
		String uid = q.has("other_id") ? q.str("other_id") : me;
		JsonArray list = new JsonArray();
		for (String gid : circlesOf(uid)) {
			JsonObject g = Store.get("circle", gid);
			if (g != null) {
				list.add(Json.obj("cid", gid, "ocid", gid, "name", Json.s(g, "name"), "role", String.valueOf(role(g, uid)), "time",
						Json.s(g, "time"), "creator", Json.s(g, "creatoruid"), "headimg", Json.s(g, "logo"), "tag", "", "source", ""));
			}
		}
		return Json.ok("list", list);
	}
}
