/*
 * Checks the "people you may know" screen against the local server: it shows twenty people per
 * page, a second page adds the remaining one, and the follow button on a row reaches the server.
 * Before each test the server data is reset and 21 other accounts are registered, then the
 * viewer's own account. The test reads rows through the list adapter and waits on server state
 * with waitFor.
 */
package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** The "people you may know" list: pages of twenty, newest first, and following one from its row. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPeopleTest {

	/**
	 * JUnit builds a new test instance for each test, so this list starts empty before accounts()
	 * fills it.
	 */
	private final List<Account> others = new ArrayList<Account>();
	private Account me;

	@Before
	public void accounts() {
		ServerAccounts.fresh();
		// Makes 21 accounts, one more than a page. The phone numbers run from 13800000200 to
		// 13800000220 and the names from 用户0 to 用户20, so others.get(20) is the last one
		// registered.
		for (int i = 0; i < 21; i++) {
			others.add(ServerAccounts.register(String.valueOf(13800000200L + i), "用户" + i));
		}
		// The viewer registers last and is the one logged in, so the screen lists the 21 others
		// from the viewer's side.
		me = ServerAccounts.register("13800000199", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void peopleArePagedAndFollowedFromTheList() {
		HaveveinFourEightRecMoreActivity screen = Robolectric.buildActivity(HaveveinFourEightRecMoreActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.havevein_contact_invite_lv_list);
		waitFor("the first page", () -> rows(list) == 20);
		// The adapter counts header views before data rows, so position getHeaderViewsCount() is
		// the first data row. Its name is 用户20 because the newest account is listed first.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("用户20", ((TextView) first.findViewById(R.id.tv_username)).getText().toString());

		screen.onLoadMore();
		waitFor("the second page", () -> rows(list) == 21);

		first.findViewById(R.id.iv_friendship).performClick();
		Account newest = others.get(20);
		// Waits until the server's card for 用户20, as seen by the viewer, reports attention as 0
		// after the click.
		waitFor("the follow", () -> ServerAccounts.card(me, newest.uid).get("attention").getAsInt() == 0);
	}

	/**
	 * Counts data rows only, leaving out header and footer views. It gives 0 while the screen has
	 * no adapter yet, so waitFor can poll before the first page arrives.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
