/*
 * Tests making a circle from picked contacts and inviting more people into it later. setUp
 * registers me and three others and writes them into T_FRIENDSRELATIONS of demaiThree.db as my
 * friends, which the picker lists. pick taps rows through the adapter, names reads the offered
 * contacts, and members asks the server for a circle's member uids. The created circle's id, taken
 * from the chat intent, links the creation half to the invite half.
 */
package com.sollazo.business.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.db.afinal.FinalDBDemai;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A group made from picked contacts opens its chat; more contacts are invited into it later and find the invite in their message centre. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

	private Account me;
	private Account carol;
	private Account dan;
	private Account eve;

	@Before
	public void setUp() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000091", "我").logIn();
		carol = ServerAccounts.register("13800000092", "Carol");
		dan = ServerAccounts.register("13800000093", "Dan");
		eve = ServerAccounts.register("13800000094", "Eve");
		// my friends, as the contacts sync stores them
		FinalDBDemai three = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiThree.db");
		for (Account a : new Account[] { carol, dan, eve }) {
			DBFriendship friend = new DBFriendship();
			friend.setOwnerId(me.uid);
			friend.setUid(a.uid);
			// ouid joins my uid, the letter A and the friend's uid; for example 7A8 for me 7 and
			// friend 8, so each friend's is distinct.
			friend.setOuid(me.uid + "A" + a.uid);
			friend.setName(a == carol ? "Carol" : a == dan ? "Dan" : "Eve");
			// All three share the same attention value, and the picker offers all of them, as the
			// first wait for three names shows.
			friend.setAttention("2");
			three.insertObject(friend, "T_FRIENDSRELATIONS");
		}
	}

	/** Taps the rows of the contacts of those names in the picker's list (each row as the list's adapter makes it). */
	private static void pick(ListView list, String... names) {
		for (String name : names) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof DBFriendship && name.equals(((DBFriendship) item).getName())) {
					// Each tap goes to a fresh row view from the adapter, so the picks must be
					// kept by the picker itself; a name matching no contact is skipped without
					// error.
					list.getAdapter().getView(i, null, list).findViewById(R.id.rl_userinfo).performClick();
				}
			}
		}
	}

	/** The contacts the picker's list offers. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DBFriendship) {
				// Only DBFriendship items count, and each name is read from the row's tv_username
				// view.
				View row = list.getAdapter().getView(i, null, list);
				names.add(((TextView) row.findViewById(R.id.tv_username)).getText().toString());
			}
		}
		return names;
	}

	private static List<String> members(Account a, String cid) {
		List<String> uids = new ArrayList<String>();
		// The server returns the members as mlist, each an object carrying a uid.
		for (JsonElement m : a.postAs(URLs.tempBase + "getcirclemember", "gid", cid).getAsJsonArray("mlist")) {
			uids.add(m.getAsJsonObject().get("uid").getAsString());
		}
		return uids;
	}

	@Test
	public void aGroupOfPickedContactsOpensItsChatAndInvitesMoreLater() {
		// the group is made, and more are invited, with the login's token over https
		ServerAccounts.httpsOnly("service.app.example", () -> {
			CreateCircleActivity create = Robolectric.buildActivity(CreateCircleActivity.class).setup().get();
			ListView list = (ListView) create.findViewById(R.id.xlv_list);
			// The picker loads contacts in the background, so all three must be offered before
			// picking.
			ChatServer.waitFor("my contacts", () -> names(list).size() == 3);
			pick(list, "Carol", "Dan");
			create.findViewById(R.id.btn_create).performClick();

			Intent chat = ServerAccounts.started(CircleChatActivity.class);
			// The new circle's id comes as the int extra cid and is kept as a string for the
			// server calls and the local lookup.
			String cid = String.valueOf(chat.getIntExtra("cid", 0));
			// The name joins my name and the picked contacts' names with 、 in the order shown.
			assertEquals("我、Carol、Dan", chat.getStringExtra("cname"));
			assertEquals(3, members(me, cid).size());
			// Three members: me and the two picked contacts.
			assertTrue(members(me, cid).containsAll(java.util.Arrays.asList(me.uid, carol.uid, dan.uid)));
			List<DBMessageList> rows = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db").findByWhereValues(
					new String[] { "ownerId", "uid" }, new String[] { me.uid, cid }, DBMessageList.class, "T_MESSAGELIST", null, null);
			// A circlemsg row for the new circle is saved locally, titled with the same joined
			// name.
			assertEquals("circlemsg", rows.get(0).getType());
			assertEquals("我、Carol、Dan", rows.get(0).getTitle());

			// adding to the group: its members are left out of the picker, a picked contact is invited
			Intent more = new Intent(RuntimeEnvironment.getApplication(), CreateCircleActivity.class).putExtra("cid", cid);
			// Passing cid makes the picker invite into that circle instead of creating a new one.
			CreateCircleActivity invite = Robolectric.buildActivity(CreateCircleActivity.class, more).setup().get();
			ListView contacts = (ListView) invite.findViewById(R.id.xlv_list);
			// Carol and Dan are already members, so Eve is the only contact offered.
			ChatServer.waitFor("the contacts not in the group", () -> names(contacts).equals(java.util.Collections.singletonList("Eve")));
			pick(contacts, "Eve");
			invite.findViewById(R.id.btn_create).performClick();
			// The picker finishes once the invite has gone through, which is the signal to check
			// the toast and Eve's notices.
			ChatServer.waitFor("the invite sent", () -> invite.isFinishing());
			assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
			// Eve's notices hold exactly one, of type circle_invite, whose id is the circle's.
			JsonArray notices = eve.postAs(URLs.tempBase + "chat/notice/show").getAsJsonArray("data");
			assertEquals(1, notices.size());
			assertEquals("circle_invite", notices.get(0).getAsJsonObject().get("type").getAsString());
			assertEquals(cid, notices.get(0).getAsJsonObject().get("id").getAsString());
			// The invite alone leaves the membership at three.
			assertEquals(3, members(me, cid).size());
		});
	}
}
