/*
 * Drives the new-friends screen against the test server. A second account follows the logged-in
 * one, and the screen lists that follower with a follow button. One click follows back and turns
 * the row into a status label. Opening the list brings the server's new-friends count from 1 to 0,
 * and after the screen is destroyed the local new-friends table is empty.
 */
package com.sollazo.business.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBNewFriends;
import com.sollazo.business.db.afinal.FinalDBDemai;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** New friends: who followed me comes from the server with a follow-back button; following back shows him as followed. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsTest {

	@Test
	public void aNewFollowerIsListedAndFollowedBack() {
		// Starts from fresh server accounts, so the count of 1 checked below can only come from
		// this one follow.
		ServerAccounts.fresh();
		Account me = ServerAccounts.register("13800000071", "我").logIn();
		Account bob = ServerAccounts.register("13800000072", "Bob");
		// The follow is posted as the other account, with the logged-in account's uid as the
		// target.
		bob.postAs(URLs.tempBase + "attention", "target", me.uid);
		assertEquals(1, me.postAs(URLs.tempBase + "chat/notice/countnotice").get("newFriendsCount").getAsInt());

		ActivityController<NewFriendsActivity> screen = Robolectric.buildActivity(NewFriendsActivity.class).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.listview);
		// The row appears only after the screen's request comes back, so the single child is
		// waited for instead of being read at once.
		ChatServer.waitFor("Bob in the list", () -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_new_friend_name)).getText().toString());
		assertEquals("关注了你", ((TextView) row.findViewById(R.id.tv_new_friend_tips)).getText().toString());
		assertTrue(row.findViewById(R.id.btn_add_new_friend).isShown());
		// opening the list reads the server's new-friends notice
		ChatServer.waitFor("the notice read", () -> me.postAs(URLs.tempBase + "chat/notice/countnotice").get("newFriendsCount").getAsInt() == 0);

		row.findViewById(R.id.btn_add_new_friend).performClick();
		// The status view is looked up on whatever row the list holds at position 0 now, not on
		// the row view taken before the click.
		ChatServer.waitFor("followed back", () -> list.getChildAt(0).findViewById(R.id.tv_new_friend_status).isShown());
		View followed = list.getChildAt(0);
		assertFalse(followed.findViewById(R.id.btn_add_new_friend).isShown());
		assertEquals("已关注", ((TextView) followed.findViewById(R.id.tv_new_friend_status)).getText().toString());
		// Seen from the logged-in account, the follower's server card must now report attention 2.
		assertEquals(2, ServerAccounts.card(me, bob.uid).get("attention").getAsInt());

		// a friend already followed back is not kept for the next visit
		screen.pause().stop().destroy();
		// The same database file name the app writes to is opened after destroy, to read what the
		// screen left behind.
		FinalDBDemai db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiThree.db");
		assertEquals(0, db.queryList(DBNewFriends.class, "SELECT * FROM T_NEWFRIENDS", "T_NEWFRIENDS").size());
	}
}
