/*
 * Checks the group detail screen against a fresh server in which one account owns a new group and
 * a second account is logged in as a non-member. members asks the server directly, as the owner,
 * for the member total, so each step can be checked independently of the screen. One test joins
 * and then quits, including a cancelled quit; the other stops the server so that loading the group
 * info fails, and checks that the rows then start nothing.
 */
package com.sollazo.business.ui.search;

import static com.sollazo.business.ServerAccounts.post;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ui.group.GroupDetailActivity;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** Group detail: a non-member joins and the member count grows; a member quits after confirming. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest {

	private Account owner;
	private int gid;

	@Before
	public void group() {
		// Starts the server, which theRowsWaitWhenTheGroupInfoFails may have stopped, and clears
		// its data, so each test begins with one group holding one member.
		LocalServer.start();
		LocalServer.reset();
		owner = ServerAccounts.register("13800000031", "张伟");
		// The new group's id comes back as cid and is used as gid everywhere after this.
		gid = post(URLs.tempBase + "createcircle", "uid", owner.uid, "apptoken", owner.token, "name", "读书会").get("cid").getAsInt();
		// The logged-in account, and so the app's user, is not the owner and not a member.
		ServerAccounts.register("13800000032", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Reads total from groupinfo as the owner, so the answer doesn't rely on the logged-in
	 * account.
	 */
	private int members() {
		return post(URLs.tempBase + "groupinfo", "uid", owner.uid, "apptoken", owner.token, "gid", gid).get("total").getAsInt();
	}

	@Test
	public void joinThenQuit() {
		Intent open = new Intent().putExtra("gid", gid);
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.action_group_name);
		// The title shows the member count in brackets; (1) is the owner alone.
		waitFor("the group", () -> "成员信息(1)".equals(title.getText().toString()));
		View join = detail.findViewById(R.id.btnJoin);
		assertEquals(View.VISIBLE, join.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btnClear).getVisibility());

		join.performClick();
		waitFor("the join", () -> join.getVisibility() == View.GONE);
		assertEquals("已成功申请，请等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnApply).getVisibility());
		// The server already counts the applicant as a member, even though the toast says the
		// application awaits review.
		assertEquals(2, members());

		// A second screen on the same gid reloads the group and shows the new count.
		GroupDetailActivity again = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
		TextView count = (TextView) again.findViewById(R.id.action_group_name);
		waitFor("the new count", () -> "成员信息(2)".equals(count.getText().toString()));
		assertEquals(View.GONE, again.findViewById(R.id.btnJoin).getVisibility());

		// quitting asks first; cancel keeps the membership
		assertEquals(View.VISIBLE, again.findViewById(R.id.btnClear).getVisibility());
		again.findViewById(R.id.btnClear).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(again.getString(R.string.confirm_dialog_quit_group), ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
		confirm.findViewById(R.id.tv_cancel).performClick();
		// Cancel only closes the dialog; the count below shows the membership stays.
		assertFalse(confirm.isShowing());
		assertEquals(2, members());

		again.findViewById(R.id.btnClear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		// The screen finishes only after the quit has gone through.
		waitFor("the quit", again::isFinishing);
		assertEquals(again.getString(R.string.group_quit_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, members());
	}

	@Test
	public void theRowsWaitWhenTheGroupInfoFails() {
		// With the server down the group info request fails, and the loading dialog closing below
		// is how the test knows it is finished.
		LocalServer.stop();
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, new Intent().putExtra("gid", gid)).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the failed request", () -> !loading.isShowing());
		for (int row : new int[] { R.id.ll_title_member, R.id.ll_name_edit, R.id.ll_switches }) {
			detail.findViewById(row).performClick();
		}
		// None of the three rows starts a screen while the group info is missing.
		assertEquals(null, org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity());
		// Brings the server back up before the test ends.
		LocalServer.start();
	}
}
