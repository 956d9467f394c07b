/*
 * Tests the one-to-one chat settings page reached from Bob's chat. Each test starts from fresh
 * server state with me logged in, one text from Bob waiting on the server, and a locally saved,
 * newer conversation with Carol. openSettings opens the chat and waits until both Bob's message
 * and his conversation row are stored. It then follows the title-bar action to the settings page.
 * chats and listRow read that local state from demaiOne.db, and firstConversation rebuilds the
 * main screen to read the first visible title on the Messages tab.
 */
package com.sollazo.business.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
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
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The one-to-one chat's settings page, opened from the chat: pin the conversation, clear its history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ChatSettingsTest {

	private Account me;
	private Account bob;
	/**
	 * The local database holding the conversation list and the chat tables; the helpers query it
	 * directly rather than through the screens.
	 */
	private FinalDBDemai db;

	@Before
	public void setUp() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000021", "我").logIn();
		bob = ServerAccounts.register("13800000022", "Bob");
		db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db");
		// Bob's text waits on the server, counted as unread, until the chat screen fetches it.
		ChatServer.sendText(bob, me.uid, "在吗？");
		// a newer conversation, which leads the list until Bob's is pinned
		DBMessageList carol = new DBMessageList();
		carol.setOwnerId(me.uid);
		carol.setType("point");
		carol.setUid("503");
		carol.setTitle("Carol");
		// A time ahead of now keeps Carol's row newer than Bob's, so it leads the unpinned
		// ordering until the pin changes that.
		carol.setTime(BusinessUtil.currentTimeTicks() + 1000000);
		MessageListService.getInstance(db).saveDefaultMessageList(carol);
	}

	/** Opens the chat with Bob, waits for his message, and opens its settings from the title bar. */
	private PointChatDetailActivity openSettings() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointChatActivity.class);
		intent.putExtra("uid", Integer.parseInt(bob.uid));
		intent.putExtra("name", "Bob");
		PointChatActivity chat = Robolectric.buildActivity(PointChatActivity.class, intent).setup().get();
		// Both conditions must hold: the message is in the point-chat table, and Bob's row exists
		// in T_MESSAGELIST, since the tests later read that row's top flag and text.
		ChatServer.waitFor("Bob's message stored", () -> chats().size() == 1 && listRow() != null);
		chat.findViewById(R.id.action_point_detail).performClick();
		// The click starts the page through the application, so its intent is taken from the
		// application's shadow, and the assert guards against a different screen.
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PointChatDetailActivity.class.getName(), settings.getComponent().getClassName());
		return Robolectric.buildActivity(PointChatDetailActivity.class, settings).setup().get();
	}

	private List<DBChat> chats() {
		String table = StringUtils.getPointTableName(me.uid, bob.uid);
		return db.queryEntities(DBChat.class, "SELECT * FROM " + table, table);
	}

	private DBMessageList listRow() {
		List<DBMessageList> rows = db.findByWhereValues(new String[] { "ownerId", "uid" }, new String[] { me.uid, bob.uid }, DBMessageList.class,
				"T_MESSAGELIST", null, null);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private String firstConversation() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.view_tab_messages).performClick();
		// Runs pending main-looper work so the tab's list has its children before they are read.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) main.findViewById(R.id.messagelist);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
			// Only a title that is present and shown counts, so hidden views with the same id are
			// skipped; null means no visible row at all.
			if (title != null && title.isShown()) {
				return title.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void pinningPutsTheConversationFirst() {
		assertEquals("Carol", firstConversation());
		PointChatDetailActivity settings = openSettings();
		assertEquals("Bob", ((TextView) settings.findViewById(R.id.point_chat_detail_name_tv)).getText().toString());

		settings.findViewById(R.id.chat_detail_s_cb).performClick();
		// The pin is checked only after leaving the page with back, as a user would.
		settings.onBackPressed();

		// A pinned row stores the string 1 as top, and pinned Bob now leads Carol's newer row.
		assertEquals("1", listRow().getTop());
		assertEquals("Bob", firstConversation());
		// reopened, the page shows the pin
		assertTrue(((CheckBox) openSettings().findViewById(R.id.chat_detail_s_cb)).isChecked());
	}

	@Test
	public void clearingTheHistoryEmptiesTheChatHereAndOnTheServer() {
		// Before the chat is opened, Bob's text leaves exactly one unread conversation on the
		// server.
		assertEquals(1, ChatServer.unreadConversations(me));
		PointChatDetailActivity settings = openSettings();

		settings.findViewById(R.id.chat_detail_del).performClick();
		// The delete action opens a sheet dialog, and its delete entry confirms the clear.
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.ll_delete).performClick();

		assertEquals("清除聊天记录成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, chats().size());
		// The conversation row stays, and only its last-message text is emptied; listRow is used
		// without a null check, so a removed row would fail here.
		assertEquals("", listRow().getText());
		// The server side clears after the click returns, so the unread count is polled rather
		// than asserted at once.
		ChatServer.waitFor("the server's unread count cleared", () -> ChatServer.unreadConversations(me) == 0);
	}
}
