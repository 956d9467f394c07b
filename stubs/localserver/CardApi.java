// Part of the local server stand-in (see LocalServer): cards (the fields a user saves with editcard, and what others
// add: follows, impressions, praise), relations (follow, blacklist, remark, star) and interest tags.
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

final class CardApi {

	/** Fields of an account that no one else is shown. */
	private static final List<String> SECRET = Arrays.asList("pwd", "token", "options", "paypwd", "open_wechat", "open_sina", "open_qq", "lat", "lng", "faceimg", "balance");
	/** The card's list fields: [] until the owner saves one (the card screens read them without null checks). */
	private static final String[] LISTS = { "photos", "company_post", "partcompanys", "companys", "schools", "contact_ex", "skill_list", "circlelist",
			"videotagsee", "videotagwantsee", "booktagread", "booktagreading", "booktagunread", "badgehandles" };
	/** The card's text fields that the screens show or split into tags without null checks: "" until the owner saves one. */
	private static final String[] TEXTS = { "mytag", "booklist", "videolist", "traveltagwantgo", "traveltaggo", "personmark", "profession",
			"area", "home", "constellation" };
	/** The day of each month on which its star sign starts, and the signs from 摩羯 (January) round to 摩羯. */
	private static final int[] SIGN_STARTS = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
	private static final String SIGNS = "摩羯水瓶双鱼白羊金牛双子巨蟹狮子处女天秤天蝎射手摩羯";
	/** The request fields every call carries, which editcard does not save. */
	private static final List<String> COMMON = Arrays.asList("uid", "apptoken", "client_info");
	/** The card fields that count toward its completeness (integrity). */
	private static final String[] COMPLETE = { "name", "face", "company", "post", "sex", "birthday", "area", "sign", "photos", "mytag" };

	/** Server settings the app reads through "configure". */
	static final JsonObject CONFIG = Json.obj("super_card_perfect_tip", 1, "super_card_perfect_tip_level", 80,
			"service_address_type", Arrays.asList("咖啡厅", "茶馆", "餐厅", "酒店大堂", "办公室"));

