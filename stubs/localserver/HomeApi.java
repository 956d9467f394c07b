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
		// followers of a tag whose card field (type) is the keyword
		r.put("tag/relative", q -> {
			String me = q.uid();
			String tag = Json.s(CardApi.tag(q.str("tagName")), "id");
			return CardApi.page(q, people(me, u -> Store.linked("meettag", Json.s(u, "uid"), tag)
					&& field(u, q.str("type")).equals(q.str("keyword"))), "data");
		});
	}

	/** A card field; company and post, where not set alone, from the first job the card lists. */
	private static String field(JsonObject u, String f) {
		String v = Json.s(u, f);
		if (v.isEmpty() && u.has("company_post") && u.get("company_post").isJsonArray() && u.getAsJsonArray("company_post").size() > 0
				&& u.getAsJsonArray("company_post").get(0).isJsonObject()) {
			v = Json.s(u.getAsJsonArray("company_post").get(0).getAsJsonObject(), f);
		}
		return v;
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
