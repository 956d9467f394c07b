// Part of the local server stand-in (see LocalServer): the server's state for one run, in memory.
package localserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

	/** uid -> the account: login fields (mobile, pwd, token, open ids) and the card's fields. */
	static final Map<String, JsonObject> users = new LinkedHashMap<>();
	/** mobile -> the codes "sent" to it by SMS or voice call. */
	static final Map<String, List<String>> sms = new HashMap<>();
	/** Things posted, by kind (feeds, comments, circles, ...): id -> row, in the order they came. */
	static final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
	/** Relations, by kind (attention, approval, member, ...): "a:b" pairs. */
	static final Map<String, Set<String>> links = new HashMap<>();
	/** Uploaded files: id -> bytes. */
	static final Map<String, byte[]> files = new HashMap<>();
	private static long seq = 10000;

	static synchronized void reset() {
		users.clear();
		sms.clear();
		tables.clear();
		links.clear();
		files.clear();
		seq = 10000;
	}

	static String newId() {
		return String.valueOf(++seq);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static Map<String, JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	/** Keeps row under a new id (a number, in field idKey) and returns it. */
	static JsonObject add(String table, String idKey, JsonObject row) {
		String id = newId();
		row.addProperty(idKey, Long.parseLong(id));
		table(table).put(id, row);
		return row;
	}

	static JsonObject get(String table, String id) {
		return table(table).get(id);
	}

	/** The rows of a table, newest first. */
	static List<JsonObject> newestFirst(String table) {
		List<JsonObject> rows = new ArrayList<>(table(table).values());
		java.util.Collections.reverse(rows);
		return rows;
	}

	static Set<String> links(String kind) {
		return links.computeIfAbsent(kind, k -> new LinkedHashSet<>());
	}

	static boolean linked(String kind, String a, String b) {
		return links(kind).contains(a + ":" + b);
	}

	/** Adds or removes a:b; true when that changed anything. */
	static boolean link(String kind, String a, String b, boolean on) {
		return on ? links(kind).add(a + ":" + b) : links(kind).remove(a + ":" + b);
	}

	/** The b's linked from a. */
	static List<String> from(String kind, String a) {
		List<String> out = new ArrayList<>();
		for (String l : links(kind)) {
			if (l.startsWith(a + ":")) {
				out.add(l.substring(a.length() + 1));
			}
		}
		return out;
	}

	/** The a's linked to b. */
	static List<String> to(String kind, String b) {
		List<String> out = new ArrayList<>();
		for (String l : links(kind)) {
			if (l.endsWith(":" + b)) {
				out.add(l.substring(0, l.length() - b.length() - 1));
			}
		}
		return out;
	}

	static JsonObject userByMobile(String mobile) {
		for (JsonObject u : users.values()) {
			if (!mobile.isEmpty() && mobile.equals(Json.s(u, "mobile"))) {
				return u;
			}
		}
		return null;
	}

	static JsonObject user(String uid) {
		return users.get(uid);
	}
}
