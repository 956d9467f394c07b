/*
 * Tests sold and bought orders through two screens, each acting as one of two accounts. Before
 * each test a seller's one-hour meeting topic and a buyer's application for it are created
 * straight through the server API. The test logs in as seller, accepts the application on the
 * sold-order screen, then logs in as buyer and marks it done on the bought-order screen, checking
 * the server and each tab of the list. Helpers page, row and text find the list of the fragment
 * whose "type" argument matches a tab, wait for its row count and read a row's text.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;

import java.util.Arrays;
import java.util.Collections;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sold and bought orders: the seller accepts an application in his list, the buyer sees it to be served, then done. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	private Account seller, buyer;

	@Before
	public void anApplication() {
		ServerAccounts.fresh();
		seller = ServerAccounts.register("13800000081", "王芳");
		buyer = ServerAccounts.register("13800000082", "李明");
		// Seconds since the epoch one day ahead: now 1_700_000_000_000 ms gives 1_700_086_400. The
		// slot runs from day to day + 3600, and the buyer applies for its start.
		long day = System.currentTimeMillis() / 1000 + 86400;
		// The created topic's id comes back as a string and is reused as the application's tid.
		String tid = seller.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20008, "datetype", 3, "title", "人像摄影指导", "cate",
				Collections.singletonList("摄影"), "meetDates", Collections.singletonList(Arrays.asList(day, day + 3600)), "money", 0)
				.get("topic_id").getAsString();
		buyer.postAs(URLs.tempBase + "meetapply", "tid", tid, "targetDate", Collections.singletonList(day));
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/** The list of the order page whose tab (the fragment's "type") is tab. */
	private static ListView page(FragmentActivity screen, int tab) {
		// Only fragments with arguments, a matching "type" and a created view count. The two
		// screens keep their list under list_order or listView, so the first id is tried and then
		// the second.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f.getArguments() != null && f.getArguments().getInt("type") == tab && f.getView() != null) {
				View sold = f.getView().findViewById(R.id.list_order);
				return (ListView) (sold != null ? sold : f.getView().findViewById(R.id.listView));
			}
		}
		// No matching fragment with a view fails the test at once rather than returning null.
		throw new AssertionError("no page " + tab);
	}

	private static View row(ListView list, int rows) {
		// Header and footer views are subtracted, so rows counts data items only. The first data
		// row sits at index getHeaderViewsCount(), and none is returned when zero rows are
		// expected.
		waitFor(rows + " rows", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return rows == 0 ? null : list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theSellerAcceptsAndTheBuyerCompletes() {
		seller.logIn();
		MySaleOrderListActivity sold = Robolectric.buildActivity(MySaleOrderListActivity.class,
				new Intent(AppContext.getInstance(), MySaleOrderListActivity.class).putExtra("tag", 0)).setup().get();
		// The seller's pending tab shows the buyer's application, awaiting confirmation, with its
		// audit button visible.
		View pending = row(page(sold, 0), 1);
		assertEquals("李明", text(pending, R.id.id_textview_name));
		assertEquals("状态：待确认", text(pending, R.id.id_textview_state));
		assertEquals(View.VISIBLE, pending.findViewById(R.id.id_button_audit).getVisibility());
		pending.findViewById(R.id.id_button_audit).performClick();
		// After the audit click the pending tab must empty out.
		row(page(sold, 0), 0);

		buyer.logIn();
		MyActiveListActivity bought = Robolectric.buildActivity(MyActiveListActivity.class,
				new Intent(AppContext.getInstance(), MyActiveListActivity.class).putExtra("tag", 1)).setup().get();
		// The buyer's screen opened at tab 1 lists the accepted order as confirmed, under the
		// seller's name.
		View toServe = row(page(bought, 1), 1);
		assertEquals("王芳", text(toServe, R.id.id_textview_name));
		assertEquals("状态：已确认", text(toServe, R.id.id_textview_state));
		toServe.findViewById(R.id.id_button_completed).performClick();
		// Completing asks for confirmation; its positive button sends the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pos).performClick();
		// Polls the server until that order query returns exactly one entry.
		waitFor("meetdone", () -> buyer.postAs(URLs.tempBase + "mysellandbuy", "type", 2, "status", 2).getAsJsonArray("data").size() == 1);

		// A new screen opened at tab 2 shows the done order with its comment button, and tab 1 no
		// longer lists it.
		MyActiveListActivity done = Robolectric.buildActivity(MyActiveListActivity.class,
				new Intent(AppContext.getInstance(), MyActiveListActivity.class).putExtra("tag", 2)).setup().get();
		View toReview = row(page(done, 2), 1);
		assertEquals("状态：已完成", text(toReview, R.id.id_textview_state));
		assertEquals(View.VISIBLE, toReview.findViewById(R.id.id_button_comment).getVisibility());
		row(page(done, 1), 0);
	}
}
