/*
 * Drives the compose screen in the modes that the waitFor labels name: comment (12), reply (10),
 * report (11), appraisal (13) and repost (14). It also covers the appraisal list with its delete,
 * the notification list, and a reposted priced post in the feed. Each test resets the server,
 * registers accounts, logs one of them in, and seeds data with direct postAs calls. It then drives
 * screens with Robolectric and checks the outcome both on screen and on the server. The local
 * server is started once for the whole class and stopped after it.
 */
package com.sollazo.business.ui.huodong;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The compose screen (AddDianpingActivity) in its five modes, the appraisal list, the notification list and a reposted skill in the feed. */
@RunWith(RobolectricTestRunner.class)
public class ComposeAndAppraisalTest {

	@BeforeClass
	public static void startServer() {
		LocalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Opens the compose screen with the given mode and target id, types the text and presses
	 * submit. It returns the screen so the caller can wait for it to finish or check the toast it
	 * showed. The type extra is always 1 here.
	 */
	private static AddDianpingActivity compose(int mode, int tid, String text) {
		AddDianpingActivity screen = Robolectric.buildActivity(AddDianpingActivity.class,
				new Intent().putExtra("requestCode", mode).putExtra("tid", tid).putExtra("type", 1)).setup().get();
		((EditText) screen.findViewById(R.id.et_fabu)).setText(text);
		screen.findViewById(R.id.btn_submit).performClick();
		return screen;
	}

	/**
	 * Reads the comment and repost list for a post, as the given account sees it, from the server.
	 */
	private static JsonArray comments(Account who, int tid) {
		return who.postAs(URLs.tempBase + "feedcommentandrepostlist", "tid", tid).getAsJsonArray("list");
	}

	@Test
	public void commentReplyReportAndRepost() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000081", "张三");
		// The guest is the one logged in, so the compose screens below post as the guest.
		Account guest = ServerAccounts.register("13800000082", "李四").logIn();
		int tid = owner.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "今天天气不错").get("topic_id").getAsInt();

		// The padding spaces check that the text is trimmed: the result intent and the stored
		// comment both hold "说得对" without them.
		AddDianpingActivity comment = compose(12, tid, "  说得对  ");
		waitFor("addcomment", comment::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		assertEquals("说得对", shadowOf(comment).getResultIntent().getStringExtra("content"));
		assertEquals("说得对", comments(guest, tid).get(0).getAsJsonObject().get("text").getAsString());

		int commentId = owner.postAs(URLs.tempBase + "addcomment", "tid", tid, "content", "谢谢").get("id").getAsInt();
		// For a reply the target id is the comment's id, not the post's.
		AddDianpingActivity reply = compose(10, commentId, "不客气");
		waitFor("replycomment", reply::isFinishing);
		// The post now holds three entries: the guest's comment, the owner's "谢谢" and the guest's
		// reply "不客气".
		assertEquals(3, comments(guest, tid).size());

		// "广告" has 2 characters, fewer than the 4 the toast asks for. The screen rejects it
		// locally and stays open. The 6-character "这是广告骚扰" that follows is accepted.
		AddDianpingActivity shortReport = compose(11, tid, "广告");
		assertEquals("内容至少4个字", ShadowToast.getTextOfLatestToast());
		assertFalse(shortReport.isFinishing());
		AddDianpingActivity report = compose(11, tid, "这是广告骚扰");
		waitFor("report", report::isFinishing);

		// A repost needs no text. Afterwards the guest's own feed starts with an entry whose
		// repost_id points at the post.
		AddDianpingActivity repost = compose(14, tid, "");
		waitFor("repost", repost::isFinishing);
		assertEquals("转发成功！", ShadowToast.getTextOfLatestToast());
		JsonObject reposted = guest.postAs(URLs.tempBase + "feed/myFeed", "skip", 0, "limit", 10).getAsJsonArray("data").get(0)
				.getAsJsonObject();
		assertEquals(tid, reposted.get("repost_id").getAsInt());
	}

	@Test
	public void aFriendAppraisesTheOwnerListsAndDeletesIt() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000083", "张三");
		Account friend = ServerAccounts.register("13800000084", "李四").logIn();
		// Each account follows the other before the appraisal is written.
		owner.postAs(URLs.tempBase + "attention", "target", friend.uid);
		friend.postAs(URLs.tempBase + "attention", "target", owner.uid);
		int target = Integer.parseInt(owner.uid);

