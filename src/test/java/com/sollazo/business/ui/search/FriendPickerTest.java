/*
 * Checks the friend picker, which each test fills by running the contact sync after making the
 * accounts follow each other in both directions. rows reads the adapter's real rows, between
 * headers and footers, and firstText takes the first visible text of each. The first test opens
 * the picker from a tag detail screen, picks a friend, and then checks that the tag reached that
 * friend's chat, so the answer came back to the screen whose hash was passed as uuid. It then
 * opens the picker directly, answers the group row's sub-screen with a circle, and catches the
 * ChoseGroupEvent on the bus. The second test taps the last header and expects the picker to stay
 * open.
 */
package com.sollazo.business.ui.search;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBMyCircle;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.task.ContactSyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The friend/group picker lists the synced friends and answers the screen that opened it with a ChoseGroupEvent. */
@RunWith(RobolectricTestRunner.class)
public class FriendPickerTest {

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Walks the view tree depth first and returns the text of the first visible TextView that
	 * isn't empty, so a row shows as its name; null if there is none.
	 */
	private static String firstText(View v) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = firstText(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// Every row is built fresh through getView with no view to reuse, so rows the list hasn't
		// laid out are read as well.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(firstText(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** What other answers get: the events the picker posts, kept here. */
	public static class Answers {
		/**
		 * Filled on the posting thread by the bus; the test reads it only after unregistering.
		 */
		final List<ChoseGroupEvent> events = new ArrayList<ChoseGroupEvent>();

		/**
		 * The bus calls this because the method is named onEvent and takes a ChoseGroupEvent.
		 */
		public void onEvent(ChoseGroupEvent e) {
			events.add(e);
		}
	}

	@Test
	public void pickedFriendGetsTheTagAndGroupPickAnswersToo() {
		ServerAccounts.fresh();
		Account me = ServerAccounts.register("13800000081", "李明");
		Account zhang = ServerAccounts.register("13800000082", "张伟");
		Account zhao = ServerAccounts.register("13800000083", "赵敏");
		// Each pair follows each other both ways, and these are the friends the sync is expected
		// to find.
		for (Account a : new Account[] { zhang, zhao }) {
			me.postAs(URLs.tempBase + "attention", "target", a.uid);
			a.postAs(URLs.tempBase + "attention", "target", me.uid);
		}
		me.logIn();

		// the tag detail asks for a friend to share the tag with
		SearchTagDetailActivity detail = Robolectric.buildActivity(SearchTagDetailActivity.class,
				new Intent().putExtra("tagName", "摄影")).setup().get();
		detail.findViewById(R.id.id_tag_dynamic_detail_addfriend).performClick();
		Intent pick = started(SearchFriendsActivity.class);
		// The picker is handed the tag detail's hashCode as uuid, which is how its answer finds
		// the tag detail and not some other screen.
		assertEquals(detail.hashCode(), pick.getIntExtra("uuid", 0));
		ActivityController<SearchFriendsActivity> controller = Robolectric.buildActivity(SearchFriendsActivity.class, pick).setup();
		SearchFriendsActivity picker = controller.get();
		ListView list = (ListView) picker.findViewById(R.id.contacts_listview);
		assertEquals("选择机友", ((TextView) picker.findViewById(R.id.title_txt)).getText().toString());
		// The list stays hidden until the sync has delivered friends.
		assertEquals(View.GONE, list.getVisibility());

		// the contacts sync stores the friends and tells the picker, which lists them under "my groups"
		new ContactSyncTask(AppContext.getInstance()).startSync();
		// Three rows: the "my groups" row first, then the two friends in whatever order they
		// arrive, which is why they are sorted before being compared.
		waitFor("the synced friends", () -> rows(list).size() == 3);
		assertEquals("我的群", rows(list).get(0));
		List<String> friends = new ArrayList<String>(rows(list).subList(1, 3));
		java.util.Collections.sort(friends);
		assertEquals(Arrays.asList("张伟", "赵敏"), friends);
		// Turns a position among the rows into an adapter position by adding the headers back.
		int at = rows(list).indexOf("张伟") + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		assertTrue(picker.isFinishing());
		// Destroying the picker after it finishes means the tag detail's work from here on doesn't
		// depend on the picker still being alive.
		controller.destroy();

		// the tag detail took the answer meant for it and sent the tag to the friend
		waitFor("the tag in the chat", () -> zhang.postAs(URLs.chatPointShowUrl, "ruid", me.uid, "type", 1, "limit", 100)
				.getAsJsonArray("data").toString().contains("摄影")
				&& "发送成功".equals(ShadowToast.getTextOfLatestToast()));

		// the group row opens the group list; the group picked there is the answer
		Answers answers = new Answers();
		// Registered only for the group pick, so the friend pick above can't add to events.
		EventBus.getDefault().register(answers);
		SearchFriendsActivity again = Robolectric.buildActivity(SearchFriendsActivity.class,
				new Intent().putExtra("uuid", 42).putExtra("requestCode", 7)).setup().get();
		ListView groups = (ListView) again.findViewById(R.id.contacts_listview);
		// The first row after the headers is the group row; tapping it starts the group list for a
		// result instead of answering at once.
		int row = groups.getHeaderViewsCount();
		groups.performItemClick(groups.getAdapter().getView(row, null, groups), row, row);
		Intent circles = shadowOf(again).getNextStartedActivityForResult().intent;
		DBMyCircle circle = new DBMyCircle();
		circle.setName("摄影群");
		shadowOf(again).receiveResult(circles, Activity.RESULT_OK, new Intent().putExtra("res", circle));
		// Unregistering before the asserts keeps the bus from holding this subscriber beyond the
		// test.
		EventBus.getDefault().unregister(answers);
		assertEquals(1, answers.events.size());
		assertEquals("摄影群", answers.events.get(0).circle.getName());
		assertEquals(42, answers.events.get(0).senderHashCode);
		assertEquals(7, answers.events.get(0).action);
		assertTrue(again.isFinishing());
	}

	@Test
	public void aTapOnTheBannerRowPicksNothing() {
		ServerAccounts.fresh();
		Account me = ServerAccounts.register("13800000084", "李明");
		Account zhang = ServerAccounts.register("13800000085", "张伟");
		me.postAs(URLs.tempBase + "attention", "target", zhang.uid);
		zhang.postAs(URLs.tempBase + "attention", "target", me.uid);
		me.logIn();
		new ContactSyncTask(AppContext.getInstance()).startSync();
		SearchFriendsActivity picker = Robolectric.buildActivity(SearchFriendsActivity.class, new Intent().putExtra("uuid", 42)).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.contacts_listview);
		waitFor("the synced friends", () -> rows(list).size() == 2);
		// The last header is the banner row; with one friend synced, rows returns two entries.
		int banner = list.getHeaderViewsCount() - 1;
		list.performItemClick(list.getAdapter().getView(banner, null, list), banner, banner);
		assertFalse(picker.isFinishing());
	}
}
