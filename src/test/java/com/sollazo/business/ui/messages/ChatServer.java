package com.sollazo.business.ui.messages;

import com.google.gson.JsonArray;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.utils.MD5;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** The chat tests' steps on the stand-in server: a text from another user, a conversation as he sees it, waiting for the app. */
final class ChatServer {

	private ChatServer() {
	}

	/** A text from one account to another, posted as the app posts it. */
	static void sendText(Account from, String toUid, String text) {
		from.postAs(URLs.chatPointStoreUrl, "ruid", toUid, "data", text, "verifystr", MD5.encode(text), "data_type", 1, "uuid",
				"u-" + System.nanoTime());
	}

	/** The conversation with other as the account sees it on the server, newest first. */
	static JsonArray show(Account account, String otherUid) {
		return account.postAs(URLs.chatPointShowUrl, "ruid", otherUid, "type", 1, "limit", 100).getAsJsonArray("data");
	}

	/** The conversations with unread messages the account has on the server. */
	static int unreadConversations(Account account) {
		return account.postAs(URLs.tempBase + "chat/notice/countall").getAsJsonArray("data").size();
	}

	/**
	 * Runs the main looper, its clock 20 ms on at each turn so that layout passes and delayed posts run too, until the
	 * condition holds (the app's requests answer on background threads), 10 s at most.
	 */
	static void waitFor(String what, BooleanSupplier condition) {
		ServerAccounts.waitFor(what, () -> {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}
}
