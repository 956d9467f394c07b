/*
 * Drives the square's circle screens under Robolectric against the local server. Before each test
 * the store is reset, two accounts are registered and the owner makes nine circles, of which only
 * the third also has the user as a member. Each click starts an Intent, which
 * ServerAccounts.started returns, and the next activity is built from that Intent. Results are
 * checked on screen and also by asking the server directly through circleinfo. waitFor polls until
 * asynchronous loads land, so every assertion on loaded data comes after a wait.
 */
package com.sollazo.business.ui.square;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.adapter.BadgeExpandableAdapter;
import com.sollazo.business.adapter.BaoMingMemberAdapter;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.messages.CreateCircleActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.widget.XListView;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The square's circles: the index, a full list, a circle's detail, applying to join, the reminder switch and quitting. */
@RunWith(RobolectricTestRunner.class)
public class CircleSquareTest {

	/**
	 * The circles' creator; his own requests read a circle's member count apart from what the app
	 * shows.
	 */
	private Account owner;
	/**
	 * The account whose session the app uses after set-up; keeping it apart from the owner lets
	 * joins, quits and removals show up in the counts.
	 */
	private Account user;

	@Before
	public void circles() {
		// Resets the server's store so each test sees exactly these accounts and circles, whatever
		// order the tests run in.
		ServerAccounts.fresh();
		owner = ServerAccounts.register("13800000051", "张伟");
		user = ServerAccounts.register("13800000052", "李明");
		// Names 圈子1 to 圈子9; only i == 3 passes the user's uid, so that circle has two members and
		// every other circle has one, which the index order and the counts below rely on.
		for (int i = 1; i <= 9; i++) {
			owner.postAs(URLs.tempBase + "createcircle", "name", "圈子" + i, "uids", i == 3 ? user.uid : "");
		}
		// Logged in last so the app's session is the user's, with the card cached before any
		// screen opens.
		user.logIn().withCardCached();
	}

	/**
	 * Runs once after every test in the class; between tests the running server is reused and
	 * fresh() gives each test a clean store.
	 */
	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Asks with the owner's request rather than through the app, so it reflects the server right
	 * after a join, quit or removal; total comes back as a string, hence the parse. Example: after
	 * the user joins a one-member circle it returns 2.
	 */
	private int total(String cid) {
		return Integer.parseInt(owner.postAs(URLs.tempBase + "circleinfo", "cid", cid).get("total").getAsString());
	}

	@Test
	public void indexListDetailJoinAndQuit() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", 2)).setup().get();
		// The index builds its sections asynchronously; waiting for exactly two children in
		// total_layout makes sure both are in before child 0 is read.
		waitFor("the index", () -> search.findViewById(R.id.total_layout) != null
				&& ((ViewGroup) search.findViewById(R.id.total_layout)).getChildCount() == 2);
		ViewGroup sections = (ViewGroup) search.findViewById(R.id.total_layout);
		View hot = sections.getChildAt(0);
		assertEquals("热门圈子", ((TextView) hot.findViewById(R.id.circle_my_title)).getText().toString());
		ViewGroup up = (ViewGroup) hot.findViewById(R.id.circle_my1);
		ViewGroup down = (ViewGroup) hot.findViewById(R.id.circle_my2);
		// the circle with two members first; eight cells, and the add cell for the ninth
		assertEquals(4, up.getChildCount());
		// Four plus five gives nine cells across the two rows.
		assertEquals(5, down.getChildCount());
		assertEquals("圈子3", ((TextView) up.getChildAt(0).findViewById(R.id.grid_text_photo)).getText().toString());

		// making a circle: the card's level allows five
		search.findViewById(R.id.circle_total_creat).performClick();
		// The click on circle_total_creat starts this screen, and the started Intent is replayed
		// so it is built as the app would build it.
		CreateCircleMiddleActivity middle = Robolectric.buildActivity(CreateCircleMiddleActivity.class,
				started(CreateCircleMiddleActivity.class)).setup().get();
		TextView left = (TextView) middle.findViewById(R.id.create_c_num);
		// The remaining-count line loads asynchronously, so it is awaited before the five rules
		// are counted.
		waitFor("the remark", () -> "你还可以创建5个圈子".equals(left.getText().toString()));
		assertEquals(5, ((ListView) middle.findViewById(R.id.rules_list)).getAdapter().getCount());
		middle.findViewById(R.id.create_c_bt).performClick();
		// Only checks that the create screen is started; that screen is not built.
		started(CreateCircleActivity.class);

