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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** The profile card: another user's card, follow and unfollow; an edit of one's own card saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class SuperCardTest {

	private Account me;
	private Account other;

	@Before
	public void accounts() {
		LocalServer.start();
		LocalServer.reset();
		me = ServerAccounts.register("13800000001", "李明");
		other = ServerAccounts.register("13800000002", "王芳");
		me.logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void viewAnotherCardThenFollowAndUnfollow() {
		Intent open = new Intent().putExtra("uid", other.uid);
		final SuperCardActivity screen = Robolectric.buildActivity(SuperCardActivity.class, open).setup().get();
		final TextView name = (TextView) screen.findViewById(R.id.text_superresult_name);
		waitFor("the card", () -> "王芳".equals(name.getText().toString()));
		TextView follow = (TextView) screen.findViewById(R.id.text_supercard_dynamic_guanzhu);

		screen.findViewById(R.id.btn_attention).performClick();
		waitFor("the follow", () -> "已关注".equals(follow.getText().toString()));
		assertEquals(1, card(other, null).get("fansnumber").getAsInt());
		assertEquals(0, card(me, other.uid).get("attention").getAsInt());

		// unfollowing asks first; cancel leaves the follow
		screen.findViewById(R.id.btn_attention).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("取消关注", ((TextView) confirm.findViewById(R.id.lbl_title)).getText().toString());
		confirm.findViewById(R.id.btn_cancel).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(1, card(other, null).get("fansnumber").getAsInt());

		screen.findViewById(R.id.btn_attention).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_modify).performClick();
		waitFor("the unfollow", () -> "关注".equals(follow.getText().toString()));
		assertEquals(0, card(other, null).get("fansnumber").getAsInt());
		assertEquals(-2, card(me, other.uid).get("attention").getAsInt());
	}

	@Test
	public void aBlockedUsersCardOffersUnblockingInsteadOfFollowAndChat() {
		ServerAccounts.post(com.sollazo.business.api.URLs.tempBase + "addblacklist", "uid", me.uid, "apptoken", me.token, "target", other.uid);
		SuperCardActivity screen = Robolectric.buildActivity(SuperCardActivity.class, new Intent().putExtra("uid", other.uid)).setup().get();
		TextView unblock = (TextView) screen.findViewById(R.id.text_super_chat_again);
		waitFor("the card", () -> unblock.getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.text_recover), unblock.getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_attention).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_chat).getVisibility());
	}

	@Test
	public void editOwnNameIsSavedAndShownOnTheCard() {
		EditSuperCardActivity edit = Robolectric.buildActivity(EditSuperCardActivity.class).setup().get();
		waitFor("the first tab", () -> edit.findViewById(R.id.user_name) != null);
		edit.findViewById(R.id.user_name).performClick();
		Intent editor = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(EditTravelItemActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("李明", editor.getStringExtra("data"));

		EditTravelItemActivity item = Robolectric.buildActivity(EditTravelItemActivity.class, editor).setup().get();
		EditText input = (EditText) item.findViewById(R.id.input_et);
		// a blank name is refused and nothing is sent
		input.setText("   ");
		item.findViewById(R.id.id_header_confirm).performClick();
		assertEquals(item.getString(R.string.edit_fail_can_not_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(item.isFinishing());

		input.setText(" 李明远 ");
		item.findViewById(R.id.id_header_confirm).performClick();
		assertTrue(item.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(item).getResultCode());
		assertEquals("李明远", shadowOf(item).getResultIntent().getStringExtra("text"));
		waitFor("the save", () -> "李明远".equals(card(me, null).get("name").getAsString()));

		// the sex picker saves its code: the first choice is female (2)
		edit.findViewById(R.id.user_sex).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertEquals(edit.getString(R.string.female_edit), ((TextView) picker.findViewById(R.id.textView1)).getText().toString());
		picker.findViewById(R.id.textView1).performClick();
		waitFor("the sex", () -> card(me, null).has("sex") && card(me, null).get("sex").getAsInt() == 2);
		assertEquals(edit.getString(R.string.female_edit), ((TextView) edit.findViewById(R.id.sex)).getText().toString());

		SuperCardActivity own = Robolectric.buildActivity(SuperCardActivity.class).setup().get();
		TextView name = (TextView) own.findViewById(R.id.text_superresult_name);
		waitFor("the own card", () -> "李明远".equals(name.getText().toString()));
	}
}
