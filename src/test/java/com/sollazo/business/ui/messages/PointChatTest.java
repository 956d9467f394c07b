/*
 * Drives the one-to-one chat screen's text path against the test server. The tests cover sending
 * and a server refusal, opening a chat from a link, paging older history, and keeping a draft.
 * Each test starts from fresh accounts and checks both the local per-conversation table and the
 * second account's server view. Before any text is sent, fetched() waits until the chat's startup
 * requests are done, by reading MessageController's private pendingTasks counter through
 * reflection.
 */
package com.sollazo.business.ui.messages;

import static com.sollazo.business.ServerAccounts.shows;
import static com.sollazo.business.ServerAccounts.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.message.MessageController;
import com.sollazo.business.share.OutLinkActivity;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * One-to-one chat: a text goes out through the server, a chat link opens the linked user's chat, older messages page in
 * from the top, an unsent text is kept. The chat screen's layout stacks many bars above and below the list: a tall
 * screen leaves the list room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PointChatTest {

	private Account me;
	private Account bob;
	private FinalDBDemai db;
	private String table;

	@Before
	public void setUp() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000011", "我").logIn();
		bob = ServerAccounts.register("13800000012", "Bob");
		db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db");
		// The conversation's table name, derived from both uids and read by every local query
		// here.
		table = StringUtils.getPointTableName(me.uid, bob.uid);
	}

	/**
	 * Returns the controller rather than the activity, so a test can drive pause, stop and destroy
	 * itself.
	 */
	private ActivityController<PointChatActivity> openChat() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointChatActivity.class);
		intent.putExtra("uid", Integer.parseInt(bob.uid));
		intent.putExtra("name", "Bob");
		return Robolectric.buildActivity(PointChatActivity.class, intent).setup();
	}

	/**
	 * Waits until the requests for new messages that opening the chat made have come back: a text sent while one is
	 * out can come back with it before its own answer and be stored twice (the two run on separate threads).
	 */
	private static void fetched(BaseChatActivity chat) {
		ChatServer.waitFor("the chat's requests for new messages", () -> {
			try {
				// The field is looked up again on every check of the condition. A missing field
				// fails the test with IllegalStateException instead of leaving the wait to run
				// out.
				Field pending = MessageController.class.getDeclaredField("pendingTasks");
				pending.setAccessible(true);
				return pending.getInt(chat.messageController) == 0;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private List<DBChat> chats() {
		return db.queryEntities(DBChat.class, "SELECT * FROM " + table + " ORDER BY time", table);
	}

	/**
	 * Returns the first row, oldest first, whose data equals the text, or null when none does.
	 * Sent and received rows both count.
	 */
	private DBChat stored(String data) {
		for (DBChat chat : chats()) {
			if (data.equals(chat.getData())) {
				return chat;
			}
		}
		return null;
	}

	/**
	 * Returns the conversation-list row for this owner and peer, or null before one exists. If
	 * there are several, the first is used.
	 */
	private DBMessageList listRow() {
		List<DBMessageList> rows = db.findByWhereValues(new String[] { "ownerId", "uid" }, new String[] { me.uid, bob.uid }, DBMessageList.class,
				"T_MESSAGELIST", null, null);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static void type(PointChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edit_input)).setText(text);
		// With text in the input, btn_action sends it.
		chat.findViewById(R.id.btn_action).performClick();
	}

	@Test
	public void aTextIsStoredShownAndPostedToTheServer() {
		PointChatActivity chat = openChat().get();
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		fetched(chat);
		type(chat, "你好，Bob");

		// The input is cleared as soon as the text is sent, before the server answers.
		assertEquals("", ((EditText) chat.findViewById(R.id.edit_input)).getText().toString());
		ChatServer.waitFor("the text on screen", () -> shows(list, "你好，Bob"));
		// Send flag 0 appears only once the server has accepted the text.
		ChatServer.waitFor("the server's answer", () -> stored("你好，Bob") != null && stored("你好，Bob").getSendFlag() == 0);
		// Exactly one local row shows the text was not stored twice.
		assertEquals(1, chats().size());
		DBChat stored = stored("你好，Bob");
		assertEquals(me.uid, stored.getUid());
		JsonArray atBob = ChatServer.show(bob, me.uid);
		assertEquals(1, atBob.size());
		JsonObject posted = atBob.get(0).getAsJsonObject();
		assertEquals("你好，Bob", posted.get("data").getAsString());
		// The local row keeps the server's _id as its real id.
		assertEquals(posted.get("_id").getAsString(), stored.getRealId());
		// the server's time, in the unit of the received messages it is sorted with
		assertEquals(StringUtils.parseTime(posted.get("addtime").getAsString()), stored.getTime());
		// The list row shows the last text and uses the peer's name as its title.
		assertEquals("你好，Bob", listRow().getText());
		assertEquals("Bob", listRow().getTitle());

		// Bob blocks me: the server refuses the next text, which stays marked as failed
		bob.postAs(URLs.tempBase + "addblacklist", "target", me.uid);
		type(chat, "还在吗");
		ChatServer.waitFor("the refusal", () -> stored("还在吗") != null && stored("还在吗").getSendFlag() == 2);
		ChatServer.waitFor("the server's refusal shown", () -> "对方已将你加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
		ChatServer.waitFor("the failed mark in the list", () -> "【发送失败】还在吗".equals(String.valueOf(listRow().getText())));
		assertEquals(1, ChatServer.show(bob, me.uid).size());
	}

	@Test
	public void aChatLinkOpensTheLinkedUsersChat() {
		// The link carries type=point and the peer's uid. OutLinkActivity is expected to start
		// PointChatActivity, which the test then builds from that started intent.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sollazo://chat?type=point&id=" + bob.uid));
		link.setClass(RuntimeEnvironment.getApplication(), OutLinkActivity.class);
		Robolectric.buildActivity(OutLinkActivity.class, link).setup();
		PointChatActivity chat = Robolectric.buildActivity(PointChatActivity.class, started(PointChatActivity.class)).setup().get();
		fetched(chat);
		type(chat, "从链接来的");

		ChatServer.waitFor("the text at Bob's", () -> ChatServer.show(bob, me.uid).size() == 1);
		assertEquals("从链接来的", ChatServer.show(bob, me.uid).get(0).getAsJsonObject().get("data").getAsString());
		ChatServer.waitFor("the text in our chat", () -> stored("从链接来的") != null);
	}

	@Test
	public void olderMessagesPageInFromTheTop() {
		// Sixty texts arrive from the peer, m1 to m60, before the chat opens.
		for (int i = 1; i <= 60; i++) {
			ChatServer.sendText(bob, me.uid, "m" + i);
		}
		PointChatActivity chat = openChat().get();
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		// the newest 50 come with the chat
		ChatServer.waitFor("the newest page", () -> chats().size() == 50 && list.getCount() > 50);
		// 60 - 50 = 10, so m1 to m10 are not stored yet.
		assertNull(stored("m10"));
		list.setSelection(list.getCount() - 1);
		ChatServer.waitFor("the newest on screen", () -> shows(list, "m60"));

		pullFromTheTop(list);
		// One pull adds the remaining 10, bringing the total to 60.
		ChatServer.waitFor("the older page", () -> chats().size() == 60 && list.getCount() > 60);
		list.setSelection(0);
		ChatServer.waitFor("the oldest on screen", () -> shows(list, "m1"));

		pullFromTheTop(list);
		TextView more = (TextView) chat.findViewById(R.id.text_more);
		// A pull with nothing older left must show text_more with that string resource, and the
		// row count stays at 60.
		ChatServer.waitFor("the end of the history", () -> chat.getString(2131297881).equals(more.getText().toString()) && more.isShown());
		assertEquals(60, chats().size());
	}

	/** Scrolls to the first row and drags further down, as a finger asking for older messages. */
	private static void pullFromTheTop(ListView list) {
		list.setSelection(0);
		// Idles the main looper for 20 ms so the jump to the first row is laid out before the
		// touches arrive.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		int x = list.getWidth() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		// Goes down at y = 100, then makes fifteen moves from 120 to 400 in steps of 20, then
		// lifts at 400. The looper is idled afterwards so the pull's posted work runs.
		for (int y = 120; y <= 400; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 400, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void anUnsentTextIsKeptAsADraft() {
		// The peer writes first, so the conversation already has a list row when the draft is
		// saved.
		ChatServer.sendText(bob, me.uid, "在吗？");
		ActivityController<PointChatActivity> first = openChat();
		ChatServer.waitFor("Bob's message", () -> shows(first.get().findViewById(android.R.id.list), "在吗？"));
		((EditText) first.get().findViewById(R.id.edit_input)).setText("写了一半");
		// The half-typed text is left unsent, and the chat is taken through pause, stop and
		// destroy. The draft has to survive that.
		first.pause().stop().destroy();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.view_tab_messages).performClick();
		// The conversation list must show the draft with its prefix.
		ChatServer.waitFor("the draft in the conversation list", () -> shows(main.findViewById(R.id.messagelist), "[草稿]写了一半"));

		PointChatActivity again = openChat().get();
		// Reopening the chat puts the draft back into the input.
		assertEquals("写了一半", ((EditText) again.findViewById(R.id.edit_input)).getText().toString());
	}
}
