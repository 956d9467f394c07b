/*
 * Exercises the post detail screen against the local server. Before each test, the author
 * publishes a post, a second account comments, and the viewer logs in and comments, so the post
 * starts with two comments. Each test opens the detail, either with the feed entry's DynamicInfo
 * or with the bare id, and waits for those two rows. It then clicks the like button, the comment
 * sheets, the top-right menu or share. Server lists are polled until the change shows. Report and
 * repost go through the writing screen that the detail starts.
 */
package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.cell.feed.DynamicDetailActivity;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.utils.GsonUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;

/** The post detail screen: like, comment, reply, delete a comment; collect, report and repost from its menus. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailActionsTest {

	private Account me;
	/**
	 * The id of the post under test; set before each test, and feed() matches entries against it.
	 */
	private String id;

	@Before
	public void post() {
		ServerAccounts.fresh();
		Account author = ServerAccounts.register("13800000041", "王芳");
		id = author.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "周末读书会", "content",
				JsonParser.parseString("[{\"type\":\"text\",\"value\":\"地点在图书馆\"}]")).get("topic_id").getAsString();
		ServerAccounts.register("13800000042", "张三").postAs(URLs.tempBase + "addcomment", "tid", id, "content", "写得好");
		me = ServerAccounts.register("13800000043", "李明").logIn();
		// Two comments in all, which is the count the opening helpers wait for.
		me.postAs(URLs.tempBase + "addcomment", "tid", id, "content", "我也去");
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void likeReplyAndDelete() {
		DynamicDetailActivity detail = open();
		ListView comments = (ListView) detail.findViewById(R.id.feed_comment_listView);

		// btn_zan sends the like, and the server's has_approval for the viewer turns to 1.
		detail.findViewById(R.id.btn_zan).performClick();
		waitFor("the like", () -> feed().get("has_approval").getAsInt() == 1);

		// a reply to another's comment, from the comment list's sheet
		click(comments, "写得好");
		// On another's comment, item 0 of the sheet is reply, and it opens the comment dialog.
		pickFirst();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.content)).setText("谢谢");
		dialog.findViewById(R.id.tv_commentPublish).performClick();
		// 3 rows: the two starting comments plus the reply.
		waitFor("the reply in the list", () -> rows(comments) == 3);

		// my own comment: the sheet deletes it
		click(comments, "我也去");
		// On the viewer's own comment, item 0 deletes it, so the server count goes from 3 to 2.
		pickFirst();
		waitFor("the deletion", () -> feed().get("comment_num").getAsInt() == 2);
		waitFor("the list", () -> rows(comments) == 2);
	}

	@Test
	public void collectReportAndRepostFromTheMenus() {
		DynamicDetailActivity detail = open();

		// Menu items are picked by position, so these indexes follow the order of the menu's
		// items.
		menu(detail, 2); // 收藏
		waitFor("the collection", () -> me.postAs(URLs.tempBase + "collectionlist").getAsJsonArray("data").size() == 1);
		assertEquals(0, feed().get("is_collection").getAsInt());

		menu(detail, 3); // 举报
		// Report opens the writing screen with type extra 1; getIntExtra would give 0 if the extra
		// were missing.
		Intent report = ServerAccounts.started(AddDianpingActivity.class);
		assertEquals(1, report.getIntExtra("type", 0));
		AddDianpingActivity reporting = write(report, "广告骚扰");
		// The report screen finishes once the submission goes through.
		waitFor("the report", () -> reporting.isFinishing());

		detail.findViewById(R.id.btn_share).performClick();
		// The share dialog's sms_share item starts the same writing screen, this time for a
		// repost.
		ShadowDialog.getLatestDialog().findViewById(R.id.sms_share).performClick();
		write(ServerAccounts.started(AddDianpingActivity.class), "推荐给大家");
		waitFor("the repost", () -> feed().get("reposts_num").getAsInt() == 1);
		// Entry 0 of the viewer's own feed is the repost; it points back through repost_id and
		// carries the typed text as its title.
		JsonObject repost = me.postAs(URLs.feedBase + "feed/myFeed").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals(id, repost.get("repost_id").getAsString());
		assertEquals("推荐给大家", repost.get("title").getAsString());
	}

	@Test
	public void aPostOpenedByItsIdAloneLoadsItself() {
		// Another account likes the post, with the approval sent under key "" and type 1.
		ServerAccounts.register("13800000044", "赵六").postAs(URLs.tempBase + "feedapproval", "", id, "type", 1);
		// The intent carries only the id, as an int under key "", with no DynamicInfo, so the
		// detail has to load the post and its comments itself.
		Intent intent = new Intent().putExtra("", Integer.parseInt(id));
		DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.feed_comment_listView);
		waitFor("the comment list", () -> rows(comments) == 2);
		assertEquals("王芳", ((TextView) detail.findViewById(R.id.item_name)).getText().toString());
		// The like count label is the count followed by 赞; one like gives "1赞".
		assertEquals("1赞", ((TextView) detail.findViewById(R.id.zan_count)).getText().toString());
	}

	private DynamicDetailActivity open() {
		// The server's JSON for the post is converted into DynamicInfo with GsonUtils and passed
		// as the "articlescrap" extra.
		DynamicInfo info = GsonUtils.fromJson(feed().toString(), DynamicInfo.class);
		Intent intent = new Intent().putExtra("articlescrap", info);
		DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.feed_comment_listView);
		waitFor("the comment list", () -> rows(comments) == 2);
		return detail;
	}

	private JsonObject feed() {
		// Searches allFeed for the entry whose id equals id, and fails the test if none is found.
		JsonArray all = me.postAs(URLs.feedBase + "feed/allFeed").getAsJsonArray("data");
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
				return all.get(i).getAsJsonObject();
			}
		}
		throw new AssertionError("no feed " + id);
	}

	/** Opens the comment / report / repost screen the detail started, types and sends. */
	private static AddDianpingActivity write(Intent started, String text) {
		// The activity is built from the started intent, so extras such as type reach it.
		AddDianpingActivity add = Robolectric.buildActivity(AddDianpingActivity.class, started).setup().get();
		((EditText) add.findViewById(R.id.et_fabu)).setText(text);
		add.findViewById(R.id.btn_submit).performClick();
		return add;
	}

	private static int rows(ListView list) {
		// Counts from the adapter, minus header and footer views.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void click(ListView list, String text) {
		// Walks only the positions between headers and footers; the match is a substring of the
		// joined text, so "我也去" matches a row that holds it among other texts.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	private static String texts(View v) {
		// A visible TextView returns its text; a hidden one returns "", since it is not a
		// ViewGroup.
		if (v instanceof android.widget.TextView && v.getVisibility() == View.VISIBLE) {
			return ((android.widget.TextView) v).getText().toString();
		}
		StringBuilder out = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				// Each child's text is followed by a newline, so separate texts stay apart in the
				// joined result.
				out.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
			}
		}
		return out.toString();
	}

	private static void pickFirst() {
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewId);
		// Clicks item 0 of the latest sheet, with position and id both 0.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
	}

	/** Opens the detail's top-right menu and picks its item at index. */
	private static void menu(DynamicDetailActivity detail, int index) {
		// right_img opens the menu sheet; index counts from 0 in the sheet's order.
		detail.findViewById(R.id.right_img).performClick();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewId);
		items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
	}
}
