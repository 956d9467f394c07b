/*
 * Checks MainActivity with a fresh account that is registered and logged in before each test. The
 * first test covers the share saved in the static pendingIntent being replayed, the five tabs
 * swapping fragments and radio selection, badges redrawn from per-user preferences when a refresh
 * is broadcast, and exit on two back presses. The second test covers updates: a newVersionAction
 * broadcast opens DownloadDialogActivity, whose confirm button queues a DownloadManager request. A
 * completion broadcast then leads to an install only when the file is an archive of the app's own
 * package with matching signatures. ShadowLooper.idleMainLooper() after each broadcast or click
 * runs the posted work before the asserts.
 */
package com.sollazo.business.ui.main;

import static com.sollazo.business.ServerAccounts.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.bean.NewVersionItem;
import com.sollazo.business.config.Constants;
import com.sollazo.business.share.ShareMsgActivity;
import com.sollazo.business.ui.discover.DiscoverActivity;
import com.sollazo.business.ui.haveveins.DynamicActivity;
import com.sollazo.business.ui.messages.MessagesFragment;
import com.sollazo.business.ui.mine.MineActivity01;
import com.sollazo.business.ui.search.HomeFragment;
import com.sollazo.business.utils.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, badges, share replay and exit; the update prompt, download and install. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Per-user preference keys are the key name followed by this uid.
	 */
	private String uid;

	@Before
	public void loggedIn() throws Exception {
		ServerAccounts.fresh();
		// Registering and logging in here means every test starts with a session and a known uid.
		uid = ServerAccounts.register("13900139000", null).logIn().uid;
	}

	@Test
	public void tabsBadgesShareReplayAndExit() throws Exception {
		// Set before the activity is built, because the main screen replays it while starting; the
		// test then expects it cleared so it is not replayed twice.
		MainActivity.pendingIntent = new Intent().putExtra("share_type", "msg").putExtra("content", "hello");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();

		// a share that came in before the main screen is replayed to its screen once
		Intent share = started(ShareMsgActivity.class);
		assertEquals("hello", share.getStringExtra("content"));
		assertNull(MainActivity.pendingIntent);

		assertTrue(main.findViewById(R.id.radio_home).isSelected());
		// The three arrays run in parallel: index i pairs a tab view with its radio and the
		// fragment class it must show. Home comes last, so the loop also checks returning to the
		// starting tab.
		int[] tabs = { R.id.view_tab_messages, R.id.view_tab_dynamic, R.id.view_tab_discover, R.id.view_tab_mine, R.id.view_tab_home };
		int[] radios = { R.id.radio_messages, R.id.radio_dynamic, R.id.radio_discover, R.id.radio_mine, R.id.radio_home };
		Class<?>[] screens = { MessagesFragment.class, DynamicActivity.class, DiscoverActivity.class, MineActivity01.class, HomeFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Lets the fragment transaction posted by the click commit before the visible fragment
			// is read.
			ShadowLooper.idleMainLooper();
			Fragment shown = visibleFragment(main);
			assertEquals(screens[i], shown.getClass());
			for (int r = 0; r < radios.length; r++) {
				// Only the radio at index i may be selected; every other radio must be clear.
				assertEquals(r == i, main.findViewById(radios[r]).isSelected());
			}
		}

		// badges follow the counts kept for the user when a refresh is broadcast
		FileUtils.SharePrefrenceUtil.put(main, "NewJiyou" + uid, 150);
		FileUtils.SharePrefrenceUtil.put(main, "NewDynamic" + uid, 3);
		FileUtils.SharePrefrenceUtil.put(main, "MineLook" + uid, 1);
		main.sendBroadcast(new Intent(Constants.BroadcastType.refreshBadgeAction));
		ShadowLooper.idleMainLooper();
		// A count of 150 is not shown as a number; the badge reads 99+.
		assertEquals("99+", ((TextView) main.findViewById(R.id.message_badge)).getText().toString());
		assertEquals("3", ((TextView) main.findViewById(R.id.dynamic_badge_count)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_badge).getVisibility());
		// a dot for new, uncounted dynamics; opening the tab clears it
		FileUtils.SharePrefrenceUtil.put(main, "NewDynamic" + uid, -1);
		FileUtils.SharePrefrenceUtil.put(main, "MineLook" + uid, 0);
		// maintainAction must redraw the badges too, not only refreshBadgeAction.
		main.sendBroadcast(new Intent(Constants.BroadcastType.maintainAction));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, main.findViewById(R.id.dynamic_badge_dot).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.dynamic_badge_count).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mine_badge).getVisibility());
		main.findViewById(R.id.view_tab_dynamic).performClick();
		// The default -5 can never be a stored count, so reading 0 proves that opening the tab
		// wrote it.
		assertEquals(0, FileUtils.SharePrefrenceUtil.get(main, "NewDynamic" + uid, -5));

		// back once warns, twice within 3 s quits
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.exit_tip_content)));
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second press inside the window sets the app-wide exitRequested flag as well as
		// finishing.
		assertTrue(AppContext.getInstance().exitRequested);
		assertTrue(main.isFinishing());
	}

	@Test
	public void newVersionPromptDownloadsAndInstalls() throws Exception {
		// The main screen must be running to receive the update and download broadcasts.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// where the settings screen's update check puts the package
		File apk = new File(Environment.getExternalStorageDirectory(), "demai.apk");
		NewVersionItem item = new NewVersionItem();
		item.setVersionName("4.6");
		item.setDownloadUrl("http://file.media-host.example/demai-4.6.apk");
		item.setPath(apk.getAbsolutePath());
		item.setUpdateLog("修复了一些问题");
		// The whole NewVersionItem travels in the broadcast under DownloadDialogActivity's extra
		// key.
		main.sendBroadcast(new Intent(Constants.BroadcastType.newVersionAction).putExtra(DownloadDialogActivity.EXTRA_VERSION_ITEM, item));
		ShadowLooper.idleMainLooper();

		Intent prompt = started(DownloadDialogActivity.class);
		DownloadDialogActivity dialog = Robolectric.buildActivity(DownloadDialogActivity.class, prompt).setup().get();
		assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.txt_dialog_message)).getText().toString());
		// Storage is marked mounted before the confirm click, the state in which the test expects
		// a download to be queued.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dialog.findViewById(R.id.btn_dialog_right).performClick();
		// Confirming closes the prompt; the download continues without it.
		assertTrue(dialog.isFinishing());

		DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request has been queued so far.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		// Download ids are not assumed; the loop scans upward from 0 to the first id that holds a
		// request.
		long id = 0;
		while (shadowOf(downloads).getRequest(id) == null) {
			id++;
		}
		// the system's download finishes with a page, not a package: nothing goes to the package installer
		Files.write(apk.toPath(), "<html><body>Not Found</body></html>".getBytes(StandardCharsets.UTF_8));
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		ShadowLooper.idleMainLooper();
		// Drains every started activity; none of them may be an ACTION_VIEW install.
		for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedActivity()) != null; ) {
			assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
		}

		// asked again, the download is the app's own package, signed as the app is: the app hands it to the package installer
		Robolectric.buildActivity(DownloadDialogActivity.class, prompt).setup().get().findViewById(R.id.btn_dialog_right).performClick();
		// The second request has a larger id, so the scan resumes one past the first id.
		while (shadowOf(downloads).getRequest(++id) == null) {
		}
		Signature key = new Signature("3082010a0282010100c4");
		// The installed app and the downloaded archive are given the same signature, so the
		// comparison passes.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[] { key };
		PackageInfo update = new PackageInfo();
		update.packageName = main.getPackageName();
		update.signatures = new Signature[] { key };
		// Makes the package manager report this package name and signature for the file at the
		// path.
		shadowOf(main.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), update);
		// Writes the zip magic bytes, so the file now begins like an archive rather than a page.
		Files.write(apk.toPath(), new byte[] { 'P', 'K', 3, 4 });
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		ShadowLooper.idleMainLooper();
		// started with a predicate returns the first started Intent that is an ACTION_VIEW
		// install.
		Intent install = started("the installer", i -> Intent.ACTION_VIEW.equals(i.getAction()));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// the installer gets the package through the app's provider, as Android 7 and later let a file leave the app
		assertEquals("content", install.getData().getScheme());
		// The read grant lets the installer open the content URI.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("application/vnd.android.package-archive", install.getType());

		// a download the app was restarted for is installed when the main screen comes back
		Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("isUpdate", 1).putExtra("path", apk.getAbsolutePath())).setup();
		// Rebuilding the main screen with isUpdate 1 and the path must hand over the same content
		// URI as the live install did.
		assertEquals(install.getData(), started("the installer", i -> Intent.ACTION_VIEW.equals(i.getAction())).getData());
	}

	/**
	 * Returns the single fragment that is added and not hidden, and fails if two are. Returns null
	 * when none is.
	 */
	private static Fragment visibleFragment(MainActivity main) {
		Fragment visible = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden()) {
				assertNull("one tab shows at a time", visible);
				visible = f;
			}
		}
		return visible;
	}
}
