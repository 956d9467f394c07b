// Part of the local server stand-in (see LocalServer): feeds ("topic": posts, events, links, skills and trysts),
// their comments, replies, reposts, praise and collections, and the feed lists built from them.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;

final class FeedApi {

	static final int DYNAMIC = 20001, HUODONG = 20002, FORWARD = 20003, LINK = 20005, TRYST = 20008, REVERSED_TRYST = 20009;
	private static final List<String> COMMON = Arrays.asList("uid", "apptoken", "client_info", "topic_id", "clientId", "private");

	static void register() {
		Map<String, LocalServer.Api> r = LocalServer.routes;
		r.put("topic", FeedApi::publish);
		r.put("topicinfo", FeedApi::info);
		r.put("topicdelete", FeedApi::delete);
		r.put("feedhide", q -> {
			Store.link("hide", q.uid(), Json.s(feed(q), "id"), true);
			return Json.ok();
		});
		r.put("feedapproval", FeedApi::approve);
		r.put("feedapprovallist", FeedApi::approvers);
		r.put("addcomment", q -> comment(q, feed(q), null, 1));
		r.put("replycomment", FeedApi::reply);
		r.put("deletecomment", FeedApi::deleteComment);
		r.put("repost", FeedApi::repost);
		r.put("feedcommentandrepostlist", FeedApi::comments);
		r.put("collectionadd", FeedApi::collect);
		r.put("collectionlist", FeedApi::collections);
		r.put("sharetoother", q -> {
			Json.inc(feed(q), "share_num", 1);
			return Json.ok();
		});
		r.put("feed/allFeed", q -> list(q, row -> true));
		r.put("feed/freshFeeds", q -> list(q, row -> true));
		r.put("feed/myFeed", q -> list(q, row -> Json.s(row, "topic_uid").equals(q.uid())));
		r.put("feed/friendFeed", q -> {
			String other = Json.s(CardApi.target(q, "otherId"), "uid");
			return list(q, row -> Json.s(row, "topic_uid").equals(other));
		});
		r.put("feed/hotActivity", q -> list(q, row -> Json.i(row, "type") == HUODONG));
		r.put("feed/successFeeds", q -> list(q, row -> Json.i(row, "type") == HUODONG && Json.i(row, "endtime") > 0
				&& Json.i(row, "endtime") < Store.now()));
		r.put("feed/appointment", q -> list(q, row -> isTryst(row)));
		r.put("feed/appointment/guess", q -> list(q, row -> isTryst(row) && !Json.s(row, "topic_uid").equals(q.uid())));
		r.put("feed/appointment/tag", q -> list(q, row -> isTryst(row) && hasTag(row, q.str("tag"))));
		r.put("feed/theme", q -> list(q, row -> hasTag(row, q.str("categTag"))));
		r.put("feed/skill/category", q -> Json.ok("data", categories(q)));
		r.put("feed/skill/tag", q -> Json.ok("data", categories(q)));
		r.put("cateskill", q -> list(q, row -> isTryst(row) && (q.str("keyword").isEmpty() || hasTag(row, q.str("keyword")))));
		r.put("tagskill", q -> list(q, row -> isTryst(row) && matches(row, q.str("keyword"))));
		r.put("tag/home/page", q -> {
			JsonArray sections = new JsonArray();
			JsonArray cats = categories(q);
			if (cats.size() > 0) {
				sections.add(Json.obj("type", 11, "title", "技能分类", "data", cats));
			}
			return Json.ok("data", sections);
		});
		// banners are put up by whoever runs the server (Store table "banner"); none until then
		r.put("navigation/banners", q -> {
			q.user();
			return Json.ok("data", Json.arr(new ArrayList<>(Store.table("banner").values())), "width", 750, "height", 300);
		});
		r.put("notice/new/list", FeedApi::notices);
		r.put("report", q -> {
			Store.add("report", "id", Json.obj("uid", q.uid(), "target", q.str("id"), "type", q.str("type"), "content", q.str("content"), "time",
					String.valueOf(Store.now())));
			return Json.ok();
		});
		r.put("activityapply", q -> apply(q, "activity"));
		r.put("meetapply", q -> apply(q, "meet"));
		r.put("activityapplylist", q -> applications(q, "activity"));
		r.put("meetapplylist", q -> applications(q, "meet"));
		r.put("activityapplyaudit", FeedApi::audit);
		r.put("meetapplyaudit", FeedApi::audit);
		r.put("search/feed/moment", q -> list(q, row -> !isTryst(row) && matches(row, q.str("keyword"))));
		r.put("search/feed/skill", q -> list(q, row -> isTryst(row) && matches(row, q.str("keyword"))));
	}

