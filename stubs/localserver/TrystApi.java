// Part of the local server stand-in (see LocalServer): skills (tryst) and events (huodong): lists, applications, appraisals, notifications.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TrystApi {

	static void register() {
		Map<String, LocalServer.Api> r = LocalServer.routes;
		r.put("feed/appointment/tag", TrystApi::filterOptions);
		r.put("addappraise", TrystApi::appraise);
		r.put("appraiselist", TrystApi::appraisals);
		r.put("deleteappraise", TrystApi::deleteAppraisal);
		LocalServer.methods.put("eventDetail", TrystApi::eventDetail);
		LocalServer.methods.put("eventApply", TrystApi::eventApply);
		LocalServer.methods.put("EventJoinList", TrystApi::eventJoinList);
		LocalServer.methods.put("GetEventApplyList", TrystApi::eventApplyList);
		LocalServer.methods.put("EventApplyAdmin", TrystApi::eventApplyAdmin);
	}

	/** The skill list's filter options: the categories and the cities (address up to its "市") the published skills name. */
	private static Object filterOptions(LocalServer.Req q) {
		q.user();
		Set<String> cates = new LinkedHashSet<>();
		Set<String> cities = new LinkedHashSet<>();
		for (JsonObject row : Store.table("feed").values()) {
			if (!FeedApi.isTryst(row)) {
				continue;
			}
			if (row.has("cate") && row.get("cate").isJsonArray()) {
				for (JsonElement c : row.getAsJsonArray("cate")) {
					cates.add(c.getAsString());
				}
			}
			String address = Json.s(row, "address");
			if (!address.isEmpty()) {
				cities.add(address.contains("市") ? address.substring(0, address.indexOf('市') + 1) : address);
			}
		}
		JsonArray tags = new JsonArray();
		for (String c : cates) {
			tags.add(Json.obj("id", CardApi.tag(c).get("id"), "name", c));
		}
		JsonArray places = new JsonArray();
		int id = 1;
		for (String c : cities) {
			places.add(Json.obj("id", id++, "name", c));
		}
		return Json.ok("data", Json.obj("meetTagMapList", tags, "meetCityMapList", places));
	}

	/** target + label: an appraisal of a friend (both follow each other). */
	private static Object appraise(LocalServer.Req q) {
		JsonObject me = q.user();
		String uid = Json.s(me, "uid");
		String target = q.str("target");
		if (Store.user(target) == null) {
			throw new LocalServer.Fail(-4020, "用户不存在");
		}
		if (CardApi.relation(uid, target) != 2) {
			throw new LocalServer.Fail(-4021, "互相关注的好友才能评价");
		}
		if (q.str("label").trim().length() < 12) {
			throw new LocalServer.Fail(-4022, "最少需要输入12个字");
		}
		JsonObject a = Store.add("appraise", "id", Json.obj("target", target, "uid", Long.parseLong(uid), "name", Json.s(me, "name"), "post",
				Json.s(me, "post"), "text", q.str("label"), "time", Store.now()));
		a.addProperty("id", Json.s(a, "id"));
		ChatApi.notice(target, ChatApi.SYSTEM, uid, "点评了你", target);
		return Json.ok("id", a.get("id"));
	}

	/** The appraisals of target (none sent: of the caller), newest first. */
	private static Object appraisals(LocalServer.Req q) {
		String target = q.has("target") ? q.str("target") : q.uid();
		q.user();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : Store.newestFirst("appraise")) {
			if (Json.s(a, "target").equals(target)) {
				rows.add(a);
			}
		}
		return Json.ok("list", Json.arr(rows), "uid", Long.parseLong(target), "return_time", Store.now());
	}

	/** Its author or the appraised user may delete an appraisal. */
	private static Object deleteAppraisal(LocalServer.Req q) {
		String me = q.uid();
		JsonObject a = Store.get("appraise", q.str("id"));
		if (a == null) {
			throw new LocalServer.Fail(-4023, "点评已删除");
		}
		if (!Json.s(a, "uid").equals(me) && !Json.s(a, "target").equals(me)) {
			throw new LocalServer.Fail(-4024, "无权删除该点评");
		}
		Store.table("appraise").remove(q.str("id"));
		return Json.ok();
	}

	/** The caller's application to an event: "-2" none, "0" waiting, "1" accepted (the old detail screen's isApply). */
	private static String applyState(String tid, String uid) {
		for (JsonObject a : Store.table("apply").values()) {
			if (Json.s(a, "tid").equals(tid) && Json.s(a, "uid").equals(uid) && Json.i(a, "join_state") != 2) {
				return Json.s(a, "join_state");
			}
		}
		return "-2";
	}

	/** RPC eventDetail(targetId, tid, page_size, skip): an event with its author, counts, sign-ups and a page of comments. */
	private static Object eventDetail(LocalServer.Req q) {
		String me = Json.s(q.user(), "uid");
		JsonObject row = Store.get("feed", q.arg(1));
		if (row == null || Json.i(row, "type") != FeedApi.HUODONG) {
			throw new LocalServer.Fail(-4001, "你要访问的内容已删除！");
		}
		JsonObject v = FeedApi.view(row, me);
		String id = Json.s(row, "id");
		JsonObject d = Json.obj("id", id, "uid", Json.s(row, "topic_uid"), "name", Json.s(v, "name"), "company", Json.s(v, "company"), "post",
				Json.s(v, "post"), "title", Json.s(row, "title"), "city", Json.s(row, "address"), "address", Json.s(row, "address"), "begintime",
				Json.s(row, "begintime"), "endtime", Json.s(row, "endtime"), "time", Json.s(row, "time"), "pics", Json.s(row, "cover"),
				"needapply", Json.s(row, "needapply"), "applycheck", Json.s(row, "applycheck"), "pernumber", Json.s(row, "pernumber"),
				"view_num", Json.s(v, "view_num"), "reposts_num", Json.s(v, "reposts_num"), "approval_num", Json.s(v, "approval_num"),
				"comments_num", Json.s(v, "comment_num"), "comment_count", Json.s(v, "comment_num"), "approval_state", Json.s(v, "has_approval"),
				"join_num", Json.s(v, "join_num"), "isApply", applyState(id, me), "joingroupflag", "0");
		JsonArray joined = new JsonArray();
		for (String uid : Store.to("join", id)) {
			joined.add(Json.obj("uid", uid, "name", Json.s(Store.user(uid), "name")));
		}
		d.add("joinlist", joined);
		JsonArray comments = new JsonArray();
		int skip = Math.max(0, (int) Double.parseDouble(q.arg(3).isEmpty() ? "0" : q.arg(3)));
		int size = q.arg(2).isEmpty() ? 10 : (int) Double.parseDouble(q.arg(2));
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject c : Store.newestFirst("comment")) {
			if (Json.s(c, "tid").equals(id)) {
				all.add(c);
			}
		}
		for (JsonObject c : all.subList(Math.min(skip, all.size()), Math.min(skip + size, all.size()))) {
			comments.add(Json.obj("cid", Json.s(c, "id"), "c_uid", Json.s(c, "uid"), "c_name", Json.s(c, "name"), "text", Json.s(c, "content"),
					"c_time", Json.s(c, "time"), "r_uid", Json.s(c, "replay_uid"), "r_name", Json.s(c, "replay_name"), "type", Json.s(c, "type")));
		}
		d.add("comments", comments);
		return d;
	}

	/** RPC eventApply(tid, form): a sign-up with the form's title/value pairs; waiting where the author checks sign-ups. */
	private static Object eventApply(LocalServer.Req q) {
		JsonObject me = q.user();
		String uid = Json.s(me, "uid");
		JsonObject row = Store.get("feed", q.arg(0));
		if (row == null || Json.i(row, "type") != FeedApi.HUODONG) {
			throw new LocalServer.Fail(-4001, "你要访问的内容已删除！");
		}
		String tid = Json.s(row, "id");
		if (Json.s(row, "topic_uid").equals(uid)) {
			throw new LocalServer.Fail(-4010, "不能报名自己发布的内容");
		}
		if (!applyState(tid, uid).equals("-2")) {
			throw new LocalServer.Fail(-4012, "你已经报名了");
		}
		JsonArray form = new JsonArray();
		JsonObject sent = Json.parse(q.arg(1));
		if (sent.has("data") && sent.get("data").isJsonArray()) {
			for (JsonElement e : sent.getAsJsonArray("data")) {
				form.add(Json.obj(Json.s(e.getAsJsonObject(), "title"), Json.s(e.getAsJsonObject(), "value")));
			}
		}
		int state = Json.i(row, "applycheck") == 1 ? 0 : 1;
		JsonObject a = Store.add("apply", "id", Json.obj("kind", "activity", "tid", row.get("id"), "uid", uid, "name", Json.s(me, "name"),
				"company", Json.s(me, "company"), "post", Json.s(me, "post"), "applyform", form, "join_state", state, "time", Store.now()));
		a.addProperty("id", Json.s(a, "id"));
		if (state == 1) {
			Store.link("join", uid, tid, true);
		}
		ChatApi.notice(Json.s(row, "topic_uid"), ChatApi.SYSTEM, uid, "报名了你的活动", tid);
		return Json.obj("join_state", state);
	}

	/** RPC EventJoinList(tid, page_size, skip): who has joined the event (accepted sign-ups). */
	private static Object eventJoinList(LocalServer.Req q) {
		q.user();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : Store.table("apply").values()) {
			if (Json.s(a, "tid").equals(q.arg(0)) && Json.i(a, "join_state") == 1) {
				rows.add(Json.obj("uid", Json.s(a, "uid"), "name", Json.s(a, "name"), "company", Json.s(a, "company"), "post", Json.s(a, "post"),
						"status", "1", "flag", "0"));
			}
		}
		int size = q.arg(1).isEmpty() ? 20 : (int) Double.parseDouble(q.arg(1));
		int skip = q.arg(2).isEmpty() ? 0 : (int) Double.parseDouble(q.arg(2));
		List<JsonObject> part = rows.subList(Math.min(skip, rows.size()), Math.min(skip + size, rows.size()));
		return Json.obj("hasmore", skip + part.size() < rows.size() ? 1 : 0, "data", Json.arr(part));
	}

	/** The caller's own event (RPC arg 0), else an error. */
	private static JsonObject ownEvent(LocalServer.Req q, String me) {
		JsonObject row = Store.get("feed", q.arg(0));
		if (row == null || Json.i(row, "type") != FeedApi.HUODONG) {
			throw new LocalServer.Fail(-4001, "你要访问的内容已删除！");
		}
		if (!Json.s(row, "topic_uid").equals(me)) {
			throw new LocalServer.Fail(-4014, "只有发布者可以查看报名");
		}
		return row;
	}

	/**
	 * RPC GetEventApplyList(tid, page_size, skip), the author's: the sign-ups {id, uid, name, time, is_apply (0 waiting, 1 accepted,
	 * -1 refused), content: the form as [{title, value}]}.
	 */
	private static Object eventApplyList(LocalServer.Req q) {
		String tid = Json.s(ownEvent(q, q.uid()), "id");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : Store.table("apply").values()) {
			if (Json.s(a, "tid").equals(tid) && Json.s(a, "kind").equals("activity")) {
				JsonArray content = new JsonArray();
				for (JsonElement e : a.has("applyform") && a.get("applyform").isJsonArray() ? a.getAsJsonArray("applyform") : new JsonArray()) {
					for (Map.Entry<String, JsonElement> f : e.isJsonObject() ? e.getAsJsonObject().entrySet() : new JsonObject().entrySet()) {
						content.add(Json.obj("title", f.getKey(), "value", f.getValue().isJsonNull() ? "" : f.getValue().getAsString()));
					}
				}
				int state = Json.i(a, "join_state");
				rows.add(Json.obj("id", Json.s(a, "id"), "uid", Json.s(a, "uid"), "name", Json.s(a, "name"), "time", Json.s(a, "time"), "is_apply",
						state == 2 ? -1 : state, "content", content));
			}
		}
		int size = q.arg(1).isEmpty() ? 20 : (int) Double.parseDouble(q.arg(1));
		int skip = q.arg(2).isEmpty() ? 0 : (int) Double.parseDouble(q.arg(2));
		return Json.obj("data", Json.arr(rows.subList(Math.min(skip, rows.size()), Math.min(skip + size, rows.size()))));
	}

	/** RPC EventApplyAdmin(tid, [ids], status): the author accepts (1) or refuses (-1) these sign-ups of his event. */
	private static Object eventApplyAdmin(LocalServer.Req q) {
		String me = q.uid();
		JsonObject row = ownEvent(q, me);
		int state = "1".equals(q.arg(2)) ? 1 : 2;
		for (JsonElement id : com.google.gson.JsonParser.parseString(q.arg(1).isEmpty() ? "[]" : q.arg(1)).getAsJsonArray()) {
			JsonObject a = Store.get("apply", id.getAsString());
			if (a != null && Json.s(a, "tid").equals(Json.s(row, "id"))) {
				FeedApi.judge(a, row, me, state);
			}
		}
		return true;
	}
}
