// Part of the local server stand-in (see LocalServer): the message centre (the group assistant's circle notices: join
// requests and invites with their audits, joins, managers, quits), new friends, contacts and birthdays.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;

final class NoticeApi {

	static void register() {
		Map<String, LocalServer.Api> r = LocalServer.routes;
		r.put("chat/notice/show", NoticeApi::circleNotices);
		r.put("circleinvite", NoticeApi::invite);
		r.put("auditjoin", q -> audit(q, "join"));
		r.put("circleinviteaudit", q -> audit(q, "circle_invite"));
		r.put("uploadmobile", NoticeApi::uploadPhonebook);
		r.put("mobilelist", NoticeApi::phonebook);
		r.put("getrelationlist", NoticeApi::relations);
		r.put("getbirthtip", NoticeApi::birthdays);
	}

	/** The birthdays (card fields month, day) in the coming 31 days of the users the caller follows, soonest first. */
	private static Object birthdays(Req q) {
		String me = q.uid();
		LocalDate today = LocalDate.now();
		TreeMap<String, JsonObject> soonest = new TreeMap<>();
		for (String uid : Store.from("attention", me)) {
			JsonObject u = Store.user(uid);
			int month = Json.i(u, "month"), day = Json.i(u, "day");
			if (month < 1 || month > 12 || day < 1) {
				continue;
			}
			LocalDate next = today.withMonth(month).withDayOfMonth(Math.min(day, today.withMonth(month).lengthOfMonth()));
			if (next.isBefore(today)) {
				next = next.plusYears(1);
			}
			long days = ChronoUnit.DAYS.between(today, next);
			if (days < 31) {
				soonest.put(String.format("%03d:%s", days, uid), Json.obj("unique_id", uid + ":" + next, "uid", uid, "nickname", Json.s(u, "name"),
						"month", month, "day", day, "post", Json.s(u, "post"), "company", Json.s(u, "company"), "flag", "0", "status", "0", "relation",
						String.valueOf(CardApi.relation(me, uid)), "time", String.valueOf(Store.now())));
			}
		}
		return Json.ok("list", Json.arr(new ArrayList<>(soonest.values())));
	}

	/** list: the phone's contacts as JSON text, [{name, mobile:[...]}]; each number is kept for the caller. */
	private static Object uploadPhonebook(Req q) {
		String me = q.uid();
		String time = String.valueOf(Store.now());
		for (JsonElement e : JsonParser.parseString(q.str("list")).getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject();
			for (JsonElement m : c.getAsJsonArray("mobile")) {
				String mobile = m.getAsString().replaceAll("[^0-9]", "");
				JsonObject row = Store.table("phonebook").get(me + ":" + mobile);
				if (row == null || !Json.s(row, "name").equals(Json.s(c, "name"))) {
					Store.table("phonebook").put(me + ":" + mobile, Json.obj("owner", me, "mobile", mobile, "name", Json.s(c, "name"), "time", time));
				}
			}
		}
		return Json.ok();
	}

