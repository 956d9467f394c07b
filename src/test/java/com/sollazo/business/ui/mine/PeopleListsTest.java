/*
 * Tests the people-list screen, which shows a different list depending on its "tag" extra. Before
 * each test four accounts are created: one views my card, one is blacklisted, and one follows and
 * is followed by both me and the visitor. Helpers open, list and name build the screen for a tag,
 * wait for a count of data rows and read a row's name. The tests then check who each list shows
 * and what a row's click or action button does.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ui.supercard.SuperCardActivity;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The people lists (visitors, blacklist, common friends, reposters) list who the server says and act on a row. */
@RunWith(RobolectricTestRunner.class)
public class PeopleListsTest {

	private Account me, visitor, blocked, friend;

	@Before
	public void accounts() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000061", "李明").logIn();
		visitor = ServerAccounts.register("13800000062", "王芳");
		blocked = ServerAccounts.register("13800000063", "赵强");
		friend = ServerAccounts.register("13800000064", "陈静");
		// The visitor opens my card, which is what puts them on my visitors list.
		ServerAccounts.card(visitor, me.uid);
		me.postAs(URLs.tempBase + "addblacklist", "target", blocked.uid);
		// The friend and each of me and the visitor follow one another both ways, so the friend is
		// the one friend that me and the visitor share.
		for (Account a : new Account[] { me, visitor }) {
			a.postAs(URLs.tempBase + "attention", "target", friend.uid);
			friend.postAs(URLs.tempBase + "attention", "target", a.uid);
		}
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * tag picks the list, uid whose list it is, and tid the post for the reposters list; 0 where
	 * no post applies.
	 */
	private static MinePeopleListActivity open(int tag, String uid, int tid) {
		Intent i = new Intent(AppContext.getInstance(), MinePeopleListActivity.class).putExtra("tag", tag).putExtra("uid", uid).putExtra("tid", tid);
		return Robolectric.buildActivity(MinePeopleListActivity.class, i).setup().get();
	}

	private static ListView list(MinePeopleListActivity screen, int rows) {
		ListView list = (ListView) screen.findViewById(R.id.my_publist);
		// Header and footer views are left out of the count.
		waitFor(rows + " rows", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	private static String name(ListView list, int i) {
		// Row i counts from the first data row, after the headers.
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.nameText)).getText().toString();
	}

	@Test
	public void visitorsAndCommonFriendsOpenTheirCards() {
		// Tag 2 gives my visitors.
		MinePeopleListActivity visitors = open(2, me.uid, 0);
		ListView list = list(visitors, 1);
		assertEquals("王芳", name(list, 0));
		// The clicked position is offset by the headers to reach the first data row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent card = started(SuperCardActivity.class);
		assertEquals(visitor.uid, card.getStringExtra("uid"));
		// The visitor's card opens with fromId 11.
		assertEquals(11, card.getIntExtra("fromId", 0));

		// the visitor's card opens the friends we have in common, their count in the title
		SuperCardActivity visitorsCard = Robolectric.buildActivity(SuperCardActivity.class, card).setup().get();
		TextView commonTip = (TextView) visitorsCard.findViewById(R.id.text_superresult_common_relations);
		// The shared-friend count arrives from the server, so the label is polled until it reads
		// one.
		waitFor("the common friends on the card", () -> "1位共同好友".equals(commonTip.getText().toString()));
		visitorsCard.findViewById(R.id.llayout_superresult_common_relatiosn).performClick();
		MinePeopleListActivity common = Robolectric.buildActivity(MinePeopleListActivity.class, started(MinePeopleListActivity.class)).setup().get();
		// The common-friends screen's title is the circle_friends string followed by the count in
		// brackets.
		assertEquals(common.getString(R.string.circle_friends) + "(1)", ((TextView) common.findViewById(R.id.head_text)).getText().toString());
		assertEquals("陈静", name(list(common, 1), 0));
	}

	@Test
	public void aBlockedUserIsListedUntilRemovedThere() {
		MinePeopleListActivity screen = open(4, me.uid, 0);
		ListView list = list(screen, 1);
		assertEquals("赵强", name(list, 0));
		// The row's action button removes the block. The list empties on this screen and on a
		// freshly opened one, so the removal reached the server.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.actionButton).performClick();
		list(screen, 0);
		list(open(4, me.uid, 0), 0);
	}

	@Test
	public void theRepostersOfAPostAreListed() {
		// The topic's content is a JSON array of typed parts, here one text part.
		String tid = me.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "招聘", "content",
				JsonParser.parseString("[{\"type\":\"text\",\"value\":\"产品经理\"}]")).get("topic_id").getAsString();
		visitor.postAs(URLs.tempBase + "repost", "tid", tid, "content", "转发");
		friend.postAs(URLs.tempBase + "repost", "tid", tid, "content", "");
		// The tid extra is an int, so the string id is parsed, and a non-numeric id would throw
		// here. The friend, who reposted last, is listed first.
		ListView list = list(open(7, me.uid, Integer.parseInt(tid)), 2);
		assertEquals("陈静", name(list, 0));
		assertEquals("王芳", name(list, 1));
	}
}
