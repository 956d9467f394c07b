/*
 * Builds a small network on the server and checks the discover tab's two people lists through the
 * main screen. Mutual follows link me to 张三 and 张三 to 赵六, which makes 赵六 a friend of a friend with
 * one shared friend. me and 张三 both add the label 摄影, which makes 张三 the shared-tag match. 王芳 is
 * registered with no links at all. Each list screen is built from the intent the tab started, and
 * the text of its only row is read.
 */
package com.sollazo.business.ui.discover;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.texts;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ui.main.MainActivity;

import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The discover tab's people lists: friends' friends (二度人脉) and those who share one's tags (一键机遇). */
@RunWith(RobolectricTestRunner.class)
public class DiscoverPeopleTest {

	@AfterClass
	public static void stopServer() {
		// Runs once, after the class's tests, so the one server instance is shared by all of them.
		LocalServer.stop();
	}

	@Test
	public void friendsOfFriendsAndSharedTags() {
		ServerAccounts.fresh();
		Account me = ServerAccounts.register("13800000121", "李明");
		Account friend = ServerAccounts.register("13800000122", "张三");
		ServerAccounts.register("13800000123", "王芳");
		Account theirs = ServerAccounts.register("13800000124", "赵六");
		// Both directions are posted for each pair, so me with 张三 and 张三 with 赵六 are mutual
		// follows.
		for (Account[] pair : new Account[][] { { me, friend }, { friend, theirs } }) {
			pair[0].postAs(URLs.tempBase + "attention", "target", pair[1].uid);
			pair[1].postAs(URLs.tempBase + "attention", "target", pair[0].uid);
		}
		// The same label with the same type for both accounts is what the shared-tag row then
		// reports.
		me.postAs(URLs.tempBase + "attentionlabel", "label", "摄影", "type", 1);
		friend.postAs(URLs.tempBase + "attentionlabel", "label", "摄影", "type", 1);
		// Logging in last means every screen started below loads from a server that already holds
		// the follows and labels.
		me.logIn();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.view_tab_discover).performClick();
		// Runs pending main-thread work so the discover tab is in place before its buttons are
		// clicked.
		ShadowLooper.idleMainLooper();

		main.findViewById(R.id.erdu_renmai).performClick();
		List<String> row = firstRow(started(FindGeoActivity.class), FindGeoActivity.class);
		// containsAll ignores order and any other texts in the row, and row.toString() shows the
		// row if the check fails.
		assertTrue(row.toString(), row.containsAll(Arrays.asList("赵六", "经理", "你们有1位共同好友")));
		main.findViewById(R.id.one_key_jiyu).performClick();
		row = firstRow(started(OneKeyJIYU.class), OneKeyJIYU.class);
		assertTrue(row.toString(), row.containsAll(Arrays.asList("张三", "经理", "共同标签：摄影")));
	}

	/** Opens the list screen the tab started and reads its only row. */
	private static List<String> firstRow(Intent intent, Class<? extends FindGeoActivity> screen) {
		// Any FindGeoActivity subclass is accepted, so OneKeyJIYU opens here too and shares the
		// list_view id.
		ListView list = (ListView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.list_view);
		// Waits for exactly one row; a second match would keep the count from ever reaching 1, and
		// the wait would fail.
		waitFor("the list", () -> list.getAdapter().getCount() == 1);
		// Reads the displayed texts of the first row's view, built fresh from the adapter.
		return texts(list.getAdapter().getView(0, null, list));
	}
}
