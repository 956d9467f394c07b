/*
 * Tests the Messages tab over four conversation rows saved directly into T_MESSAGELIST of
 * demaiOne.db before each test. They are an old pinned chat, Bob's chat with 3 unread, a circle
 * conversation, and a chat with 120 unread, each with its own age. openMessagesTab rebuilds the
 * main screen and switches to the tab. rows, text, titles, pinLabels and menuButton read the swipe
 * rows on screen, and stored reads a row back so the tests can check what the screen saved.
 */
package com.sollazo.business.ui.messages;

import static com.sollazo.business.ServerAccounts.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.ui.mine.MineCircleActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The Messages tab lists the stored conversations: pinned ones first, then the newest, each with its unread count; a tap opens the chat; the circle entry opens my circles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ConversationListTest {

	private Account me;
	private Account bob;
	private FinalDBDemai db;

	@Before
	public void setUp() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000001", "我").logIn();
		bob = ServerAccounts.register("13800000002", "Bob");
		db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db");
		// Times are set below now: the pinned row is oldest at 900000 ticks back, yet must lead.
		// The unpinned rows are Bob at 100000, Circle at 200000 and Chatty at 300000, so that is
		// their newest-first order.
		long now = BusinessUtil.currentTimeTicks();
		save("point", "501", "Old pinned", now - 900000, 0, "1");
		save("point", bob.uid, "Bob", now - 100000, 3, "0");
		save("circlemsg", "601", "Circle", now - 200000, 0, "0");
		save("point", "503", "Chatty", now - 300000, 120, "0");
	}

	/**
	 * ownerId is me, so these rows belong to the logged-in account's list; top is the string 1 for
	 * pinned and 0 otherwise.
	 */
	private void save(String type, String uid, String title, long time, int unread, String top) {
		DBMessageList row = new DBMessageList();
		row.setOwnerId(me.uid);
		row.setType(type);
		row.setUid(uid);
		row.setTitle(title);
		row.setName(title);
		row.setText("hi " + title);
		row.setTime(time);
		row.setNumber(unread);
		row.setTop(top);
		MessageListService.getInstance(db).saveDefaultMessageList(row);
	}

	private ListView openMessagesTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.view_tab_messages).performClick();
		// Runs the work the tab switch posted, so the list has laid out its children before they
		// are read.
		ShadowLooper.idleMainLooper();
		return (ListView) main.findViewById(R.id.messagelist);
	}

	/** The conversation rows on screen: the swipe row's content and its menu buttons. */
	private static List<ViewGroup> rows(ListView list) {
		List<ViewGroup> rows = new ArrayList<ViewGroup>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// A conversation row is a ViewGroup with exactly two children, its content and its
			// swipe menu, and holds a title; other list children are skipped. Only rows laid out
			// on screen are found, and h1200dp leaves room for all four.
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 2 && child.findViewById(R.id.title) != null) {
				rows.add((ViewGroup) child);
			}
		}
		return rows;
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A hidden view reads as empty, so a row with no unread messages gives an empty number.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private static String titles(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (ViewGroup row : rows(list)) {
			sb.append(sb.length() == 0 ? "" : ",").append(text(row, R.id.title));
		}
		return sb.toString();
	}

	private static String pinLabels(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (ViewGroup row : rows(list)) {
			sb.append(sb.length() == 0 ? "" : ",").append(menuButton(row, 0).getText());
		}
		return sb.toString();
	}

	private static TextView menuButton(ViewGroup row, int index) {
		// Child 1 of a row is its menu: button 0 pins or unpins, and button 1 deletes.
		return (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(index);
	}

	@Test
	public void pinnedChatsComeFirstThenTheNewestWithTheirUnreadCounts() {
		ListView list = openMessagesTab();

		assertEquals("Old pinned,Bob,Circle,Chatty", titles(list));
		List<ViewGroup> rows = rows(list);
		// The pinned row has 0 unread, so its badge is hidden and reads empty.
		assertEquals("", text(rows.get(0), R.id.number));
		assertEquals("3", text(rows.get(1), R.id.number));
		// Chatty's 120 unread is capped on screen as 99+.
		assertEquals("99+", text(rows.get(3), R.id.number));
		assertEquals("hi Bob", text(rows.get(1), R.id.text));
		// a pinned row offers to unpin, the others to pin
		assertEquals("取消置顶,置顶,置顶,置顶", pinLabels(list));
		assertEquals("删除", menuButton(rows.get(1), 1).getText().toString());

		// a tap opens the chat with its unread count, and the count is read
		list.performItemClick(rows.get(1), list.getPositionForView(rows.get(1)), 0);
		// The tap starts the chat through the application, so the intent is read from its shadow.
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PointChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(Integer.parseInt(bob.uid), chat.getIntExtra("uid", 0));
		assertEquals("Bob", chat.getStringExtra("name"));
		assertEquals(3, chat.getIntExtra("unreadmsg", 0));
		// Lets the posted refresh run, after which Bob's badge is hidden and his stored number is
		// 0.
		ShadowLooper.idleMainLooper();
		assertEquals("", text(rows(list).get(1), R.id.number));
		assertEquals(0, (int) stored(bob.uid).getNumber());
	}

	@Test
	public void theSwipeMenuPinsAndDeletesAConversation() {
		// Puts one message in Bob's local point-chat table and one unread text on the server, so
		// the delete has a table to empty and a server count to clear.
		String bobTable = StringUtils.getPointTableName(me.uid, bob.uid);
		DBChat chat = new DBChat();
		chat.setMsgId("m1");
		chat.setUid(bob.uid);
		chat.setType("text");
		chat.setData("hello");
		db.insertObject(chat, bobTable);
		ChatServer.sendText(bob, me.uid, "hello");
		assertEquals(1, ChatServer.unreadConversations(me));
		ListView list = openMessagesTab();

		// Pins row 3, Chatty. It goes to the top, ahead of the older pinned row, since it is the
		// newer of the two.
		menuButton(rows(list).get(3), 0).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Chatty,Old pinned,Bob,Circle", titles(list));
		// The pin is saved to the stored row, not only to the screen.
		assertEquals("1", stored("503").getTop());
		// each row's menu follows its own pin state, also where a row of the other kind stood before
		assertEquals("取消置顶,取消置顶,置顶,置顶", pinLabels(list));

		// Deletes row 2, which after the pin is Bob's conversation.
		menuButton(rows(list).get(2), 1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Chatty,Old pinned,Circle", titles(list));
		// The row and its message table are removed after the click returns, so both are polled.
		ChatServer.waitFor("the conversation and its messages deleted",
				() -> stored(bob.uid) == null && db.queryEntities(DBChat.class, "SELECT * FROM " + bobTable, bobTable).isEmpty());
		// the server is told the conversation was read: no unread conversation is left
		ChatServer.waitFor("the server's unread count cleared", () -> ChatServer.unreadConversations(me) == 0);
		// kept: the tab opened again reads the same
		assertEquals("Chatty,Old pinned,Circle", titles(openMessagesTab()));
	}

	@Test
	public void theCircleEntryOpensMyCircles() {
		ListView list = openMessagesTab();
		// The circle entry sits outside the list, so it is looked up from the root view; started
		// is this test's only check.
		list.getRootView().findViewById(R.id.ll_mes_circle).performClick();
		started(MineCircleActivity.class);
	}

	private DBMessageList stored(String uid) {
		List<DBMessageList> found = db.findByWhereValues(new String[] { "ownerId", "uid" }, new String[] { me.uid, uid }, DBMessageList.class,
				"T_MESSAGELIST", null, null);
		// Returns null when no row exists for that uid, which the delete test waits for.
		return found.isEmpty() ? null : found.get(0);
	}
}
