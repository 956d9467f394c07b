/*
 * Exercises the tag search screens against a local server. Each test resets the server, registers
 * accounts, sets up mutual follows and tag follows over the server API, logs one account in, then
 * opens a screen, waits for its request to fill a view and reads the texts back. The first test
 * goes from the tag's people to its circles, its related tags, its detail where it is followed and
 * unfollowed, and the hot tags; the second reaches the people list through the in-app link; the
 * third checks the overflow tile in the tag detail's friend row. Each next screen is built by hand
 * from the intent that started() returns.
 */
package com.sollazo.business.ui.search;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.texts;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.share.OutLinkActivity;
import com.sollazo.business.ui.group.GroupDetailActivity;
import com.sollazo.business.utils.LinkUtil;
import com.sollazo.business.utils.NavigationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * People and circles found by a tag, related and hot tags, and a tag's detail where it is followed and unfollowed;
 * the people of the caller's tags that the in-app link "interestperson" lists.
 */
@RunWith(RobolectricTestRunner.class)
public class TagSearchTest {

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Follows each tag in turn as the given account, by posting attentionlabel with type 1.
	 */
	private static void follow(Account who, String... tags) {
		for (String tag : tags) {
			who.postAs(URLs.tempBase + "attentionlabel", "label", tag, "type", 1);
		}
	}

	/**
	 * Reads isattention from tag/detail as the account, so the server's own follow state can be
	 * checked apart from the screen.
	 */
	private static boolean follows(Account me, String tag) {
		return me.postAs(URLs.feedBase + "tag/detail", "tagName", tag).get("isattention").getAsBoolean();
	}

