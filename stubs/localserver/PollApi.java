// Part of the local server stand-in (see LocalServer): the long-poll channel (org.galmeza's GalmeZaClient). A poll
// {uid, apptoken, id, client_info} answers the oldest message that the server's own work queued for the user; with none
// queued it is held up to HOLD ms and then answered with an empty body.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Req;

final class PollApi {

	static final long HOLD = 3000;

	static void register() {
		LocalServer.routes.put("longPolling", PollApi::poll);
	}

	/** from started following uid: an attention_tips message (relation 2: a new follower) for uid. */
	static void followed(String uid, String from) {
		JsonObject u = Store.user(from);
		queue(uid, "attention_tips", Json.obj("unique_id", Store.newId(), "uid", from, "nickname", Json.s(u, "name"), "post", Json.s(u, "post"),
				"company", Json.s(u, "company"), "status", 0, "flag", 0, "time", String.valueOf(Store.now()), "relation", 2));
	}

	private static void queue(String uid, String dataType, JsonObject item) {
		JsonArray data = new JsonArray();
		data.add(item);
		Store.add("longpoll", "seq", Json.obj("to", uid, "message",
				Json.obj("action", "longPolling", "success", 1, "uid", uid, "data_type", dataType, "time", Store.now(), "data", data)));
		Store.class.notifyAll();
	}

	/** Runs under the Store lock; waiting gives it up. A token that is no longer accepted answers the token error. */
	private static Object poll(Req q) throws InterruptedException {
		JsonObject me;
		try {
			me = q.user();
		} catch (Fail f) {
			return Json.obj("action", "longPolling", "success", 0, "data_type", "error", "error", Json.obj("code", LocalServer.TOKEN, "message", f.getMessage()));
		}
		String uid = Json.s(me, "uid");
		String token = Json.s(me, "token");
		long end = System.currentTimeMillis() + HOLD;
		// a session that ends while the poll is held gets an empty answer; the next poll gets the error
		while (Store.user(uid) == me && token.equals(Json.s(me, "token"))) {
			for (Map.Entry<String, JsonObject> e : Store.table("longpoll").entrySet()) {
				if (Json.s(e.getValue(), "to").equals(uid)) {
					Store.table("longpoll").remove(e.getKey());
					return e.getValue().get("message");
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				break;
			}
			Store.class.wait(left);
		}
		return "";
	}
}
