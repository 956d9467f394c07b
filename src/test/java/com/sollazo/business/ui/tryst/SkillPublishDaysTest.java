/*
 * Publishes a skill through MeetingPublishActivity, TrystTimeActivity, MeetingPreviewActivity and
 * PhotoUploadService, in the order the app runs them. Each started intent or result is carried by
 * hand from one screen to the next. filledForm supplies a form complete except for the service
 * days. One test picks two weekdays and follows them into the preview text and the meetDates the
 * server stored. The other shows that without days the form stops at a toast. Each test resets the
 * LocalServer, which starts and stops once per class.
 */
package com.sollazo.business.ui.tryst;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.discover.MeetingPreviewActivity;
import com.sollazo.business.ui.discover.MeetingPublishActivity;
import com.sollazo.business.ui.discover.PublishActivity;
import com.sollazo.business.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Publishing a skill: the service days picked in TrystTimeActivity reach the preview and the post on the server. */
@RunWith(RobolectricTestRunner.class)
public class SkillPublishDaysTest {

	@BeforeClass
	public static void startServer() {
		LocalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Every field set here is filled, but meetDates is left empty, so the service days are the
	 * only thing the form can still lack.
	 */
	private static DynamicInfo filledForm() {
		DynamicInfo info = new DynamicInfo();
		info.bannerLogos = new ArrayList<String>(Arrays.asList("http://img.media-host.example/banner.jpg"));
		info.cate = new ArrayList<String>(Arrays.asList("摄影"));
		info.title = "人像摄影指导";
		info.address_type = new ArrayList<String>(Arrays.asList("咖啡馆"));
		info.lightspots = new ArrayList<String>(Arrays.asList("十年经验"));
		PublishActivity.PublishContentInfo text = new PublishActivity.PublishContentInfo();
		text.type = PublishActivity.PublishContentInfoType.TEXT.type;
		text.value = "教你拍好人像";
		info.content = new ArrayList<PublishActivity.PublishContentInfo>(Arrays.asList(text));
		return info;
	}

	/**
	 * Walks the view tree depth first and clicks every TextView whose text matches exactly, so a
	 * label repeated in the tree is clicked more than once.
	 */
	private static void clickTag(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickTag(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	@Test
	public void twoChosenWeekdaysReachThePost() throws Exception {
		LocalServer.reset();
		// withCardCached is needed before the form opens; without it the publish flow may not
		// reach the preview.
		Account me = ServerAccounts.register("13800000021", null).logIn().withCardCached();
		MeetingPublishActivity form = Robolectric.buildActivity(MeetingPublishActivity.class,
				new Intent().putExtra("MEETING_BEAN", filledForm())).setup().get();

		// The date row opens TrystTimeActivity for a result. The form's onActivityResult is then
		// reached by passing the same intent back.
		form.findViewById(R.id.date_text).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(TrystTimeActivity.class.getName(), pick.intent.getComponent().getClassName());
		TrystTimeActivity days = Robolectric.buildActivity(TrystTimeActivity.class, pick.intent).setup().get();
		// The day cells appear only after posted main-thread work runs, so the looper is idled
		// before searching them.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View cells = days.findViewById(R.id.common_choose_tags_cells);
		clickTag(cells, "星期二");
		clickTag(cells, "星期四");
		// The header text confirms the choice and sets RESULT_OK with the picked days.
		days.findViewById(R.id.header_text).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(days).getResultCode());
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(days).getResultIntent());
		// The form joins the picked day names with a full-width comma.
		assertEquals("星期二，星期四", ((TextView) form.findViewById(R.id.date_text)).getText().toString());

		form.findViewById(R.id.btn_create).performClick();
		ShadowActivity.IntentForResult toPreview = shadowOf(form).getNextStartedActivityForResult();
		assertNotNull("the form was accepted", toPreview);
		MeetingPreviewActivity preview = Robolectric.buildActivity(MeetingPreviewActivity.class, toPreview.intent).setup().get();
		assertEquals("星期二，星期四",
				((TextView) preview.findViewById(R.id.tryst_detail_time_layout_text)).getText().toString());

		// Publishing from the preview hands the post to PhotoUploadService. handleIntent runs that
		// service on this thread, so the post is on the server before the feed is read.
		preview.findViewById(R.id.btn_op).performClick();
		Intent upload = shadowOf(preview).getNextStartedService();
		assertEquals(PhotoUploadService.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildIntentService(PhotoUploadService.class, upload).create().handleIntent();

		JSONArray mine = new JSONObject(me.postAs(URLs.tempBase + "feed/myFeed", "skip", 0, "limit", 10).toString()).getJSONArray("data");
		assertEquals(1, mine.length());
		JSONObject row = mine.getJSONObject(0);
		// A pick of weekdays is stored with datetype 3.
		assertEquals(3, row.getInt("datetype"));
		DynamicInfo posted = new DynamicInfo();
		// The stored meetDates are [start, end] pairs in seconds. weekdaysOf maps them back to day
		// numbers, so Tuesday and Thursday give [2, 4].
		posted.meetDates = GsonUtils.fromJson(row.getJSONArray("meetDates").toString(),
				new TypeToken<ArrayList<ArrayList<Long>>>() { });
		assertEquals(new ArrayList<Integer>(Arrays.asList(2, 4)), TrystTimeActivity.weekdaysOf(posted, false));
		assertTrue(posted.meetDates.get(0).get(1) > posted.meetDates.get(0).get(0));
	}

	@Test
	public void aSkillWithoutServiceDaysIsNotPreviewed() {
		LocalServer.reset();
		ServerAccounts.register("13800000022", null).logIn().withCardCached();
		MeetingPublishActivity form = Robolectric.buildActivity(MeetingPublishActivity.class,
				new Intent().putExtra("MEETING_BEAN", filledForm())).setup().get();
		form.findViewById(R.id.btn_create).performClick();
		// The toast is posted, so the looper runs before the toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals("服务日期不可为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivityForResult());
	}
}
