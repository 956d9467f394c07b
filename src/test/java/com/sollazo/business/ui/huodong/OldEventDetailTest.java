/*
 * Exercises the older event screens that talk to the local server through JSON-RPC. Each test
 * resets the server, posts one event for tomorrow through postEvent, and seeds sign-ups, audits
 * and comments directly by postAs. It then opens the guest's detail screen via openDetail, or the
 * organiser's summary and review via openReview, both of which wait for the event title to load
 * first. Results are checked on screen and again in the server's sign-up list.
 */
package com.sollazo.business.ui.huodong;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ui.mine.ActiveDetailShortClass;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older event screens (JSON-RPC): the detail (HuodongDetailActivity) with a sign-up without a form that the author checks and
 * who joined, and the sign-up form of a guest whose card has no name; the organiser's summary (ActiveDetailShortClass) and its
 * sign-up review (HuoDongVerifyActivity), also of a sign-up that holds only a name.
 */
@RunWith(RobolectricTestRunner.class)
public class OldEventDetailTest {

	@BeforeClass
	public static void startServer() {
		LocalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void aGuestSignsUpAndWaitsForTheAuthor() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000095", "张三");
		Account member = ServerAccounts.register("13800000097", "王五");
		Account guest = ServerAccounts.register("13800000096", "李四").logIn().withCardCached();
		// needapply 2 with no form: this member and, below, the guest sign up without filling one
		// in.
		int tid = postEvent(owner, 2);
		member.postAs(URLs.tempBase + "activityapply", "tid", tid);
		String memberApply = owner.postAs(URLs.tempBase + "activityapplylist", "tid", tid).getAsJsonArray("list").get(0).getAsJsonObject()
				.get("id").getAsString();
		// The owner accepts the member's sign-up, so the member counts as joined while the guest's
		// later sign-up stays pending.
		owner.postAs(URLs.tempBase + "activityapplyaudit", "id", memberApply, "join_state", 1);
		member.postAs(URLs.tempBase + "addcomment", "tid", tid, "content", "我也去");

		HuodongDetailActivity detail = openDetail(owner, tid);
		assertEquals("张三", ((TextView) detail.findViewById(R.id.huodong_host_person)).getText().toString());
		// The detail counts the member's comment as "1条评论" and still offers the apply button to
		// the guest.
		assertEquals("1条评论", ((TextView) detail.findViewById(R.id.people_join_commit_count)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.huodong_apply).getVisibility());

		detail.findViewById(R.id.huodong_apply).performClick();
		// After applying, the screen switches from the apply button to the wait-for-check state
		// once the server answers.
		waitFor("eventApply", () -> detail.findViewById(R.id.huodong_wait_check).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.huodong_apply).getVisibility());

		// The member's sign-up is first in the list and the guest's is second (index 1), stored
		// with join_state 0 because the event has applycheck 1.
		JsonObject signUp = owner.postAs(URLs.tempBase + "activityapplylist", "tid", tid).getAsJsonArray("list").get(1).getAsJsonObject();
		assertEquals(guest.uid, signUp.get("uid").getAsString());
		assertEquals(0, signUp.get("join_state").getAsInt());

