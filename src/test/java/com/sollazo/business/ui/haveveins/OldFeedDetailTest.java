/*
 * Opens the older post detail screen directly with an entity built by hand. It checks that the
 * action popup closes on a back press, and that a like and a repost change the post's counts on
 * the local server. Setup posts one topic as the author and keeps its topic_id, then logs in a
 * second account as the viewer. The server state is read through topicinfo as the viewer and is
 * polled with waitFor.
 */
package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.UiAutomation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HaveveinIndex;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalServer;

/** The older post detail (opened from banner links and the long-press list): the post, its action popup, a like and a repost. */
@RunWith(RobolectricTestRunner.class)
public class OldFeedDetailTest {

	/**
	 * The account that owns the post.
	 */
	private Account author;
	/**
	 * The logged-in viewer who likes and reposts.
	 */
	private Account me;
	/**
	 * The topic_id from the post reply, as a string; the detail screen and topicinfo both use it.
	 */
	private String id;

	@Before
	public void post() {
		ServerAccounts.fresh();
		author = ServerAccounts.register("13800000141", "王芳");
		id = author.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "周末读书会", "content",
				JsonParser.parseString("[{\"type\":\"text\",\"value\":\"地点在图书馆\"}]")).get("topic_id").getAsString();
		me = ServerAccounts.register("13800000142", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void thePostIsLikedAndReposted() {
		// Only the id and uid are filled in; the screen loads the post's text from the server,
		// which the wait below shows.
		HaveveinIndex.BlockData entity = new HaveveinIndex.BlockData();
		entity.mFeedDetail = new HaveveinIndex.KVFeedDetail();
		entity.mFeedDetail.id = Long.parseLong(id);
		entity.mFeedDetail.uid = author.uid;
		HaveveinsUsersDynamicDetailsActivity detail = Robolectric.buildActivity(HaveveinsUsersDynamicDetailsActivity.class,
				new Intent().putExtra("entityudynamic", entity)).setup().get();
		View root = detail.getWindow().getDecorView();
		// Waits until any TextView in the whole window shows the post's content.
		waitFor("the post", () -> texts(root).contains("地点在图书馆"));

		// the action popup takes the back key, which closes it and leaves the post open
		detail.findViewById(R.id.main_head_title_ll_right).performClick();
		// The popup is taken from the application shadow, because it is not part of the activity's
		// view tree.
		PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(actions.isShowing());
		// Runs the queued main-thread work before the keys are sent, so the popup is in place to
		// take them.
		ShadowLooper.idleMainLooper();
		// A full back press, down then up, is sent through the instrumentation, so it goes to the
		// window that takes input rather than straight to the activity.
		UiAutomation keys = InstrumentationRegistry.getInstrumentation().getUiAutomation();
		keys.injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), true);
		keys.injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), true);
		assertFalse(actions.isShowing());
		// Only the popup is closed; the post screen stays open.
		assertFalse(detail.isFinishing());

		detail.findViewById(R.id.detail_check_priase).performClick();
		// has_approval turns 1 for the viewer once the like is stored.
		waitFor("the like", () -> feed().get("has_approval").getAsInt() == 1);

		detail.findViewById(R.id.h_u_d_d_tvComments_num).performClick();
		Dialog repost = ShadowDialog.getLatestDialog();
		((EditText) repost.findViewById(R.id.id_editext_forward)).setText("推荐给大家");
		repost.findViewById(R.id.id_btn_rightbottom_forward).performClick();
		// reposts_num counts the repost on the original post.
		waitFor("the repost", () -> feed().get("reposts_num").getAsInt() == 1);
		// The repost heads the viewer's own feed, with the typed text as its title.
		assertEquals("推荐给大家", me.postAs(URLs.feedBase + "feed/myFeed").getAsJsonArray("data").get(0).getAsJsonObject().get("title")
				.getAsString());
	}

	/**
	 * Asks for the post as the viewer, so has_approval reflects the viewer's own like.
	 */
	private JsonObject feed() {
		return me.postAs(URLs.tempBase + "topicinfo", "topic_id", id);
	}

	/**
	 * Joins the texts of all TextViews depth-first, adding a newline after each child; a group
	 * holding TextViews "a" and "b" gives "a\nb\n". Other leaf views give an empty string.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder out = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.append(texts(((ViewGroup) v).getChildAt(i))).append('\n');
			}
		}
		return out.toString();
	}
}