	/**
	 * The caller's phone contacts changed after nodetime, each with the user who has that number: uid ("0" for none),
	 * uname, company, post, and type, the caller's relation to him (see CardApi.relation).
	 */
	private static Object phonebook(Req q) {
		String me = q.uid();
		double after = Double.parseDouble(q.has("nodetime") ? q.str("nodetime") : "0");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : Store.table("phonebook").values()) {
			if (Json.s(c, "owner").equals(me) && Double.parseDouble(Json.s(c, "time")) > after) {
				JsonObject u = Store.userByMobile(Json.s(c, "mobile"));
				JsonObject row = Json.pick(c, "mobile", "name", "time");
				row.addProperty("uid", u == null ? "0" : Json.s(u, "uid"));
				row.addProperty("uname", u == null ? "" : Json.s(u, "name"));
				row.addProperty("company", u == null ? "" : Json.s(u, "company"));
				row.addProperty("post", u == null ? "" : Json.s(u, "post"));
				row.addProperty("type", String.valueOf(u == null ? -2 : CardApi.relation(me, Json.s(u, "uid"))));
				row.addProperty("flag", "0");
				row.addProperty("status", "0");
				rows.add(row);
			}
		}
		return Json.ok("list", Json.arr(rows));
	}

	/**
	 * The users the caller follows or who follow him, whose relation changed after time (the latest follow between the
	 * two), at most limit: DBFriendship rows with attention (CardApi.relation) and starflag.
	 */
	private static Object relations(Req q) {
		String me = q.uid();
		double after = Double.parseDouble(q.has("time") ? q.str("time") : "0");
		Set<String> others = new LinkedHashSet<>(Store.from("attention", me));
		others.addAll(Store.to("attention", me));
		List<JsonObject> rows = new ArrayList<>();
		for (String uid : others) {
			long time = 0;
			for (JsonObject n : Store.table("notice").values()) {
				if (Json.i(n, "kind") == ChatApi.FOLLOW && (Json.s(n, "owner").equals(me) && Json.s(n, "uid").equals(uid)
						|| Json.s(n, "owner").equals(uid) && Json.s(n, "uid").equals(me))) {
					time = Math.max(time, Long.parseLong(Json.s(n, "time")));
				}
			}
			JsonObject note = Store.table("note").get(me + ":" + uid);
			JsonObject u = Store.user(uid);
			if (time > after && rows.size() < q.num("limit", 400)) {
				rows.add(Json.obj("uid", uid, "name", Json.s(u, "name"), "company", Json.s(u, "company"), "post", Json.s(u, "post"), "area",
						Json.s(u, "area"), "mobile", Json.s(u, "mobile"), "attention", String.valueOf(CardApi.relation(me, uid)), "starflag",
						note != null && Json.s(note, "star").equals("1") ? "1" : "0", "notename", note == null ? "" : Json.s(note, "remark"), "time",
						String.valueOf(time), "updatetime", time, "status", "0", "flag", "0"));
			}
		}
		return Json.ok("list", Json.arr(rows));
	}

	/**
	 * A circle notice for owner (a system notice, so the notice counters see it): type join, join_accept, join_refuse,
	 * be_join, be_manager, cancel_manager, manager_quit, member_quit or circle_invite; from the user it is about.
	 */
	static JsonObject circleNotice(String owner, String type, JsonObject g, String from, String reason) {
		JsonObject u = Store.user(from);
		JsonObject n = Store.add("notice", "id", Json.obj("owner", owner, "kind", ChatApi.SYSTEM, "type", type, "cid", Json.s(g, "id"), "cname",
				Json.s(g, "name"), "uid", from, "name", Json.s(u, "name"), "nickname", Json.s(u, "name"), "post", Json.s(u, "post"), "company",
				Json.s(u, "company"), "text", reason, "time", String.valueOf(Store.now()), "read", 0, "ref", Json.s(g, "id"), "result", 0));
		n.addProperty("audit_id", Json.s(n, "id"));
		return n;
	}

	/** A request to join g: its creator and managers each get one to audit. */
	static void applyToJoin(JsonObject g, String uid, String reason) {
		for (String m : CircleApi.membersOf(Json.s(g, "id"))) {
			if (CircleApi.manages(g, m)) {
				circleNotice(m, "join", g, uid, reason);
			}
		}
	}

	/** The caller's system notices after time (seconds), newest first: circle notices as {type, id, name (the circle), nickname, ...}. */
	private static Object circleNotices(Req q) {
		String uid = q.uid();
		double after = q.has("time") ? Double.parseDouble(q.str("time")) : 0;
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject x : Store.newestFirst("notice")) {
			if (Json.s(x, "owner").equals(uid) && Json.i(x, "kind") == ChatApi.SYSTEM && Double.parseDouble(Json.s(x, "time")) > after) {
				JsonObject v = Json.pick(x, "type", "uid", "nickname", "post", "company", "text", "time", "audit_id");
				v.addProperty("id", x.has("cid") ? Json.s(x, "cid") : Json.s(x, "ref"));
				v.addProperty("name", x.has("cid") ? Json.s(x, "cname") : Json.s(x, "name"));
				v.addProperty("unique_id", Json.s(x, "id"));
				v.addProperty("status", 0);
				v.addProperty("flag", 0);
				rows.add(v);
			}
		}
		return Json.ok("data", Json.arr(rows));
	}

	/** cid, uids: a member invites users who are not in the circle yet; each gets an invite to accept. */
	private static Object invite(Req q) {
		String me = q.uid();
		JsonObject g = CircleApi.circle(q);
		if (CircleApi.role(g, me) < 0) {
			throw new Fail(-5003, "你不是该群成员");
		}
		int sent = 0;
		for (String s : q.str("uids").replaceAll("[\\[\\]\"]", "").split(",")) {
			String to = s.trim();
			if (Store.user(to) != null && CircleApi.role(g, to) < 0) {
				circleNotice(to, "circle_invite", g, me, "");
				sent++;
			}
		}
		if (sent == 0) {
			throw new Fail(-6143, "请选择要邀请的人");
		}
		return Json.ok();
	}

	/** audit_id, pass (1 accept, else refuse): the notice's owner answers a join request or an invite, once. */
	private static Object audit(Req q, String type) {
		String me = q.uid();
		JsonObject n = Store.get("notice", q.str("audit_id"));
		if (n == null || !Json.s(n, "owner").equals(me) || !Json.s(n, "type").equals(type)) {
			throw new Fail(-6141, "该请求不存在");
		}
		JsonObject g = Store.get("circle", Json.s(n, "cid"));
		if (g == null) {
			throw new Fail(-6101, "该圈子不存在或已解散");
		}
		String joiner = type.equals("join") ? Json.s(n, "uid") : me;
		if (Json.i(n, "result") != 0 || CircleApi.role(g, joiner) >= 0) {
			throw new Fail(-6142, "该请求已处理");
		}
		boolean pass = q.num("pass", 0) == 1;
		if (pass && CircleApi.membersOf(Json.s(g, "id")).size() >= Json.i(g, "maxmember")) {
			throw new Fail(-6103, "该圈子人数已满");
		}
		n.addProperty("result", pass ? 1 : 2);
		n.addProperty("read", 1);
		if (pass) {
			Store.link("member", joiner, Json.s(g, "id"), true);
		}
		if (type.equals("join")) {
			circleNotice(joiner, pass ? "join_accept" : "join_refuse", g, me, "");
		}
		return Json.ok();
	}
}