	@Test
	public void peopleByTagRelatedTagsAndFollowingATag() {
		ServerAccounts.fresh();
		Account me = ServerAccounts.register("13800000071", "李明");
		Account friend = ServerAccounts.register("13800000072", "张伟");
		Account other = ServerAccounts.register("13800000073", "王芳");
		ServerAccounts.register("13800000074", "赵敏");
		// Only this pair follow each other; the third account is not followed by anyone.
		me.postAs(URLs.tempBase + "attention", "target", friend.uid);
		friend.postAs(URLs.tempBase + "attention", "target", me.uid);
		// Two accounts follow the first tag and one the second, which gives two people in the
		// search, both tags among the related ones, and the hot-tag order, first tag then second.
		follow(friend, "摄影", "旅行");
		follow(other, "摄影");
		// The circle id is kept to compare with the gid extra the circle row passes on.
		int gid = friend.postAs(URLs.tempBase + "createcircle", "name", "摄影爱好者").get("cid").getAsInt();
		me.logIn();

		// people with the tag, and the tag itself in the header
		NavigationUtil.startSearchResultList(RuntimeEnvironment.getApplication(), "摄影");
		SearchResultDetailListActivity found = Robolectric.buildActivity(SearchResultDetailListActivity.class,
				started(SearchResultDetailListActivity.class)).setup().get();
		ListView people = (ListView) found.findViewById(R.id.search_result_listview);
		// The adapter is null until the reply arrives; header and footer rows are subtracted so
		// only people are counted.
		waitFor("tag/search", () -> people.getAdapter() != null && people.getAdapter().getCount() - people.getHeaderViewsCount()
				- people.getFooterViewsCount() == 2);
		List<String> names = new ArrayList<String>();
		// Runs over data rows only, from the first row after the headers up to the first footer.
		for (int i = people.getHeaderViewsCount(); i < people.getAdapter().getCount() - people.getFooterViewsCount(); i++) {
			names.add(texts(people.getAdapter().getView(i, null, people)).get(0));
		}
		assertEquals(Arrays.asList("张伟", "王芳"), names);
		assertEquals(Arrays.asList("摄影"), texts(found.findViewById(R.id.tagsView)));

		// the circles named with the keyword
		assertEquals("1", ((TextView) found.findViewById(R.id.countText)).getText().toString());
		found.findViewById(R.id.groupCountLayout).performClick();
		SearchGroupList circles = Robolectric.buildActivity(SearchGroupList.class, started(SearchGroupList.class)).setup().get();
		ListView circleList = (ListView) circles.findViewById(R.id.lvSearchResult);
		waitFor("tag/relativeGroup", () -> circleList.getAdapter().getCount() - circleList.getHeaderViewsCount()
				- circleList.getFooterViewsCount() == 1);
		int row = circleList.getHeaderViewsCount();
		assertTrue(texts(circleList.getAdapter().getView(row, null, circleList)).contains("摄影爱好者"));
		// The click uses the adapter position, headers included, so the same row index is passed
		// as position and id.
		circleList.performItemClick(null, row, row);
		assertEquals(gid, started(GroupDetailActivity.class).getIntExtra("gid", 0));

		// related tags: the tag and what its followers also follow
		found.findViewById(R.id.tagsButton).performClick();
		SearchHotTagActivity related = Robolectric.buildActivity(SearchHotTagActivity.class, started(SearchHotTagActivity.class)).setup()
				.get();
		waitFor("tag/relativeTag", () -> related.linkedView.getChildCount() == 2);
		assertEquals(Arrays.asList("摄影", "旅行"), texts(related.linkedView));

		// the tag's detail: one friend has it, one other person; follow, then unfollow after confirming
		related.linkedView.getChildAt(0).performClick();
		Intent detailIntent = started(SearchTagDetailActivity.class);
		assertEquals("摄影", detailIntent.getStringExtra("tagName"));
		SearchTagDetailActivity detail = Robolectric.buildActivity(SearchTagDetailActivity.class, detailIntent).setup().get();
		TextView attention = (TextView) detail.findViewById(R.id.id_tag_dynamic_detail_attention);
		// The attention view's tag holds the follow state as a Boolean; FALSE appears once the
		// detail has loaded for an account that does not follow the tag.
		waitFor("tag/detail", () -> Boolean.FALSE.equals(attention.getTag()));
		assertEquals("1", ((TextView) detail.findViewById(R.id.id_dynamic_detail_tags_tips_tv)).getText().toString());
		// Only the mutual friend appears here; the third account follows the tag but is not
		// followed.
		assertEquals(Arrays.asList("张伟"), texts(detail.findViewById(R.id.friends_container)));
		ListView groups = (ListView) detail.findViewById(R.id.id_tag_dynamic_detail_listview);
		// The row one past the headers holds a grid of the tag's items, read through its own
		// adapter.
		android.widget.GridView posts = (android.widget.GridView) groups.getAdapter().getView(groups.getHeaderViewsCount() + 1, null, groups)
				.findViewById(R.id.wii_gv_tag);
		assertEquals(1, posts.getAdapter().getCount());
		assertTrue(texts(posts.getAdapter().getView(0, null, posts)).toString(), texts(posts.getAdapter().getView(0, null, posts)).contains("经理"));
		assertEquals("关注", attention.getText().toString());

		attention.performClick();
		// Following flips the view's tag to TRUE after the server answers, and follows() then
		// confirms it on the server side.
		waitFor("attentionlabel", () -> Boolean.TRUE.equals(attention.getTag()));
		assertEquals("已关注", attention.getText().toString());
		assertTrue(follows(me, "摄影"));

		// Clicking while following opens a confirmation dialog instead of unfollowing at once;
		// only its confirm button sends the unfollow.
		attention.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.ensure_delete_addressbook_tv).performClick();
		waitFor("attentionlabel off", () -> Boolean.FALSE.equals(attention.getTag()));
		assertEquals("关注", attention.getText().toString());
		assertTrue(!follows(me, "摄影"));

