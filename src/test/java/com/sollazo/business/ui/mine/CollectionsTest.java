/*
 * Drives the collect-and-remove round trip against the local server. Setup registers one account
 * that publishes a topic, then registers and logs in a second account. The test collects that
 * topic from the feed through CollectionsController, opens CollectionListActivity, deletes the row
 * there and reopens the screen. After each step the test counts the account's collections on the
 * server through serverCollections, so the screen and the server are checked against each other.
 * The row count on the screen is read through the adapter by rows, and the delete button is
 * reached by its text through clickText.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.texts;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.adapter.FeedListAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CollectionBean;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.ui.huodong.UserFeed;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import localserver.LocalServer;

/** Collections: a post collected from the feed is listed in the collections screen and removed there. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

	/**
	 * The logged-in account whose collections are counted on the server; it is replaced before
	 * each test.
	 */
	private Account me;

	@Before
	public void accounts() {
		// Starts from fresh server accounts, so the feed later holds the one post published below.
		ServerAccounts.fresh();
		Account author = ServerAccounts.register("13800000031", "王芳");
		// A type 20001 topic with a single text block as content; the feed wait below expects
		// exactly this one row.
		author.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "周末读书会", "content",
				JsonParser.parseString("[{\"type\":\"text\",\"value\":\"地点在图书馆\"}]"));
		// The account that collects is a different one from the post's author, and it is the one
		// logged in.
		me = ServerAccounts.register("13800000032", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		// Runs once after all tests in the class.
		LocalServer.stop();
	}

	@Test
	public void aPostCollectedFromTheFeedIsListedAndRemovedThere() {
		// the feed tab lists the post; the app's collect action takes it from the feed row
		UserFeed feed = Robolectric.buildActivity(UserFeed.class).setup().get();
		ListView feedList = (ListView) feed.findViewById(R.id.activity_home_main_lv);
		// Rows minus header and footer views; the wait ends once exactly one post row is present.
		waitFor("the feed list", () -> feedList.getCount() - feedList.getHeaderViewsCount() - feedList.getFooterViewsCount() == 1);
		// The ListView wraps the feed adapter in a HeaderViewListAdapter, so it is unwrapped;
		// index 0 of the wrapped adapter is the first post, with no header offset.
		DynamicInfo post = ((FeedListAdapter) ((HeaderViewListAdapter) feedList.getAdapter()).getWrappedAdapter()).getDynamicInfo(0);
		// CollectionData is an inner class, so it is created through a CollectionBean instance;
		// its three fields take the post's id, owner uid and type as strings.
		CollectionBean.CollectionData data = new CollectionBean().new CollectionData();
		data.from_id = post.id + "";
		data.from_uid = post.topic_uid + "";
		data.type = post.type + "";
		// A one-element array lets the anonymous callback set a flag that the lambda below reads.
		boolean[] collected = new boolean[1];
		CollectionsController.getInstance().collect(feed, data, new CollectionsController.CollectionsCallback() {
			@Override
			public void onSuccess(String msg) {
				collected[0] = true;
			}
		});
		// The server count is asked for only after the success callback, so the collect request
		// has finished.
		waitFor("collectionadd", () -> collected[0]);
		assertEquals(1, serverCollections());

		// the collections screen lists it with the post's title
		CollectionListActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor("the collections list", () -> rows(list) == 1);
		// Builds the first data row from the adapter at the header offset, so the check does not
		// depend on the list being laid out.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(texts(row).toString(), texts(row).contains("周末读书会"));
		// With one row present, the empty placeholder stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.empty_layout).getVisibility());

		// its delete button removes it from the screen and from the server
		clickText(row, screen.getString(R.string.alert_delete));
		// The click on the delete-labelled text must drop the adapter count to 0 and show the
		// empty layout.
		waitFor("the row removed", () -> rows(list) == 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_layout).getVisibility());
		// The removal reached the server, not only the screen.
		assertEquals(0, serverCollections());

		// and the list opened again stays empty
		CollectionListActivity again = open();
		// A new screen loads its list again from the server; its empty layout showing is the sign
		// that loading has finished.
		waitFor("the empty list", () -> again.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
		assertEquals(0, rows((ListView) again.findViewById(R.id.listview)));
	}

	/**
	 * Builds the collections screen through its full lifecycle with the extra that selects the
	 * user's own collections.
	 */
	private static CollectionListActivity open() {
		Intent i = new Intent(AppContext.getInstance(), CollectionListActivity.class);
		i.putExtra("CollectionListActivity_fromID", "FROM_ID_MINE");
		return Robolectric.buildActivity(CollectionListActivity.class, i).setup().get();
	}

	private int serverCollections() {
		// Asks the server for the first page (skip 0, limit 20) and returns the size of its data
		// array.
		return me.postAs(URLs.collectionListUrl, "skip", 0, "limit", 20).getAsJsonArray("data").size();
	}

	private static int rows(ListView list) {
		// the adapter's count: the screen hides the list without telling it when the last row goes
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Walks the view tree depth first and clicks every TextView whose text equals text exactly;
	 * the walk does not stop after a match among a group's children, and nothing is clicked when
	 * no view matches.
	 */
	private static void clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
			return;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickText(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}
}
