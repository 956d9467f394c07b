/*
 * Walks InfoAddActivity, the screen that gates publishing a meeting, from a freshly registered
 * card to a complete one. Each missing field is filled in through its own editor or picker, and
 * each step checks both the server card and the client-side card kept by SuperCardController. The
 * confirm button is tried again after each fill: it refuses with a toast until every field is
 * present, then starts MeetingPublishActivity and finishes. Editors started for a result are built
 * from the started intent, and their result is passed back to the screen by hand with
 * receiveResult.
 */
package com.sollazo.business.ui.supercard;

import static com.sollazo.business.ServerAccounts.card;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.discover.MeetingPublishActivity;
import com.sollazo.business.ui.supercard.edit.EditContacItemActivity;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** Before a meeting is published the card must carry a phone, sex, post and sign: each missing one is asked for. */
@RunWith(RobolectricTestRunner.class)
public class InfoAddTest {

	/**
	 * The only account; it is logged in with its card cached before the screen reads it.
	 */
	private Account me;

	@Before
	public void account() {
		ServerAccounts.fresh();
		// The card is cached before the screen is built, because the screen fills its rows from
		// that cached card.
		me = ServerAccounts.register("13800000031", "李明").logIn().withCardCached();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/** Whether the screen has started the meeting publisher (passing over the editors it started). */
	private static boolean publishStarted(InfoAddActivity screen) {
		Intent i;
		while ((i = shadowOf(screen).getNextStartedActivity()) != null) {
			if (i.getComponent().getClassName().equals(MeetingPublishActivity.class.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Taps confirm and expects the incomplete-info toast, the screen left open and no publisher
	 * started.
	 */
	private static void refusedUntilComplete(InfoAddActivity screen) {
		screen.findViewById(R.id.btn_sure).performClick();
		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertFalse(publishStarted(screen));
	}

	@Test
	public void aMeetingIsPublishedOnlyOnceTheCardHasPhoneAndSign() {
		InfoAddActivity screen = Robolectric.buildActivity(InfoAddActivity.class).setup().get();
		// The registered card already has a post and a sex but no phone or sign, so confirm is
		// refused at first.
		assertEquals("李明的公司 经理", ((TextView) screen.findViewById(R.id.tv_post)).getText().toString());
		assertEquals("男", ((TextView) screen.findViewById(R.id.tv_sex)).getText().toString());
		assertEquals("", ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
		refusedUntilComplete(screen);

		// the sex picker: its second choice is female, saved as 2
		screen.findViewById(R.id.rl_sex).performClick();
		// The sex dialog reuses a share layout; this view id is its second choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.meeting_share_smspyq).performClick();
		assertEquals("女", ((TextView) screen.findViewById(R.id.tv_sex)).getText().toString());
		waitFor("the sex", () -> card(me, null).get("sex").getAsInt() == 2);

		screen.findViewById(R.id.rl_phone).performClick();
		Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(EditContacItemActivity.class.getName(), ask.getComponent().getClassName());
		EditContacItemActivity phone = Robolectric.buildActivity(EditContacItemActivity.class, ask).setup().get();
		((EditText) phone.findViewById(R.id.input_view)).setText("13912345678");
		phone.findViewById(R.id.footer_right).performClick();
		// The phone editor finishes at once on confirm, with no wait for the server.
		assertTrue(phone.isFinishing());
		shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
		assertEquals("13912345678", ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
		// The phone goes into the cached card's othermobile field, which is updated asynchronously
		// after the result is delivered.
		waitFor("the phone", () -> "13912345678".equals(SuperCardController.getInstance().getFirstResult(RuntimeEnvironment.getApplication()).othermobile));
		// the sign is still missing
		refusedUntilComplete(screen);

		screen.findViewById(R.id.rl_sign).performClick();
		ask = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(EditTravelItemActivity.class.getName(), ask.getComponent().getClassName());
		EditTravelItemActivity sign = Robolectric.buildActivity(EditTravelItemActivity.class, ask).setup().get();
		((EditText) sign.findViewById(R.id.input_et)).setText("诚信合作");
		// The sign uses the free-text editor, which confirms from its header button.
		sign.findViewById(R.id.id_header_confirm).performClick();
		shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
		assertEquals("诚信合作", ((TextView) screen.findViewById(R.id.tv_sign)).getText().toString());
		waitFor("the sign", () -> "诚信合作".equals(SuperCardController.getInstance().getFirstResult(RuntimeEnvironment.getApplication()).sign));
		assertEquals("诚信合作", card(me, null).get("sign").getAsString());

		// Now that all four fields are present, one tap starts the publisher and closes the
		// screen.
		screen.findViewById(R.id.btn_sure).performClick();
		assertTrue(publishStarted(screen));
		assertTrue(screen.isFinishing());
	}
}
