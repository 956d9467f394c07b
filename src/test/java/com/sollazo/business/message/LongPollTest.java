/*
 * Drives the long-poll channel against the local server through the main screen. Before each test
 * a fresh account is registered and logged in, and a second account is registered but never logged
 * in on the device. Each test starts MainActivity and waits until GalmeZaClient reports a
 * connection before acting on the server side. One test has the second account follow the user,
 * then checks the notice in the message list and in the local message table. The other ends the
 * user's session on the server and waits for both the poll and the app login to stop.
 */
package com.sollazo.business.message;

import static com.sollazo.business.ServerAccounts.shows;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.MainActivity;

import java.util.List;

import localserver.LocalServer;

import org.galmeza.GalmeZaClient;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The long-poll channel: the main screen starts it after login; what the server queues for the user reaches the message list; a refused token ends it and the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class LongPollTest {

	/**
	 * The logged-in user whose poll is watched; set anew before each test.
	 */
	private Account me;
	/**
	 * Acts only through direct server calls, never through the app, so anything reaching the
	 * device must come over the poll.
	 */
	private Account bob;

	@Before
	public void setUp() {
		ServerAccounts.fresh();
		// Only me is logged in, so the screens built later act as this user.
		me = ServerAccounts.register("13800000091", "我").logIn();
		bob = ServerAccounts.register("13800000092", "Bob");
	}

	@AfterClass
	public static void stopServer() {
		// Runs once, after every test in the class, so the server is shared by all of them.
		LocalServer.stop();
	}

	@Test
	public void aNewFollowerReachesTheMessageList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches to the messages tab, whose list view the check below reads.
		main.findViewById(R.id.view_tab_messages).performClick();
		// The follow is posted only after the poll reports connected, so the test covers delivery
		// over a live poll.
		waitFor("the poll running", () -> GalmeZaClient.getInstance().isConnected());

		// bob follows me through the server's attention endpoint, which gives the server something
		// to queue for me.
		bob.postAs(URLs.tempBase + "attention", "target", me.uid);
		waitFor("the follow in the message list", () -> shows(main.findViewById(R.id.messagelist), "Bob关注了你"));
		// Reads the app's message table directly: exactly one attention_tips row for me, with a
		// number of 1, shows the one follow was stored once and not twice.
		List<DBMessageList> rows = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db").findByWhereValues(
				new String[] { "ownerId", "subType" }, new String[] { me.uid, "attention_tips" }, DBMessageList.class, "T_MESSAGELIST", null, null);
		assertEquals(1, rows.size());
		assertEquals(1, (int) rows.get(0).getNumber());
	}

	@Test
	public void aTokenTheServerNoLongerAcceptsEndsThePollAndTheLogin() {
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the poll running", () -> GalmeZaClient.getInstance().isConnected());

		// Ends me's session on the server while the client still holds the token.
		LocalServer.logout(me.uid);
		// Both must turn false: the poll has disconnected and the app's login state is cleared.
		waitFor("the poll stopped and the login ended", () -> !GalmeZaClient.getInstance().isConnected() && !AppContext.getInstance().isLogin());
	}
}
