/*
 * Opens the random-opportunity long-press dialog over the feed screen and checks its two rows, the
 * author's post and a people-to-meet row, and where each row leads. Setup posts a topic and
 * reports a position as the author, then logs in a second account, so the list shows another
 * user's content. Started screens are read as intents, and the people screen is built from its
 * intent so that its list can be checked.
 */
package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.texts;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.ui.huodong.UserFeed;
import com.sollazo.business.ui.randomfeed.OpportunityLongClickDialogFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import localserver.LocalServer;

/**
 * The random-opportunity long-press list: others' posts and people to meet; a post row opens its detail, the people row the
 * people nearby.
 */
@RunWith(RobolectricTestRunner.class)
public class OpportunityLongClickTest {

	/**
	 * The account whose post and position fill the dialog.
	 */
	private Account author;

	@Before
	public void accounts() {
		ServerAccounts.fresh();
		author = ServerAccounts.register("13800000111", "王芳");
		author.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "周末读书会", "content",
				JsonParser.parseString("[{\"type\":\"text\",\"value\":\"地点在图书馆\"}]"));
		// The reported position is what puts the author among the people nearby.
		author.postAs(URLs.tempBase + "reportpoi", "lat", "39.9", "lng", "116.4");
		ServerAccounts.register("13800000112", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void theListShowsPostsAndPeopleAndOpensAPost() {
		// The feed screen only hosts the dialog; its fragment manager shows it.
		UserFeed host = Robolectric.buildActivity(UserFeed.class).setup().get();
		OpportunityLongClickDialogFragment.newInstance().show(host.getSupportFragmentManager(), "OpportunityLongClickDialogFragment");
		// The fragment creates its dialog later, so both the dialog and its list are polled.
		waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.xlv) != null);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.xlv);
		// The first row is the post and the second is the people row.
		waitFor("the rows", () -> list.getAdapter() != null && rows(list) == 2);

		View post = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("王芳", ((TextView) post.findViewById(R.id.name)).getText().toString());
		assertEquals("地点在图书馆", ((TextView) post.findViewById(R.id.content)).getText().toString());
		View people = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertTrue(texts(people).toString(), texts(people).contains("王芳") && texts(people).contains("你可能感兴趣的人"));

		post.findViewById(R.id.ll_all).performClick();
		// started returns the intent of the most recently started detail screen.
		Intent open = ServerAccounts.started(HaveveinsUsersDynamicDetailsActivity.class);
		HaveveinIndex.BlockData entity = (HaveveinIndex.BlockData) open.getSerializableExtra("entityudynamic");
		assertEquals(author.uid, entity.mFeedDetail.uid);

		people.findViewById(R.id.ll_all).performClick();
		// The people screen is built from the intent that the row started.
		LongClickHaveveinInterestPersonActivity nearby = Robolectric
				.buildActivity(LongClickHaveveinInterestPersonActivity.class, ServerAccounts.started(LongClickHaveveinInterestPersonActivity.class)).setup().get();
		ListView persons = (ListView) nearby.findViewById(R.id.pull_follows);
		waitFor("the people nearby", () -> rows(persons) == 1);
		assertTrue(texts(persons.getAdapter().getView(persons.getHeaderViewsCount(), null, persons)).contains("王芳"));
	}

	/**
	 * Counts adapter items without headers and footers; it expects the adapter to be set already.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
