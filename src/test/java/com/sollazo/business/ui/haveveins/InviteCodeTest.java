/*
 * Tests the invite-code flow. The invite page starts the code screen, which searches users by code
 * or name and lists the matches. Tapping a row fills the input, and confirming submits that user
 * as the logged-in account's inviter. Three accounts are registered before each test so that
 * searches can return one or two rows, and the last of them is logged in. After a submit, the
 * invite page's same button opens the inviter's card instead of the code screen.
 */
package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.ui.supercard.SuperCardActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** The inviter is found by his invite code (his number), picked from the list and confirmed; the invite page then opens his card. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

	/**
	 * The account whose invite code is searched for and submitted.
	 */
	private Account inviter;
	/**
	 * The logged-in account whose card receives the invitecode.
	 */
	private Account me;

	@Before
	public void accounts() {
		ServerAccounts.fresh();
		inviter = ServerAccounts.register("13800000141", "王芳");
		// Its name shares a character with the inviter's, so the one-character search in the
		// second test finds two rows.
		ServerAccounts.register("13800000142", "王强");
		me = ServerAccounts.register("13800000143", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void theInviterFoundByHisCodeIsConfirmed() {
		// The controller is kept, not only the activity, so the page can be paused and resumed
		// later.
		ActivityController<HaveveinInvitePlatformFriendsActivity> page = Robolectric.buildActivity(HaveveinInvitePlatformFriendsActivity.class).setup();
		page.get().findViewById(R.id.Havevein_invite_code_complete).performClick();
		// Robolectric does not launch started activities, so the intent the page started is fed to
		// a code screen built here.
		HaveveinInviteCodeActivity screen = Robolectric
				.buildActivity(HaveveinInviteCodeActivity.class, ServerAccounts.started(HaveveinInviteCodeActivity.class)).setup().get();
		// The card's sequence field is the code the search uses.
		String code = ServerAccounts.card(inviter, null).get("sequence").getAsString();
		type(screen, code);
		screen.findViewById(R.id.havevein_btn_search).performClick();
		ListView list = (ListView) screen.findViewById(R.id.invitation_code_lv_list);
		// Only adapter items count; headers and footers are left out.
		waitFor("the inviter", () -> rows(list) == 1);
		View row = row(list);
		assertEquals("王芳", ((TextView) row.findViewById(R.id.havenin_invite_code_name)).getText().toString());

		// Selecting the row fills the input with the user's name and shows the row's confirm area.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		assertEquals("王芳", ((EditText) screen.findViewById(R.id.havevein_invitation_code)).getText().toString());
		// The row view is built again because row passes no convertView, so only a new view shows
		// the changed state.
		row = row(list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.havenin_invite_code_sure_ll).getVisibility());
		row.findViewById(R.id.havenin_invite_code_sure_tv).performClick();
		// Confirming finishes the screen once the server replies, so isFinishing is polled.
		waitFor("the submit", screen::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The invitecode on my card equals the inviter's sequence.
		assertEquals(code, ServerAccounts.card(me, null).get("invitecode").getAsString());

		// Pausing and resuming lets the page read the invite state again, so its button now leads
		// to the inviter's card.
		page.pause().resume();
		page.get().findViewById(R.id.Havevein_invite_code_complete).performClick();
		assertEquals(inviter.uid, ServerAccounts.started(SuperCardActivity.class).getStringExtra("uid"));
	}

	@Test
	public void aSearchThatFindsNobodyKeepsTheRows() {
		HaveveinInviteCodeActivity screen = Robolectric.buildActivity(HaveveinInviteCodeActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.invitation_code_lv_list);
		type(screen, "王");
		screen.findViewById(R.id.havevein_btn_search).performClick();
		// The one-character search matches both accounts that share it.
		waitFor("both", () -> rows(list) == 2);
		// Submitting without a chosen row only shows a prompt toast.
		screen.findViewById(R.id.havevein_btn_submit).performClick();
		assertEquals("请选择邀请人", ShadowToast.getTextOfLatestToast());

		type(screen, "张");
		screen.findViewById(R.id.havevein_btn_search).performClick();
		waitFor("the answer", () -> "没有找到对应的用户".equals(ShadowToast.getTextOfLatestToast()));
		// A search that finds nobody keeps the previous two rows and leaves the switcher on child
		// 0.
		assertEquals(2, rows(list));
		assertEquals(0, ((ViewSwitcher) screen.findViewById(R.id.invitation_code_dialog_view_switcher)).getDisplayedChild());
	}

	private static void type(HaveveinInviteCodeActivity screen, String text) {
		((EditText) screen.findViewById(R.id.havevein_invitation_code)).setText(text);
	}

	/**
	 * Builds the first item after the headers with a null convertView, so the view reflects
	 * current adapter data.
	 */
	private static View row(ListView list) {
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	/**
	 * Returns 0 while the list has no adapter yet, which is the case before the first search.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