	/** The categories the published trysts name, with how many name each: [{id, name, count}]. */
	private static JsonArray categories(Req q) {
		q.user();
		Map<String, Integer> counts = new java.util.LinkedHashMap<>();
		for (JsonObject row : Store.table("feed").values()) {
			if (isTryst(row) && row.has("cate") && row.get("cate").isJsonArray()) {
				for (JsonElement c : row.getAsJsonArray("cate")) {
					counts.merge(c.getAsString(), 1, Integer::sum);
				}
			}
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			out.add(Json.obj("id", CardApi.tag(e.getKey()).get("id"), "name", e.getKey(), "count", e.getValue()));
		}
		return out;
	}

	/** Sign up for an event (activity) or apply for a tryst (meet): pending (0) where the author checks, else registered (1). */
	private static Object apply(Req q, String kind) {
		JsonObject me = q.user();
		String uid = Json.s(me, "uid");
		JsonObject row = feed(q);
		String tid = Json.s(row, "id");
		if (Json.s(row, "topic_uid").equals(uid)) {
			throw new Fail(-4010, "不能报名自己发布的内容");
		}
		if (kind.equals("activity") && Json.i(row, "endtime") > 0 && Json.i(row, "endtime") < Store.now()) {
			throw new Fail(-4011, "活动已结束");
		}
		for (JsonObject a : Store.table("apply").values()) {
			if (Json.s(a, "tid").equals(tid) && Json.s(a, "uid").equals(uid) && Json.i(a, "join_state") != 2) {
				throw new Fail(-4012, "你已经报名了");
			}
		}
		if (Json.i(row, "pernumber") > 0 && Store.to("join", tid).size() >= Json.i(row, "pernumber")) {
			throw new Fail(-4013, "报名人数已满");
		}
		int state = kind.equals("meet") || Json.i(row, "applycheck") == 1 ? 0 : 1;
		JsonObject a = Store.add("apply", "id", Json.obj("kind", kind, "tid", row.get("id"), "uid", uid, "name", Json.s(me, "name"), "company",
				Json.s(me, "company"), "post", Json.s(me, "post"), "applyform", q.body.get("applyform"), "targetDate", q.body.get("targetDate"),
				"join_state", state, "time", Store.now()));
		a.addProperty("id", Json.s(a, "id"));
		if (state == 1) {
			Store.link("join", uid, tid, true);
		}
		ChatApi.notice(Json.s(row, "topic_uid"), ChatApi.SYSTEM, uid, kind.equals("meet") ? "申请了你的约见" : "报名了你的活动", tid);
		return Json.ok("join_state", state, "join_state_tips", state == 1 ? "已报名" : "待审核", "uid", Long.parseLong(uid));
	}

	private static String stateTip(int state) {
		return state == 1 ? "已通过" : state == 2 ? "已拒绝" : "待审核";
	}

	/** The author's list of who applied. */
	private static Object applications(Req q, String kind) {
		String me = q.uid();
		JsonObject row = feed(q);
		if (!Json.s(row, "topic_uid").equals(me)) {
			throw new Fail(-4014, "只有发布者可以查看报名");
		}
		List<JsonObject> rows = new ArrayList<>();
		int income = 0;
		for (JsonObject a : Store.table("apply").values()) {
			if (Json.s(a, "tid").equals(Json.s(row, "id")) && Json.s(a, "kind").equals(kind)) {
				JsonObject v = a.deepCopy();
				v.addProperty("join_state_tips", stateTip(Json.i(a, "join_state")));
				v.addProperty("state", Json.i(a, "join_state"));
				v.addProperty("status", Json.i(a, "join_state"));
				v.addProperty("statustip", stateTip(Json.i(a, "join_state")));
				v.addProperty("title", Json.s(row, "title"));
				v.addProperty("money", Json.i(row, "money"));
				v.addProperty("paystatus", Store.linked("meetpaid", Json.s(a, "uid"), Json.s(row, "id")) ? 1 : 0);
				if (v.has("applyform") && !v.get("applyform").isJsonArray() && kind.equals("activity")) {
					v.remove("applyform");
				}
				if (kind.equals("meet") && v.has("applyform")) {
					v.addProperty("applyform", Json.s(a, "applyform"));
				}
				if (Json.i(a, "join_state") == 1) {
					income += Json.i(row, "money");
				}
				rows.add(v);
			}
		}
		JsonObject page = CardApi.page(q, rows, "list");
		page.addProperty("total", rows.size());
		page.addProperty("income", income);
		page.addProperty("tip", "");
		return page;
	}