		// The last cell of the lower row (index 4 of 5) opens the full list, whose intent must
		// carry type 1; the list then titles itself like the index section.
		down.getChildAt(4).performClick();
		Intent more = started(DeMaiCircleListMoreActivity.class);
		assertEquals(1, more.getIntExtra("type", -1));
		DeMaiCircleListMoreActivity list = Robolectric.buildActivity(DeMaiCircleListMoreActivity.class, more).setup().get();
		assertEquals("热门圈子", ((TextView) list.findViewById(R.id.main_head_title_text)).getText().toString());
		GridView grid = (GridView) list.findViewById(R.id.circle_detail_gridview);
		// At least nine items must be in so that position 8 exists when it is clicked.
		waitFor("the full list", () -> grid.getAdapter().getCount() >= 9);
		// The ninth item is clicked; the total of 1 asserted below confirms it is a circle the
		// user has not joined.
		grid.performItemClick(null, 8, 0);
		Intent open = started(DemaiCircleDetailActivity.class);
		// The detail takes the id as int extra gid (0 if absent); it becomes a string because
		// server requests take cid as text.
		String cid = String.valueOf(open.getIntExtra("gid", 0));
		assertEquals(1, total(cid));

		// not a member: applying with a reason
		DemaiCircleDetailActivity detail = Robolectric.buildActivity(DemaiCircleDetailActivity.class, open).setup().get();
		TextView action = (TextView) detail.findViewById(R.id.cir_but2);
		waitFor("the circle", () -> "申请加入".equals(action.getText().toString()));
		// A non-member gets no exit control.
		assertEquals(View.GONE, detail.findViewById(R.id.circle_exit).getVisibility());
		// a card under 40% complete may not apply
		action.performClick();
		// The refusal is an AlertDialog, whose message is read through its Robolectric shadow.
		assertEquals("你的名片等级不够，暂时不能加入该圈子", ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage());
		// Birthday and area are added on the server, raising the card to 40%; the app sees this
		// only once requestCardInfo reloads the card for this activity.
		user.postAs(URLs.tempBase + "editcard", "birthday", "1990-01-01", "area", "北京");
		SuperCardController.getInstance().requestCardInfo(detail);
		// Waiting on integrity makes sure the second click is judged against the reloaded card,
		// not the cached one.
		waitFor("the card", () -> "40%".equals(SuperCardController.getInstance().getFirstResult(detail).integrity));
		action.performClick();
		AlertDialog apply = ShadowAlertDialog.getLatestAlertDialog();
		// The apply dialog's field is found by walking the dialog's view tree for its first
		// EditText.
		editText(apply.getWindow().getDecorView()).setText("想一起读书");
		apply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The join is sent asynchronously, so the server count is polled until it goes from 1 to
		// 2.
		waitFor("the join", () -> total(cid) == 2);

