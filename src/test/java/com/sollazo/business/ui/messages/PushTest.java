package com.sollazo.business.ui.messages;

import static com.sollazo.business.ServerAccounts.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.socketio.PushService;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Push: the main screen binds the push service, which connects to the server's socket.io channel; a message the server
 * pushes lands in the conversation list with a notification, and in the open chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PushTest {

	private Account me;
	private Account bob;
	private FinalDBDemai db;
	private final Connection connection = new Connection();

	/** What the channel tells the Messages tab about its state. */
	public static final class Connection {
		volatile int status = -1;

		public void onEvent(MessagesFragment.SocketConnectObj state) {
			status = state.status;
		}
	}

	@Before
	public void setUp() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000081", "我").logIn();
		bob = ServerAccounts.register("13800000082", "Bob");
		db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db");
		// the login's general settings: new-message notices on
		FileUtils.SharePrefrenceUtil.put(RuntimeEnvironment.getApplication(), me.uid + "pref_mine_privacy_new", 1);
		// Android hands a bound service's binder to the client: here the real service's binder
		Application app = RuntimeEnvironment.getApplication();
		PushService service = Robolectric.buildService(PushService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class), service.onBind(new Intent()));
		EventBus.getDefault().register(connection);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(connection);
	}

	private DBMessageList listRow() {
		List<DBMessageList> rows = db.findByWhereValues(new String[] { "ownerId", "uid" }, new String[] { me.uid, bob.uid }, DBMessageList.class,
				"T_MESSAGELIST", null, null);
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Test
	public void aPushedMessageReachesTheListTheNotificationsAndTheOpenChat() {
		// the channel's address is asked for, with the chat token, over https
		ServerAccounts.httpsOnly("tk.test-chat.example|tk.chat.example", () -> {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.view_tab_messages).performClick();
			ChatServer.waitFor("the push channel connected", () -> connection.status == MessagesFragment.SocketConnectObj.CONNECT_SUCCESS);

			ChatServer.sendText(bob, me.uid, "推送来了");
			// the pushed row, then the server's summary of the conversation (its name) for it
			ChatServer.waitFor("the conversation in the list", () -> shows(main.findViewById(R.id.messagelist), "推送来了")
					&& shows(main.findViewById(R.id.messagelist), "Bob"));
			assertEquals(1, (int) listRow().getNumber());
			NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			ChatServer.waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
			assertEquals("Bob", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());

			// with the chat open, the next message is fetched into it and shown
			Intent intent = new Intent(main, PointChatActivity.class).putExtra("uid", Integer.parseInt(bob.uid)).putExtra("name", "Bob");
			PointChatActivity chat = Robolectric.buildActivity(PointChatActivity.class, intent).setup().get();
			String table = StringUtils.getPointTableName(me.uid, bob.uid);
			ChatServer.waitFor("the first message in the chat", () -> shows(chat.findViewById(android.R.id.list), "推送来了"));
			ChatServer.sendText(bob, me.uid, "第二条");
			ChatServer.waitFor("the pushed message in the open chat", () -> shows(chat.findViewById(android.R.id.list), "第二条"));
			List<DBChat> stored = db.queryEntities(DBChat.class, "SELECT * FROM " + table + " ORDER BY time", table);
			assertEquals(2, stored.size());
			assertEquals("第二条", stored.get(1).getData());
			assertTrue(shows(main.findViewById(R.id.messagelist), "第二条"));
		});
	}
}
