/*
 * Tests MyTopicsActivity, which lists subscribed topic tags under one header and the other tags
 * under a second header. Setup has another account publish a skill in two categories, and those
 * category names are the tags the tests use. The logged-in account then subscribes to one of them
 * by id. Each test reads the list as strings through rows, clicks a subscribe or unsubscribe
 * button, waits for the new order, and checks how many tags meettag/my returns.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

/** My topics list the subscribed ones, then the others; subscribing moves one up, unsubscribing one down, on the server too. */
@RunWith(RobolectricTestRunner.class)
public class MyTopicsTest {

	private Account me;

	@Before
	public void topics() {
		ServerAccounts.fresh();
		Account other = ServerAccounts.register("13800000091", "王芳");
		long day = System.currentTimeMillis() / 1000 + 86400;
		// The skill's slot starts one day ahead, in seconds, and lasts an hour; its two categories
		// are the tag names looked up below.
		other.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20008, "datetype", 3, "title", "人像摄影指导", "cate",
				Arrays.asList("摄影", "英语"), "meetDates", Arrays.asList(Arrays.asList(day, day + 3600)), "money", 0);
		me = ServerAccounts.register("13800000092", "李明").logIn();
		// Subscribes with type 1, using the id found by name.
		me.postAs(URLs.tempBase + "meettag/subunsub", "tagid", id("摄影"), "type", 1);
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	private String id(String name) {
		for (JsonElement e : me.postAs(URLs.tempBase + "meettag/recommend").getAsJsonArray("data")) {
			if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
				return e.getAsJsonObject().get("id").getAsString();
			}
		}
		// Fails with the tag name when meettag/recommend does not offer it.
		throw new AssertionError(name);
	}

	/** Each row's name, with "+" before the ones offered for subscribing; headers as "#". */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		Adapter a = list.getAdapter();
		// Skips header and footer views, so only the adapter's own rows are read.
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			View row = a.getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.id_tv_name);
			// For example, the starting list reads #, 摄影, #, +英语: one subscribed tag, then one
			// offered tag.
			out.add(name == null ? "#" : (row.findViewById(R.id.id_btn_subscribe).getVisibility() == View.VISIBLE ? "+" : "") + name.getText());
		}
		return out;
	}

	@Test
	public void subscribingMovesATopicToMine() {
		MyTopicsActivity screen = Robolectric.buildActivity(MyTopicsActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		waitFor("both sections", () -> rows(list).equals(Arrays.asList("#", "摄影", "#", "+英语")));

		// Position 3 after the headers is the unsubscribed tag in the second section.
		View recommended = list.getAdapter().getView(list.getHeaderViewsCount() + 3, null, list);
		recommended.findViewById(R.id.id_btn_subscribe).performClick();
		// After subscribing, both tags are in the first section and the second section is empty.
		waitFor("subscribed", () -> rows(list).equals(Arrays.asList("#", "英语", "摄影", "#")));
		assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, me.postAs(URLs.tempBase + "meettag/my").getAsJsonArray("data").size());
	}

	@Test
	public void unsubscribingMovesATopicToTheOthers() {
		MyTopicsActivity screen = Robolectric.buildActivity(MyTopicsActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		waitFor("both sections", () -> rows(list).equals(Arrays.asList("#", "摄影", "#", "+英语")));

		// Position 1 after the headers is the one subscribed tag, right after the first section
		// header.
		View subscribed = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		subscribed.findViewById(R.id.id_btn_unsubscribe).performClick();
		waitFor("unsubscribed", () -> rows(list).equals(Arrays.asList("#", "#", "+摄影", "+英语")));
		// The server's list of subscribed tags is empty afterwards.
		assertEquals(0, me.postAs(URLs.tempBase + "meettag/my").getAsJsonArray("data").size());
	}
}
