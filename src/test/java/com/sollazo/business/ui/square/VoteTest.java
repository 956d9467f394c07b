/*
 * Drives a vote post from start to finish under Robolectric against the local server. The publish
 * screen is filled with a topic and two options, then its preview is built from the captured
 * intent and published. The new post is read back from the author's own feed. A second account
 * then logs in, opens the vote's detail screen through UIHelper with the post id and the author's
 * uid, checks the second option and commits it. The author account is the only shared field; the
 * @Before method resets the server state before each test, and the server is stopped once after
 * the class.
 */
package com.sollazo.business.ui.square;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.mine.PublishActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;

/** A vote made on the publish screen and its preview (addvote), then opened and voted on by another account. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

	/**
	 * Kept for the whole test because mine() queries the feed as this account even after a second
	 * account has logged in, and its uid identifies the vote's owner.
	 */
	private Account author;

	@Before
	public void accounts() {
		// Reset before registering, so each test starts with no accounts or posts; the log in
		// makes the author the session the publish screen uses.
		ServerAccounts.fresh();
		author = ServerAccounts.register("13800000061", "王芳").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void aVoteIsCreatedPreviewedAndVotedOn() {
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
		publish.findViewById(R.id.publish_detail_tag).performClick();
		// Clicking the tag opens a dialog whose grid lists the kinds of post; the latest dialog is
		// the one that click just showed.
		GridView kinds = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.publish_addsub_grid);
		// Position 3 is passed as both position and id, and the adapter's view for that row is
		// built so the click has a view to report.
		kinds.performItemClick(kinds.getAdapter().getView(3, null, kinds), 3, 3); // 投票
		((EditText) publish.findViewById(R.id.edit_topic)).setText("周末去哪儿");
		// ll_vote already holds at least two option rows, since children 0 and 1 are filled
		// without any being added.
		LinearLayout options = (LinearLayout) publish.findViewById(R.id.ll_vote);
		((EditText) options.getChildAt(0).findViewById(R.id.edit_vote_item)).setText("爬山");
		((EditText) options.getChildAt(1).findViewById(R.id.edit_vote_item)).setText("看展");
		publish.findViewById(R.id.btn_save_preview).performClick();

		// The preview is started for a result, so it is taken from the shadow instead of
		// launching; building it from the same intent hands it the data typed above.
		ShadowActivity.IntentForResult preview = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(DemaiVotePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
		DemaiVotePreviewActivity previewing = Robolectric.buildActivity(DemaiVotePreviewActivity.class, preview.intent).setup().get();
		assertEquals("投票主题：周末去哪儿", ((TextView) previewing.findViewById(R.id.tv_vote_subject)).getText().toString());
		previewing.findViewById(R.id.btn_publish).performClick();
		// Publishing reaches the server asynchronously, so the condition is left to waitFor:
		// exactly one post in the author's feed, whose id is used below.
		waitFor("the vote on the server", () -> mine().size() == 1);
		JsonObject post = mine().get(0).getAsJsonObject();

		// The vote is cast by a second account, not its author; the author field stays usable for
		// mine().
		ServerAccounts.register("13800000062", "李明").logIn();
		// Only id and uid are set on the entry; those two values are what showVoteDetails gets to
		// identify the vote.
		HaveveinIndex.BlockData entity = new HaveveinIndex.BlockData();
		entity.mFeedDetail = new HaveveinIndex.KVFeedDetail();
		entity.mFeedDetail.id = post.get("id").getAsLong();
		entity.mFeedDetail.uid = author.uid;
		UIHelper.showVoteDetails(RuntimeEnvironment.getApplication(), entity, null);
		Intent open = ServerAccounts.started(VoteDetailActivity.class);
		// the vote is loaded and cast, with the login's token, over https
		ServerAccounts.httpsOnly("service.app.example", () -> {
			VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, open).setup().get();
			LinearLayout items = (LinearLayout) detail.findViewById(R.id.ll_vote);
			// The option rows and the poster's name each fill in after a load, so each is waited
			// for on its own.
			waitFor("the options", () -> items.getChildCount() == 2);
			waitFor("the post", () -> "王芳".equals(((TextView) detail.findViewById(R.id.tv_username)).getText().toString()));

			((CheckBox) items.getChildAt(1).findViewById(R.id.cb_item_circle)).setChecked(true);
			detail.findViewById(R.id.btn_commit_vote).performClick();
			// Committing rebuilds the rows, so the wait needs two rows and a count of 1 on the
			// second; after that the first option still reads 0 and the commit button is disabled.
			waitFor("the counts", () -> items.getChildCount() == 2
					&& "1".equals(text(items, 1, R.id.tv_each_item_vote_num)));
			assertEquals("看展", text(items, 1, R.id.tv_item));
			assertEquals("0", text(items, 0, R.id.tv_each_item_vote_num));
			assertEquals(false, detail.findViewById(R.id.btn_commit_vote).isEnabled());
		});
	}

	/**
	 * Posts to myFeed as the author and returns its data array; each call is a new request, so a
	 * poll through waitFor sees fresh data.
	 */
	private com.google.gson.JsonArray mine() {
		return author.postAs(URLs.feedBase + "feed/myFeed").getAsJsonArray("data");
	}

	private static String text(ViewGroup items, int row, int id) {
		// Reads the text of the view with the given id inside the row at the given index; a
		// missing row or view makes the cast or the call throw.
		return ((TextView) items.getChildAt(row).findViewById(id)).getText().toString();
	}
}
