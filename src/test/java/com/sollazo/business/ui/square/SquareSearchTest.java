/*
 * Tests the square's search flow with one other registered account and a logged-in user who
 * searches. chips() finds the UsersFragment tab for people (item 0) or posts (item 1) and waits
 * for its keyword grid to reach an exact count. Clicking a chip starts SearchFriendsActivity,
 * which results() builds from the started Intent. rows() unwraps the row adapter from the
 * XListView's header wrapper, so the result lists can be counted and their rows built directly.
 * Other tests cover recycled rows for nameless accounts, the expand toggle for long post text and
 * the empty notice.
 */
package com.sollazo.business.ui.square;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.adapter.SearchFriendAdapter;
import com.sollazo.business.adapter.SquareListAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.SearchFriends.SearchAroundData;
import com.sollazo.business.ui.haveveins.HaveveinsUsersDynamicDetailsActivity;
import com.sollazo.business.ui.square.fragment.UsersFragment;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.widget.XListView;

import java.util.Collections;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The square: its search box opens the keywords the server draws from what it holds; a company among them finds that
 * company's people, a post's title finds the post.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareSearchTest {

	/**
	 * The account whose card and posts supply the keywords; 李明 is the logged-in searcher.
	 */
	private Account other;

	@Before
	public void accounts() {
		ServerAccounts.fresh();
		other = ServerAccounts.register("13800000131", "王芳");
		ServerAccounts.register("13800000132", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	private static ListAdapter rows(XListView list) {
		// Null until the list's adapter is set, so waits can call it before loading ends.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static SearchFriendsActivity results(Intent intent) {
		return Robolectric.buildActivity(SearchFriendsActivity.class, intent).setup().get();
	}

	/** The keyword chips of a tab of the search page (item 0 people, 1 posts), once the server's count of them is in. */
	private static GridView chips(SearchActivity search, int item, int count) {
		// A one-element array lets the lambda store the grid it finds, since a lambda captures
		// only effectively final locals.
		GridView[] chips = new GridView[1];
		waitFor("the keywords", () -> {
			for (Fragment f : search.getSupportFragmentManager().getFragments()) {
				// Fragments are matched by their item argument; getView() is checked because a
				// fragment's view may not exist yet.
				if (f instanceof UsersFragment && f.getArguments().getInt("item") == item && f.getView() != null) {
					chips[0] = (GridView) f.getView().findViewById(R.id.search_list_item);
				}
			}
			// The count must match exactly, so the wait does not pass while the grid holds a
			// different number of keywords.
			return chips[0] != null && chips[0].getCount() == count;
		});
		return chips[0];
	}

	@Test
	public void aKeywordOfTheSquareFindsThePeopleWhoHoldIt() {
		SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
		XListView blocks = (XListView) square.findViewById(R.id.square_list);
		// Once loaded, the square list holds three blocks.
		waitFor("the square", () -> rows(blocks) instanceof SquareListAdapter && rows(blocks).getCount() == 3);
		TextView box = (TextView) square.findViewById(R.id.tv_main_head);
		assertEquals("搜索人名、公司、职位", box.getHint().toString());
		box.performClick();
		Intent keywords = started(SearchActivity.class);
		// The box's hint is passed on to the search page as its key extra.
		assertEquals("搜索人名、公司、职位", keywords.getStringExtra("key"));

		GridView chips = chips(Robolectric.buildActivity(SearchActivity.class, keywords).setup().get(), 0, 2);
		// The first people keyword is the other account's company, drawn by the server from the
		// stored card.
		assertEquals("王芳的公司", chips.getAdapter().getItem(0));
		chips.performItemClick(null, 0, 0);

		SearchFriendsActivity found = results(started(SearchFriendsActivity.class));
		XListView list = (XListView) found.findViewById(R.id.search_friend_list);
		// Only the other account holds that company, so there is exactly one row.
		waitFor("the people", () -> rows(list) instanceof SearchFriendAdapter && rows(list).getCount() == 1);
		View row = rows(list).getView(0, null, list);
		assertEquals("王芳", ((TextView) row.findViewById(R.id.userItem_tv_name)).getText().toString());
		// Below the name come the position and then the company, separated by a space.
		assertEquals("经理 王芳的公司", ((TextView) row.findViewById(R.id.userItem_tv_belowName)).getText().toString());
		// Position 1 because the XListView's header takes position 0.
		list.performItemClick(row, 1, 0);
		assertEquals(other.uid, started(SuperCardActivity.class).getStringExtra("uid"));
	}

	@Test
	public void aPostTitleAmongTheKeywordsFindsThePost() {
		// Type 20001 with topic_id 0; the single text item of the content array becomes the row's
		// text, and the new id comes back.
		String id = other.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "周末读书会", "content",
				JsonParser.parseString("[{\"type\":\"text\",\"value\":\"地点在图书馆\"}]")).get("topic_id").getAsString();
		// With from 1, the posts tab (item 1) must hold one keyword: the post's title.
		GridView chips = chips(Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 1)).setup().get(), 1, 1);
		assertEquals("周末读书会", chips.getAdapter().getItem(0));
		chips.performItemClick(null, 0, 0);

		SearchFriendsActivity found = results(started(SearchFriendsActivity.class));
		XListView list = (XListView) found.findViewById(R.id.search_friend_list);
		waitFor("the posts", () -> rows(list).getCount() == 1);
		View row = rows(list).getView(0, null, list);
		assertEquals("王芳", ((TextView) row.findViewById(R.id.userItem_tv_name)).getText().toString());
		assertEquals("地点在图书馆", ((TextView) row.findViewById(R.id.userItem_tv_require)).getText().toString());
		list.performItemClick(row, 1, 0);
		Intent detail = started(HaveveinsUsersDynamicDetailsActivity.class);
		// The detail receives the row's block as entityudynamic; its feed id must be the id of the
		// post created above.
		assertEquals(Long.valueOf(id), ((HaveveinIndex.BlockData) detail.getSerializableExtra("entityudynamic")).mFeedDetail.id);
	}

	/** A post longer than four lines gets the toggle under its text once the row is drawn (a tall screen shows the list). */
	@Test
	@Config(qualifiers = "h2000dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aLongPostFoundByItsTitleShowsItsExpandToggle() {
		// The sentence is repeated eight times so the text needs more than four lines at the
		// list's width.
		String text = "地点在图书馆三楼的阅读室，欢迎大家带上最近在读的书一起来交流。".repeat(8);
		other.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "周末读书会", "content",
				JsonParser.parseString("[{\"type\":\"text\",\"value\":\"" + text + "\"}]"));
		chips(Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 1)).setup().get(), 1, 1).performItemClick(null, 0, 0);
		XListView list = (XListView) results(started(SearchFriendsActivity.class)).findViewById(R.id.search_friend_list);
		// The row can be in the list before its text is measured, so the toggle's visibility is
		// awaited separately.
		waitFor("the post's row", () -> list.findViewById(R.id.userItem_tv_showmore) != null);
		waitFor("the expand toggle", () -> list.findViewById(R.id.userItem_tv_showmore).getVisibility() == View.VISIBLE);
		TextView require = list.findViewById(R.id.userItem_tv_require);
		// Collapsed rows cap the text at four lines; the toggle raises that cap.
		assertEquals(4, require.getMaxLines());
		list.findViewById(R.id.userItem_tv_showmore).performClick();
		assertTrue(require.getMaxLines() > 4);
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.userItem_tv_name)).getText().toString();
	}

	/** A row the list hands on to someone without a name, among people and among posts, shows no name, not the last one. */
	@Test
	public void aRowHandedOnToSomeoneWithoutANameShowsNoName() {
		// Registered with a null name; the position 经理 is also held by the other account, so the
		// search finds both.
		Account nameless = ServerAccounts.register("13800000133", null);
		nameless.postAs(URLs.tempBase + "editcard", "company_post", Collections.singletonList(Collections.singletonMap("post", "经理")));
		XListView people = (XListView) results(new Intent().putExtra("title", "经理").putExtra("type", "user").putExtra("key", "经理"))
				.findViewById(R.id.search_friend_list);
		waitFor("the people", () -> rows(people) != null && rows(people).getCount() == 2);
		// Server order is not assumed: the named row's index comes from the data.
		int named = "王芳".equals(((SearchAroundData) rows(people).getItem(0)).name) ? 0 : 1;
		View row = rows(people).getView(named, null, people);
		assertEquals("王芳", name(row));
		// The nameless row is built into the named row's view; it must show an empty name, not 王芳
		// left over in the reused view.
		assertEquals("", name(rows(people).getView(1 - named, row, people)));

		// Both authors post the same title, so the posts search returns two rows.
		for (Account author : new Account[] { other, nameless }) {
			author.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "周末读书会", "content",
					JsonParser.parseString("[{\"type\":\"text\",\"value\":\"地点在图书馆\"}]"));
		}
		XListView posts = (XListView) results(new Intent().putExtra("title", "读书会").putExtra("type", "busi").putExtra("key", "读书会"))
				.findViewById(R.id.search_friend_list);
		waitFor("the posts", () -> rows(posts) != null && rows(posts).getCount() == 2);
		// Row 1 is taken as the named author's, and row 0 is built into its view, checking the
		// reuse the other way round.
		row = rows(posts).getView(1, null, posts);
		assertEquals("王芳", name(row));
		assertEquals("", name(rows(posts).getView(0, row, posts)));
	}

	@Test
	public void aWordNoCardHoldsShowsTheEmptyNotice() {
		// Opened directly with type user and key 经理, which one card holds.
		SearchFriendsActivity found = results(new Intent().putExtra("title", "经理").putExtra("type", "user").putExtra("key", "经理"));
		XListView list = (XListView) found.findViewById(R.id.search_friend_list);
		View empty = found.findViewById(R.id.search_friend_list_empty);
		// The wait also requires the list to be visible, so its later switch to GONE is a real
		// change.
		waitFor("the people", () -> rows(list) != null && rows(list).getCount() == 1 && list.getVisibility() == View.VISIBLE);

		((EditText) found.findViewById(R.id.et_search)).setText("律师");
		// Searches 律师, which no card holds.
		found.findViewById(R.id.search_img).performClick();
		// An empty result hides the list and shows the notice, and the title follows the searched
		// word.
		waitFor("the empty notice", () -> rows(list).getCount() == 0 && list.getVisibility() == View.GONE && empty.getVisibility() == View.VISIBLE);
		assertEquals("律师", ((TextView) found.findViewById(R.id.main_head_title_text)).getText().toString());
	}
}
