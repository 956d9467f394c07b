/*
 * Covers the event flows of the newer screens against the local server. They are the owner's
 * sign-up list with its review screen, the publish preview that refuses an event already started,
 * and the feed-to-detail path an organiser takes to reach his sign-ups. Events are seeded through
 * postAs with times in seconds, while DynamicInfo built in the test holds milliseconds. Results
 * passed between activities and started services are delivered by hand through Robolectric
 * shadows, because nothing runs them on its own.
 */
package com.sollazo.business.ui.huodong;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.cell.feed.HuoDongDetailActivity;
import com.sollazo.business.ui.discover.PublishActivity;
import com.sollazo.business.utils.NavigationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** An event's publish preview (DynamicArticlescrapDetailActivity), its detail (HuoDongDetailActivity), and its sign-up list and review (HuodongManager, BaomingShenhe). */
@RunWith(RobolectricTestRunner.class)
public class EventManageTest {

	@BeforeClass
	public static void startServer() {
		LocalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void theOwnerReviewsASignUp() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000091", "张三").logIn();
		Account guest = ServerAccounts.register("13800000092", "李四");
		// Event times sent to the server are in seconds: the start is one day ahead (86400 s) and
		// the end two hours later (7200 s).
		long start = System.currentTimeMillis() / 1000 + 86400;
		int tid = owner.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20002, "title", "周末读书会", "begintime", start,
				"endtime", start + 7200, "needapply", 1, "applycheck", 1, "lat", 39.9, "lng", 116.4).get("topic_id").getAsInt();
		Map<String, String> name = new HashMap<String, String>();
		name.put("姓名", "李四");
		Map<String, String> phone = new HashMap<String, String>();
		phone.put("手机", guest.mobile);
		// The guest signs up with a two-entry form, name and phone, from latitude 39.91. The event
		// is at 39.9 with the same longitude.
		guest.postAs(URLs.tempBase + "activityapply", "tid", tid, "applyform", Arrays.asList(name, phone), "lat", 39.91, "lng", 116.4);

		// The manager screen needs only the event's id in its DynamicInfo. It loads the sign-ups
		// itself.
		DynamicInfo event = new DynamicInfo();
		event.id = tid;
		HuodongManagerActivity manager = Robolectric.buildActivity(HuodongManagerActivity.class,
				new Intent().putExtra("info", event).putExtra("type", 1)).setup().get();
		waitFor("activityapplylist", () -> manager.activityList.size() == 1);
		assertEquals("活动管理", ((TextView) manager.findViewById(R.id.title)).getText().toString());
		// Shows the 0.01° latitude gap between event and applicant, which at about 111 km per
		// degree is 1.11 km, displayed as "1.1km".
		assertEquals("1", manager.totalText.getText().toString());
		// the row tells how far from the event the applicant signed up
		assertEquals("1.1km", ((TextView) manager.adapter.getView(0, null, manager.listView).findViewById(R.id.location_view)).getText()
				.toString());
		// The join button of a pending row opens the review screen for a result with request code
		// 8001.
		manager.adapter.getView(0, null, manager.listView).findViewById(R.id.to_join_btn).performClick();
		ShadowActivity.IntentForResult review = shadowOf(manager).getNextStartedActivityForResult();
		assertEquals(BaomingShenheActivity.class.getName(), review.intent.getComponent().getClassName());
		assertEquals(8001, review.requestCode);

		BaomingShenheActivity check = Robolectric.buildActivity(BaomingShenheActivity.class, review.intent).setup().get();
		assertEquals("李四", ((TextView) check.findViewById(R.id.tv_name)).getText().toString());
		// The review shows one row per applyform entry, two here.
		assertEquals(2, ((ViewGroup) check.findViewById(R.id.ll_applyform)).getChildCount());
		check.findViewById(R.id.btn_agree).performClick();
		waitFor("activityapplyaudit", check::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		// Robolectric does not return a finished activity's result to its caller, so it is
		// delivered to the manager by hand. The manager then marks the row as joined (join_state
		// 1) and hides its join button.
		shadowOf(manager).receiveResult(review.intent, Activity.RESULT_OK, shadowOf(check).getResultIntent());
		assertEquals(1, manager.activityList.get(0).getJoin_state());
		View row = manager.adapter.getView(0, null, manager.listView);
		assertEquals(View.GONE, row.findViewById(R.id.to_join_btn).getVisibility());

		// Checks that the approval was stored on the server and not only on screen.
		JsonObject listed = owner.postAs(URLs.tempBase + "activityapplylist", "tid", tid).getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals(1, listed.get("join_state").getAsInt());
	}

