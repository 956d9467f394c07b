/*
 * Drives the screens for editing one's own card against the local server and checks each edit
 * twice: once on the server's copy of the card through card(), and once on screen, either back in
 * the editor or on a SuperCardActivity opened for the same user. Every test needs the
 * before-method to have logged in the first account. Because saving is asynchronous, each test
 * polls with waitFor instead of asserting right after a click. Dialog pickers are found through
 * ShadowDialog.getLatestDialog, so each one must be read before another dialog opens.
 */
package com.sollazo.business.ui.supercard;

import static com.sollazo.business.ServerAccounts.card;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ui.supercard.edit.EditContacItemActivity;
import com.sollazo.business.widget.wheel.WheelView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import localserver.LocalServer;

/** Editing one's own card: the city wheel read from region.xml and the birthday wheel, a contact field with its privacy, a privacy alone. */
@RunWith(RobolectricTestRunner.class)
public class EditCardTest {

	/**
	 * The logged-in account whose card is edited; the setup method sets it again before every
	 * test.
	 */
	private Account me;
	/**
	 * A second account that only the contact-field test uses, as the friend who views the card.
	 */
	private Account other;

	@Before
	public void accounts() {
		// The same two phone numbers are registered in every test, so each test first calls
		// fresh().
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000011", "李明");
		other = ServerAccounts.register("13800000012", "王芳");
		// Only me logs in; the contact test later logs other in to view the card as that user.
		me.logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/** Drags a wheel up by the given number of rows and lets its scroller settle. */
	static void dragUp(WheelView wheel, int rows) {
		// Treats the wheel as five rows tall. For a 500 px wheel the row is 100 px and each move
		// step is 20 px; below 25 px the step becomes 0 and nothing moves, which is why the area
		// test checks the height first.
		int itemHeight = wheel.getHeight() / 5;
		// Every event shares this down time; the event times are offsets from it.
		long down = SystemClock.uptimeMillis();
		int y = wheel.getHeight() / 2;
		wheel.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Makes rows*5+2 moves of a fifth of a row each. For rows = 2 that is 12 moves, or 240 px
		// at a 100 px row, slightly more than two whole rows.
		for (int i = 0; i < rows * 5 + 2; i++) {
			y -= itemHeight / 5;
			wheel.onTouchEvent(MotionEvent.obtain(down, down + 10 * (i + 1), MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// The release is stamped 5000 ms after the touch began, long after the last move.
		wheel.onTouchEvent(MotionEvent.obtain(down, down + 5000, MotionEvent.ACTION_UP, 10, y, 0));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Gives the wheel two simulated seconds to settle. Each millisecond runs at most one
		// pending main-looper task and then moves the clock forward, so delayed scroller messages
		// come due one by one.
		for (int t = 0; t < 2000; t++) {
			if (!looper.isIdle()) {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}

	@Test
	public void theAreaAndBirthdayWheelsSaveWhatIsShownOnTheCard() {
		EditSuperCardActivity edit = Robolectric.buildActivity(EditSuperCardActivity.class).setup().get();
		waitFor("the first tab", () -> edit.findViewById(R.id.user_area) != null);
		edit.findViewById(R.id.user_area).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		// Lets the dialog's layout pass run so the wheels have a height before they are dragged.
		ShadowLooper.idleMainLooper();
		WheelView province = (WheelView) wheels.findViewById(R.id.calendar_year);
		WheelView city = (WheelView) wheels.findViewById(R.id.calendar_month);
		WheelView district = (WheelView) wheels.findViewById(R.id.calendar_day);
		assertTrue(province.getHeight() > 0);

		// 广东 is region.xml's third province: its cities follow it, and the second city's districts follow that
		dragUp(province, 2);
		assertEquals(2, province.getCurrentItem());
		dragUp(city, 1);
		assertEquals(1, city.getCurrentItem());
		dragUp(district, 1);
		assertEquals(1, district.getCurrentItem());
		wheels.findViewById(R.id.txt_cal_ok).performClick();

		assertEquals("广东深圳福田区", ((TextView) edit.findViewById(R.id.area)).getText().toString());
		// The label on screen changes at once, but the save arrives later, so the server's card is
		// polled.
		waitFor("the save", () -> "广东深圳福田区".equals(card(me, null).get("area").getAsString()));

		// the birthday wheels open on today, saved as year, month and day (the server derives the star sign)
		Calendar now = Calendar.getInstance();
		edit.findViewById(R.id.user_birthday).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_cal_ok).performClick();
		String birthday = ((TextView) edit.findViewById(R.id.birthday)).getText().toString();
		// Calendar.MONTH counts from 0, so 1 is added. The label must also carry the lunar date.
		assertTrue(birthday, birthday.startsWith((now.get(Calendar.MONTH) + 1) + edit.getString(R.string.calendar_month)
				+ now.get(Calendar.DAY_OF_MONTH) + edit.getString(R.string.calendar_day)) && birthday.contains("农历"));
		waitFor("the birthday", () -> card(me, null).has("day"));
		assertEquals(now.get(Calendar.DAY_OF_MONTH), card(me, null).get("day").getAsInt());
		assertEquals(now.get(Calendar.YEAR), card(me, null).get("year").getAsInt());
		assertEquals(now.get(Calendar.MONTH) + 1, card(me, null).get("month").getAsInt());

		// Opens my card as any viewer would, by uid, to check the saved area next to the star sign
		// the server worked out.
		SuperCardActivity seen = Robolectric.buildActivity(SuperCardActivity.class, new Intent().putExtra("uid", me.uid)).setup().get();
		TextView area = (TextView) seen.findViewById(R.id.text_superresult_address);
		String sign = card(me, null).get("constellation").getAsString();
		assertTrue(sign.endsWith("座"));
		waitFor("the card", () -> ("广东深圳福田区 · " + sign).equals(area.getText().toString()));
	}

	@Test
	public void aContactFieldIsSavedWithItsPrivacyAndShownToAFriend() {
		// from = 4 opens the editor on the screen holding the contact rows.
		EditSuperCardActivity edit = Robolectric.buildActivity(EditSuperCardActivity.class, new Intent().putExtra("from", 4)).setup().get();
		// the rows open their editor once the privacy settings have come
		waitFor("the privacy settings", () -> edit.findViewById(R.id.other_wx_icon) != null && edit.findViewById(R.id.other_wx_icon).getTag() != null);
		edit.findViewById(R.id.other_weixin_content).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(EditContacItemActivity.class.getName(), started.intent.getComponent().getClassName());
		// Before any change, the editor is sent the field's current privacy value, 1.
		assertEquals(1, started.intent.getIntExtra("privacy", -1));

		EditContacItemActivity item = Robolectric.buildActivity(EditContacItemActivity.class, started.intent).setup().get();
		((EditText) item.findViewById(R.id.input_view)).setText("liming_wx");
		// The half-privacy choice reaches the server as 4 in the generalget options.
		item.findViewById(R.id.privacy_settings_half).performClick();
		item.findViewById(R.id.footer_right).performClick();
		// Confirming saves first and finishes the editor only afterwards, so the test polls
		// isFinishing.
		waitFor("the privacy save", item::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(item).getResultCode());
		assertEquals("liming_wx", card(me, null).get("wxnumber").getAsString());
		assertEquals(4, me.postAs(URLs.tempBase + "generalget").getAsJsonObject("options").get("wxnumber").getAsInt());

		// Delivers the editor's result by hand. The edit screen then shows the new value, and the
		// icon's tag holds the new privacy value.
		shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(item).getResultIntent());
		assertEquals("liming_wx", ((TextView) edit.findViewById(R.id.contact_other_wx_text)).getText().toString());
		assertEquals(4, edit.findViewById(R.id.other_wx_icon).getTag());

		// a friend (both follow) sees it
		me.postAs(URLs.tempBase + "attention", "target", other.uid);
		other.postAs(URLs.tempBase + "attention", "target", me.uid);
		other.logIn();
		SuperCardActivity seen = Robolectric.buildActivity(SuperCardActivity.class, new Intent().putExtra("uid", me.uid)).setup().get();
		View row = seen.findViewById(R.id.row_wechat);
		TextView wechat = (TextView) seen.findViewById(R.id.text_wechat_content);
		waitFor("the card", () -> row.getVisibility() == View.VISIBLE && "liming_wx".equals(wechat.getText().toString()));
	}

	@Test
	public void theEducationPrivacyIsSavedAloneWithoutTouchingTheCard() {
		// from = 2 opens the screen holding the education privacy button.
		EditSuperCardActivity edit = Robolectric.buildActivity(EditSuperCardActivity.class, new Intent().putExtra("from", 2)).setup().get();
		// the privacy button answers once the settings have come
		Intent[] started = new Intent[1];
		// Taps the button on every poll until an activity is started: the button can exist before
		// the settings arrive, and a tap made that early starts nothing.
		waitFor("the privacy editor", () -> {
			View button = edit.findViewById(R.id.shengming1);
			if (button != null) {
				button.performClick();
			}
			return (started[0] = shadowOf(edit).getNextStartedActivity()) != null;
		});
		assertEquals(EditContacItemActivity.class.getName(), started[0].getComponent().getClassName());
		// The editor is opened in its privacy-only mode, marked by from = 99; the hidden input
		// checked below goes with it.
		assertEquals(99, started[0].getIntExtra("from", 0));

		EditContacItemActivity item = Robolectric.buildActivity(EditContacItemActivity.class, started[0]).setup().get();
		assertEquals(View.GONE, item.findViewById(R.id.input_view).getVisibility());
		item.findViewById(R.id.privacy_settings_half).performClick();
		item.findViewById(R.id.footer_right).performClick();
		waitFor("the privacy save", item::isFinishing);
		assertEquals(4, me.postAs(URLs.tempBase + "generalget").getAsJsonObject("options").get("learning_experience").getAsInt());
		// The privacy reaches the options, but the card itself gains no learning_experience field.
		assertFalse(card(me, null).has("learning_experience"));
	}
}
