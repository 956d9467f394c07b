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
		// type 1 not interested, 2 a report (kept as one); either way the feed leaves the caller's lists
		r.put("feedhide", q -> {
			String id = Json.s(feed(q), "id");
			if (q.num("type", 1) == 2) {
				Store.add("report", "id", Json.obj("uid", q.uid(), "target", id, "type", "feed", "content", "", "time", String.valueOf(Store.now())));
			}
			Store.link("hide", q.uid(), id, true);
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
		r.put("feed/appointment", q -> list(q, row -> isTryst(row) && (!q.has("categTag") || hasTag(row, q.str("categTag")))
				&& Json.s(row, "address").contains(q.str("areaTag")) && matches(row, q.str("keyword"))
				&& meetsBetween(row, q.num("startTime", 0), q.num("endTime", 0))));
		r.put("feed/appointment/guess", q -> list(q, row -> isTryst(row) && !Json.s(row, "topic_uid").equals(q.uid())));
		r.put("feed/theme", q -> list(q, row -> hasTag(row, q.str("categTag"))));
		r.put("feed/skill/category", q -> Json.ok("data", categories(q)));
		r.put("feed/skill/tag", q -> Json.ok("data", categories(q)));
		r.put("cateskill", q -> list(q, row -> isTryst(row) && (q.str("keyword").isEmpty() || hasTag(row, q.str("keyword")))));
		r.put("tagskill", q -> list(q, row -> isTryst(row) && matches(row, q.str("keyword"))));
		// the home page's sections: the skill categories as a grid (12) and as tags (11), the skills most talked of (6) and
		// the cards most viewed (1)
		r.put("tag/home/page", q -> {
			String me = q.uid();
			JsonArray cats = categories(q);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject row : Store.newestFirst("feed")) {
				if (isTryst(row) && visible(row, me) && !Store.linked("blacklist", me, Json.s(row, "topic_uid"))) {
					rows.add(view(row, me));
				}
			}
			rows.sort(Comparator.comparingInt((JsonObject v) -> Json.i(v, "heat")).reversed());
			JsonArray skills = new JsonArray();
			for (JsonObject v : rows.subList(0, Math.min(4, rows.size()))) {
				skills.add(Json.obj("id", v.get("id"), "title", Json.s(v, "title"), "uid", Json.s(v, "topic_uid"), "cover", Json.s(v, "cover")));
			}
			List<JsonObject> people = new ArrayList<>();
			for (JsonObject u : Store.users.values()) {
				if (!Json.s(u, "uid").equals(me)) {
					people.add(u);
				}
			}
			people.sort(Comparator.comparingInt((JsonObject u) -> Json.i(u, "viewnum")).reversed());
			JsonArray cards = new JsonArray();
			for (JsonObject u : people.subList(0, Math.min(10, people.size()))) {
				cards.add(Json.obj("uid", Long.parseLong(Json.s(u, "uid")), "name", Json.s(u, "name"), "post", HomeApi.field(u, "post"), "hot",
						Json.i(u, "viewnum")));
			}
			JsonArray sections = new JsonArray();
			for (Object[] s : new Object[][] { { 12, "技能分类", cats }, { 11, "技能标签", cats }, { 6, "热门技能", skills }, { 1, "人气名片", cards } }) {
				if (((JsonArray) s[2]).size() > 0) {
					sections.add(Json.obj("type", s[0], "title", s[1], "name", s[1], "data", s[2]));
				}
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
		LocalServer.methods.put("PostTopicBussi", FeedApi::postTopic);
		LocalServer.methods.put("topicDetail", FeedApi::topicDetail);
		LocalServer.methods.put("KeywordsList", FeedApi::keywords);
		r.put("press", FeedApi::press);
		r.put("beehive", FeedApi::beehive);
		// the hobby tags people give on their cards (mytag, "|"-joined), most used first
		r.put("tags", q -> {
			q.user();
			Map<String, Integer> counts = new java.util.LinkedHashMap<>();
			for (JsonObject u : Store.users.values()) {
				for (String t : Json.s(u, "mytag").split("\\|")) {
					if (!t.trim().isEmpty()) {
						counts.merge(t.trim(), 1, Integer::sum);
					}
				}
			}
			List<String> names = new ArrayList<>(counts.keySet());
			names.sort((x, y) -> counts.get(y) - counts.get(x));
			return Json.ok("list", Json.tree(names));
		});
		// the older detail screens: praise (args id, type, flag 1 / 0, author) and collection (args id) of a post
		LocalServer.methods.put("createapproval", q -> {
			String me = q.uid();
			JsonObject row = Store.get("feed", q.arg(0));
			if (row == null) {
				throw new Fail(-4001, "你要访问的内容已删除！");
			}
			if (Store.link("feedapproval", me, Json.s(row, "id"), "1".equals(q.arg(2))) && "1".equals(q.arg(2))) {
				ChatApi.notice(Json.s(row, "topic_uid"), ChatApi.PRAISE, me, "赞了你的动态", Json.s(row, "id"));
			}
			return true;
		});
		LocalServer.methods.put("Createcollection", q -> collectTopic(q, true));
		LocalServer.methods.put("Delcollection", q -> collectTopic(q, false));
		r.put("addvote", FeedApi::addVote);
		r.put("voteinfo", q -> voteInfo(q, vote(q)));
		r.put("vote", FeedApi::castVote);
	}

	/**
	 * The older detail screens' post (RPC args: author uid, topic id, limit, skip): its text, pictures, counts, the caller's
	 * praise and collection, and a page of comments.
	 */
	private static Object topicDetail(Req q) {
		String me = q.uid();
		JsonObject row = Store.get("feed", q.arg(1));
		if (row == null) {
			throw new Fail(-4001, "你要访问的内容已删除！");
		}
		if (!visible(row, me)) {
			throw new Fail(-4003, "该内容仅作者可见");
		}
		JsonObject v = view(row, me);
		StringBuilder text = new StringBuilder();
		JsonArray images = new JsonArray();
		if (row.has("content") && row.get("content").isJsonArray()) {
			for (JsonElement e : row.getAsJsonArray("content")) {
				JsonObject block = e.getAsJsonObject();
				if ("pic".equals(Json.s(block, "type"))) {
					images.add(Json.s(block, "value"));
				} else if ("text".equals(Json.s(block, "type"))) {
					text.append(text.length() > 0 ? "\n" : "").append(Json.s(block, "value"));
				}
			}
		}
		List<JsonObject> reviews = new ArrayList<>();
		for (JsonObject c : commentsOf(Json.s(row, "id"))) {
			reviews.add(Json.obj("cid", Json.s(c, "id"), "c_uid", Json.s(c, "uid"), "c_name", Json.s(c, "name"), "c_time", Json.s(c, "time"),
					"r_uid", Json.s(c, "replay_uid"), "r_name", Json.s(c, "replay_name"), "text", Json.s(c, "content")));
		}
		java.util.Collections.reverse(reviews);
		int limit = q.arg(2).isEmpty() ? 20 : Integer.parseInt(q.arg(2));
		int skip = q.arg(3).isEmpty() ? 0 : Integer.parseInt(q.arg(3));
		return Json.obj("id", Json.s(row, "id"), "uid", Json.s(row, "topic_uid"), "name", Json.s(v, "name"), "company", Json.s(v, "company"),
				"post", Json.s(v, "post"), "status", "0", "flag", "0", "title", Json.s(row, "title"), "text", text.toString(), "content",
				text.toString(), "subtype", Json.s(row, "subtype"), "time", Json.s(row, "time"), "collection_state",
				Store.linked("collection", me, Json.s(row, "id")) ? "1" : "0", "approval_state", Json.i(v, "has_approval") + "", "approval_num",
				Json.s(v, "approval_num"), "view_num", Json.s(v, "view_num").isEmpty() ? "0" : Json.s(v, "view_num"), "reposts_num",
				Json.s(v, "reposts_num"), "comments_num", Json.s(v, "comment_num"), "vote_id", Json.s(row, "vote_id"), "origin_id", "0", "attention", String.valueOf(CardApi.relation(me, Json.s(row, "topic_uid"))), "image",
				images, "comments", Json.arr(reviews.subList(Math.min(skip, reviews.size()), Math.min(skip + limit, reviews.size()))),
				"approval", new JsonArray());
	}

	/**
	 * The square search's keywords, from what is stored: user: [{name, value}] (the companies and the posts people give),
	 * source: [{value}] (post titles), event: [{value}] (event titles).
	 */
	private static Object keywords(Req q) {
		q.user();
		java.util.Set<String> companies = new java.util.LinkedHashSet<>(), posts = new java.util.LinkedHashSet<>();
		for (JsonObject u : Store.users.values()) {
			if (!HomeApi.field(u, "company").isEmpty()) {
				companies.add(HomeApi.field(u, "company"));
			}
			if (!HomeApi.field(u, "post").isEmpty()) {
				posts.add(HomeApi.field(u, "post"));
			}
		}
		java.util.Set<String> titles = new java.util.LinkedHashSet<>(), events = new java.util.LinkedHashSet<>();
		for (JsonObject row : Store.newestFirst("feed")) {
			if (!Json.s(row, "title").isEmpty() && visible(row, q.uid())) {
				(Json.i(row, "type") == HUODONG ? events : titles).add(Json.s(row, "title"));
			}
		}
		JsonArray user = new JsonArray();
		user.add(Json.obj("name", "公司", "value", Json.tree(new ArrayList<>(companies))));
		user.add(Json.obj("name", "职位", "value", Json.tree(new ArrayList<>(posts))));
		return Json.obj("user", user, "source", Json.arr(java.util.Collections.singletonList(Json.obj("value", Json.tree(new ArrayList<>(titles))))),
				"event", Json.arr(java.util.Collections.singletonList(Json.obj("value", Json.tree(new ArrayList<>(events))))));
	}

	/**
	 * The long-press list (presstype 1): others' posts, newest first (subtype 1: uid, topicId, founder, company, post, title,
	 * text, addtime, photos), then people the caller doesn't follow (subtype 3, up to three under one title).
	 */
	private static Object press(Req q) {
		String me = q.uid();
		JsonArray list = new JsonArray();
		for (JsonObject row : Store.newestFirst("feed")) {
			String author = Json.s(row, "topic_uid");
			if (Json.i(row, "type") == DYNAMIC && !author.equals(me) && visible(row, me) && !Store.linked("hide", me, Json.s(row, "id"))) {
				JsonObject u = Store.user(author);
				StringBuilder text = new StringBuilder();
				JsonArray photos = new JsonArray();
				if (row.has("content") && row.get("content").isJsonArray()) {
					for (JsonElement e : row.getAsJsonArray("content")) {
						JsonObject block = e.getAsJsonObject();
						if ("pic".equals(Json.s(block, "type"))) {
							photos.add(Json.s(block, "value"));
						} else if ("text".equals(Json.s(block, "type"))) {
							text.append(text.length() > 0 ? "\n" : "").append(Json.s(block, "value"));
						}
					}
				}
				list.add(Json.obj("subtype", 1, "uid", author, "topicId", Json.s(row, "id"), "founder", Json.s(u, "name"), "company",
						Json.s(u, "company"), "post", Json.s(u, "post"), "title", Json.s(row, "title"), "text", text.toString(), "addtime",
						Json.s(row, "time"), "photos", photos));
			}
		}
		JsonArray people = new JsonArray();
		for (JsonObject u : Store.users.values()) {
			String uid = Json.s(u, "uid");
			if (people.size() < 3 && !uid.equals(me) && !Json.s(u, "name").isEmpty() && !Store.linked("attention", me, uid)
					&& !Store.linked("blacklist", uid, me)) {
				people.add(Json.obj("uid", uid, "name", Json.s(u, "name"), "company", Json.s(u, "company"), "post", Json.s(u, "post"), "tip", ""));
			}
		}
		if (people.size() > 0) {
			list.add(Json.obj("subtype", 3, "title", "你可能感兴趣的人", "items", people));
		}
		return Json.ok("list", list);
	}

	/**
	 * A press of the nearby "beehive" button at lng/lat: answers everyone else who pressed in the last minute within 5 km
	 * (mlist: uid, nickname, company, post, distance m, attention), and asks again after nexttime seconds.
	 */
	private static Object beehive(Req q) {
		JsonObject me = q.user();
		String uid = Json.s(me, "uid");
		double lat = Double.parseDouble(q.has("lat") ? q.str("lat") : "0"), lng = Double.parseDouble(q.has("lng") ? q.str("lng") : "0");
		long now = Store.now();
		Store.table("beehive").put(uid, Json.obj("uid", uid, "lat", lat, "lng", lng, "time", now));
		JsonArray members = new JsonArray();
		for (JsonObject p : Store.table("beehive").values()) {
			String other = Json.s(p, "uid");
			double dLat = Math.toRadians(p.get("lat").getAsDouble() - lat), dLng = Math.toRadians(p.get("lng").getAsDouble() - lng);
			double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.get("lat").getAsDouble())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
			long distance = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
			if (!other.equals(uid) && now - p.get("time").getAsLong() <= 60 && distance <= 5000 && !Store.linked("blacklist", other, uid)) {
				JsonObject u = Store.user(other);
				members.add(Json.obj("uid", other, "nickname", Json.s(u, "name"), "company", Json.s(u, "company"), "post", Json.s(u, "post"),
						"distance", String.valueOf(distance), "lat", Json.s(p, "lat"), "lng", Json.s(p, "lng"), "flag", "0", "status", "0",
						"attention", Store.linked("attention", uid, other) ? 1 : 0));
			}
		}
		return Json.ok("mlist", members, "nexttime", 5, "lifetime", 60, "unqiue_id", uid + "_" + now, "return_time", now);
	}

	private static Object collectTopic(Req q, boolean on) {
		String me = q.uid();
		JsonObject row = Store.get("feed", q.arg(0));
		if (row == null) {
			throw new Fail(-4001, "你要访问的内容已删除！");
		}
		String id = Json.s(row, "id");
		JsonObject kept = null;
		for (JsonObject c : Store.table("collection").values()) {
			if (Json.s(c, "uid").equals(me) && Json.s(c, "from_id").equals(id)) {
				kept = c;
			}
		}
		if (!on && kept != null) {
			Store.table("collection").remove(Json.s(kept, "id"));
		} else if (on && kept == null) {
			JsonObject content = Json.pick(view(row, me), "title", "address", "time", "comment_num");
			content.addProperty("message", Json.s(row, "title"));
			content.addProperty("name", Json.s(Store.user(Json.s(row, "topic_uid")), "name"));
			String now = String.valueOf(Store.now());
			Store.add("collection", "id", Json.obj("uid", me, "from_id", id, "from_uid", Json.s(row, "topic_uid"), "type", Json.s(row, "type"),
					"content", content, "isdelete", 0, "created_at", now, "updated_at", now));
		}
		Store.link("collection", me, id, on);
		return true;
	}

	/** A vote (AddVoteBean: subject, options, option_type 1 single / 2 multiple, deadline s, cid) and the post that carries it. */
	private static Object addVote(Req q) {
		String uid = q.uid();
		for (JsonObject v : Store.table("vote").values()) {
			if (!q.str("clientid").isEmpty() && q.str("clientid").equals(Json.s(v, "clientid")) && Json.s(v, "uid").equals(uid)) {
				return Json.ok("vote_id", Json.s(v, "id"), "topic_id", v.get("topic_id"));
			}
		}
		JsonArray options = new JsonArray();
		if (q.body.has("options")) {
			for (JsonElement o : q.body.getAsJsonArray("options")) {
				if (!o.getAsString().trim().isEmpty()) {
					options.add(Json.obj("option_id", String.valueOf(options.size() + 1), "value", o.getAsString()));
				}
			}
		}
		if (q.str("subject").trim().isEmpty() || options.size() < 2) {
			throw new Fail(-4030, "投票需要标题和至少两个选项");
		}
		long cid = q.num("cid", 0);
		JsonObject row = Store.add("feed", "id", Json.obj("topic_uid", Long.parseLong(uid), "time", Store.now(), "type", DYNAMIC, "subtype",
				cid > 0 ? "9003" : "8023", "title", q.str("subject"), "content", Json.arr(java.util.Collections.singletonList(Json.obj("type",
						"text", "value", q.str("subject")))), "circle_id", cid));
		JsonObject v = Store.add("vote", "id", Json.obj("uid", Long.parseLong(uid), "topic_id", row.get("id"), "clientid", q.str("clientid"),
				"subject", q.str("subject"), "options", options, "option_type", q.num("option_type", 1), "deadline", q.num("deadline", 0),
				"cid", cid, "addtime", Store.now(), "ballots", new JsonObject()));
		row.addProperty("vote_id", Json.s(v, "id"));
		return Json.ok("vote_id", Json.s(v, "id"), "topic_id", row.get("id"));
	}

	/** The vote named by vote_id, or the one its post (topic_id) carries. */
	private static JsonObject vote(Req q) {
		JsonObject v = Store.get("vote", q.str("vote_id"));
		if (v == null && q.has("topic_id")) {
			v = Store.get("vote", Json.s(Store.get("feed", q.str("topic_id")), "vote_id"));
		}
		if (v == null) {
			throw new Fail(-4031, "投票不存在");
		}
		return v;
	}

	/** can_vote: 1 open, 2 already voted, 3 past its deadline; each option's count and whether the caller chose it. */
	private static Object voteInfo(Req q, JsonObject v) {
		String me = q.uid();
		JsonObject ballots = v.getAsJsonObject("ballots");
		boolean expired = Json.i(v, "deadline") > 0 && Json.i(v, "deadline") < Store.now();
		JsonArray options = new JsonArray();
		for (JsonElement e : v.getAsJsonArray("options")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			int number = 0;
			for (Map.Entry<String, JsonElement> b : ballots.entrySet()) {
				if (b.getValue().getAsJsonArray().contains(o.get("option_id"))) {
					number++;
				}
			}
			o.addProperty("number", number);
			o.addProperty("checked", ballots.has(me) && ballots.getAsJsonArray(me).contains(o.get("option_id")));
			options.add(o);
		}
		JsonArray uids = new JsonArray();
		for (String uid : ballots.keySet()) {
			uids.add(Long.parseLong(uid));
		}
		JsonObject author = Store.user(Json.s(v, "uid"));
		return Json.ok("vote_id", Json.s(v, "id"), "subject", Json.s(v, "subject"), "option_type", Json.i(v, "option_type"), "deadline",
				v.get("deadline"), "addtime", v.get("addtime"), "promoter_uid", v.get("uid"), "can_vote", ballots.has(me) ? 2 : expired ? 3 : 1,
				"options", options, "uids", uids, "company", Json.s(author, "company"), "post", Json.s(author, "post"));
	}

	/** vote_id + options (option ids): one ballot a person, one option on a single-choice vote. */
	private static Object castVote(Req q) {
		String me = q.uid();
		JsonObject v = vote(q);
		JsonObject ballots = v.getAsJsonObject("ballots");
		if (ballots.has(me)) {
			throw new Fail(-4032, "你已经投过票了");
		}
		if (Json.i(v, "deadline") > 0 && Json.i(v, "deadline") < Store.now()) {
			throw new Fail(-4033, "投票已截止");
		}
		JsonArray chosen = new JsonArray();
		if (q.body.has("options") && q.body.get("options").isJsonArray()) {
			for (JsonElement id : q.body.getAsJsonArray("options")) {
				for (JsonElement o : v.getAsJsonArray("options")) {
					if (Json.s(o.getAsJsonObject(), "option_id").equals(id.getAsString()) && !chosen.contains(o.getAsJsonObject().get("option_id"))) {
						chosen.add(o.getAsJsonObject().get("option_id"));
					}
				}
			}
		}
		if (chosen.size() == 0 || Json.i(v, "option_type") == 1 && chosen.size() > 1) {
			throw new Fail(-4034, "请选择投票选项");
		}
		ballots.add(me, chosen);
		return Json.ok("vote_id", Json.s(v, "id"), "uid", Long.parseLong(me), "return_time", Store.now());
	}

	/**
	 * The older publish screen's post (RPC args: subtype, the post's JSON {title, text, pics, city, clientid, ...}, circle id,
	 * privacy, "0"): kept as a post (20001) of a text block and a block per picture; the same clientid posts once.
	 */
	private static Object postTopic(Req q) {
		String uid = q.uid();
		JsonObject post = q.argObj(1);
		String clientId = Json.s(post, "clientid");
		for (JsonObject x : Store.table("feed").values()) {
			if (!clientId.isEmpty() && clientId.equals(Json.s(x, "clientId")) && Json.s(x, "topic_uid").equals(uid)) {
				return Json.obj("tid", x.get("id"));
			}
		}
		if (Json.s(post, "text").trim().isEmpty() && !(post.has("pics") && post.getAsJsonArray("pics").size() > 0)) {
			throw new Fail(-4007, "请填写详情");
		}
		JsonArray blocks = new JsonArray();
		if (!Json.s(post, "text").isEmpty()) {
			blocks.add(Json.obj("type", "text", "value", Json.s(post, "text")));
		}
		if (post.has("pics")) {
			for (JsonElement pic : post.getAsJsonArray("pics")) {
				blocks.add(Json.obj("type", "pic", "value", pic.getAsString()));
			}
		}
		JsonObject row = Store.add("feed", "id", Json.obj("topic_uid", Long.parseLong(uid), "time", Store.now(), "clientId", clientId, "type",
				DYNAMIC, "subtype", q.arg(0), "title", Json.s(post, "title"), "content", blocks, "address", Json.s(post, "city"), "circle_id",
				q.arg(2), "private_", (int) Double.parseDouble(q.arg(3).isEmpty() ? "0" : q.arg(3))));
		return Json.obj("tid", row.get("id"));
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
				"join_state", state, "time", Store.now(), "lat", q.str("lat"), "lng", q.str("lng")));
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
				v.addProperty("distance_tip", distanceTip(a, row));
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

	/** How far from the event's place the applicant signed up ("850m", "1.2km"); "" where either place is unknown. */
	private static String distanceTip(JsonObject a, JsonObject row) {
		double[] p = new double[4];
		String[] keys = { "lat", "lng" };
		for (int i = 0; i < 4; i++) {
			try {
				p[i] = Double.parseDouble(Json.s(i < 2 ? a : row, keys[i % 2]));
			} catch (NumberFormatException unknown) {
				return "";
			}
		}
		if (p[0] == 0 && p[1] == 0 || p[2] == 0 && p[3] == 0) {
			return "";
		}
		long m = CardApi.metres(p[0], p[1], p[2], p[3]);
		return m < 1000 ? m + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", m / 1000.0);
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
		judge(a, row, me, state);
		return Json.ok("join_state", state);
	}

	/** The author's answer to an application: accepted (1) joins the applicant, refused (2) does not; he is told. */
	static void judge(JsonObject a, JsonObject row, String me, int state) {
		a.addProperty("join_state", state);
		Store.link("join", Json.s(a, "uid"), Json.s(row, "id"), state == 1);
		ChatApi.notice(Json.s(a, "uid"), ChatApi.SYSTEM, me, state == 1 ? "通过了你的报名" : "拒绝了你的报名", Json.s(row, "id"));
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

	/** Whether one of the skill's meeting ranges [a, b] (seconds) overlaps [start, end]; 0 leaves that side open. */
	private static boolean meetsBetween(JsonObject row, long start, long end) {
		if (start == 0 && end == 0) {
			return true;
		}
		if (row.has("meetDates") && row.get("meetDates").isJsonArray()) {
			for (JsonElement d : row.getAsJsonArray("meetDates")) {
				JsonArray r = d.getAsJsonArray();
				long a = r.get(0).getAsLong(), b = r.get(r.size() - 1).getAsLong();
				if (b >= start && (end == 0 || a <= end)) {
					return true;
				}
			}
		}
		return false;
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

	/** The feed named by tid or topic_id (or the key some screens send it under, ""); a deleted one is an error. */
	static JsonObject feed(Req q) {
		String id = q.has("tid") ? q.str("tid") : q.has("topic_id") ? q.str("topic_id") : q.str("");
		JsonObject row = Store.get("feed", id.replace(".0", ""));
		if (row == null) {
			throw new Fail(-4001, "你要访问的内容已删除！");
		}
		return row;
	}

	static boolean visible(JsonObject row, String viewer) {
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
		JsonArray last = new JsonArray();
		for (JsonObject c : comments.subList(Math.max(0, comments.size() - 3), comments.size())) {
			// the list reads a reply (type 2) as "replay_name:[回复]name": its author under replay_*, whom it answers under uid and name
			JsonObject shown = c.deepCopy();
			if (Json.i(c, "type") == 2) {
				shown.add("uid", c.get("replay_uid"));
				shown.add("name", c.get("replay_name"));
				shown.add("replay_uid", c.get("uid"));
				shown.add("replay_name", c.get("name"));
			}
			last.add(shown);
		}
		v.add("comment_list", last);
		JsonArray joined = new JsonArray();
		for (String uid : Store.to("join", id)) {
			joined.add(Long.parseLong(uid));
		}
		v.add("join_uids", joined);
		JsonArray members = new JsonArray();
		for (JsonElement uid : joined) {
			members.add(Json.obj("uid", uid.getAsString(), "name", Json.s(Store.user(uid.getAsString()), "name")));
		}
		v.add("join_list", members);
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

	/** type 1 comment on a feed, 2 a reply to a comment (the type the app reads as a reply). */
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
		return Json.ok("id", c.get("id"), "comment_id", Json.s(c, "id"), "return_time", Long.parseLong(Json.s(c, "time")));
	}

	private static Object reply(Req q) {
		JsonObject to = Store.get("comment", q.str("comment_id"));
		if (to == null) {
			throw new Fail(-4005, "评论已删除");
		}
		return comment(q, Store.get("feed", Json.s(to, "tid")), to, 2);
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

	/** A new feed of type 20003 pointing at the original, plus the text as a comment of type 3 (the type the app reads as a repost). */
	private static Object repost(Req q) {
		JsonObject me = q.user();
		JsonObject original = feed(q);
		JsonObject row = Store.add("feed", "id", Json.obj("topic_uid", Long.parseLong(Json.s(me, "uid")), "time", Store.now(), "type",
				FORWARD, "title", q.str("content"), "repost_id", original.get("id"), "repost_uid", original.get("topic_uid"),
				"content", original.get("content")));
		JsonObject author = Store.user(Json.s(original, "topic_uid"));
		row.addProperty("repost_name", Json.s(author, "name"));
		if (original.has("money")) {
			// a skill's repost shows its price
			row.add("money", original.get("money"));
		}
		if (!q.str("content").isEmpty()) {
			Store.add("comment", "id", Json.obj("tid", original.get("id"), "uid", Long.parseLong(Json.s(me, "uid")), "name",
					Json.s(me, "name"), "content", q.str("content"), "type", 3, "time", String.valueOf(Store.now())));
		}
		return Json.ok("topic_id", row.get("id"));
	}

	/** Comments and reposts of a feed, newest first: {id, uid, name, text, time, repost_uid}. */
	private static Object comments(Req q) {
		String id = Json.s(feed(q), "id");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : commentsOf(id)) {
			rows.add(Json.obj("id", Json.s(c, "id"), "uid", c.get("uid"), "name", Json.s(c, "name"), "text", Json.s(c, "content"), "time",
					Long.parseLong(Json.s(c, "time")), "repost_uid", Json.i(c, "type") == 3 ? c.get("uid") : Json.tree(0)));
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
