// Part of the local server stand-in (see LocalServer): small helpers over Gson's tree.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;

final class Json {

	static final Gson gson = new Gson();

	/** {k1: v1, k2: v2, ...}; values may be JsonElements, numbers, strings, lists, maps or null. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], tree(kv[i + 1]));
		}
		return o;
	}

	/** {"success":1, k1: v1, ...} */
	static JsonObject ok(Object... kv) {
		JsonObject o = obj("success", 1);
		for (java.util.Map.Entry<String, JsonElement> e : obj(kv).entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	static JsonElement tree(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		return v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v);
	}

	static JsonArray arr(Collection<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	static JsonObject parse(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	/** A field as text; "" when absent or null. */
	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String k) {
		try {
			return (int) Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** o's field k plus d (a count that goes up or down). */
	static void inc(JsonObject o, String k, int d) {
		o.addProperty(k, i(o, k) + d);
	}

	/** The fields of o named in keys, with the same values (a card's short form in lists). */
	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject p = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				p.add(k, o.get(k));
			}
		}
		return p;
	}
}
