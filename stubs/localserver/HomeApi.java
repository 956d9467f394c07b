// Part of the local server stand-in (see LocalServer): the home tab, keyword search, tags and the photo, QR and share-in jobs.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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
	}

	/** Puts up a banner ("banner") or a home shortcut ("shortcut") as the server's operators do; only a test may. */
	public static void putUp(String kind, Object... fields) {
		synchronized (Store.class) {
			Store.add(kind, "id", Json.obj(fields));
		}
	}
}
