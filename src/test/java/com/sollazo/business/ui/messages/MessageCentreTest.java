/*
 * Opens the message centre and the system messages screen under Robolectric against a reset server
 * and checks circle notices. The notices are a join request and invites listed from the server,
 * and they are accepted, refused or swiped away. setUp logs me in, registers Carol, and saves a
 * default conversation row for the group assistant with uid -100; assistant reads that row's text
 * back. Notices are checked in three places that must agree: the list rows, the T_SYSTEMMESSAGES
 * table in demaiTwo.db read through stored, and the server's circle and member lists.
 */
package com.sollazo.business.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.BusinessUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The group assistant lists circle invites from the server; accepting one joins the circle, a swiped-away one stays away. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MessageCentreTest {

	private Account me;
	private Account carol;
	private FinalDBDemai db;

	@Before
	public void setUp() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000061", "我").logIn();
		carol = ServerAccounts.register("13800000062", "Carol");
		db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db");
		// The assistant row starts with empty text and the current time ticks, so the tests can
		// later see its text replaced by a notice's text.
		DBMessageList row = new DBMessageList();
		row.setOwnerId(me.uid);
		row.setUid("-100");
		row.setType("point");
		row.setTitle("群助手");
		row.setName("群助手");
		row.setText("");
		row.setTime(BusinessUtil.currentTimeTicks());
		MessageListService.getInstance(db).saveDefaultMessageList(row);
	}

	/** Carol makes a circle and invites me into it. */
	private String invite(String name) {
		// Carol creates the circle without me and then invites my uid. The returned cid lets a
		// test check my membership.
		String cid = carol.postAs(URLs.tempBase + "createcircle", "name", name).get("cid").getAsString();
		carol.postAs("http://service.app.example/api/circleinvite", "cid", cid, "uids", new String[] { me.uid });
		return cid;
	}

	/**
	 * Keeps, in screen order, only the laid-out children that contain a tv_content view, so rows
	 * without one are skipped.
	 */
	private static List<View> rows(ListView list) {
		List<View> rows = new java.util.ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.tv_content) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/**
	 * Joins the row contents with commas and no spaces; three rows give a,b,c and no rows give an
	 * empty string.
	 */
	private static String texts(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (View row : rows(list)) {
			sb.append(sb.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.tv_content)).getText());
		}
		return sb.toString();
	}

	private boolean memberOf(String cid) {
		JsonArray list = me.postAs(URLs.tempBase + "getcirclelist").getAsJsonArray("list");
		for (JsonElement e : list) {
			if (cid.equals(e.getAsJsonObject().get("cid").getAsString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads every stored notice from demaiTwo.db, a different file from the chat database held in
	 * db.
	 */
	private List<DBSystemMessage> stored() {
		return new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiTwo.db").queryList(DBSystemMessage.class,
				"SELECT * FROM T_SYSTEMMESSAGES", "T_SYSTEMMESSAGES");
	}

	/**
	 * Matches on the end of the text, which in these notices is the circle name. With no match it
	 * returns null, and a caller's getter would then throw.
	 */
	private DBSystemMessage stored(String circle) {
		for (DBSystemMessage m : stored()) {
			if (m.getText().endsWith(circle)) {
				return m;
			}
		}
		return null;
	}

	/** The group assistant's row in the conversation list, as the push channel keeps it. */
	private DBMessageList assistant() {
		// Looks the row up in T_MESSAGELIST by my uid as owner and uid -100, returning the first
		// match or null.
		List<DBMessageList> rows = db.findByWhereValues(new String[] { "ownerId", "uid" }, new String[] { me.uid, "-100" }, DBMessageList.class,
				"T_MESSAGELIST", null, null);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private ListView open() {
		// Each call builds a new MessageCenterActivity, so a second call shows what a fresh visit
		// loads.
		MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		return (ListView) centre.findViewById(R.id.listview_message);
	}

	@Test
	public void aJoinRequestAndAnInviteAreAcceptedAndASwipedNoticeStaysAway() {
		// my circle takes members by approval: Carol applies
		String mine = me.postAs(URLs.tempBase + "createcircle", "name", "读书会", "type", 1).get("cid").getAsString();
		carol.postAs(URLs.tempBase + "joingroup", "gid", mine);
		String running = invite("跑步团");
		String climbing = invite("登山队");
		ListView list = open();
		// Three rows: the join request and the two invites.
		ChatServer.waitFor("the notices", () -> rows(list).size() == 3);
		// The newest notice comes first, so the invites appear in reverse order of creation and
		// the join request, made first, is last.
		assertEquals("Carol邀请你加入圈子登山队,Carol邀请你加入圈子跑步团,Carol申请加入圈子 读书会", texts(list));
		assertEquals(3, stored().size());
		assertTrue(rows(list).get(2).findViewById(R.id.btn_audit).isShown());

		// Row 2 is the join request; a stored result of 1 marks it as accepted.
		rows(list).get(2).findViewById(R.id.btn_audit).performClick();
		ChatServer.waitFor("the request accepted", () -> "1".equals(stored("读书会").getResult()));
		assertTrue(members(mine).contains(carol.uid));
		// The acceptance must reach Carol as her first notice, of type join_accept.
		JsonArray toCarol = carol.postAs(URLs.tempBase + "chat/notice/show").getAsJsonArray("data");
		assertEquals("join_accept", toCarol.get(0).getAsJsonObject().get("type").getAsString());
		// Row 1 is the invite to the running circle; accepting it must join me to that circle
		// only.
		rows(list).get(1).findViewById(R.id.btn_audit).performClick();
		ChatServer.waitFor("the invite accepted", () -> "1".equals(stored("跑步团").getResult()));
		assertEquals("Carol邀请你加入圈子跑步团", assistant().getText());
		assertTrue(memberOf(running));
		assertFalse(memberOf(climbing));
		// Once both are accepted, neither of their rows shows an audit button.
		ChatServer.waitFor("the rows redrawn", () -> !rows(list).get(1).findViewById(R.id.btn_audit).isShown()
				&& !rows(list).get(2).findViewById(R.id.btn_audit).isShown());

		// the swipe menu's delete takes the newest notice away, here and on the next visit
		((ViewGroup) ((ViewGroup) rows(list).get(0)).getChildAt(1)).getChildAt(0).performClick();
		// A read value of 2 marks the notice as removed while it stays stored, which is why stored
		// still counts three afterwards.
		ChatServer.waitFor("the notice marked removed", () -> "2".equals(stored("登山队").getRead()));
		assertEquals("Carol邀请你加入圈子跑步团,Carol申请加入圈子 读书会", texts(list));
		// the assistant's row now tells of the newest notice left, an accepted one
		assertEquals("已同意Carol邀请你加入圈子跑步团", assistant().getText());
		// The fresh activity must not bring the removed notice back.
		ListView again = open();
		ChatServer.waitFor("the list again", () -> rows(again).size() == 2);
		assertEquals("Carol邀请你加入圈子跑步团,Carol申请加入圈子 读书会", texts(again));
		assertEquals(3, stored().size());
	}

	private List<String> members(String cid) {
		List<String> uids = new java.util.ArrayList<String>();
		for (JsonElement m : me.postAs(URLs.tempBase + "getcirclemember", "gid", cid).getAsJsonArray("mlist")) {
			uids.add(m.getAsJsonObject().get("uid").getAsString());
		}
		return uids;
	}

	@Test
	public void anInviteRefusedInTheCircleMessagesKeepsMeOut() {
		String cid = invite("读书会");
		ListView centre = open();
		ChatServer.waitFor("the invite stored", () -> rows(centre).size() == 1);

		// the refusal, with the login's token, goes over https
		ServerAccounts.httpsOnly("service.example", () -> {
			SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
			ListView list = (ListView) messages.findViewById(R.id.xlv_sys_msg);
			// The adapter builds the first data row directly, using the header count as its
			// position so the header views are skipped, without waiting for layout.
			View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
			assertEquals("Carol邀请你加入圈子读书会", ((TextView) row.findViewById(R.id.system_message_text)).getText().toString());
			assertEquals("不同意", ((TextView) row.findViewById(R.id.tv_btn_left)).getText().toString());
			row.findViewById(R.id.tv_btn_left).performClick();
			// The row's label changes straight after the click, while the stored result of 2 marks
			// the refusal once it is saved.
			assertEquals("已拒绝", ((TextView) row.findViewById(R.id.tv_deal_ok)).getText().toString());
			ChatServer.waitFor("the refusal stored", () -> "2".equals(stored("读书会").getResult()));
		});
		// The refused notice reads 1, unlike the 2 of a notice swiped away.
		assertEquals("1", stored("读书会").getRead());
		assertFalse(memberOf(cid));
		// the invite is answered once: accepting it afterwards is refused by the server
		try {
			// postAs is expected to throw an AssertionError when the server refuses; the catch
			// requires its message to contain -6142.
			me.postAs(URLs.tempBase + "circleinviteaudit", "audit_id", stored("读书会").getServerId(), "pass", 1);
			fail("accepted twice");
		} catch (AssertionError refused) {
			assertTrue(refused.getMessage(), refused.getMessage().contains("-6142"));
		}
		assertFalse(memberOf(cid));
	}
}
