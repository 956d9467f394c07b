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

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older event detail screen (HuodongDetailActivity, JSON-RPC): the event, a sign-up without a form that the author checks, who joined. */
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
		long start = System.currentTimeMillis() / 1000 + 86400;
		int tid = owner.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20002, "title", "周末读书会", "address", "图书馆",
				"begintime", start, "endtime", start + 7200, "needapply", 2, "applycheck", 1).get("topic_id").getAsInt();
		member.postAs(URLs.tempBase + "activityapply", "tid", tid);
		String memberApply = owner.postAs(URLs.tempBase + "activityapplylist", "tid", tid).getAsJsonArray("list").get(0).getAsJsonObject()
				.get("id").getAsString();
		owner.postAs(URLs.tempBase + "activityapplyaudit", "id", memberApply, "join_state", 1);

		HuodongDetailActivity detail = Robolectric.buildActivity(HuodongDetailActivity.class,
				new Intent().putExtra("targetId", owner.uid).putExtra("tid", String.valueOf(tid))).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.huodong_title);
		waitFor("eventDetail", () -> "周末读书会".equals(title.getText().toString()));
		assertEquals("张三", ((TextView) detail.findViewById(R.id.huodong_host_person)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.huodong_apply).getVisibility());

		detail.findViewById(R.id.huodong_apply).performClick();
		waitFor("eventApply", () -> detail.findViewById(R.id.huodong_wait_check).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.huodong_apply).getVisibility());

		JsonObject signUp = owner.postAs(URLs.tempBase + "activityapplylist", "tid", tid).getAsJsonArray("list").get(1).getAsJsonObject();
		assertEquals(guest.uid, signUp.get("uid").getAsString());
		assertEquals(0, signUp.get("join_state").getAsInt());

		// Who has joined: the accepted member only.
		detail.findViewById(R.id.ll_huodong_join_pics).performClick();
		HuodongJoinListActivity joined = Robolectric.buildActivity(HuodongJoinListActivity.class,
				ServerAccounts.started(HuodongJoinListActivity.class)).setup().get();
		ListView list = (ListView) joined.findViewById(R.id.xlv);
		waitFor("EventJoinList", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("王五", ((TextView) row.findViewById(R.id.name)).getText().toString());
	}
}