		// hot tags: the most followed first
		SearchHotTagActivity hot = Robolectric.buildActivity(SearchHotTagActivity.class).setup().get();
		waitFor("tag/secondHotTag", () -> hot.linkedView.getChildCount() == 2);
		assertEquals(Arrays.asList("摄影", "旅行"), texts(hot.linkedView));
	}

	@Test
	public void theInterestLinkListsPeopleOfMyTagsNotYetFollowed() {
		ServerAccounts.fresh();
		Account me = ServerAccounts.register("13800000075", "李明");
		Account friend = ServerAccounts.register("13800000076", "张伟");
		// The searching account and its followed account share the first tag; of the two other
		// accounts only one shares it, so exactly one person is expected.
		follow(me, "摄影");
		follow(friend, "摄影");
		follow(ServerAccounts.register("13800000077", "王芳"), "摄影", "旅行");
		follow(ServerAccounts.register("13800000078", "赵敏"), "旅行");
		me.postAs(URLs.tempBase + "attention", "target", friend.uid);
		me.logIn();

		// The link opens the link screen, which in turn starts the result list once it is built
		// with its intent.
		LinkUtil.openLink(RuntimeEnvironment.getApplication(), "sollazo://interestperson");
		Robolectric.buildActivity(OutLinkActivity.class, started(OutLinkActivity.class)).setup();
		SearchResultDetailListActivity found = Robolectric.buildActivity(SearchResultDetailListActivity.class,
				started(SearchResultDetailListActivity.class)).setup().get();
		ListView people = (ListView) found.findViewById(R.id.search_result_listview);
		waitFor("tag/interestedPerson", () -> people.getAdapter() != null && people.getAdapter().getCount() - people.getHeaderViewsCount()
				- people.getFooterViewsCount() == 1);
		assertEquals("王芳", texts(people.getAdapter().getView(people.getHeaderViewsCount(), null, people)).get(0));
	}

	@Test
	public void theTagDetailsCountTileListsEveryFriendWithTheTag() {
		ServerAccounts.fresh();
		Account me = ServerAccounts.register("13800000079", "李明");
		// Six mutual friends each follow the tag, with phone numbers ending 80 to 85, leaving 86
		// for the extra account below.
		for (int i = 0; i < 6; i++) {
			Account friend = ServerAccounts.register("1380000008" + i, "朋友" + i);
			me.postAs(URLs.tempBase + "attention", "target", friend.uid);
			friend.postAs(URLs.tempBase + "attention", "target", me.uid);
			follow(friend, "摄影");
		}
		// This follower is not a friend, so the friends-together list should still count six.
		follow(ServerAccounts.register("13800000086", "王芳"), "摄影");
		me.logIn();

		SearchTagDetailActivity detail = Robolectric.buildActivity(SearchTagDetailActivity.class,
				new Intent().putExtra("tagName", "摄影")).setup().get();
		ViewGroup friends = (ViewGroup) detail.findViewById(R.id.friends_container);
		// With six friends the container holds five children, and the fifth carries the count
		// label that is clicked next.
		waitFor("tag/detail", () -> friends.getChildCount() == 5);
		assertEquals(Arrays.asList("6+"), texts(friends.getChildAt(4).findViewById(R.id.id_dynamic_detail_tags_friend_right_count)));
		friends.getChildAt(4).performClick();
		Intent all = started(SearchResultDetailListActivity.class);
		// The list screen is started with from set to 4, which it uses to load friends sharing the
		// tag.
		assertEquals(4, all.getIntExtra("from", 0));
		SearchResultDetailListActivity found = Robolectric.buildActivity(SearchResultDetailListActivity.class, all).setup().get();
		ListView people = (ListView) found.findViewById(R.id.search_result_listview);
		// The list shows all six friends, more than the tiles in the detail row.
		waitFor("tag/friendsTogether", () -> people.getAdapter() != null && people.getAdapter().getCount() - people.getHeaderViewsCount()
				- people.getFooterViewsCount() == 6);
	}
}