		// "人很好" has 3 characters, against the 12 the toast requires. The 15-character text below
		// passes.
		AddDianpingActivity tooShort = compose(13, target, "人很好");
		assertEquals("最少需要输入12个字", ShadowToast.getTextOfLatestToast());
		assertFalse(tooShort.isFinishing());

		AddDianpingActivity appraisal = compose(13, target, "专业靠谱，讲解细致，下次还约他");
		// The result is held in a one-element array so that the waitFor lambda can assign it. A
		// lambda can only capture effectively final locals.
		ShadowActivity.IntentForResult[] toList = new ShadowActivity.IntentForResult[1];
		// Once the appraisal is saved, the screen opens the appraisal list for a result instead of
		// finishing. The intent carries the appraised uid as target.
		waitFor("addappraise", () -> (toList[0] = shadowOf(appraisal).getNextStartedActivityForResult()) != null);
		assertEquals(DianpinActivity.class.getName(), toList[0].intent.getComponent().getClassName());
		assertEquals(target, toList[0].intent.getIntExtra("target", 0));

		DianpinActivity seen = Robolectric.buildActivity(DianpinActivity.class, toList[0].intent).setup().get();
		ListView rows = (ListView) seen.findViewById(R.id.tv_dianping_list);
		waitFor("appraiselist", () -> rows.getAdapter().getCount() == 1);
		assertEquals("专业靠谱，讲解细致，下次还约他",
				((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_content)).getText().toString());

		// The appraised owner deletes it from his own list.
		owner.logIn();
		DianpinActivity own = Robolectric.buildActivity(DianpinActivity.class, new Intent().putExtra("target", target)).setup().get();
		ListView mine = (ListView) own.findViewById(R.id.tv_dianping_list);
		waitFor("own appraiselist", () -> mine.getAdapter().getCount() == 1);
		mine.getAdapter().getView(0, null, mine).findViewById(R.id.tv_delete).performClick();
		// Clicks the cancel_content view of the dialog that the delete button opened. The test
		// expects this to remove the appraisal both from the list and on the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_content).performClick();
		waitFor("deleteappraise", () -> mine.getAdapter().getCount() == 0);
		assertEquals(0, owner.postAs(URLs.tempBase + "appraiselist").getAsJsonArray("list").size());
	}

	@Test
	public void theNotificationListShowsACommentAndOpensItsPost() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000085", "张三").logIn();
		Account guest = ServerAccounts.register("13800000086", "李四");
		int tid = owner.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "今天天气不错").get("topic_id").getAsInt();
		guest.postAs(URLs.tempBase + "addcomment", "tid", tid, "content", "说得对");

		DynamicListActivity notices = Robolectric.buildActivity(DynamicListActivity.class).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.lv_dynamicnews);
		// Waits until the list holds more than its footer views, that is, at least one notice row.
		waitFor("notice/new/list", () -> list.getAdapter().getCount() > list.getFooterViewsCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent opened = shadowOf(notices).getNextStartedActivity();
		// Opening a notice starts the post's detail screen. The post it carries, as a DynamicInfo
		// in articlescrap, has the commented post's id.
		assertTrue(opened.getComponent().getClassName(), opened.getComponent().getClassName().endsWith("FeedLinkDetailActivity"));
		assertEquals(tid, ((DynamicInfo) opened.getSerializableExtra("articlescrap")).id);
	}

	@Test
	public void aRepostedSkillShowsItsPriceInTheFeed() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000087", "张三");
		ServerAccounts.register("13800000088", "李四").logIn();
		// The priced post goes in with money 1500, and the feed row shows it as "15元", i.e. 1500 /
		// 100 = 15.
		int tid = owner.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20008, "title", "人像摄影指导", "money", 1500).get("topic_id")
				.getAsInt();
		AddDianpingActivity repost = compose(14, tid, "");
		waitFor("repost", repost::isFinishing);

		UserFeed feed = Robolectric.buildActivity(UserFeed.class).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.activity_home_main_lv);
		// The feed holds two rows, the owner's post and the guest's repost of it.
		waitFor("the feed", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		int at = list.getHeaderViewsCount();
		// Moves to the second row unless the first already has type 20003. The assertions then
		// check that row's type and its shown price.
		at += ((DynamicInfo) list.getAdapter().getItem(at)).type == 20003 ? 0 : 1;
		assertEquals(20003, ((DynamicInfo) list.getAdapter().getItem(at)).type);
		assertEquals("15元", ((TextView) list.getAdapter().getView(at, null, list).findViewById(R.id.price)).getText().toString());
	}
}