	@Test
	public void anEventPreviewPublishesOnlyAFutureEvent() {
		ServerAccounts.fresh();
		// withCardCached is called here as in the other tests that publish or open the organiser's
		// own event.
		Account owner = ServerAccounts.register("13800000093", "张三").logIn().withCardCached();
		DynamicInfo event = new DynamicInfo();
		event.type = 20002;
		event.title = "周末读书会";
		event.address = "图书馆";
		event.cover = "http://img.media-host.example/cover.jpg";
		event.cid = "event-1";
		PublishActivity.PublishContentInfo text = new PublishActivity.PublishContentInfo();
		text.type = PublishActivity.PublishContentInfoType.TEXT.type;
		text.value = "一起读书";
		event.content = new ArrayList<PublishActivity.PublishContentInfo>(Arrays.asList(text));
		// DynamicInfo times are milliseconds. Here the event began an hour ago and ends in an
		// hour, which the preview must refuse.
		event.begintime = System.currentTimeMillis() - 3600000;
		event.endtime = System.currentTimeMillis() + 3600000;

		// The manager screen serves only as the activity that launches the preview for a result,
		// with request code 2008.
		HuodongManagerActivity host = Robolectric.buildActivity(HuodongManagerActivity.class,
				new Intent().putExtra("info", event)).setup().get();
		NavigationUtil.startArticlescrapDetailForResult(host, event, 2008);
		ShadowActivity.IntentForResult toPreview = shadowOf(host).getNextStartedActivityForResult();
		DynamicArticlescrapDetailActivity preview = Robolectric.buildActivity(DynamicArticlescrapDetailActivity.class,
				toPreview.intent).setup().get();
		assertEquals("发布预览", ((TextView) preview.findViewById(R.id.main_head_title_text)).getText().toString());

		preview.findViewById(R.id.bt_fb).performClick();
		// Publishing an event that has already begun shows this toast and leaves the preview open.
		assertEquals("活动的开始时间必须大于当前的时间", ShadowToast.getTextOfLatestToast());
		assertFalse(preview.isFinishing());

		// Moves the start a day ahead (86400000 ms) with a two-hour length, then opens a fresh
		// preview for the changed event.
		event.begintime = System.currentTimeMillis() + 86400000;
		event.endtime = event.begintime + 7200000;
		NavigationUtil.startArticlescrapDetailForResult(host, event, 2008);
		DynamicArticlescrapDetailActivity again = Robolectric.buildActivity(DynamicArticlescrapDetailActivity.class,
				shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		again.findViewById(R.id.bt_fb).performClick();
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		// A successful publish finishes with RESULT_OK and hands the upload to PhotoUploadService.
		Intent upload = shadowOf(again).getNextStartedService();
		assertEquals(PhotoUploadService.class.getName(), upload.getComponent().getClassName());
		// Robolectric does not run started services, so the service is created and given the start
		// intent by hand. The upload to the server happens only after this.
		Robolectric.buildService(PhotoUploadService.class, upload).create().startCommand(0, 1);
		waitFor("the event on the server", () -> owner.postAs(URLs.tempBase + "feed/myFeed", "skip", 0, "limit", 10)
				.getAsJsonArray("data").size() == 1);
		JsonObject posted = owner.postAs(URLs.tempBase + "feed/myFeed", "skip", 0, "limit", 10).getAsJsonArray("data").get(0)
				.getAsJsonObject();
		assertEquals(20002, posted.get("type").getAsInt());
		assertEquals("周末读书会", posted.get("title").getAsString());
		// The server stores seconds, so the millisecond start is divided by 1000 for the
		// comparison.
		assertEquals(event.begintime / 1000, posted.get("begintime").getAsLong());
	}

	@Test
	public void theOrganiserOpensHisEventFromTheFeedAndReachesItsSignUps() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000094", "张三").logIn().withCardCached();
		long start = System.currentTimeMillis() / 1000 + 86400;
		// needapply 2 and a one-part text content. Another account then comments, so the detail
		// has both content and a comment to show.
		int tid = owner.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20002, "title", "周末读书会", "address", "图书馆", "begintime",
				start, "endtime", start + 7200, "needapply", 2, "content", JsonParser.parseString("[{\"type\":\"text\",\"value\":\"一起读书\"}]"))
				.get("topic_id").getAsInt();
		ServerAccounts.register("13800000095", "李四").postAs(URLs.tempBase + "addcomment", "tid", tid, "content", "我也去");

		UserFeed feed = Robolectric.buildActivity(UserFeed.class).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.activity_home_main_lv);
		waitFor("the feed list", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		int top = list.getHeaderViewsCount();
		// The only data row sits just after the headers. Clicking it opens the event detail, whose
		// intent ServerAccounts.started hands back for building that screen.
		list.performItemClick(list.getAdapter().getView(top, null, list), top, 0);
		HuoDongDetailActivity detail = Robolectric.buildActivity(HuoDongDetailActivity.class,
				ServerAccounts.started(HuoDongDetailActivity.class)).setup().get();
		View content = detail.findViewById(R.id.feed_comment_listView);
		// Event content and comments load after setup, so the test waits until both the text and
		// the comment appear in the comment list view.
		waitFor("the event and its comments", () -> ServerAccounts.shows(content, "一起读书") && ServerAccounts.shows(content, "我也去"));
		assertTrue(ServerAccounts.shows(content, "周末读书会"));
		assertTrue(ServerAccounts.shows(content, "图书馆"));

		// For the organiser's own event the state tip reads "活动管理" and the join button leads to
		// the manager screen. The test ends by asking ServerAccounts.started for that screen's
		// intent.
		assertEquals("活动管理", ((TextView) detail.findViewById(R.id.state_tips)).getText().toString());
		detail.findViewById(R.id.btn_join).performClick();
		ServerAccounts.started(HuodongManagerActivity.class);
	}
}
