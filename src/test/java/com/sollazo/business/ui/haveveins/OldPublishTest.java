/*
 * Drives the older publish screen. Submitting with empty content shows a toast and starts nothing.
 * Submitting text finishes the screen, opens the success screen and starts the upload service,
 * which the test runs by hand so that the post reaches the server. A second test leaves a post as
 * a draft with a scope chosen and checks that the reopened draft is sent with that scope. Before
 * each test the server is made fresh and one account is registered and logged in.
 */
package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.mine.PublishActivity;
import com.sollazo.business.ui.mine.PublishSuccessActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** The older publish screen (ui/mine/PublishActivity): an empty post is refused, a written one reaches the feed. */
@RunWith(RobolectricTestRunner.class)
public class OldPublishTest {

	/**
	 * The logged-in account whose own feed is checked.
	 */
	private Account me;

	@Before
	public void account() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000051", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void anEmptyPostIsRefusedAndAWrittenOneIsPublished() {
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();

		publish.findViewById(R.id.publish_submit_btn).performClick();
		assertEquals("请填写详情", ShadowToast.getTextOfLatestToast());
		// A refused post starts no upload service and keeps the screen open.
		assertNull(shadowOf(publish).getNextStartedService());
		assertTrue(!publish.isFinishing());

		((EditText) publish.findViewById(R.id.publish_detail_content)).setText("明天下午三点开会");
		publish.findViewById(R.id.publish_submit_btn).performClick();
		// The screen finishes as soon as it is submitted, before any upload.
		assertTrue(publish.isFinishing());
		// The success screen is started first; the upload service intent is read next.
		Intent done = shadowOf(publish).getNextStartedActivity();
		assertEquals(PublishSuccessActivity.class.getName(), done.getComponent().getClassName());
		Intent upload = shadowOf(publish).getNextStartedService();
		assertEquals(PhotoUploadService.class.getName(), upload.getComponent().getClassName());
		// Robolectric does not run started services, so the service is built with the captured
		// intent and given one command, with flags 0 and startId 1.
		Robolectric.buildService(PhotoUploadService.class, upload).create().startCommand(0, 1);

		waitFor("the post on the server", () -> mine().size() == 1);
		JsonObject post = mine().get(0).getAsJsonObject();
		// The content is compared as JSON text, because its structure is not read; the post is
		// printed if the check fails.
		assertTrue(post.toString(), post.get("content").toString().contains("明天下午三点开会"));
		// The id handed to the success screen is the cid the server gave the post.
		assertEquals(done.getStringExtra("id"), post.get("cid").getAsString());
	}

	/** A post whose scope is set to "only me" and left as a draft keeps that scope when the draft is reopened and sent. */
	@Test
	public void aReopenedDraftIsSentWithItsScope() {
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.publish_detail_content)).setText("只给自己看");
		publish.findViewById(R.id.publish_open_choose).performClick();
		// Picks choice index 2 in the scope dialog; the sent post later reports isprivate 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		publish.findViewById(R.id.super_btn_back).performClick();
		// Backing out and confirming the dialog keeps the draft and closes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.update_circle_ma_ok).performClick();
		assertTrue(publish.isFinishing());

		// A new instance finds the saved draft text already filled in.
		PublishActivity again = Robolectric.buildActivity(PublishActivity.class).setup().get();
		assertEquals("只给自己看", ((EditText) again.findViewById(R.id.publish_detail_content)).getText().toString());
		again.findViewById(R.id.publish_submit_btn).performClick();
		Intent upload = shadowOf(again).getNextStartedService();
		Robolectric.buildService(PhotoUploadService.class, upload).create().startCommand(0, 1);
		waitFor("the post on the server", () -> mine().size() == 1);
		assertEquals(2, mine().get(0).getAsJsonObject().get("isprivate").getAsInt());
	}

	/**
	 * The logged-in account's own feed, newest first as the other checks read it.
	 */
	private com.google.gson.JsonArray mine() {
		return me.postAs(URLs.feedBase + "feed/myFeed").getAsJsonArray("data");
	}
}
