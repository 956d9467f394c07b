// Part of the local server stand-in (see LocalServer): the Mine tab's lists: visitors, blacklist, common friends, skills, tags, topics, orders.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import localserver.LocalServer.Req;

final class MineApi {

	static void register() {
		Map<String, LocalServer.Api> r = LocalServer.routes;
		r.put("whosee", MineApi::visitors);
		r.put("BlackList", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (String b : Store.from("blacklist", q.uid())) {
				rows.add(person(Store.user(b), b, ""));
			}
			return CardApi.page(q, rows, "list");
		});
		r.put("commonfriends", q -> {
			List<String> common = CardApi.friends(q.uid());
			common.retainAll(CardApi.friends(Json.s(CardApi.target(q, "target"), "uid")));
			List<JsonObject> rows = new ArrayList<>();
			for (String uid : common) {
				rows.add(person(Store.user(uid), uid, ""));
			}
			return CardApi.page(q, rows, "list");
		});
		r.put("feedrepostlist", MineApi::reposters);
		r.put("skillslist", q -> {
			q.user();
			JsonObject owner = CardApi.target(q, "target");
			JsonArray list = new JsonArray();
			for (JsonObject f : Store.newestFirst("feed")) {
				if (FeedApi.isTryst(f) && Json.s(f, "topic_uid").equals(Json.s(owner, "uid"))) {
					list.add(Json.obj("id", f.get("id"), "title", Json.s(f, "title"), "price", Json.i(f, "money"), "cover", Json.s(f, "cover"),
							"is_main", Json.s(f, "id").equals(Json.s(owner, "mainskill")) ? 1 : 0));
				}
			}
			return Json.ok("list", list);
		});
		// web login by QR code: the phone that scanned the page's code (uuid) confirms it, and the page is logged in as its user
		r.put("scannotice", q -> {
			String uuid = q.str("uuid");
			if (uuid.isEmpty() || Json.i(Store.get("qrlogin", uuid), "state") == 2) {
				throw new LocalServer.Fail(-6001, "二维码已失效");
			}
			Store.table("qrlogin").put(uuid, Json.obj("uuid", uuid, "uid", q.uid(), "state", 1));
			return Json.ok();
		});
		r.put("qrcodelogin", q -> {
			JsonObject code = Store.get("qrlogin", q.str("uuid"));
			if (code == null || Json.i(code, "state") != 1 || !Json.s(code, "uid").equals(q.uid())) {
				throw new LocalServer.Fail(-6001, "二维码已失效");
			}
			code.addProperty("state", 2);
			return Json.ok();
		});
		r.put("mysellandbuy", MineApi::orders);
		r.put("meetdone", q -> finish(q, 6));
		r.put("meetcancel", q -> finish(q, 5));
		// id: one of the caller's skills, which his card then shows first
		r.put("setmainskill", q -> {
			JsonObject u = q.user();
			JsonObject f = Store.get("feed", q.str("id").replace(".0", ""));
			if (f == null || !FeedApi.isTryst(f) || !Json.s(f, "topic_uid").equals(Json.s(u, "uid"))) {
				throw new LocalServer.Fail(-4001, "技能不存在");
			}
			u.addProperty("mainskill", Json.s(f, "id"));
			return Json.ok();
		});
	}

	/** {id, uid, name, company, post, time}: a user as the people lists show him. */
	private static JsonObject person(JsonObject u, String id, String time) {
		JsonObject p = Json.pick(u, "uid", "name", "company", "post");
		p.addProperty("id", Long.parseLong(id));
		p.addProperty("time", time);
		return p;
	}

	/** Who looked at the caller's card, each once, the latest visit first. */
	private static Object visitors(Req q) {
		String me = q.uid();
		Set<String> seen = new LinkedHashSet<>();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject n : Store.newestFirst("notice")) {
			if (Json.s(n, "owner").equals(me) && Json.i(n, "kind") == ChatApi.VISIT && seen.add(Json.s(n, "uid"))) {
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(Json.s(n, "time")) * 1000));
				rows.add(person(Store.user(Json.s(n, "uid")), Json.s(n, "id"), time));
			}
		}
		return CardApi.page(q, rows, "list");
	}

	/** Who reposted tid, newest first; lastId (the last row's id the client has) pages on. */
	private static Object reposters(Req q) {
		q.user();
		String tid = FeedApi.feed(q).get("id").getAsString();
		int lastId = q.num("lastId", 0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : Store.newestFirst("feed")) {
			if (Json.s(f, "repost_id").equals(tid) && (lastId == 0 || Json.i(f, "id") < lastId)) {
				rows.add(person(Store.user(Json.s(f, "topic_uid")), Json.s(f, "id"), Json.s(f, "time")));
			}
		}
		int limit = q.num("limit", 20);
		return Json.ok("list", Json.arr(rows.subList(0, Math.min(limit, rows.size()))));
	}

	/** Order states (TrystManagerBean.status): 0 pending, 1 accepted, 2 refused, 5 cancelled, 6 done. */
	private static String statusTip(int status) {
		return status == 0 ? "待确认" : status == 1 ? "已确认" : status == 2 ? "已拒绝" : status == 5 ? "已取消" : status == 6 ? "已完成" : "";
	}

	/**
	 * type 1: applications to the caller's skills (sold), 2: the caller's own (bought); status tab 0 pending, 1 to serve,
	 * 2 done (to review), 3 all. Newest first; the other party's card fields.
	 */
	private static Object orders(Req q) {
		String me = q.uid();
		boolean sold = q.num("type", 1) == 1;
		int tab = q.num("status", 3);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : Store.newestFirst("apply")) {
			JsonObject skill = Store.get("feed", Json.s(a, "tid"));
			if (!Json.s(a, "kind").equals("meet") || skill == null) {
				continue;
			}
			if (!(sold ? Json.s(skill, "topic_uid").equals(me) : Json.s(a, "uid").equals(me))) {
				continue;
			}
			int status = Json.i(a, "join_state");
			if (tab == 0 && status != 0 || tab == 1 && status != 1 || tab == 2 && status != 6) {
				continue;
			}
			JsonObject other = Store.user(sold ? Json.s(a, "uid") : Json.s(skill, "topic_uid"));
			JsonObject o = Json.obj("id", Json.s(a, "id"), "tid", skill.get("id"), "type", 1, "title", Json.s(skill, "title"), "status", status,
					"statustip", statusTip(status), "money", Json.i(skill, "money"), "paystatus",
					Store.linked("meetpaid", Json.s(a, "uid"), Json.s(skill, "id")) ? 1 : 0, "time", Json.i(a, "time"), "uid", Json.s(other, "uid"),
					"name", Json.s(other, "name"), "company", Json.s(other, "company"), "post", Json.s(other, "post"), "hascomment", 0);
			if (a.has("targetDate") && a.get("targetDate").isJsonArray() && a.getAsJsonArray("targetDate").size() > 0
					&& a.getAsJsonArray("targetDate").get(0).isJsonPrimitive()) {
				o.add("meetdate", a.get("targetDate"));
			}
			rows.add(o);
		}
		return CardApi.page(q, rows, "data");
	}

	/** Either party ends an accepted order: 6 done, 5 cancelled. */
	private static Object finish(Req q, int status) {
		String me = q.uid();
		JsonObject a = Store.get("apply", q.str("id"));
		JsonObject skill = a == null ? null : Store.get("feed", Json.s(a, "tid"));
		if (skill == null || Json.i(a, "join_state") != 1 || !Json.s(skill, "topic_uid").equals(me) && !Json.s(a, "uid").equals(me)) {
			throw new LocalServer.Fail(-4015, "订单不存在");
		}
		a.addProperty("join_state", status);
		return Json.ok("status", status);
	}
}
