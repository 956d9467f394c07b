/*
 * Checks that taking a tag off in EditTagsActivity unfollows it on the server. Setup follows two
 * tags. The test opens MineTagsActivity, follows its start-for-result intent into the editor,
 * removes one chip and completes. It then hands the editor's result back to the first screen and
 * reopens that screen. Intents crossing screens go through parceled, so each screen works on
 * copies. chips and followedOnServer give the screen's list and the server's list as ordered
 * string lists, which the assertions compare directly.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The followed tags are the server's; a tag taken off in the editor is unfollowed there too. */
@RunWith(RobolectricTestRunner.class)
public class FollowedTagsTest {

	private Account me;

	@Before
	public void twoTags() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000141", "李明").logIn();
		// Follows both tags in one call: the label is comma separated and ends in a comma, with
		// type 1.
		me.postAs(URLs.tempBase + "attentionlabel", "label", "摄影,英语,", "type", 1);
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/** The texts of the chips in a tag container, in order. */
	private static List<String> chips(View container, int textId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
			// Each child is one chip, and its label is found by textId, which differs between the
			// tag screen and the editor.
			out.add(((TextView) ((ViewGroup) container).getChildAt(i).findViewById(textId)).getText().toString());
		}
		return out;
	}

	private List<String> followedOnServer() {
		List<String> out = new ArrayList<String>();
		// The order follows the server's labels array, so the assertions check the order too.
		for (JsonElement e : me.postAs(URLs.attentionLabelUrl).getAsJsonArray("labels")) {
			out.add(e.getAsJsonObject().get("label").getAsString());
		}
		return out;
	}

	/** The intent as another screen gets it: its extras are copies, as Android parcels them between screens. */
	private static Intent parceled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			// The parcel is rewound to position 0 after writing; without that, createFromParcel
			// would start reading at the end.
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			// Recycled in finally, so the parcel is released even when unparceling throws.
			parcel.recycle();
		}
	}

	@Test
	public void aTagTakenOffInTheEditorIsUnfollowed() {
		MineTagsActivity tags = Robolectric.buildActivity(MineTagsActivity.class).setup().get();
		View container = tags.findViewById(R.id.MineTagsActivity_TagContainer);
		String edit = tags.getString(R.string.edit_my_tags);
		// The tag screen lists the followed tags and then one more chip labelled with
		// edit_my_tags.
		waitFor("the followed tags", () -> chips(container, R.id.tagTextView).equals(Arrays.asList("摄影", "英语", edit)));

		tags.findViewById(R.id.txtAddTag).performClick();
		// The click starts the editor for a result; the recorded intent is used both to build the
		// editor and to route its result back.
		ShadowActivity.IntentForResult editing = shadowOf(tags).getNextStartedActivityForResult();
		EditTagsActivity editor = Robolectric.buildActivity(EditTagsActivity.class, parceled(editing.intent)).setup().get();
		ViewGroup editorChips = (ViewGroup) editor.findViewById(R.id.tag_list);
		assertEquals(Arrays.asList("摄影", "英语"), chips(editorChips, R.id.tv_tag_title));
		// Clicking the second chip removes it in the editor at once, before anything is sent to
		// the server.
		editorChips.getChildAt(1).performClick();
		assertEquals(Arrays.asList("摄影"), chips(editorChips, R.id.tv_tag_title));
		// Completing sends the change, and the wait polls the server until only the first tag
		// remains.
		editor.findViewById(R.id.tv_complete).performClick();
		waitFor("attentionlabel", () -> followedOnServer().equals(Arrays.asList("摄影")));

		// Passes the editor's result code and a parceled copy of its result intent back to the
		// first screen, whose chips must then show the one remaining tag.
		shadowOf(tags).receiveResult(editing.intent, shadowOf(editor).getResultCode(), parceled(shadowOf(editor).getResultIntent()));
		assertEquals(Arrays.asList("摄影", edit), chips(container, R.id.tagTextView));
		// A new instance loads the tags from the server, so it confirms the unfollow was stored.
		MineTagsActivity again = Robolectric.buildActivity(MineTagsActivity.class).setup().get();
		View againContainer = again.findViewById(R.id.MineTagsActivity_TagContainer);
		waitFor("the followed tags", () -> chips(againContainer, R.id.tagTextView).equals(Arrays.asList("摄影", edit)));
	}
}
