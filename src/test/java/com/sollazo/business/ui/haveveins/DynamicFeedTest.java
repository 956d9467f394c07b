/*
 * Exercises the feed tab's rows against the local server. An author publishes through the API, and
 * a second account comments or reposts. The viewing account then logs in and builds the feed
 * activity. Row, comment-cell and sheet clicks are followed by polling the server's allFeed or
 * comment list until the change shows. The rendered rows are then checked through the texts of
 * their visible TextViews. Row views are rebuilt from the adapter on each helper call, so every
 * check reads the current data.
 */
package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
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
import com.sollazo.business.ui.huodong.UserFeed;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** The feed tab (DynamicActivity): like, comment, reply and delete a comment from a row (labels kept after a refresh), and the row's action sheet. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFeedTest {

	/**
	 * The author publishes, the friend comments and reposts, and the viewer is the one logged in
	 * for the UI.
	 */
	private Account author;
	private Account friend;
	private Account me;

	@Before
	public void accounts() {
		ServerAccounts.fresh();
		author = ServerAccounts.register("13800000031", "王芳");
		friend = ServerAccounts.register("13800000032", "张三");
		me = ServerAccounts.register("13800000033", "李明");
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void likeCommentDeleteAndReplyFromARow() {
		String id = publish("周末读书会");
		friend.postAs(URLs.tempBase + "addcomment", "tid", id, "content", "写得好");
		// Logging in comes after the API setup, which postAs performs for each account, so the
		// screens run as this viewer.
		me.logIn();
		ListView list = feedList(1);

		row(list, 0).findViewById(R.id.comment_button_layout).performClick();
		// first() asks the server as the viewer; with one post, entry 0 is that post.
		waitFor("the like", () -> first().get("has_approval").getAsInt() == 1);

		row(list, 0).findViewById(R.id.feed_toolbar_layout).performClick();
		send("我也去");
		// The count of 2 is the friend's earlier comment plus this one, and the row must also show
		// the new text.
		waitFor("the comment", () -> first().get("comment_num").getAsInt() == 2 && shows(list, "我也去"));
		// The adapter item at the header offset is the DynamicInfo behind the first row; its count
		// has to match the server.
		assertEquals(2, ((DynamicInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getComment_num());

		// my own comment offers only deletion
		commentCell(list, 0).performClick();
		// Cell 0 is the comment just sent, and for the viewer's own comment the sheet's item reads
		// delete.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("删除", ((TextView) sheet.findViewById(R.id.item_capture)).getText().toString());
		sheet.findViewById(R.id.item_capture).performClick();
		waitFor("the deletion", () -> first().get("comment_num").getAsInt() == 1 && !shows(list, "我也去"));

		// another's comment offers a reply addressed to him
		commentCell(list, 0).performClick();
		// After the deletion, cell 0 is the friend's comment, and the sheet's item names him as
		// the one replied to.
		sheet = ShadowDialog.getLatestDialog();
		assertEquals("回复张三", ((TextView) sheet.findViewById(R.id.item_capture)).getText().toString());
		sheet.findViewById(R.id.item_capture).performClick();
		send("谢谢");
		waitFor("the reply", () -> first().get("comment_num").getAsInt() == 2 && shows(list, "谢谢"));
		// Entry 0 of the server's list is the reply, with the viewer's uid.
		JsonObject reply = comments(id).get(0).getAsJsonObject();
		assertEquals("谢谢", reply.get("text").getAsString());
		assertEquals(me.uid, reply.get("uid").getAsString());

		// a repost's text joins the comments; after a refresh the reply and the repost keep their labels
		friend.postAs(URLs.tempBase + "repost", "tid", id, "content", "值得一看");
		((DynamicActivity) ((UserFeed) list.getContext()).getSupportFragmentManager().findFragmentById(R.id.fragment_dynamic_list))
				.onRefreshBegin(null);
		// The repost adds a row of its own, so the refresh, started through the fragment found via
		// the UserFeed context, leaves 2 rows with the original post at index 1.
		waitFor("the refresh", () -> rows(list) == 2);
		java.util.List<String> shown = texts(row(list, 1));
		// Cells read "name:[label]target" followed by the content; the visible texts are passed as
		// the failure message.
		assertTrue(shown.toString(), shown.contains("李明:[回复]张三谢谢") && shown.contains("张三:[转发]值得一看"));
	}

	@Test
	public void theRowSheetCollectsReportsAndHides() {
		// Published first, so with the newest post on top it is row 1.
		String older = publish("更早的一条");
		publish("周末读书会");
		me.logIn();
		ListView list = feedList(2);

		row(list, 1).findViewById(R.id.action_area).performClick();
		pick("收藏");
		// Each poll sends a fresh collectionlist request.
		waitFor("the collection", () -> me.postAs(URLs.tempBase + "collectionlist")
				.getAsJsonArray("data").size() == 1);
		assertEquals(older, me.postAs(URLs.tempBase + "collectionlist").getAsJsonArray("data").get(0).getAsJsonObject()
				.get("from_id").getAsString());

		row(list, 1).findViewById(R.id.action_area).performClick();
		pick("对这条不感兴趣");
		// "Not interested" removes the older row, which leaves only the newer post.
		waitFor("the row to go", () -> rows(list) == 1);
		assertTrue(texts(row(list, 0)).contains("周末读书会"));

		row(list, 0).findViewById(R.id.action_area).performClick();
		pick("举报王芳");
		// The report item opens a confirmation dialog, and its enter button sends the report.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_report_enter).performClick();
		waitFor("the report", () -> "刷新动态相关内容会取消".equals(ShadowToast.getTextOfLatestToast()));
		// After the report, the server returns no feed entries for the viewer.
		assertEquals(0, me.postAs(URLs.feedBase + "feed/allFeed").getAsJsonArray("data").size());
	}

	private String publish(String title) {
		// Sends topic_id 0 with type 20001 and a content array holding one text block, and returns
		// the topic_id from the response.
		return author.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", title, "content",
				JsonParser.parseString("[{\"type\":\"text\",\"value\":\"地点在图书馆\"}]")).get("topic_id").getAsString();
	}

	private ListView feedList(int count) {
		UserFeed feed = Robolectric.buildActivity(UserFeed.class).setup().get();
		// The list fills asynchronously; count is the number of post rows to wait for.
		ListView list = (ListView) feed.findViewById(R.id.activity_home_main_lv);
		waitFor("the feed list", () -> rows(list) == count);
		return list;
	}

	private JsonObject first() {
		return me.postAs(URLs.feedBase + "feed/allFeed").getAsJsonArray("data").get(0).getAsJsonObject();
	}

	private JsonArray comments(String id) {
		return me.postAs(URLs.tempBase + "feedcommentandrepostlist", "tid", id).getAsJsonArray("list");
	}

	private static int rows(ListView list) {
		// Counts post rows only; for example, 1 header, 2 posts and 1 footer give 4 - 1 - 1 = 2.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// Adapter positions include the headers, so post i sits at the header count plus i.
		int at = list.getHeaderViewsCount() + i;
		return list.getAdapter().getView(at, null, list);
	}

	/** Whether the first row's text shows text (a comment cell reads "name:content"). */
	private static boolean shows(ListView list, String text) {
		// Visible texts are joined with newlines and matched as a substring, so a part of a
		// "name:content" cell still matches.
		return String.join("\n", texts(row(list, 0))).contains(text);
	}

	private static View commentCell(ListView list, int i) {
		// This always looks inside the first row's comment_container; i is the index of the child
		// cell.
		return ((ViewGroup) row(list, 0).findViewById(R.id.comment_container)).getChildAt(i);
	}

	/** Types into the comment dialog and sends. */
	private static void send(String text) {
		// The latest dialog has to be the comment dialog opened by the click just before.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.content)).setText(text);
		dialog.findViewById(R.id.tv_commentPublish).performClick();
	}

	/** Picks the item of the row's action sheet that reads text. */
	private static void pick(String text) {
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewId);
		// Each item is matched when one visible TextView reads exactly text; the first match is
		// clicked, with the position as id.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View item = items.getAdapter().getView(i, null, items);
			if (texts(item).contains(text)) {
				items.performItemClick(item, i, i);
				return;
			}
		}
		throw new AssertionError(text + " not offered");
	}

	private static java.util.List<String> texts(View v) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		// Works depth first: a visible TextView adds its text, and a hidden one adds nothing;
		// groups are not checked for visibility, so visible children of a hidden group still
		// count.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