	/** id + join_state: the author accepts (1) or refuses (2) an application. */
	private static Object audit(Req q) {
		String me = q.uid();
		JsonObject a = Store.get("apply", q.str("id"));
		JsonObject row = a == null ? null : Store.get("feed", Json.s(a, "tid"));
		if (row == null || !Json.s(row, "topic_uid").equals(me)) {
			throw new Fail(-4015, "报名不存在");
		}
		int state = q.num("join_state", 1);
		a.addProperty("join_state", state);
		Store.link("join", Json.s(a, "uid"), Json.s(row, "id"), state == 1);
		ChatApi.notice(Json.s(a, "uid"), ChatApi.SYSTEM, me, state == 1 ? "通过了你的报名" : "拒绝了你的报名", Json.s(row, "id"));
		return Json.ok("join_state", state);
	}

	/** Comments and praise on the caller's feeds, newest first (NotifyBean: type 1 comment, 2 praise). */
	private static Object notices(Req q) {
		String me = q.uid();
		JsonArray data = new JsonArray();
		for (JsonObject n : Store.newestFirst("notice")) {
			int kind = Json.i(n, "kind");
			if (Json.s(n, "owner").equals(me) && (kind == ChatApi.COMMENT || kind == ChatApi.PRAISE)) {
				JsonObject row = Store.get("feed", Json.s(n, "ref"));
				data.add(Json.obj("type", kind == ChatApi.COMMENT ? 1 : 2, "name", Json.s(n, "name"), "text", Json.s(n, "text"), "content",
						Json.s(row, "title"), "link", "", "targetId", Json.s(n, "ref"), "targetUid", Long.parseLong(Json.s(n, "uid")), "time",
						Json.s(n, "time"), "time_long", Long.parseLong(Json.s(n, "time"))));
			}
		}
		return Json.ok("data", data);
	}

	static boolean isTryst(JsonObject row) {
		int t = Json.i(row, "type");
		return t == TRYST || t == REVERSED_TRYST;
	}

	private static boolean hasTag(JsonObject row, String tag) {
		return !tag.isEmpty() && (Json.s(row, "cate").contains("\"" + tag + "\"") || Json.s(row, "title").contains(tag));
	}

	private static boolean matches(JsonObject row, String keyword) {
		return keyword.isEmpty() || Json.s(row, "title").contains(keyword) || Json.s(row, "content").contains(keyword)
				|| Json.s(row, "cate").contains(keyword);
	}

	static int countBy(String uid) {
		int n = 0;
		for (JsonObject row : Store.table("feed").values()) {
			if (Json.s(row, "topic_uid").equals(uid)) {
				n++;
			}
		}
		return n;
	}

	/** The feed named by tid or topic_id; a deleted one is an error. */
	static JsonObject feed(Req q) {
		String id = q.has("tid") ? q.str("tid") : q.str("topic_id");
		JsonObject row = Store.get("feed", id.replace(".0", ""));
		if (row == null) {
			throw new Fail(-4001, "你要访问的内容已删除！");
		}
		return row;
	}

	private static boolean visible(JsonObject row, String viewer) {
		String author = Json.s(row, "topic_uid");
		return Json.i(row, "private_") != 1 || author.equals(viewer)
				|| Store.linked("blacklist", author, viewer) == false && CardApi.relation(viewer, author) == 2;
	}

