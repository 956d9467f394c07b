/*
 * Covers deep links and ACTION_SEND shares that reach the link screen, the web-share screen and
 * the message-share screen. Without a login a screen finishes, starts the splash screen with a
 * share_type extra and leaves an intent in the static MainActivity.pendingIntent; once logged in,
 * building MainActivity starts that intent again so the screen can reopen and handle it. Other
 * tests check that an image share finishes both share screens and that a second share delivered to
 * an open screen replaces the first. Each test resets the server, registers two accounts and
 * clears the pending intent first.
 */
package com.sollazo.business.ui.share;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.AppConfig;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.share.OutLinkActivity;
import com.sollazo.business.share.ShareMsgActivity;
import com.sollazo.business.share.ShareWebActivity;
import com.sollazo.business.task.ContactSyncTask;
import com.sollazo.business.ui.main.EngineStartSplashActivity;
import com.sollazo.business.ui.main.GuideLeadActivity;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.ui.search.SearchFriendsActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.GsonUtils;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Deep links and shared links that come in before a login wait for it, then open their screen; a second share to an open screen replaces the first; a share the screen cannot take closes it. */
@RunWith(RobolectricTestRunner.class)
public class ShareInTest {

	/**
	 * Set before each test by accounts(), so no test sees another's accounts.
	 */
	private Account me;
	private Account other;

	@Before
	public void accounts() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000111", "李明");
		other = ServerAccounts.register("13800000112", "张伟");
		// The pending intent is static and lives for the whole process; clearing it keeps an
		// intent parked by one test from being replayed in the next.
		MainActivity.pendingIntent = null;
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void aDeepLinkWithNoLoginOpensItsCardAfterTheLogin() {
		// Registered accounts are not logged in yet, so the link screen has no session when it is
		// built.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sollazo://supercard?id=" + other.uid))
				.setClass(RuntimeEnvironment.getApplication(), OutLinkActivity.class);
		OutLinkActivity out = Robolectric.buildActivity(OutLinkActivity.class, link).setup().get();
		assertTrue(out.isFinishing());
		assertEquals("outLink", started(EngineStartSplashActivity.class).getStringExtra("share_type"));
		// The very same intent object is parked, and it is what comes back after the login.
		assertSame(link, MainActivity.pendingIntent);

		// the login made, the main screen hands the link back to the link screen, which opens the card
		me.logIn();
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent replay = started(OutLinkActivity.class);
		// Replaying the parked intent also clears it, so it starts only once.
		assertNull(MainActivity.pendingIntent);
		assertEquals(link.getData(), replay.getData());
		Robolectric.buildActivity(OutLinkActivity.class, replay).setup();
		assertEquals(other.uid, started(SuperCardActivity.class).getStringExtra("uid"));
	}

	@Test
	public void aSharedLinkBeforeTheLoginIsPostedAfterIt() {
		// a stored user not remembered: this process starts logged out
		AppConfig.getInstance(AppContext.getInstance()).setConfig("user.login", GsonUtils.toJson(me.user));
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "一篇好文章 http://www.example.com/article.html")
				.setClass(RuntimeEnvironment.getApplication(), ShareWebActivity.class);
		ShareWebActivity parked = Robolectric.buildActivity(ShareWebActivity.class, share).setup().get();
		assertTrue(parked.isFinishing());
		Intent toLauncher = started(EngineStartSplashActivity.class);
		assertEquals("dynamic", toLauncher.getStringExtra("share_type"));
		// Here the parked intent is the launcher intent itself, whereas the deep link parks the
		// incoming link intent.
		assertSame(MainActivity.pendingIntent, toLauncher);

		// through the launcher, which asks for the login, to the main screen, which gives the share back to its screen
		EngineStartSplashActivity splash = Robolectric.buildActivity(EngineStartSplashActivity.class, toLauncher).setup().get();
		// The splash hands off to the guide screen; the login below is made directly through the
		// test account.
		started(GuideLeadActivity.class);
		me.logIn();
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent replay = started(ShareWebActivity.class);
		ShareWebActivity web = Robolectric.buildActivity(ShareWebActivity.class, replay).setup().get();
		assertTrue(!web.isFinishing());
		// The text before the URL, separating space included, becomes the title, and the URL is
		// split off into its own field.
		assertEquals("一篇好文章 ", ((TextView) web.findViewById(R.id.title)).getText().toString());
		assertEquals("http://www.example.com/article.html", ((TextView) web.findViewById(R.id.url)).getText().toString());

