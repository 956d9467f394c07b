// Part of the local server stand-in (see LocalServer): the home tab, keyword search, tags and the photo, QR and share-in jobs.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeApi {

	static void register() {
		Map<String, LocalServer.Api> r = LocalServer.routes;
		// the home page's sections (FeedApi's) get the shortcuts put up (type 8) after them
		LocalServer.Api sections = r.get("tag/home/page");
		r.put("tag/home/page", q -> {
			JsonObject page = Json.tree(sections.handle(q)).getAsJsonObject();
			JsonArray shortcuts = Json.arr(new ArrayList<>(Store.table("shortcut").values()));
			if (shortcuts.size() > 0) {
				page.getAsJsonArray("data").add(Json.obj("type", 8, "title", "快捷入口", "data", shortcuts));
			}
			return page;
		});
		r.put("tag/search", q -> {
			String me = q.uid();
			String key = q.str("keyword");
			int groups = 0;
			for (JsonObject g : Store.table("circle").values()) {
				groups += Json.s(g, "name").contains(key) ? 1 : 0;
			}
			JsonArray tags = new JsonArray();
			for (JsonObject t : Store.table("meettag").values()) {
				if (Json.s(t, "name").contains(key)) {
					tags.add(tagItem(t));
				}
			}
			JsonObject page = CardApi.page(q, people(me, u -> matches(u, key)), "users");
			page.addProperty("groupCount", groups);
			page.add("tags", tags);
			return page;
		});
		// circles whose name holds the keyword
		r.put("tag/relativeGroup", q -> {
			q.user();
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject g : Store.table("circle").values()) {
				if (!q.str("keyword").isEmpty() && Json.s(g, "name").contains(q.str("keyword"))) {
					rows.add(Json.obj("cid", Json.s(g, "id"), "ocid", Json.s(g, "id"), "name", Json.s(g, "name"), "time", Json.s(g, "time"),
							"creator", Json.s(g, "creatoruid"), "headimg", Json.s(g, "logo"), "tag", "", "source", ""));
				}
			}
			return CardApi.page(q, rows, "data");
		});
		r.put("tag/relativePeople", q -> {
			String me = q.uid();
			return CardApi.page(q, people(me, u -> matches(u, q.str("keyword"))), "data");
		});
		// people who follow a tag the caller follows and whom he does not follow yet, the most tags shared first
		r.put("tag/interestedPerson", q -> {
			String me = q.uid();
			List<String> mine = Store.from("meettag", me);
			java.util.function.ToIntFunction<JsonObject> shared = u -> {
				List<String> tags = Store.from("meettag", Json.s(u, "uid"));
				tags.retainAll(mine);
				return tags.size();
			};
			List<JsonObject> users = new ArrayList<>(Store.users.values());
			users.sort(java.util.Comparator.comparingInt(shared).reversed());
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject u : users) {
				String uid = Json.s(u, "uid");
				if (!uid.equals(me) && shared.applyAsInt(u) > 0 && !Store.linked("attention", me, uid)) {
					rows.add(Json.obj("id", Long.parseLong(uid), "name", Json.s(u, "name"), "post", field(u, "post"), "area", Json.s(u, "city"),
							"distance", ""));
				}
			}
			return CardApi.page(q, rows, "data");
		});
		// the caller's friends who follow the tag (the full list behind the tag detail's "N+" tile)
		r.put("tag/friendsTogether", q -> {
			String me = q.uid();
			String tag = Json.s(CardApi.tag(q.str("tagName")), "id");
			return CardApi.page(q, people(me, u -> CardApi.relation(me, Json.s(u, "uid")) == 2 && Store.linked("meettag", Json.s(u, "uid"), tag)),
					"data");
		});
		r.put("tag/commonTagPeople", q -> {
			String me = q.uid();
			String tag = Json.s(CardApi.tag(q.str("tagName")), "id");
			return CardApi.page(q, people(me, u -> Store.linked("meettag", Json.s(u, "uid"), tag)), "data");
		});
		// tags whose name holds the keyword, then the other tags their followers follow
		r.put("tag/relativeTag", q -> {
			q.user();
			String key = q.str("keyword");
			Map<String, JsonObject> out = new LinkedHashMap<>();
			List<String> followers = new ArrayList<>();
			for (JsonObject t : Store.table("meettag").values()) {
				if (!key.isEmpty() && Json.s(t, "name").contains(key)) {
					out.put(Json.s(t, "id"), tagItem(t));
					followers.addAll(Store.to("meettag", Json.s(t, "id")));
				}
			}
			for (String uid : followers) {
				for (String id : Store.from("meettag", uid)) {
					out.putIfAbsent(id, tagItem(Store.get("meettag", id)));
				}
			}
			return Json.ok("data", Json.arr(out.values()));
		});
		// the most followed tags first
		r.put("tag/secondHotTag", q -> {
			q.user();
			List<JsonObject> tags = new ArrayList<>();
			for (JsonObject t : Store.table("meettag").values()) {
				if (!Store.to("meettag", Json.s(t, "id")).isEmpty()) {
					tags.add(t);
				}
			}
			tags.sort((a, b) -> Store.to("meettag", Json.s(b, "id")).size() - Store.to("meettag", Json.s(a, "id")).size());
			JsonArray data = new JsonArray();
			for (JsonObject t : tags) {
				data.add(tagItem(t));
			}
			return Json.ok("data", Json.obj("type", 0, "data", data));
		});
		// a tag for the caller: does he follow it, which friends do, and its followers' companies and posts
		r.put("tag/detail", q -> {
			JsonObject me = q.user();
			String uid = Json.s(me, "uid");
			String tag = Json.s(CardApi.tag(q.str("tagName")), "id");
			JsonArray friends = new JsonArray();
			Map<String, Map<String, Integer>> fields = new LinkedHashMap<>();
			for (String f : new String[] { "company", "post" }) {
				fields.put(f, new LinkedHashMap<>());
			}
			for (String other : Store.to("meettag", tag)) {
				JsonObject u = Store.user(other);
				if (u == null || other.equals(uid)) {
					continue;
				}
				if (CardApi.relation(uid, other) == 2) {
					friends.add(Json.obj("id", Long.parseLong(other), "name", Json.s(u, "name"), "post", field(u, "post")));
				}
				for (Map.Entry<String, Map<String, Integer>> f : fields.entrySet()) {
					if (!field(u, f.getKey()).isEmpty()) {
						f.getValue().merge(field(u, f.getKey()), 1, Integer::sum);
					}
				}
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<String, Map<String, Integer>> f : fields.entrySet()) {
				JsonArray child = new JsonArray();
				for (Map.Entry<String, Integer> v : f.getValue().entrySet()) {
					child.add(Json.obj("name", v.getKey(), "num", v.getValue()));
				}
				list.add(Json.obj("type", f.getKey(), "title", f.getKey().equals("company") ? "他/她们的公司" : "他/她们的职位", "total",
						String.valueOf(child.size()), "hasset", String.valueOf(!field(me, f.getKey()).isEmpty()), "child", child));
			}
			return Json.ok("isattention", Store.linked("meettag", uid, tag), "friendsnum", friends.size(), "friends", friends, "list",
					list);
		});
		// the square (args lng, lat): the nearby presses of the last minute within 5 km, then everyone else and the circles
		LocalServer.methods.put("GetSquare", q -> {
			String me = q.uid();
			double lng = q.arg(0).isEmpty() ? 0 : Double.parseDouble(q.arg(0)), lat = q.arg(1).isEmpty() ? 0 : Double.parseDouble(q.arg(1));
			int near = 0;
			for (JsonObject p : Store.table("beehive").values()) {
				near += !Json.s(p, "uid").equals(me) && Store.now() - p.get("time").getAsLong() <= 60
						&& CardApi.metres(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) <= 5000 ? 1 : 0;
			}
			JsonArray square = new JsonArray();
			square.add(Json.obj("blockdata", Json.arr(java.util.Collections.singletonList(
					Json.obj("bid", "put_bee", "type", "put_bee", "title", "访风（" + near + "人在附近）", "icon", "")))));
			square.add(Json.obj("blockdata", Json.arr(java.util.Arrays.asList(
					Json.obj("bid", "search_users", "type", "search_users", "title", "找人（" + (Store.users.size() - 1) + "人）", "icon", ""),
					Json.obj("bid", "group_map", "type", "group_map", "title", "圈子（" + Store.table("circle").size() + "个）", "icon", "")))));
			return Json.obj("placeholder", "搜索人名、公司、职位", "section", square);
		});
		// the square's post lists, a page (limit, skip) each: the events others put up (kind 8005), posts whose title or text
		// holds a keyword (args keyword, kind: 8005 events, else every post), a circle's posts (args cid)
		LocalServer.methods.put("resourcesRecommendNew", q -> posts(q, row -> Json.i(row, "type") == FeedApi.HUODONG
				&& !Json.s(row, "topic_uid").equals(q.uid()), 1, "content"));
		LocalServer.methods.put("searchsourcebytext", q -> posts(q, row -> (!"8005".equals(q.arg(1)) || Json.i(row, "type") == FeedApi.HUODONG)
				&& !q.arg(0).isEmpty() && (Json.s(row, "title") + " " + text(row)).contains(q.arg(0)), 2, "content"));
		LocalServer.methods.put("GetCircleDynamic", q -> posts(q, row -> Json.s(row, "circle_id").equals(q.arg(0)), 1, "data"));
		// followers of a tag whose card field (type) is the keyword
		r.put("tag/relative", q -> {
			String me = q.uid();
			String tag = Json.s(CardApi.tag(q.str("tagName")), "id");
			return CardApi.page(q, people(me, u -> Store.linked("meettag", Json.s(u, "uid"), tag)
					&& field(u, q.str("type")).equals(q.str("keyword"))), "data");
		});
	}

	/** A card field; company and post, where not set alone, from the first job the card lists. */
	static String field(JsonObject u, String f) {
		String v = Json.s(u, f);
		if (v.isEmpty() && u.has("company_post") && u.get("company_post").isJsonArray() && u.getAsJsonArray("company_post").size() > 0
				&& u.getAsJsonArray("company_post").get(0).isJsonObject()) {
			v = Json.s(u.getAsJsonArray("company_post").get(0).getAsJsonObject(), f);
		}
		return v;
	}

	/** The posts the caller may see that which accepts, newest first, as the page of args limit and skip (limit at arg at). */
	private static Object posts(LocalServer.Req q, java.util.function.Predicate<JsonObject> which, int at, String key) {
		String me = q.uid();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : Store.newestFirst("feed")) {
			if (which.test(row) && FeedApi.visible(row, me) && !Store.linked("blacklist", Json.s(row, "topic_uid"), me)) {
				JsonObject v = FeedApi.view(row, me);
				JsonObject author = Store.user(Json.s(row, "topic_uid"));
				JsonArray images = new JsonArray();
				for (com.google.gson.JsonElement e : row.has("content") && row.get("content").isJsonArray() ? row.getAsJsonArray("content") : new JsonArray()) {
					if ("pic".equals(Json.s(e.getAsJsonObject(), "type"))) {
						images.add(Json.s(e.getAsJsonObject(), "value"));
					}
				}
				rows.add(Json.obj("id", Json.s(row, "id"), "uid", Json.s(row, "topic_uid"), "name", Json.s(author, "name"), "company", field(author, "company"),
						"post", field(author, "post"), "title", Json.s(row, "title"), "text", text(row), "image", images, "time", Json.s(row, "time"),
						"type", Json.s(row, "type"), "subtype", Json.i(row, "type") == FeedApi.HUODONG ? "10002" : Json.s(row, "subtype"), "cid",
						Json.s(row, "circle_id"), "vote_id", Json.s(row, "vote_id"), "approval_num", Json.s(v, "approval_num"), "comments_num",
						Json.s(v, "comment_num"), "reposts_num", Json.s(v, "reposts_num"), "view_num", String.valueOf(Json.i(row, "view_num")),
						"approval_state", Json.i(v, "has_approval")));
			}
		}
		int limit = q.arg(at).isEmpty() ? 20 : Integer.parseInt(q.arg(at)), skip = q.arg(at + 1).isEmpty() ? 0 : Integer.parseInt(q.arg(at + 1));
		return Json.obj(key, Json.arr(rows.subList(Math.min(skip, rows.size()), Math.min(skip + limit, rows.size()))), "hasmore",
				skip + limit < rows.size() ? 1 : 0);
	}

	/** A post's text: its text blocks one a line. */
	private static String text(JsonObject row) {
		StringBuilder text = new StringBuilder();
		if (row.has("content") && row.get("content").isJsonArray()) {
			for (com.google.gson.JsonElement e : row.getAsJsonArray("content")) {
				if ("text".equals(Json.s(e.getAsJsonObject(), "type"))) {
					text.append(text.length() > 0 ? "\n" : "").append(Json.s(e.getAsJsonObject(), "value"));
				}
			}
		}
		return text.toString();
	}

	private static JsonObject tagItem(JsonObject t) {
		return Json.obj("name", Json.s(t, "name"), "icon", Json.s(t, "icon"), "colored", 0);
	}

	/** A name, company or post holding the keyword, or a followed tag named with it. */
	private static boolean matches(JsonObject u, String key) {
		if (key.isEmpty()) {
			return false;
		}
		for (String f : new String[] { "name", "company", "post" }) {
			if (field(u, f).contains(key)) {
				return true;
			}
		}
		for (String id : Store.from("meettag", Json.s(u, "uid"))) {
			if (Json.s(Store.get("meettag", id), "name").contains(key)) {
				return true;
			}
		}
		return false;
	}

	/** Everyone but the caller that which accepts, as search rows {id, name, post, area, distance}. */
	private static List<JsonObject> people(String me, java.util.function.Predicate<JsonObject> which) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject u : Store.users.values()) {
			String uid = Json.s(u, "uid");
			if (!uid.equals(me) && which.test(u)) {
				rows.add(Json.obj("id", Long.parseLong(uid), "name", Json.s(u, "name"), "post", field(u, "post"), "area",
						Json.s(u, "city"), "distance", ""));
			}
		}
		return rows;
	}

	/** Puts up a banner ("banner") or a home shortcut ("shortcut") as the server's operators do; only a test may. */
	public static void putUp(String kind, Object... fields) {
		synchronized (Store.class) {
			Store.add(kind, "id", Json.obj(fields));
		}
	}
}