	static void register() {
		Map<String, LocalServer.Api> r = LocalServer.routes;
		r.put("cardinfo", CardApi::cardInfo);
		r.put("editcard", CardApi::editCard);
		r.put("userphotos", q -> {
			q.user();
			JsonObject u = target(q, "otherId");
			return Json.ok("photos", u.has("photos") ? u.get("photos") : new JsonArray());
		});
		r.put("moreuserinfo", q -> moreUserInfo(q.user()));
		// GET cardqrcode/<uid>.png: a QR code of the in-app link that opens the card
		r.put("file/cardqrcode", q -> {
			String uid = q.action.substring(q.action.lastIndexOf('/') + 1).replace(".png", "");
			return Store.user(uid) == null ? null : CircleApi.qrPng("sollazo://supercard?id=" + uid);
		});
		r.put("configure", q -> {
			q.user();
			return Json.ok("list", CONFIG);
		});
		r.put("attention", q -> follow(q, true));
		r.put("cancelattention", q -> follow(q, false));
		r.put("addblacklist", q -> block(q, true));
		r.put("delblacklist", q -> block(q, false));
		r.put("setremark", q -> note(q, "remark", q.str("remark")));
		r.put("setstar", q -> note(q, "star", q.str("star")));
		r.put("userapproval", CardApi::praise);
		r.put("addimpression", CardApi::addImpression);
		r.put("deleteimpression", CardApi::deleteImpression);
		r.put("impression", CardApi::agreeImpression);
		r.put("meettag", q -> Json.ok("data", tagNames(q.user())));
		r.put("meettag/recommend", q -> tags(q, false));
		r.put("meettag/my", q -> tags(q, true));
		r.put("meettag/subunsub", CardApi::subscribeTags);
		r.put("attentionlabel", CardApi::followLabels);
		r.put("getattentionlabel", q -> {
			JsonArray labels = new JsonArray();
			for (String id : Store.from("meettag", q.uid())) {
				JsonObject t = Store.get("meettag", id);
				labels.add(Json.obj("label", Json.s(t, "name"), "icon", Json.s(t, "icon")));
			}
			return Json.ok("labels", labels);
		});
		r.put("user/newIncoming", CardApi::newFollowers);
		r.put("search/user/all", q -> searchUsers(q, uid -> true));
		r.put("search/user/friend", q -> searchUsers(q, uid -> relation(q.uid(), uid) == 2));
		r.put("search/user/other", q -> searchUsers(q, uid -> relation(q.uid(), uid) != 2));
		r.put("nearby", CardApi::nearby);
		r.put("user/relative", CardApi::relatives);
		r.put("user/onekey", CardApi::oneKey);
		// the hint atop a new chat: what the two have in common
		r.put("user/chatClue", q -> {
			List<String> common = friends(q.uid());
			common.retainAll(friends(Json.s(target(q, "otherId"), "uid")));
			return Json.ok("data", common.isEmpty() ? "" : "你们有" + common.size() + "位共同好友");
		});
		Map<String, LocalServer.Api> m = LocalServer.methods;
		m.put("AddAttentionProcess", q -> {
			String target = q.arg(0);
			follow(q, target, true);
			return Json.obj("userid", target, "attention", relation(q.uid(), target));
		});
		m.put("delbussifriend", q -> {
			follow(q, q.arg(0), false);
			return true;
		});
		m.put("SetUserBasic", q -> {
			JsonObject u = q.user();
			Long inviter = q.argObj(0).has("invitecode") ? AccountApi.inviter(u, Json.s(q.argObj(0), "invitecode")) : null;
			for (Map.Entry<String, JsonElement> e : q.argObj(0).entrySet()) {
				if (!SECRET.contains(e.getKey()) && !COMMON.contains(e.getKey())) {
					u.add(e.getKey(), e.getValue());
				}
			}
			if (inviter != null) {
				u.addProperty("invitetime", Store.now());
			}
			return inviter != null ? inviter : (Object) true;
		});
		m.put("GetMoreUserInfo", q -> {
			JsonObject info = moreUserInfo(q.user());
			info.remove("success");
			return info;
		});
		m.put("BlackList", q -> {
			JsonArray list = new JsonArray();
			for (String b : Store.from("blacklist", q.uid())) {
				list.add(around(Store.user(b)));
			}
			return list;
		});
		m.put("SearchUsers", CardApi::searchUsers);
		// a circle's (arg cid) other members whose birthday (card fields month, day) falls in the coming 31 days: {yyyymmdd: [users]}
		m.put("GetBirthNoticeCircle", q -> {
			String me = q.uid();
			java.time.LocalDate today = java.time.LocalDate.now();
			java.util.TreeMap<String, JsonArray> days = new java.util.TreeMap<>();
			for (String uid : CircleApi.membersOf(q.arg(0))) {
				JsonObject u = Store.user(uid);
				int month = Json.i(u, "month"), day = Json.i(u, "day");
				if (!uid.equals(me) && month >= 1 && month <= 12 && day >= 1) {
					java.time.LocalDate next = today.withMonth(month).withDayOfMonth(Math.min(day, today.withMonth(month).lengthOfMonth()));
					next = next.isBefore(today) ? next.plusYears(1) : next;
					if (java.time.temporal.ChronoUnit.DAYS.between(today, next) < 31) {
						days.computeIfAbsent(next.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), d -> new JsonArray()).add(around(u));
					}
				}
			}
			JsonObject out = new JsonObject();
			days.forEach(out::add);
			return out;
		});
	}

	/** label: a list of names, or names joined by ","; type 1 follow, 0 unfollow. */
	private static Object followLabels(Req q) {
		String me = q.uid();
		List<String> names = new ArrayList<>();
		JsonElement l = q.body.get("label");
		if (l != null && l.isJsonArray()) {
			for (JsonElement e : l.getAsJsonArray()) {
				names.add(e.isJsonObject() ? Json.s(e.getAsJsonObject(), "name") : e.getAsString());
			}
		} else if (l != null) {
			names.addAll(Arrays.asList(l.getAsString().split(",")));
		}
		for (String name : names) {
			if (!name.trim().isEmpty()) {
				Store.link("meettag", me, Json.s(tag(name.trim()), "id"), q.num("type", 0) == 1);
			}
		}
		return Json.ok();
	}

	/** Who started following the caller, newest first: {uid, name, tips, type, relation, time}. */
	private static Object newFollowers(Req q) {
		String me = q.uid();
		JsonArray data = new JsonArray();
		for (JsonObject n : Store.newestFirst("notice")) {
			if (Json.s(n, "owner").equals(me) && Json.i(n, "kind") == ChatApi.FOLLOW && Store.linked("attention", Json.s(n, "uid"), me)) {
				data.add(Json.obj("uid", Long.parseLong(Json.s(n, "uid")), "name", Json.s(n, "name"), "tips", Json.s(n, "text"), "type", 1, "relation",
						relation(me, Json.s(n, "uid")), "time", Json.s(n, "time")));
			}
		}
		return Json.ok("count", data.size(), "data", data);
	}

	/** keyword in name, company or post; skip/limit pages of users (the User shape) that pass which. */
	private static Object searchUsers(Req q, java.util.function.Predicate<String> which) {
		String me = q.uid();
		String key = q.str("keyword");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject u : Store.users.values()) {
			String uid = Json.s(u, "uid");
			if (!uid.equals(me) && which.test(uid) && !Store.linked("blacklist", uid, me)
					&& (Json.s(u, "name") + " " + Json.s(u, "company") + " " + Json.s(u, "post")).contains(key)) {
				JsonObject row = Json.pick(u, "uid", "name", "company", "post", "face", "city");
				row.addProperty("relation", relation(me, uid));
				rows.add(row);
			}
		}
		return page(q, rows, "data");
	}

	/** Users who reported a position, nearest first: {"list":[{uid, name, company, post, distance (m)}]}. */
	private static Object nearby(Req q) {
		String me = q.uid();
		double lat = Double.parseDouble(q.has("lat") ? q.str("lat") : "0"), lng = Double.parseDouble(q.has("lng") ? q.str("lng") : "0");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject u : Store.users.values()) {
			if (!Json.s(u, "uid").equals(me) && u.has("lat") && !Json.s(u, "lat").isEmpty()) {
				JsonObject row = around(u);
				row.addProperty("distance", String.valueOf(metres(lat, lng, Double.parseDouble(Json.s(u, "lat")), Double.parseDouble(Json.s(u, "lng")))));
				rows.add(row);
			}
		}
		rows.sort(java.util.Comparator.comparingLong(r -> Long.parseLong(Json.s(r, "distance"))));
		int start = q.num("start", 0);
		return Json.ok("list", Json.arr(rows.subList(Math.min(start, rows.size()), Math.min(start + 20, rows.size()))));
	}

	/**
	 * The discover tab's people lists (rows as the app's FindGeo, under "list"): type 0 those who reported a position, nearest
	 * to the caller's last one first (distance in m); 3 his friends' friends, the most friends in common first.
	 */
	private static Object relatives(Req q) {
		JsonObject me = q.user();
		String uid = Json.s(me, "uid");
		List<JsonObject> rows = new ArrayList<>();
		if (q.num("type", 0) == 3) {
			List<String> mine = friends(uid);
			Map<String, Integer> common = new java.util.LinkedHashMap<>();
			for (String f : mine) {
				for (String other : friends(f)) {
					if (!other.equals(uid) && !mine.contains(other)) {
						common.merge(other, 1, Integer::sum);
					}
				}
			}
			for (Map.Entry<String, Integer> e : common.entrySet()) {
				rows.add(geo(Store.user(e.getKey()), "你们有" + e.getValue() + "位共同好友", ""));
			}
			rows.sort((a, b) -> common.get(Json.s(b, "id")) - common.get(Json.s(a, "id")));
		} else if (q.num("type", 0) == 0 && !Json.s(me, "lat").isEmpty()) {
			double lat = Double.parseDouble(Json.s(me, "lat")), lng = Double.parseDouble(Json.s(me, "lng"));
			for (JsonObject u : Store.users.values()) {
				if (!Json.s(u, "uid").equals(uid) && !Json.s(u, "lat").isEmpty()) {
					rows.add(geo(u, "", String.valueOf(metres(lat, lng, Double.parseDouble(Json.s(u, "lat")), Double.parseDouble(Json.s(u, "lng"))))));
				}
			}
			rows.sort(java.util.Comparator.comparingLong(r -> Long.parseLong(Json.s(r, "distance"))));
		}
		return Json.ok("list", Json.arr(rows));
	}

	/** One-key opportunities (FindGeo rows): those who follow the tags the caller follows, the most tags shared first. */
	private static Object oneKey(Req q) {
		String uid = q.uid();
		Map<String, List<String>> shared = new java.util.LinkedHashMap<>();
		for (String tag : Store.from("meettag", uid)) {
			for (String other : Store.to("meettag", tag)) {
				if (!other.equals(uid)) {
					shared.computeIfAbsent(other, k -> new ArrayList<>()).add(Json.s(Store.get("meettag", tag), "name"));
				}
			}
		}
		List<JsonObject> rows = new ArrayList<>();
		for (Map.Entry<String, List<String>> e : shared.entrySet()) {
			rows.add(geo(Store.user(e.getKey()), "共同标签：" + String.join("、", e.getValue()), ""));
		}
		rows.sort((a, b) -> shared.get(Json.s(b, "id")).size() - shared.get(Json.s(a, "id")).size());
		return Json.ok("list", Json.arr(rows));
	}

	private static JsonObject geo(JsonObject u, String clue, String distance) {
		return Json.obj("id", Json.s(u, "uid"), "name", Json.s(u, "name"), "post", HomeApi.field(u, "post"), "commonClue", clue, "distance", distance);
	}

	/** Metres between two positions. */
	static long metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** A user as the old search lists show him (company and post those of his card's first job). */
	private static JsonObject around(JsonObject u) {
		JsonObject a = Json.pick(u, "uid", "name", "area", "birthday", "newsource", "sequence");
		a.addProperty("company", HomeApi.field(u, "company"));
		a.addProperty("post", HomeApi.field(u, "post"));
		a.addProperty("position", HomeApi.field(u, "post"));
		a.addProperty("distance", "");
		return a;
	}

	/** RPC SearchUsers (lng, lat, limit, skip, type, keyword): {"data": users whose name, company or post holds the keyword, or whose number is it}. */
	private static Object searchUsers(Req q) {
		String me = q.uid();
		String key = q.params.size() > 6 ? q.arg(q.params.size() - 7) : "";
		String code = key.matches("\\d+") ? key : "";
		if (key.matches("-?\\d+(\\.\\d+)?")) {
			key = "";
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject u : Store.users.values()) {
			String uid = Json.s(u, "uid");
			if (!uid.equals(me) && !Store.linked("blacklist", uid, me) && (Json.s(u, "name") + HomeApi.field(u, "company") + HomeApi.field(u, "post")).contains(key)
					&& (code.isEmpty() || code.equals(Json.s(u, "sequence")))) {
				list.add(around(u));
			}
		}
		int skip = q.params.size() > 9 ? Integer.parseInt(q.arg(3)) : 0, limit = q.params.size() > 9 ? Integer.parseInt(q.arg(2)) : 20;
		return Json.obj("data", Json.arr(list.subList(Math.min(skip, list.size()), Math.min(skip + limit, list.size()))));
	}

	/** The user named by field key (the caller when absent); an unknown uid is an error. */
	static JsonObject target(Req q, String key) {
		String uid = q.str(key);
		if (uid.isEmpty() || uid.equals("0")) {
			return q.user();
		}
		JsonObject u = Store.user(uid);
		if (u == null) {
			throw new Fail(-3001, "用户不存在");
		}
		return u;
	}

	/** A card as another user (viewer) sees it; the owner sees his own. */
	static JsonObject card(JsonObject u, String viewer) {
		JsonObject c = new JsonObject();
		c.addProperty("success", 1);
		for (Map.Entry<String, JsonElement> e : u.entrySet()) {
			if (!SECRET.contains(e.getKey())) {
				c.add(e.getKey(), e.getValue());
			}
		}
		String uid = Json.s(u, "uid");
		JsonArray urls = new JsonArray();
		if (u.has("photos") && u.get("photos").isJsonArray()) {
			for (JsonElement p : u.getAsJsonArray("photos")) {
				urls.add(p.isJsonObject() ? p.getAsJsonObject().get("url") : p);
			}
		}
		c.add("photos", urls);
		c.addProperty("attention", relation(viewer, uid));
		c.addProperty("fansnumber", Store.to("attention", uid).size());
		c.addProperty("friendsnum", friends(uid).size());
		c.addProperty("isfriends", Store.linked("attention", viewer, uid) && Store.linked("attention", uid, viewer) ? 1 : 0);
		// the friends viewer and owner have in common, shown on another's card
		List<String> common = friends(viewer);
		common.retainAll(friends(uid));
		if (!uid.equals(viewer) && !common.isEmpty()) {
			c.add("common_feature", Json.obj("type", 1, "total", common.size(), "uids", common, "tip", common.size() + "位共同好友"));
		}
		c.addProperty("cardpraisenumber", Store.to("userapproval", uid).size());
		c.addProperty("star", Json.i(Store.get("note", viewer + ":" + uid), "star"));
		c.addProperty("notename", Json.s(Store.get("note", viewer + ":" + uid), "remark"));
		c.addProperty("haspaypwd", u.has("paypwd") ? 1 : 0);
		// bit 0: a mobile number is bound
		c.addProperty("flag", Json.s(u, "mobile").isEmpty() ? 0 : 1);
		c.addProperty("integrity", integrity(u) + "%");
		c.addProperty("post_topic_num", FeedApi.countBy(uid));
		JsonArray impressions = new JsonArray();
		for (JsonObject i : Store.table("impression").values()) {
			if (Json.s(i, "target").equals(uid)) {
				List<String> agreed = Store.to("impressionagree", Json.s(i, "id"));
				impressions.add(Json.obj("id", Json.s(i, "id"), "label", Json.s(i, "label"), "total", agreed.size(), "status",
						agreed.contains(viewer) ? 1 : 0));
			}
		}
		c.add("impression", impressions);
		JsonArray groups = new JsonArray();
		for (String gid : CircleApi.circlesOf(uid)) {
			groups.add(Json.obj("gid", Long.parseLong(gid), "logo", Json.s(Store.get("circle", gid), "logo")));
		}
		c.add("grouplist", groups);
		c.addProperty("groupnum", groups.size());
		for (String k : LISTS) {
			if (!c.has(k) || !c.get(k).isJsonArray()) {
				c.add(k, new JsonArray());
			}
		}
		for (String k : TEXTS) {
			if (!c.has(k) || c.get(k).isJsonNull()) {
				c.addProperty(k, "");
			}
		}
		return c;
	}

	/** -1 viewer blocked target, -3 target blocked viewer, 2 both follow, 0 viewer follows, 1 target follows, -2 none. */
	static int relation(String viewer, String uid) {
		if (Store.linked("blacklist", viewer, uid)) {
			return -1;
		}
		if (Store.linked("blacklist", uid, viewer)) {
			return -3;
		}
		boolean out = Store.linked("attention", viewer, uid);
		boolean in = Store.linked("attention", uid, viewer);
		return out && in ? 2 : out ? 0 : in ? 1 : -2;
	}

	static List<String> friends(String uid) {
		List<String> out = new ArrayList<>();
		for (String b : Store.from("attention", uid)) {
			if (Store.linked("attention", b, uid)) {
				out.add(b);
			}
		}
		return out;
	}

	static int integrity(JsonObject u) {
		int filled = 0;
		for (String k : COMPLETE) {
			String v = Json.s(u, k);
			if (!v.isEmpty() && !v.equals("[]") && !v.equals("0")) {
				filled++;
			}
		}
		return filled * 100 / COMPLETE.length;
	}

	/** Own card, or otherId's: a view of another's card counts toward his viewnum. */
	private static Object cardInfo(Req q) {
		JsonObject me = q.user();
		JsonObject u = target(q, "otherId");
		if (u != me) {
			Json.inc(u, "viewnum", 1);
			ChatApi.notice(Json.s(u, "uid"), ChatApi.VISIT, Json.s(me, "uid"), "看了你的名片", "");
			if (Store.linked("blacklist", Json.s(u, "uid"), Json.s(me, "uid"))) {
				throw new Fail(-3002, "对方已将你加入黑名单");
			}
		}
		return card(u, Json.s(me, "uid"));
	}

	/** Saves every field sent (but uid, apptoken, client_info) on the caller's card. */
	private static Object editCard(Req q) {
		JsonObject u = q.user();
		for (Map.Entry<String, JsonElement> e : q.body.entrySet()) {
			if (!COMMON.contains(e.getKey()) && !SECRET.contains(e.getKey())) {
				u.add(e.getKey(), e.getValue());
			}
		}
		int month = Json.i(u, "month"), day = Json.i(u, "day");
		if (q.body.has("month") && month >= 1 && month <= 12) {
			int at = month * 2 - (day >= SIGN_STARTS[month - 1] ? 0 : 2);
			u.addProperty("constellation", SIGNS.substring(at, at + 2) + "座");
		}
		return Json.ok();
	}

	/** The "mine" tab's counts. */
	static JsonObject moreUserInfo(JsonObject u) {
		String uid = Json.s(u, "uid");
		JsonObject m = Json.ok("uid", uid, "name", Json.s(u, "name"), "company", Json.s(u, "company"), "post", Json.s(u, "post"));
		m.addProperty("integrity", integrity(u) + "%");
		m.addProperty("approvals", Store.to("userapproval", uid).size());
		m.addProperty("collection", Store.from("collection", uid).size());
		m.addProperty("collection_count", Store.from("collection", uid).size());
		m.addProperty("post_topic_num", FeedApi.countBy(uid));
		m.addProperty("groups", CircleApi.circlesOf(uid).size());
		m.addProperty("friends_all", friends(uid).size());
		m.addProperty("tag", Store.from("meettag", uid).size());
		StringBuilder open = new StringBuilder();
		for (String p : new String[] { "sina", "wechat", "qq" }) {
			if (u.has("open_" + p)) {
				open.append(open.length() > 0 ? "," : "").append(p);
			}
		}
		m.addProperty("openplat", open.toString());
		return m;
	}

	private static Object follow(Req q, boolean on) {
		return follow(q, Json.s(target(q, "target"), "uid"), on);
	}

	private static Object follow(Req q, String target, boolean on) {
		String me = q.uid();
		if (Store.user(target) == null) {
			throw new Fail(-3001, "用户不存在");
		}
		if (target.equals(me)) {
			throw new Fail(-3003, "不能关注自己");
		}
		if (on && Store.linked("blacklist", me, target)) {
			throw new Fail(-3004, "此人在你黑名单中，不能添加");
		}
		if (on && Store.linked("blacklist", target, me)) {
			throw new Fail(-3005, "您在TA的黑名单中，不能关注对方");
		}
		if (Store.link("attention", me, target, on) && on) {
			ChatApi.notice(target, ChatApi.FOLLOW, me, "关注了你", "");
			PollApi.followed(target, me);
		}
		return Json.ok("attention", Store.linked("attention", target, me) && on ? 1 : 0);
	}

	private static Object block(Req q, boolean on) {
		String me = q.uid();
		String target = Json.s(target(q, "target"), "uid");
		Store.link("blacklist", me, target, on);
		if (on) {
			Store.link("attention", me, target, false);
			Store.link("attention", target, me, false);
		}
		return Json.ok();
	}

	/** remark / star that the caller keeps on another's card. */
	private static Object note(Req q, String key, String value) {
		String me = q.uid();
		String target = Json.s(target(q, "target"), "uid");
		JsonObject n = Store.table("note").computeIfAbsent(me + ":" + target, k -> new JsonObject());
		n.addProperty(key, value);
		return Json.ok();
	}

	/** Praise a user's card; again takes it back. */
	private static Object praise(Req q) {
		String me = q.uid();
		String target = Json.s(target(q, "target"), "uid");
		boolean on = !Store.linked("userapproval", me, target);
		Store.link("userapproval", me, target, on);
		return Json.ok("total", Store.to("userapproval", target).size(), "status", on ? 1 : 0);
	}

	/** label: one label or a list of them, put on target's card (the caller's own when absent). */
	private static Object addImpression(Req q) {
		String me = q.uid();
		String target = Json.s(target(q, "target"), "uid");
		List<String> labels = new ArrayList<>();
		JsonElement l = q.body.get("label");
		if (l != null && l.isJsonArray()) {
			for (JsonElement e : l.getAsJsonArray()) {
				labels.add(e.getAsString());
			}
		} else if (l != null) {
			labels.addAll(Arrays.asList(l.getAsString().split(",")));
		}
		JsonArray added = new JsonArray();
		for (String label : labels) {
			if (label.trim().isEmpty()) {
				continue;
			}
			JsonObject i = null;
			for (JsonObject x : Store.table("impression").values()) {
				if (Json.s(x, "target").equals(target) && Json.s(x, "label").equals(label.trim())) {
					i = x;
				}
			}
			if (i == null) {
				i = Store.add("impression", "id", Json.obj("target", target, "label", label.trim(), "from", me));
			}
			Store.link("impressionagree", me, Json.s(i, "id"), true);
			added.add(Json.obj("id", Json.s(i, "id"), "label", Json.s(i, "label"), "total",
					Store.to("impressionagree", Json.s(i, "id")).size(), "status", 1));
		}
		return Json.ok("list", added);
	}

	/** ids: the caller's own impressions to remove. */
	private static Object deleteImpression(Req q) {
		String me = q.uid();
		JsonElement ids = q.body.get("ids");
		List<String> list = new ArrayList<>();
		if (ids != null && ids.isJsonArray()) {
			for (JsonElement e : ids.getAsJsonArray()) {
				list.add(e.getAsString());
			}
		} else {
			list.addAll(Arrays.asList(q.str(ids != null ? "ids" : "id").split(",")));
		}
		for (String id : list) {
			JsonObject i = Store.get("impression", id);
			if (i != null && Json.s(i, "target").equals(me)) {
				Store.table("impression").remove(id);
			}
		}
		return Json.ok();
	}

	/** id + type: 1 agree with an impression, 0 take it back. */
	private static Object agreeImpression(Req q) {
		String me = q.uid();
		JsonObject i = Store.get("impression", q.str("id"));
		if (i == null) {
			throw new Fail(-3006, "印象不存在");
		}
		Store.link("impressionagree", me, q.str("id"), q.num("type", 1) == 1);
		return Json.ok("total", Store.to("impressionagree", q.str("id")).size());
	}

	static JsonObject tag(String name) {
		for (JsonObject t : Store.table("meettag").values()) {
			if (Json.s(t, "name").equals(name)) {
				return t;
			}
		}
		return Store.add("meettag", "id", Json.obj("name", name, "desc", "", "icon", ""));
	}

	private static JsonArray tagNames(JsonObject u) {
		JsonArray names = new JsonArray();
		for (String id : Store.from("meettag", Json.s(u, "uid"))) {
			names.add(Json.s(Store.get("meettag", id), "name"));
		}
		return names;
	}

	/** skip/limit pages of the tags the caller follows (mine) or does not follow yet (recommend). */
	private static Object tags(Req q, boolean mine) {
		String me = q.uid();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject t : Store.table("meettag").values()) {
			if (Store.linked("meettag", me, Json.s(t, "id")) == mine) {
				JsonObject row = t.deepCopy();
				row.addProperty("id", Json.i(t, "id"));
				row.addProperty("subscribers", Store.to("meettag", Json.s(t, "id")).size());
				rows.add(row);
			}
		}
		return page(q, rows, "data");
	}

	/** {"success":1, key: rows[skip, skip+limit), "hasmore": 0|1} */
	static JsonObject page(Req q, List<JsonObject> rows, String key) {
		int skip = Math.max(0, q.num("skip", 0));
		int limit = q.num("limit", 20);
		List<JsonObject> part = rows.subList(Math.min(skip, rows.size()), Math.min(skip + Math.max(limit, 0), rows.size()));
		return Json.ok(key, Json.arr(part), "hasmore", skip + part.size() < rows.size() ? 1 : 0);
	}

	/** tagid or tagids; type 1 follow, 2 unfollow. */
	private static Object subscribeTags(Req q) {
		String me = q.uid();
		List<String> ids = new ArrayList<>();
		if (q.body.has("tagids") && q.body.get("tagids").isJsonArray()) {
			for (JsonElement e : q.body.getAsJsonArray("tagids")) {
				ids.add(e.getAsString());
			}
		} else {
			ids.add(q.str("tagid"));
		}
		for (String id : ids) {
			if (Store.get("meettag", id.replace(".0", "")) == null) {
				throw new Fail(-3007, "话题不存在");
			}
			Store.link("meettag", me, id.replace(".0", ""), q.num("type", 1) == 1);
		}
		return Json.ok();
	}
}
