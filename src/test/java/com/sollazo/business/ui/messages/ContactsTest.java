/*
 * Tests the contacts screens against accounts registered through ServerAccounts. The first test
 * installs AddressBook as the contacts provider and lets the main screen upload it and store the
 * matched rows. It then reads the phone-contacts list and the three tabs of the contacts screen.
 * The other tests set up follows, stars and birthdays by posting as each account, then read the
 * lists the screens build. rows and page read lists through their adapters, and stored counts rows
 * in demaiThree.db. Waits go through ChatServer.waitFor because the screens load in the
 * background.
 */
package com.sollazo.business.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.adapter.AttFunStarFragAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Contacts: the phone's address book goes to the server and comes back matched to users; follows and stars come down
 * from the server; the contacts screen shows them on its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** The phone's address book: Bob's number and a number nobody has registered. */
	public static final class AddressBook extends ServerAccounts.QueryOnlyProvider {
		/**
		 * Answers every query with the same rows, whatever the uri, selection or order. Each row
		 * is read as contact id, mime type and value, and MatrixCursor rejects a row whose length
		 * differs from the projection, so only three-column queries are served.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			String name = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
			String phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
			// Contact 1 has a name and a dashed number whose digits are Bob's registered number.
			// Contact 2's number belongs to no registered account, so it cannot be matched.
			c.addRow(new Object[] { "1", name, "老鲍" });
			c.addRow(new Object[] { "1", phone, "138-0000-0102" });
			c.addRow(new Object[] { "2", name, "Zed" });
			c.addRow(new Object[] { "2", phone, "13900000009" });
			return c;
		}
	}

	/** The text of view id in each row the list's adapter makes (headers and footers left out). */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// A missing adapter yields an empty list. Each row is made afresh with a null convertView,
		// so no state carries over from a recycled row.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View text = row == null ? null : row.findViewById(id);
			// Rows whose item is null, or that lack a TextView with this id, are left out. That
			// lets one id pick out one kind of row, as the matched and unmatched name fields below
			// show.
			if (text instanceof TextView && list.getAdapter().getItem(i) != null) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	private static ListView page(ViewPager pager, int index, int listId) {
		// Reaches the list inside a tab's fragment through the pager's adapter; the fragment's
		// view must already exist when this is called.
		return (ListView) ((AttFunStarFragAdapter) pager.getAdapter()).getItem(index).getView().findViewById(listId);
	}

	@Test
	public void theAddressBookFollowsAndStarsShowOnTheContactsTabs() {
		ServerAccounts.fresh();
		Account me = ServerAccounts.register("13800000101", "我").logIn();
		Account bob = ServerAccounts.register("13800000102", "Bob");
		Account carol = ServerAccounts.register("13800000103", "Carol");
		me.postAs(URLs.tempBase + "attention", "target", bob.uid);
		bob.postAs(URLs.tempBase + "attention", "target", me.uid);
		me.postAs(URLs.tempBase + "attention", "target", carol.uid);
		me.postAs(URLs.tempBase + "setstar", "target", bob.uid, "star", "1");
		// Registers AddressBook under the contacts authority, and with the contacts permissions
		// granted the app's address-book read reaches it.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

		// the main screen sends the address book and stores what the server matched
		Robolectric.buildActivity(MainActivity.class).setup();
		// Both address-book contacts end up stored, the unmatched Zed included.
		ChatServer.waitFor("the matched address book stored", () -> stored("T_CONTACTSFRIENDS") == 2);
		MobileContactsActivity phone = Robolectric.buildActivity(MobileContactsActivity.class).setup().get();
		ListView phoneList = (ListView) phone.findViewById(R.id.lv_MyAttentions);
		// The list uses different name ids for matched and unmatched rows, so each id yields one
		// name: 老鲍 as a user card and Zed as a plain contact. Only one row carries a status text.
		assertEquals("[老鲍]", rows(phoneList, R.id.business_card_item_txt_name).toString());
		assertEquals("[Zed]", rows(phoneList, R.id.txt_name).toString());
		assertEquals("[已添加]", rows(phoneList, R.id.status_text).toString());

		// the phone-contacts screen brings the follows down: the contacts screen's tabs show them
		ChatServer.waitFor("the follows stored", () -> stored("T_FRIENDSRELATIONS") == 2);
		AttFunStarFragmentActivity contacts = Robolectric.buildActivity(AttFunStarFragmentActivity.class).setup().get();
		ViewPager pager = (ViewPager) contacts.findViewById(R.id.vp_att_fun_star);
		contacts.findViewById(R.id.tab_stars).performClick();
		// The tab click only starts the page change, so the wait covers both the pager reaching
		// index 2 and the star list loading.
		ChatServer.waitFor("the stars", () -> pager.getCurrentItem() == 2 && rows(page(pager, 2, R.id.xlv_list), R.id.tvName).size() == 1);
		assertEquals("[Bob]", rows(page(pager, 2, R.id.xlv_list), R.id.tvName).toString());
		assertEquals("[Bob, Carol]", rows(page(pager, 1, R.id.list_my_attention), R.id.tvName).toString());
		contacts.findViewById(R.id.tab_contacts).performClick();
		// Back on tab 0, the matched address-book contact shows there as well.
		ChatServer.waitFor("the first tab", () -> pager.getCurrentItem() == 0);
		assertEquals("[老鲍]", rows(page(pager, 0, R.id.lv_MyAttentions), R.id.business_card_item_txt_name).toString());
	}

	@Test
	public void theBirthdayListShowsTheFollowedWithBirthdaysInTheComingMonthSoonestFirst() {
		ServerAccounts.fresh();
		Account me = ServerAccounts.register("13800000111", "我").logIn();
		// Each entry is phone, name and the number of days from today to the birthday; Fay's
		// birthday is today.
		String[][] people = { { "13800000112", "Bob", "3" }, { "13800000113", "Carol", "10" }, { "13800000114", "Dan", "1" },
				{ "13800000115", "Eve", "60" }, { "13800000116", "Fay", "0" } };
		for (String[] p : people) {
			Account a = ServerAccounts.register(p[0], p[1]);
			// Each birthday is today plus the given days; the year is 1990 for all of them, so
			// only the month and day place it in the coming month.
			java.time.LocalDate birthday = java.time.LocalDate.now().plusDays(Integer.parseInt(p[2]));
			a.postAs(URLs.tempBase + "editcard", "year", 1990, "month", birthday.getMonthValue(), "day", birthday.getDayOfMonth());
			if (!p[1].equals("Dan")) {
				me.postAs(URLs.tempBase + "attention", "target", a.uid);
			} else {
				a.postAs(URLs.tempBase + "attention", "target", me.uid);
			}
		}

		BirthdayActivity screen = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.xlv_listview);
		// Waits until any row shows, then expects the full list soonest first: Fay at 0 days, Bob
		// at 3, Carol at 10.
		ChatServer.waitFor("the birthdays", () -> rows(list, R.id.tv_name).size() > 0);
		// Dan only follows me; Eve's birthday is two months away
		assertEquals("[Fay, Bob, Carol]", rows(list, R.id.tv_name).toString());
		java.time.LocalDate bob = java.time.LocalDate.now().plusDays(3);
		// Bob's date in the second row reads month, 月, day, 日; for example 3月5日 for the fifth of
		// March.
		assertEquals(bob.getMonthValue() + "月" + bob.getDayOfMonth() + "日", rows(list, R.id.tv_date).get(1));
	}

	@Test
	public void aStarredFollowerReusingAFriendsRowShowsNoFollowIcon() {
		ServerAccounts.fresh();
		Account me = ServerAccounts.register("13800000121", "我").logIn();
		Account bob = ServerAccounts.register("13800000122", "Bob");
		Account dan = ServerAccounts.register("13800000123", "Dan");
		me.postAs(URLs.tempBase + "attention", "target", bob.uid);
		bob.postAs(URLs.tempBase + "attention", "target", me.uid);
		dan.postAs(URLs.tempBase + "attention", "target", me.uid);
		me.postAs(URLs.tempBase + "setstar", "target", bob.uid, "star", "1");
		me.postAs(URLs.tempBase + "setstar", "target", dan.uid, "star", "1");

		// Only the phone-contacts screen is built here, for its effect of storing the two follow
		// relations.
		Robolectric.buildActivity(MobileContactsActivity.class).setup();
		ChatServer.waitFor("the follows stored", () -> stored("T_FRIENDSRELATIONS") == 2);
		AttFunStarFragmentActivity contacts = Robolectric.buildActivity(AttFunStarFragmentActivity.class).setup().get();
		ViewPager pager = (ViewPager) contacts.findViewById(R.id.vp_att_fun_star);
		contacts.findViewById(R.id.tab_stars).performClick();
		ChatServer.waitFor("the stars", () -> pager.getCurrentItem() == 2 && rows(page(pager, 2, R.id.xlv_list), R.id.tvName).size() == 2);
		ListView stars = page(pager, 2, R.id.xlv_list);
		// Bob follows back and Dan only follows me: the list hands Bob's row on to Dan as it scrolls
		View row = null;
		// Bob's view is made first and then passed back as convertView for Dan, as a scrolling
		// list recycles rows. Anything left on Bob's row would therefore show on Dan.
		for (String name : new String[] { "Bob", "Dan" }) {
			for (int i = 0; i < stars.getAdapter().getCount(); i++) {
				if (stars.getAdapter().getItem(i) instanceof DBFriendship && name.equals(((DBFriendship) stars.getAdapter().getItem(i)).getName())) {
					row = stars.getAdapter().getView(i, row, stars);
				}
			}
		}
		assertEquals("Dan", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		// Dan's reused row must show no status drawable, whatever Bob's row had set.
		assertNull(((ImageView) row.findViewById(R.id.ivStatus)).getDrawable());
	}

	private static long stored(String table) {
		// Counts the rows of a table in demaiThree.db, where the address-book matches and follow
		// relations are stored.
		return new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiThree.db").queryForLong("SELECT COUNT(*) FROM " + table, table);
	}
}
