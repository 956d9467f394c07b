/*
 * Checks that a phone contact with no app account shows up in the invite list, and that inviting
 * it opens an SMS to its number. Before each test, a contact row is written straight into the
 * local contacts table for the logged-in owner. The test waits for the list, opens the row's
 * detail with the intent the row launched, and submits. It then catches the SENDTO intent.
 */
package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.db.afinal.FinalDBDemai;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** Phone contacts not yet on the app are listed for an invitation, which goes out as an SMS. */
@RunWith(RobolectricTestRunner.class)
public class ContactInviteTest {

	private Account me;

	@Before
	public void account() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000131", "李明").logIn();
		// a phone contact as the contact sync stores it: no app account (uid 0)
		DBMobileListinfo contact = new DBMobileListinfo();
		// Ouid joins the owner's uid, the letter A and the mobile; ownerId ties the row to the
		// logged-in account, and uid "0" marks it as having no app account.
		contact.setOwnerId(me.uid);
		contact.setOuid(me.uid + "A13900000132");
		contact.setUid("0");
		contact.setName("赵六");
		contact.setMobile("13900000132");
		// The row goes into the database file and table that the invite list reads, so no contact
		// sync is needed.
		new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiThree.db").insertObject(contact, "T_CONTACTSFRIENDS");
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void aContactIsInvitedBySms() {
		HaveveinContactInviteActivity list = Robolectric.buildActivity(HaveveinContactInviteActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.havevein_contact_invite_lv_list);
		// The adapter may be attached late, so this waits for a non-null adapter with at least one
		// entry that is not a footer.
		waitFor("the contacts", () -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() > 0);
		// This is the position of the last entry that is not a footer; with the one stored
		// contact, that entry is expected to be it.
		int last = rows.getAdapter().getCount() - rows.getFooterViewsCount() - 1;
		// A null convertView makes the adapter inflate a fresh row bound to this position.
		View row = rows.getAdapter().getView(last, null, rows);
		assertEquals("赵六", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.contact_invite_item_navnext_ll).performClick();

		// started returns the intent that the row's click launched; building the detail from it
		// keeps the same extras.
		Intent open = ServerAccounts.started(HaveveinContactInviteDetailActivity.class);
		HaveveinContactInviteDetailActivity detail = Robolectric.buildActivity(HaveveinContactInviteDetailActivity.class, open).setup().get();
		assertEquals("邀请手机号：13900000132", ((TextView) detail.findViewById(R.id.tv_contact_invite_tel)).getText().toString());
		detail.findViewById(R.id.btn_contact_invite_submit).performClick();
		// The submit is expected to fire an ACTION_SENDTO intent whose data is an smsto: URI with
		// the contact's mobile.
		Intent sms = ServerAccounts.started("the SMS", i -> Intent.ACTION_SENDTO.equals(i.getAction()));
		assertEquals("smsto:13900000132", sms.getData().toString());
	}
}
