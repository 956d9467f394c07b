/*
 * Drives the keyword search screen against a local server that holds four accounts, a mutual
 * follow between two of them and two topics by a third, then reads the result list back row by
 * row. The @Before resets the server and logs in as the searching account before each test. The
 * test searches a blank keyword, then a matching one, waits for the list to fill, clicks a person
 * row, and ends with a keyword that matches nothing.
 */
package com.sollazo.business.ui.search;

import static com.sollazo.business.ServerAccounts.post;
import static com.sollazo.business.ServerAccounts.texts;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.ui.supercard.SuperCardActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

/** Keyword search: one keyword asks for friends, other people, feeds and skills, and lists each kind under its title. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainTest {

	/**
	 * Kept from setup because the Account objects are local to accounts(), and the test checks
	 * this uid on the card screen's intent.
	 */
	private String friendUid;

	@Before
	public void accounts() {
		// Starting and then resetting before each test leaves the server with only the accounts
		// and posts made below.
		LocalServer.start();
		LocalServer.reset();
		Account me = ServerAccounts.register("13800000021", "李明");
		Account friend = ServerAccounts.register("13800000022", "张伟");
		Account other = ServerAccounts.register("13800000023", "张伟民");
		ServerAccounts.register("13800000024", "赵敏");
		// The two attention posts make this pair follow each other, and that is what lists the
		// matched friend under the friends section rather than under other people.
		post(URLs.tempBase + "attention", "uid", me.uid, "apptoken", me.token, "target", friend.uid);
		post(URLs.tempBase + "attention", "uid", friend.uid, "apptoken", friend.token, "target", me.uid);
		// Only the first title contains the keyword, so the feed section should count one match.
		publish(other, "张伟的读书会");
		publish(other, "周末爬山");
		friendUid = friend.uid;
		// Logging in comes after every server post, so the screen searches as this account.
		me.logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Posts a topic as the author, passing the author's uid and token with each request.
	 */
	private static void publish(Account author, String title) {
		post(URLs.tempBase + "topic", "uid", author.uid, "apptoken", author.token, "topic_id", 0, "type", 20001, "title", title, "content",
				JsonParser.parseString("[{\"type\":\"text\",\"value\":\"欢迎\"}]"));
	}

	@Test
	public void aKeywordListsMatchingFriendsOthersAndFeeds() {
		SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
		EditText input = (EditText) search.findViewById(R.id.search_input);
		ListView list = (ListView) search.findViewById(R.id.list_view);

		// a blank keyword asks for nothing
		input.setText("  ");
		// Simulates the keyboard's search key, which is what starts a search on this screen.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Checked at once, with no wait, because a blank keyword should send no request at all.
		assertEquals(0, list.getAdapter().getCount());

		input.setText("张伟");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Nine rows are three per kind: the section titles sit at positions 0, 3 and 6, each
		// followed by its matching row at 1, 4 and 7.
		waitFor("three kinds of results", () -> list.getAdapter().getCount() == 9);
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row view, whose texts are
			// collected in order.
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		assertEquals(Arrays.asList("好友", "(1)"), rows.get(0));
		assertEquals("张伟", rows.get(1).get(0));
		assertEquals(Arrays.asList("其他人", "(1)"), rows.get(3));
		assertEquals("张伟民", rows.get(4).get(0));
		assertEquals(Arrays.asList("动态", "(1)"), rows.get(6));
		// The row's full text list is the failure message, so a mismatch shows what the row held.
		assertEquals(rows.get(7).toString(), true, rows.get(7).contains("[动态]-张伟的读书会"));
		assertEquals(View.GONE, search.findViewById(R.id.empty_hint_layout).getVisibility());

		// a person opens his card
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// getNextStartedActivity removes the intent it returns, so the final assertNull only sees
		// screens started after this point.
		Intent card = shadowOf(search).getNextStartedActivity();
		assertEquals(SuperCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(friendUid, card.getStringExtra("uid"));

		input.setText("没有这个人");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The list empties asynchronously once the reply arrives, so the count is awaited rather
		// than read.
		waitFor("no results", () -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.empty_hint_layout).getVisibility());
		// No row was clicked after the last search, so no screen should have started.
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