	/** A new feed (topic_id 0) or an edit of one's own: every field sent is kept. */
	private static Object publish(Req q) {
		JsonObject u = q.user();
		String uid = Json.s(u, "uid");
		JsonObject row;
		if (q.num("topic_id", 0) != 0) {
			row = feed(q);
			if (!Json.s(row, "topic_uid").equals(uid)) {
				throw new Fail(-4002, "只能编辑自己发布的内容");
			}
		} else {
			for (JsonObject x : Store.table("feed").values()) {
				if (q.has("clientId") && q.str("clientId").equals(Json.s(x, "clientId")) && Json.s(x, "topic_uid").equals(uid)) {
					return Json.ok("topic_id", x.get("id"));
				}
			}
			row = Store.add("feed", "id", Json.obj("topic_uid", Long.parseLong(uid), "time", Store.now(), "clientId", q.str("clientId")));
		}
		for (Map.Entry<String, JsonElement> e : q.body.entrySet()) {
			if (!COMMON.contains(e.getKey())) {
				row.add(e.getKey(), e.getValue());
			}
		}
		if (q.body.has("private")) {
			row.addProperty("private_", q.num("private", 0));
		}
		if (row.has("cate") && row.get("cate").isJsonArray()) {
			for (JsonElement c : row.getAsJsonArray("cate")) {
				CardApi.tag(c.getAsString());
			}
		}
		return Json.ok("topic_id", row.get("id"));
	}

	/** A feed as viewer sees it: the author's current card fields, counts, his praise and the last comments. */
	static JsonObject view(JsonObject row, String viewer) {
		JsonObject v = row.deepCopy();
		String id = Json.s(row, "id");
		JsonObject author = Store.user(Json.s(row, "topic_uid"));
		for (String k : new String[] { "name", "company", "post", "face" }) {
			v.add(k, author != null && author.has(k) ? author.get(k) : Json.tree(""));
		}
		v.addProperty("sex", Json.i(author, "sex"));
		v.addProperty("cid", Json.s(row, "clientId"));
		v.addProperty("isprivate", Json.i(row, "private_"));
		List<JsonObject> comments = commentsOf(id);
		int approvals = Store.to("feedapproval", id).size();
		int reposts = repostsOf(id);
		v.addProperty("comment_num", comments.size());
		v.addProperty("approval_num", approvals);
		v.addProperty("reposts_num", reposts);
		v.addProperty("heat", approvals + comments.size() + reposts + Json.i(row, "view_num"));
		v.addProperty("has_approval", Store.linked("feedapproval", viewer, id) ? 1 : 0);
		v.addProperty("is_collection", Store.linked("collection", viewer, id) ? 0 : 1); // the app reads 0 as collected
		v.add("comment_list", Json.arr(comments.subList(Math.max(0, comments.size() - 3), comments.size())));
		JsonArray joined = new JsonArray();
		for (String uid : Store.to("join", id)) {
			joined.add(Long.parseLong(uid));
		}
		v.add("join_uids", joined);
		v.addProperty("join_num", joined.size());
		for (JsonObject a : Store.table("apply").values()) {
			if (Json.s(a, "tid").equals(id) && Json.s(a, "uid").equals(viewer)) {
				v.addProperty("join_state", Json.i(a, "join_state"));
				v.addProperty("join_state_tips", stateTip(Json.i(a, "join_state")));
			}
		}
		if (!v.has("join_state")) {
			v.addProperty("join_state", -1);
		}
		if (Json.i(row, "repost_id") != 0) {
			JsonObject original = Store.get("feed", Json.s(row, "repost_id"));
			v.addProperty("original_type", original == null ? 0 : Json.i(original, "type"));
		}
		return v;
	}