		// sent, it becomes a link feed of the user's
		((EditText) web.findViewById(R.id.share_edit)).setText("推荐");
		web.findViewById(R.id.send).performClick();
		Intent upload;
		// Other services may be started by the send; they are skipped until the upload service's
		// intent turns up.
		do {
			upload = shadowOf(web).getNextStartedService();
		} while (!PhotoUploadService.class.getName().equals(upload.getComponent().getClassName()));
		assertEquals(20, upload.getIntExtra("type", 0));
		// Robolectric does not run started services by itself, so the upload service is built and
		// given the command by hand.
		Robolectric.buildService(PhotoUploadService.class, upload).create().startCommand(0, 1);
		// The feed is written on the server asynchronously, so myFeed is polled until it holds the
		// shared URL.
		waitFor("the link feed", () -> me.postAs(URLs.feedBase + "feed/myFeed").get("data").toString()
				.contains("http://www.example.com/article.html"));
		assertTrue(splash.isFinishing());
	}

	/**
	 * Builds a plain-text ACTION_SEND intent aimed directly at the given share screen.
	 */
	private static Intent share(Class<?> screen, String text) {
		return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
				.setClass(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void aSharedPhotoThatTheShareScreensCannotTakeClosesThem() {
		me.logIn();
		// An image with a stream extra and no text is a share neither screen handles.
		Intent photo = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
		assertTrue(Robolectric.buildActivity(ShareMsgActivity.class, new Intent(photo)
				.setClass(RuntimeEnvironment.getApplication(), ShareMsgActivity.class)).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(ShareWebActivity.class, new Intent(photo)
				.setClass(RuntimeEnvironment.getApplication(), ShareWebActivity.class)).setup().get().isFinishing());
	}

	@Test
	public void aSecondShareToAnOpenShareScreenIsTheOneShown() {
		// The mutual follow is what lets the friend picker list this account after the contact
		// sync.
		me.postAs(URLs.tempBase + "attention", "target", other.uid);
		other.postAs(URLs.tempBase + "attention", "target", me.uid);
		me.logIn();
		ActivityController<ShareWebActivity> web = Robolectric.buildActivity(ShareWebActivity.class,
				share(ShareWebActivity.class, "旧文章 http://www.example.com/old.html")).setup();
		// newIntent delivers the second share to the same screen instance, which must now show the
		// new URL.
		web.newIntent(share(ShareWebActivity.class, "新文章 http://www.example.com/new.html"));
		assertEquals("http://www.example.com/new.html", ((TextView) web.get().findViewById(R.id.url)).getText().toString());

		// to a chat: the friend picked after the second share gets the second link
		ActivityController<ShareMsgActivity> msg = Robolectric.buildActivity(ShareMsgActivity.class,
				share(ShareMsgActivity.class, "旧文章 http://www.example.com/old.html")).setup();
		// The message screen starts the friend picker as soon as it opens; that start is taken
		// here so the later lookup finds the one after the second share.
		started(SearchFriendsActivity.class);
		msg.newIntent(share(ShareMsgActivity.class, "新文章 http://www.example.com/new.html"));
		// The picker lists synced contacts, so a sync runs before it is built.
		new ContactSyncTask(AppContext.getInstance()).startSync();
		SearchFriendsActivity picker = Robolectric.buildActivity(SearchFriendsActivity.class, started(SearchFriendsActivity.class)).setup().get();
		ListView friends = (ListView) picker.findViewById(R.id.contacts_listview);
		// The friend's row is one past the headers.
		int row = friends.getHeaderViewsCount() + 1;
		// Waits until the adapter holds that row as well as the footers.
		waitFor("the synced friend", () -> friends.getAdapter().getCount() > row + friends.getFooterViewsCount());
		friends.performItemClick(friends.getAdapter().getView(row, null, friends), row, row);
		assertEquals("http://www.example.com/new.html", ((TextView) msg.get().findViewById(R.id.bottom_text)).getText().toString());
	}
}