		// a member: the reminder switch and quitting
		DemaiCircleDetailActivity member = Robolectric.buildActivity(DemaiCircleDetailActivity.class, open).setup().get();
		TextView chat = (TextView) member.findViewById(R.id.cir_but2);
		waitFor("the member's view", () -> "进入群聊".equals(chat.getText().toString()));
		CheckBox remind = (CheckBox) member.findViewById(R.id.circleopen_cb_notify);
		assertTrue(remind.isChecked());
		remind.performClick();
		// Turning the switch off is recorded on the server as remind -1, read here with the user's
		// own request.
		waitFor("the reminder off", () -> "-1".equals(user.postAs(URLs.tempBase + "circleinfo", "cid", cid).get("remind").getAsString()));
		member.findViewById(R.id.circle_exit).performClick();
		// Quitting asks for confirmation in a custom dialog; its ok button sends the quit, after
		// which the detail finishes itself.
		ShadowDialog.getLatestDialog().findViewById(R.id.update_circle_ma_ok).performClick();
		waitFor("the quit", member::isFinishing);
		assertEquals(1, total(cid));
	}

	@Test
	public void ownerRemovesAMemberFromTheList() {
		// The screens in this test run under the owner's session instead of the user's.
		owner.logIn();
		// The first entry of the type 2 list is expected to be the two-member circle, as the wait
		// for a count starting with 2 checks.
		String cid = owner.postAs(URLs.tempBase + "getcirclelist", "type", 2).getAsJsonArray("list").get(0).getAsJsonObject().get("cid").getAsString();
		DemaiCircleDetailActivity detail = Robolectric.buildActivity(DemaiCircleDetailActivity.class,
				new Intent().putExtra("gid", Integer.parseInt(cid))).setup().get();
		TextView count = (TextView) detail.findViewById(R.id.circleDescription_tv_maxnum);
		// Waiting for the count also makes sure the circle has loaded before the count line is
		// clicked.
		waitFor("the circle", () -> count.getText().toString().startsWith("2"));
		count.performClick();
		DemaiCircleMemberListActivity members = Robolectric.buildActivity(DemaiCircleMemberListActivity.class,
				started(DemaiCircleMemberListActivity.class)).setup().get();
		XListView list = (XListView) members.findViewById(R.id.managerlist);
		// the creator heads the list, the other member is under the members' title
		waitFor("the members", () -> list.getAdapter() != null && list.getHeaderViewsCount() > 1);
		// XListView wraps the rows in a HeaderViewListAdapter, so the row adapter is unwrapped to
		// count and build rows directly.
		BadgeExpandableAdapter rows = (BadgeExpandableAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());

		// The title's publish button opens the manage menu; after remove is chosen, the same
		// button confirms the removal.
		members.findViewById(R.id.main_head_title_publish).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.member_manage_remove).performClick();
		// Row 1 is built straight from the adapter, so its check box can be ticked without layout;
		// it must be the user.
		View row = rows.getView(1, null, list);
		assertEquals("李明", ((TextView) row.findViewById(R.id.userItem_tv_name)).getText().toString());
		((CheckBox) row.findViewById(R.id.userItem_iv_check)).setChecked(true);
		members.findViewById(R.id.main_head_title_publish).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.update_circle_ma_ok).performClick();
		// The member list finishes itself once the removal is done, so isFinishing marks the end
		// of the request.
		waitFor("the removal", members::isFinishing);
		assertEquals(1, total(cid));
	}

	@Test
	public void circleFromAnEventsSignUps() {
		Account third = ServerAccounts.register("13800000053", "王芳");
		// The owner posts type 20002 with a clientId; the returned topic_id names the event that
		// the sign-ups refer to.
		long event = owner.postAs(URLs.tempBase + "topic", "type", 20002, "title", "读书活动", "clientId", "e1").get("topic_id").getAsLong();
		// Two sign-ups, so the list has exactly two rows.
		user.postAs(URLs.tempBase + "activityapply", "tid", event);
		third.postAs(URLs.tempBase + "activityapply", "tid", event);
		// The owner, as author, opens the sign-up detail with tag set to true.
		owner.logIn();
		BaoMingDetailAcivity signUps = Robolectric.buildActivity(BaoMingDetailAcivity.class,
				new Intent().putExtra("id", event).putExtra("tag", true)).setup().get();
		XListView list = (XListView) signUps.findViewById(R.id.search_friend_list);
		// The adapter is taken before its rows arrive; the wait below watches the count of this
		// same object.
		BaoMingMemberAdapter rows = (BaoMingMemberAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor("the sign-ups", () -> rows.getCount() == 2);

		// everyone unticked: nobody to message
		for (int i = 0; i < 2; i++) {
			((CheckBox) rows.getView(i, null, list).findViewById(R.id.userItem_iv_check)).setChecked(false);
		}
		// With every box unticked, the group-chat action only shows a toast.
		signUps.findViewById(R.id.huodong_chat_group).performClick();
		assertEquals("请至少选择一人", ShadowToast.getTextOfLatestToast());
		// an unticked sign-up still opens its own card
		rows.getView(0, null, list).findViewById(R.id.userItem_iv_icon).performClick();
		// Row 0 is the user, so the card opened is the user's.
		assertEquals(user.uid, started(SuperCardActivity.class).getStringExtra("uid"));

		// a circle of the author and the one ticked
		((CheckBox) rows.getView(0, null, list).findViewById(R.id.userItem_iv_check)).setChecked(true);
		// Now only row 0 is ticked, so the new circle holds the author and that user: two members.
		signUps.findViewById(R.id.huodong_chat_circel).performClick();
		Intent chat = started(CircleChatActivity.class);
		String cid = String.valueOf(chat.getIntExtra("cid", 0));
		assertEquals(2, total(cid));
		// The name joins the author's name and then the ticked member's name with 、.
		assertEquals("张伟、李明", chat.getStringExtra("cname"));
	}

	/**
	 * Depth-first search of a view tree for the first EditText, returning null if there is none; a
	 * view that is not a ViewGroup ends the loop at once.
	 */
	private static EditText editText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
