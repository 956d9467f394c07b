/*
 * Drives the create-activity form end to end against the local server. Before each test a fresh
 * account is registered and logged in. The first test presses publish after each field is filled
 * and checks the refusal toast naming the next missing or wrong field, until a complete form opens
 * the preview screen; publishing there starts the upload service, and the entry then appears in
 * the server's hot-activity feed. The helpers publish, pickDay and runFrames share the main looper
 * and Robolectric's clock, and pickDay needs runFrames to let the day wheel settle before it
 * confirms. The second test checks that an apply-form choice survives a saved draft.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.huodong.DynamicArticlescrapDetailActivity;
import com.sollazo.business.widget.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The create-activity form refuses what is missing, takes its place from the location picker (whose map
 * follows the device's position under the AMap stand-in) and opens the preview, which publishes the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class OpportunityTest {

	/**
	 * Account logged in before each test; the feed check at the end queries the server as this
	 * user.
	 */
	private Account me;

	@Before
	public void logIn() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000121", "李明").logIn().withCardCached();
	}

	@AfterClass
	public static void stopServer() {
		// Stopped once after the whole class; this class has no matching start.
		LocalServer.stop();
	}

	/**
	 * Clicks the top-right publish button and requires the newest toast to be exactly refusal, so
	 * callers must pass the message for the first field the form finds missing or wrong.
	 */
	private static void publish(OpportunityActivity form, String refusal) {
		form.findViewById(R.id.create_opportunity_top_right).performClick();
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
	}

	/** The wheel's scroller re-sends its message at once until its animation ends, so time is moved on between messages. */
	private static void runFrames(int millis) {
		// Each pass moves the clock 1 ms and runs at most one queued task, so runFrames(2000)
		// covers 2000 ms of animation time in up to 2000 frames.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int t = 0; t < millis; t++) {
			// Running only when a task is queued, and never draining the queue, keeps a message
			// that posts itself again with no delay from spinning without the clock moving.
			if (!looper.isIdle()) {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}

	/** Opens the date dialog of the text, drags its day wheel up by days items and confirms. */
	private static void pickDay(OpportunityActivity form, int textId, int days) {
		form.findViewById(textId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView day = (WheelView) dialog.findViewById(R.id.day);
		// With days == 0 nothing is dragged, and commit confirms the day the wheel opened on.
		if (days > 0) {
			// The wheel is measured and laid out by hand at a width of 300 so it has a real
			// height; the bitmap is at least 1 px high because createBitmap refuses a zero height.
			day.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			day.layout(0, 0, 300, day.getMeasuredHeight());
			day.draw(new android.graphics.Canvas(Bitmap.createBitmap(300, Math.max(1, day.getMeasuredHeight()), Bitmap.Config.ARGB_8888)));
			// Assumes five visible rows, so a measured height of 250 gives itemHeight 50.
			int itemHeight = day.getMeasuredHeight() / 5;
			long down = SystemClock.uptimeMillis();
			// Each of the 5 * days moves raises y by itemHeight / 5; with days 2 and itemHeight 50
			// that is ten moves of 10 px, from 400 to 300, two items up. Integer division drops
			// the remainder, so itemHeight 52 still moves 10 px a step.
			int y = 400;
			day.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150, y, 0));
			for (int i = 0; i < 5 * days; i++) {
				y -= itemHeight / 5;
				day.onTouchEvent(MotionEvent.obtain(down, down + 2000 + i, MotionEvent.ACTION_MOVE, 150, y, 0));
			}
			// Lifting the finger ends the drag; the 2000 ms of frames after it let the wheel
			// finish scrolling before the dialog is confirmed.
			day.onTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, 150, y, 0));
			runFrames(2000);
		}
		dialog.findViewById(R.id.commit).performClick();
	}

	@Test
	public void aFilledFormIsPreviewedAndPublished() throws Exception {
		// setup() runs the activity through create, start and resume, so its views exist.
		OpportunityActivity form = Robolectric.buildActivity(OpportunityActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(form);
		// On an empty form the poster is checked first.
		publish(form, "活动海报不可为空");

		// the poster from the album
		form.findViewById(R.id.create_opportunity_cover_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_photo_from_album).performClick();
		ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
		// The album chooser is started for a result under request code 9997.
		assertEquals(9997, album.requestCode);
		File poster = new File(form.getFilesDir(), "poster.jpg");
		try (FileOutputStream out = new FileOutputStream(poster)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The album's answer is a string list under "uris", here one entry.
		shadow.receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("uris", new ArrayList<String>(Arrays.asList("file://" + poster.getAbsolutePath()))));
		publish(form, "活动名称不可为空");

		((EditText) form.findViewById(R.id.create_opportunity_title_input)).setText("周末读书会");
		// Confirming the begin day unchanged is refused, because that time is not later than now.
		pickDay(form, R.id.create_opportunity_begintime_text, 0);
		publish(form, "活动的开始时间必须大于当前的时间");
		// Begin two days on and end one day on puts the end before the begin, giving the schedule
		// refusal.
		pickDay(form, R.id.create_opportunity_begintime_text, 2);
		pickDay(form, R.id.create_opportunity_endtime_text, 1);
		publish(form, "活动时间安排不正确");
		// With the end also moved two days, both time checks pass and the location is the next
		// field missing.
		pickDay(form, R.id.create_opportunity_endtime_text, 2);
		publish(form, "活动地点不能为空");

		// the location picker: its map follows the device's last position; the stand-in finds no places
		LocationManager locations = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix is set as the last known location, with the provider enabled, before the
		// picker opens so the picker can read it.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.94);
		here.setLongitude(116.32);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		form.findViewById(R.id.create_opportunity_location_row).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		// The location picker is started under request code 10.
		assertEquals(10, pick.requestCode);
		// The picker is built from the intent the form started, so it sees the same extras.
		LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
		MapView map = (MapView) picker.findViewById(R.id.map);
		// Polls until the map camera's target lies within 1e-6 degrees of the fix on both axes.
		waitFor("the map at the device's position", () -> {
			LatLng target = map.getMap().getCameraPosition().target;
			return Math.abs(target.latitude - 39.94) < 1e-6 && Math.abs(target.longitude - 116.32) < 1e-6;
		});
		// Done with no place found gives a toast and leaves the picker open.
		picker.findViewById(R.id.btn_done).performClick();
		assertEquals("没有搜索到结果", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		// a place chosen there comes back as the picker answers it
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("name", "国家图书馆").putExtra("lat", new double[] { 39.94, 116.32 }));
		assertEquals("国家图书馆", ((TextView) form.findViewById(R.id.create_opportunity_location_text)).getText().toString());
		// With the location set, the person count is the only field still refused.
		publish(form, "活动人数必须在1-100000人");

		((EditText) form.findViewById(R.id.create_opportunity_personcount_input)).setText("30");
		form.findViewById(R.id.create_opportunity_top_right).performClick();
		ShadowActivity.IntentForResult preview = shadow.getNextStartedActivityForResult();
		// The preview is started for a result under request code 2008.
		assertEquals(2008, preview.requestCode);
		// The filled form travels as a serialized DynamicInfo under "articlescrap"; the time check
		// requires both times in the future with the end after the begin.
		DynamicInfo info = (DynamicInfo) preview.intent.getSerializableExtra("articlescrap");
		assertEquals("周末读书会", info.title);
		assertEquals(39.94, info.lat, 1e-9);
		assertEquals(30, info.pernumber);
		assertTrue(info.endtime > info.begintime && info.begintime > System.currentTimeMillis());

		DynamicArticlescrapDetailActivity detail = Robolectric.buildActivity(DynamicArticlescrapDetailActivity.class, preview.intent).setup().get();
		detail.findViewById(R.id.bt_fb).performClick();
		Intent upload = shadowOf(detail).getNextStartedService();
		// Robolectric records a started service without running it, so the test creates the upload
		// service and delivers the start itself.
		Robolectric.buildService(PhotoUploadService.class, upload).create().startCommand(0, 1);
		waitFor("the activity on the server", () -> {
			// Reads the first ten feed entries as me; a matching title ends the search, passing
			// only if its address is the chosen place, and a missing title returns false so
			// waitFor asks again.
			for (JsonElement e : me.postAs(URLs.tempBase + "feed/hotActivity", "skip", 0, "limit", 10).getAsJsonArray("data")) {
				if ("周末读书会".equals(e.getAsJsonObject().get("title").getAsString())) {
					return "国家图书馆".equals(e.getAsJsonObject().get("address").getAsString());
				}
			}
			return false;
		});
		waitFor("the service's success notice", () -> "活动发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// RESULT_OK for the preview request, with no data, is what makes the form finish.
		shadow.receiveResult(preview.intent, Activity.RESULT_OK, null);
		assertTrue(form.isFinishing());
	}

	/** Company ticked on the apply form, then saved through the dialog that back opens: the reopened draft has it ticked. */
	@Test
	public void theApplyFormChoiceIsKeptInTheSavedDraft() {
		OpportunityActivity form = Robolectric.buildActivity(OpportunityActivity.class).setup().get();
		// Item 2 of the apply-form grid is clicked with position and id both 2.
		GridView grid = (GridView) form.findViewById(R.id.create_opportunity_applyform_grid);
		grid.performItemClick(null, 2, 2);
		// Back asks whether to keep the draft; its left button saves it and closes the form.
		form.findViewById(R.id.create_opportunity_top_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_l).performClick();
		assertTrue(form.isFinishing());

		// A new form reads the saved draft; the view the adapter makes for position 2 must show
		// its filter button selected.
		OpportunityActivity again = Robolectric.buildActivity(OpportunityActivity.class).setup().get();
		GridView againGrid = (GridView) again.findViewById(R.id.create_opportunity_applyform_grid);
		assertTrue(againGrid.getAdapter().getView(2, null, againGrid).findViewById(R.id.item_opportunity_filter_button).isSelected());
	}
}