	private static List<JsonObject> commentsOf(String feedId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : Store.table("comment").values()) {
			if (Json.s(c, "tid").equals(feedId)) {
				out.add(c);
			}
		}
		return out;
	}

	private static int repostsOf(String feedId) {
		int n = 0;
		for (JsonObject row : Store.table("feed").values()) {
			if (Json.s(row, "repost_id").equals(feedId)) {
				n++;
			}
		}
		return n;
	}

	private static Object info(Req q) {
		String me = q.uid();
		JsonObject row = feed(q);
		if (!visible(row, me)) {
			throw new Fail(-4003, "该内容仅作者可见");
		}
		if (!Json.s(row, "topic_uid").equals(me)) {
			Json.inc(row, "view_num", 1);
		}
		JsonObject v = view(row, me);
		v.addProperty("success", 1);
		return v;
	}

	/** {"success":1,"data":[newest first, skip/limit],"hasmore","subscribe"} of the feeds that pass. */
	private static Object list(Req q, Predicate<JsonObject> which) {
		String me = q.uid();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : Store.newestFirst("feed")) {
			if (which.test(row) && visible(row, me) && !Store.linked("blacklist", me, Json.s(row, "topic_uid"))
					&& !Store.linked("hide", me, Json.s(row, "id"))) {
				rows.add(view(row, me));
			}
		}
		if (q.action.equals("feed/hotActivity")) {
			rows.sort(Comparator.comparingInt((JsonObject v) -> Json.i(v, "heat")).reversed());
		}
		JsonObject page = CardApi.page(q, rows, "data");
		page.addProperty("count", rows.size());
		String tag = q.has("categTag") ? q.str("categTag") : q.str("tag");
		JsonObject t = tag.isEmpty() ? null : CardApi.tag(tag);
		page.addProperty("subscribe", t != null && Store.linked("meettag", me, Json.s(t, "id")) ? 1 : 0);
		if (q.has("otherId") || q.action.equals("feed/myFeed")) {
			String uid = q.has("otherId") ? q.str("otherId") : me;
			int comments = 0, approvals = 0, reposts = 0, views = 0;
			for (JsonObject row : Store.table("feed").values()) {
				if (Json.s(row, "topic_uid").equals(uid)) {
					JsonObject v = view(row, me);
					comments += Json.i(v, "comment_num");
					approvals += Json.i(v, "approval_num");
					reposts += Json.i(v, "reposts_num");
					views += Json.i(v, "view_num");
				}
			}
			page.addProperty("comments_num", comments);
			page.addProperty("approval_num", approvals);
			page.addProperty("repost_num", reposts);
			page.addProperty("view_num", views);
			page.addProperty("hot", String.valueOf(comments + approvals + reposts + views));
		}
		return page;
	}

	private static Object delete(Req q) {
		String me = q.uid();
		JsonObject row = feed(q);
		if (!Json.s(row, "topic_uid").equals(me)) {
			throw new Fail(-4002, "只能删除自己发布的内容");
		}
		Store.table("feed").remove(Json.s(row, "id"));
		return Json.ok();
	}

	/** type 1 praise, 0 take it back. */
	private static Object approve(Req q) {
		String me = q.uid();
		JsonObject row = feed(q);
		String id = Json.s(row, "id");
		boolean on = q.num("type", 1) == 1;
		if (Store.link("feedapproval", me, id, on) && on) {
			ChatApi.notice(Json.s(row, "topic_uid"), ChatApi.PRAISE, me, "赞了你的动态", id);
		}
		return Json.ok("approval_num", Store.to("feedapproval", id).size());
	}

	private static Object approvers(Req q) {
		JsonObject row = feed(q);
		List<JsonObject> rows = new ArrayList<>();
		for (String uid : Store.to("feedapproval", Json.s(row, "id"))) {
			JsonObject u = Store.user(uid);
			rows.add(Json.obj("id", uid, "uid", Long.parseLong(uid), "name", Json.s(u, "name"), "company", Json.s(u, "company"),
					"post", Json.s(u, "post")));
		}
		java.util.Collections.reverse(rows);
		JsonObject page = CardApi.page(q, rows, "list");
		page.addProperty("total", rows.size());
		return page;
	}

	/** type 1 comment on a feed, 3 a reply to a comment. */
	private static JsonObject comment(Req q, JsonObject row, JsonObject to, int type) {
		JsonObject me = q.user();
		if (q.str("content").trim().isEmpty()) {
			throw new Fail(-4004, "评论内容不能为空");
		}
		JsonObject c = Store.add("comment", "id", Json.obj("tid", row.get("id"), "uid", Long.parseLong(Json.s(me, "uid")), "name",
				Json.s(me, "name"), "content", q.str("content"), "type", type, "time", String.valueOf(Store.now())));
		if (to != null) {
			c.add("replay_uid", to.get("uid"));
			c.add("replay_name", to.get("name"));
			c.add("comment_id", to.get("id"));
		}
		String notify = to != null ? Json.s(to, "uid") : Json.s(row, "topic_uid");
		ChatApi.notice(notify, ChatApi.COMMENT, Json.s(me, "uid"), q.str("content"), Json.s(row, "id"));
		return Json.ok("id", c.get("id"));
	}

	private static Object reply(Req q) {
		JsonObject to = Store.get("comment", q.str("comment_id"));
		if (to == null) {
			throw new Fail(-4005, "评论已删除");
		}
		return comment(q, Store.get("feed", Json.s(to, "tid")), to, 3);
	}

	/** The commenter or the feed's author may delete a comment. */
	private static Object deleteComment(Req q) {
		String me = q.uid();
		JsonObject c = Store.get("comment", q.str("comment_id"));
		if (c == null) {
			throw new Fail(-4005, "评论已删除");
		}
		JsonObject row = Store.get("feed", Json.s(c, "tid"));
		if (!Json.s(c, "uid").equals(me) && (row == null || !Json.s(row, "topic_uid").equals(me))) {
			throw new Fail(-4006, "无权删除该评论");
		}
		Store.table("comment").remove(Json.s(c, "id"));
		return Json.ok();
	}

	/** A new feed of type 20003 pointing at the original, plus the text as a comment of type 2. */
	private static Object repost(Req q) {
		JsonObject me = q.user();
		JsonObject original = feed(q);
		JsonObject row = Store.add("feed", "id", Json.obj("topic_uid", Long.parseLong(Json.s(me, "uid")), "time", Store.now(), "type",
				FORWARD, "title", q.str("content"), "repost_id", original.get("id"), "repost_uid", original.get("topic_uid"),
				"content", original.get("content")));
		JsonObject author = Store.user(Json.s(original, "topic_uid"));
		row.addProperty("repost_name", Json.s(author, "name"));
		if (!q.str("content").isEmpty()) {
			Store.add("comment", "id", Json.obj("tid", original.get("id"), "uid", Long.parseLong(Json.s(me, "uid")), "name",
					Json.s(me, "name"), "content", q.str("content"), "type", 2, "time", String.valueOf(Store.now())));
		}
		return Json.ok("topic_id", row.get("id"));
	}

	/** Comments and reposts of a feed, newest first: {id, uid, name, text, time, repost_uid}. */
	private static Object comments(Req q) {
		String id = Json.s(feed(q), "id");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : commentsOf(id)) {
			rows.add(Json.obj("id", Json.s(c, "id"), "uid", c.get("uid"), "name", Json.s(c, "name"), "text", Json.s(c, "content"), "time",
					Long.parseLong(Json.s(c, "time")), "repost_uid", Json.i(c, "type") == 2 ? c.get("uid") : Json.tree(0)));
		}
		java.util.Collections.reverse(rows);
		JsonObject page = CardApi.page(q, rows, "list");
		page.addProperty("total", rows.size());
		return page;
	}

	/** from_id + from_uid + type (what is kept), status 0 keep, 1 drop; the item's text and author are copied in. */
	private static Object collect(Req q) {
		String me = q.uid();
		// types are feed types (20001 post, 20002 event, 20005 link, 20008 tryst)
		JsonObject kept = null;
		for (JsonObject c : Store.table("collection").values()) {
			if (Json.s(c, "uid").equals(me) && Json.s(c, "from_id").equals(q.str("from_id")) && Json.s(c, "type").equals(q.str("type"))) {
				kept = c;
			}
		}
		if (q.num("status", 0) == 1) {
			if (kept != null) {
				Store.table("collection").remove(Json.s(kept, "id"));
				Store.link("collection", me, q.str("from_id"), false);
			}
			return Json.ok();
		}
		if (kept == null) {
			JsonObject content = new JsonObject();
			JsonObject row = Store.get("feed", q.str("from_id"));
			JsonObject author = Store.user(q.str("from_uid"));
			if (row != null) {
				content = Json.pick(view(row, me), "title", "address", "begintime", "endtime", "time", "datetype", "meetDates", "cover",
						"comment_num");
				content.addProperty("message", Json.s(row, "title"));
			}
			content.addProperty("name", Json.s(author, "name"));
			content.addProperty("post", Json.s(author, "post"));
			String now = String.valueOf(Store.now());
			kept = Store.add("collection", "id", Json.obj("uid", me, "from_id", q.str("from_id"), "from_uid", q.str("from_uid"), "type",
					q.str("type"), "content", content, "isdelete", 0, "created_at", now, "updated_at", now));
			Store.link("collection", me, q.str("from_id"), true);
		}
		return Json.ok("id", kept.get("id"));
	}

	private static Object collections(Req q) {
		String me = q.uid();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : Store.newestFirst("collection")) {
			if (Json.s(c, "uid").equals(me)) {
				JsonObject v = c.deepCopy();
				v.addProperty("isdelete", Store.get("feed", Json.s(c, "from_id")) == null ? 1 : 0);
				rows.add(v);
			}
		}
		return CardApi.page(q, rows, "data");
	}
}