		// Who has joined: the accepted member only.
		detail.findViewById(R.id.ll_huodong_join_pics).performClick();
		HuodongJoinListActivity joined = Robolectric.buildActivity(HuodongJoinListActivity.class,
				ServerAccounts.started(HuodongJoinListActivity.class)).setup().get();
		ListView list = (ListView) joined.findViewById(R.id.xlv);
		// Only accepted members appear, so the guest's pending sign-up leaves just one row, the
		// member 王五.
		waitFor("EventJoinList", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("王五", ((TextView) row.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void theOrganiserAcceptsASignUpFromHisEventSummary() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000098", "张三").logIn().withCardCached();
		Account guest = ServerAccounts.register("13800000099", "李四");
		int tid = postEvent(owner, 1);
		Map<String, String> name = new HashMap<String, String>();
		name.put("姓名", "李四");
		Map<String, String> phone = new HashMap<String, String>();
		phone.put("手机", guest.mobile);
		guest.postAs(URLs.tempBase + "activityapply", "tid", tid, "applyform", Arrays.asList(name, phone));

		HuoDongVerifyActivity review = openReview(owner, tid);
		// openReview has already waited for exactly one row, so position 0 is the guest's sign-up.
		View row = review._mAdapter.getView(0, null, review._mListView);
		assertEquals("李四", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());

		row.findViewById(R.id.rl_content_root).performClick();
		HuodongApplySingleInfoAcitivity one = Robolectric.buildActivity(HuodongApplySingleInfoAcitivity.class,
				ServerAccounts.started(HuodongApplySingleInfoAcitivity.class)).setup().get();
		// The single sign-up screen shows the form's phone entry in tv_content_2.
		assertEquals(guest.mobile, ((TextView) one.findViewById(R.id.tv_content_2)).getText().toString());
		one.findViewById(R.id.btn_ok).performClick();
		// Pressing OK accepts the sign-up. When the server answers, the screen shows the agreed
		// state and the stored join_state becomes 1.
		waitFor("EventApplyAdmin", () -> one.findViewById(R.id.btn_have_agree).getVisibility() == View.VISIBLE);
		JsonObject signUp = owner.postAs(URLs.tempBase + "activityapplylist", "tid", tid).getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals(1, signUp.get("join_state").getAsInt());
	}

	@Test
	public void aSignUpWithOnlyANameOpensInTheReview() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000093", "张三").logIn().withCardCached();
		Account guest = ServerAccounts.register("13800000094", "李四");
		int tid = postEvent(owner, 1);
		// A form with only a name entry must still open in the single sign-up screen, which shows
		// that name.
		guest.postAs(URLs.tempBase + "activityapply", "tid", tid, "applyform", Arrays.asList(Collections.singletonMap("姓名", "李四")));

		HuoDongVerifyActivity review = openReview(owner, tid);
		review._mAdapter.getView(0, null, review._mListView).findViewById(R.id.rl_content_root).performClick();
		HuodongApplySingleInfoAcitivity one = Robolectric.buildActivity(HuodongApplySingleInfoAcitivity.class,
				ServerAccounts.started(HuodongApplySingleInfoAcitivity.class)).setup().get();
		assertEquals("李四", ((TextView) one.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void aGuestWhoseCardHasNoNameTypesHisName() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000091", "张三");
		// The guest registers with no name, so applying opens a dialog with a visible name field
		// to type it in.
		ServerAccounts.register("13800000092", null).logIn().withCardCached();
		int tid = postEvent(owner, 1);

		HuodongDetailActivity detail = openDetail(owner, tid);
		detail.findViewById(R.id.huodong_apply).performClick();
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.et_name).getVisibility());
	}

	/** The owner's event of tomorrow, 周末读书会, with the given needapply; gives its tid. */
	private static int postEvent(Account owner, int needapply) {
		// Start one day ahead in seconds, two hours long. applycheck 1 makes every sign-up wait
		// for the owner's decision.
		long start = System.currentTimeMillis() / 1000 + 86400;
		return owner.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20002, "title", "周末读书会", "address", "图书馆",
				"begintime", start, "endtime", start + 7200, "needapply", needapply, "applycheck", 1).get("topic_id").getAsInt();
	}

	private static HuodongDetailActivity openDetail(Account owner, int tid) {
		// The older screen takes the tid as a String extra along with the author's uid as
		// targetId.
		HuodongDetailActivity detail = Robolectric.buildActivity(HuodongDetailActivity.class,
				new Intent().putExtra("targetId", owner.uid).putExtra("tid", String.valueOf(tid))).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.huodong_title);
		// The title appears only once the event detail has loaded from the server, so it marks the
		// screen as ready.
		waitFor("eventDetail", () -> "周末读书会".equals(title.getText().toString()));
		return detail;
	}

	/** The organiser's summary of his event, and from it the review of its one sign-up. */
	private static HuoDongVerifyActivity openReview(Account owner, int tid) {
		ActiveDetailShortClass summary = Robolectric.buildActivity(ActiveDetailShortClass.class,
				new Intent().putExtra("tid", String.valueOf(tid)).putExtra("targetId", owner.uid)).setup().get();
		TextView title = (TextView) summary.findViewById(R.id.pub_active_item_title);
		waitFor("eventDetail", () -> "周末读书会".equals(title.getText().toString()));
		summary.findViewById(R.id.short_baoming).performClick();
		HuoDongVerifyActivity review = Robolectric.buildActivity(HuoDongVerifyActivity.class,
				ServerAccounts.started(HuoDongVerifyActivity.class)).setup().get();
		// The adapter stays null until the sign-up list has loaded, hence the null check before
		// counting. The callers rely on the single row being the test's one sign-up.
		waitFor("GetEventApplyList", () -> review._mAdapter != null && review._mAdapter.getCount() == 1);
		return review;
	}
}
