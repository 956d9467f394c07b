/*
 * Exercises SuperCardActivity, the profile card screen, against the local server. Most tests open
 * another user's card by uid, wait until the asynchronous load fills it, and act through its
 * buttons, its menu dialog and the editors it starts. Effects are checked on the server's cards,
 * where card(viewer, target) returns a viewer-specific copy holding the attention, star and
 * notename fields. The phone-contacts test swaps in the AddressBook provider, whose static rows
 * list records what is inserted, and the share test writes straight into the local friends
 * database before sharing to a friend's chat.
 */
package com.sollazo.business.ui.supercard;

import static com.sollazo.business.ServerAccounts.card;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.search.SearchFriendsActivity;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

/**
 * The profile card: another user's card, follow and unfollow, approve, star, remark, report and block, share to a
 * friend, save to the phone's contacts; an edit of one's own card saved and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperCardTest {

	/**
	 * Logged in for every test; this is the viewer of other's card.
	 */
	private Account me;
	/**
	 * The card most tests open; only share and block act on a third account or a direct post.
	 */
	private Account other;

	@Before
	public void accounts() {
		// Starts the server and resets it explicitly, so every test registers the same two numbers
		// afresh.
		LocalServer.start();
		LocalServer.reset();
		me = ServerAccounts.register("13800000001", "李明");
		other = ServerAccounts.register("13800000002", "王芳");
		me.logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void viewAnotherCardThenFollowUnfollowAndFollowAgain() {
		Intent open = new Intent().putExtra("uid", other.uid);
		final SuperCardActivity screen = Robolectric.buildActivity(SuperCardActivity.class, open).setup().get();
		final TextView name = (TextView) screen.findViewById(R.id.text_superresult_name);
		waitFor("the card", () -> "王芳".equals(name.getText().toString()));
		TextView follow = (TextView) screen.findViewById(R.id.text_supercard_dynamic_guanzhu);
		// The label before following is captured here instead of hard-coded, so unfollowing can be
		// checked against it.
		String notFollowing = follow.getText().toString();

		screen.findViewById(R.id.btn_attention).performClick();
		waitFor("the follow", () -> "已关注".equals(follow.getText().toString()));
		assertEquals(1, card(other, null).get("fansnumber").getAsInt());
		// Seen from me, the followed card's attention value is 0.
		assertEquals(0, card(me, other.uid).get("attention").getAsInt());

		// unfollowing asks first; cancel leaves the follow
		screen.findViewById(R.id.btn_attention).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("取消关注", ((TextView) confirm.findViewById(R.id.lbl_title)).getText().toString());
		confirm.findViewById(R.id.btn_cancel).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(1, card(other, null).get("fansnumber").getAsInt());

		screen.findViewById(R.id.btn_attention).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_modify).performClick();
		waitFor("the unfollow", () -> notFollowing.equals(follow.getText().toString()));
		assertEquals(0, card(other, null).get("fansnumber").getAsInt());
		// After the confirmed unfollow, the same value reads -2 and the fan count returns to 0.
		assertEquals(-2, card(me, other.uid).get("attention").getAsInt());

		// following again is one tap, as at first
		screen.findViewById(R.id.btn_attention).performClick();
		waitFor("the follow again", () -> "已关注".equals(follow.getText().toString()));
		assertEquals(1, card(other, null).get("fansnumber").getAsInt());
	}

	@Test
	public void theImpressionGridsLastCellAddsAnImpressionToAnotherCard() {
		// Two labels posted in one call, separated by a comma, so the card opens with two
		// impressions.
		me.postAs(URLs.tempBase + "addimpression", "target", other.uid, "label", "靠谱,健谈");
		SuperCardActivity screen = Robolectric.buildActivity(SuperCardActivity.class, new Intent().putExtra("uid", other.uid)).setup().get();
		TextView first = (TextView) screen.findViewById(R.id.input_for_phone_destance);
		// The first impression has its own text view outside the grid, followed by its count of 1.
		waitFor("the impressions", () -> first.getText().toString().endsWith(" 1"));
		// below the first impression the grid holds the second, then '+ 添加印象'
		GridView grid = (GridView) screen.findViewById(R.id.gv_impress);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(screen.getString(R.string.impress_add), impressionCell(grid, 1));

		// Position 1 is the add cell, because the grid holds only the second impression before it.
		grid.performItemClick(null, 1, 1);
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(EditTravelItemActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(6, started.intent.getIntExtra("from", 0));
		// The editor is started in impression mode (from = 6) with request code 11, which the card
		// uses to handle its result.
		assertEquals(11, started.requestCode);
		EditTravelItemActivity editor = Robolectric.buildActivity(EditTravelItemActivity.class, started.intent).setup().get();
		((EditText) editor.findViewById(R.id.input_et)).setText("专业");
		editor.findViewById(R.id.id_header_confirm).performClick();
		waitFor("the impression", editor::isFinishing);
		// The editor posts the new label itself before finishing, so the server holds three
		// impressions before the result is delivered.
		assertEquals(3, card(me, other.uid).getAsJsonArray("impression").size());

		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// Once the result is back, the new impression takes position 1 and the add cell moves to
		// position 2.
		assertEquals("专业 1", impressionCell(grid, 1));
		assertEquals(screen.getString(R.string.impress_add), impressionCell(grid, 2));
	}

	/**
	 * Builds the grid cell at the given position from the adapter, without a recycled view, and
	 * returns its label text.
	 */
	private static String impressionCell(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.search_tag_item_name)).getText().toString();
	}

	/** A card with a long work history, education and sign, loaded with none cached, offers their expand toggles. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aLongWorkHistoryEducationAndSignShowTheirExpandToggles() {
		// Four jobs, four schools and a seven-line sign, each enough to make the card collapse
		// that section.
		List<Map<String, Object>> jobs = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> schools = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 4; i++) {
			Map<String, Object> job = new HashMap<String, Object>();
			job.put("company", "星河科技" + i);
			job.put("post", "销售经理");
			// The years are built as strings: job i runs from 201i to 201(i+1), for example 2010
			// to 2011 when i = 0.
			job.put("start", "201" + i);
			job.put("end", "201" + (i + 1));
			job.put("intro", "负责华东区销售");
			jobs.add(job);
			Map<String, Object> school = new HashMap<String, Object>();
			school.put("school", "第" + i + "中学");
			school.put("type", "高中");
			school.put("start", "200" + i);
			school.put("end", "200" + (i + 1));
			schools.add(school);
		}
		// Written to the server before the card opens, so the load fetches the full lists.
		other.postAs(URLs.tempBase + "editcard", "companys", jobs, "schools", schools, "sign", "一\n二\n三\n四\n五\n六\n七");
		SuperCardActivity screen = Robolectric.buildActivity(SuperCardActivity.class, new Intent().putExtra("uid", other.uid)).setup().get();
		TextView work = (TextView) screen.findViewById(R.id.text_superresult_work_experience);
		waitFor("the work history", () -> work.getText().toString().contains("星河科技3"));
		View more = screen.findViewById(R.id.iv_more_work);
		waitFor("the work history's toggle", () -> more.getVisibility() == View.VISIBLE);
		waitFor("the education's toggle", () -> screen.findViewById(R.id.iv_more_education).getVisibility() == View.VISIBLE);
		waitFor("the sign's toggle", () -> screen.findViewById(R.id.btn_supercard_sign_expand).getVisibility() == View.VISIBLE);
		// The work history starts collapsed at 12 lines, and its toggle raises the limit to 100.
		assertEquals(12, work.getMaxLines());
		more.performClick();
		assertEquals(100, work.getMaxLines());
	}

	@Test
	public void aBlockedUsersCardOffersUnblockingInsteadOfFollowAndChat() {
		// Blocks through a raw post carrying me's uid and token, without opening any screen first.
		ServerAccounts.post(com.sollazo.business.api.URLs.tempBase + "addblacklist", "uid", me.uid, "apptoken", me.token, "target", other.uid);
		SuperCardActivity screen = Robolectric.buildActivity(SuperCardActivity.class, new Intent().putExtra("uid", other.uid)).setup().get();
		TextView unblock = (TextView) screen.findViewById(R.id.text_super_chat_again);
		// For a blocked user, the chat button's text changes to the recover label.
		waitFor("the card", () -> screen.getString(R.string.text_recover).equals(unblock.getText().toString()));
		assertEquals(View.VISIBLE, unblock.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_attention).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_chat).getVisibility());
	}

	@Test
	public void editOwnNameIsSavedAndShownOnTheCard() {
		EditSuperCardActivity edit = Robolectric.buildActivity(EditSuperCardActivity.class).setup().get();
		waitFor("the first tab", () -> edit.findViewById(R.id.user_name) != null);
		edit.findViewById(R.id.user_name).performClick();
		Intent editor = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(EditTravelItemActivity.class.getName(), editor.getComponent().getClassName());
		// The name editor opens holding the current name.
		assertEquals("李明", editor.getStringExtra("data"));

		EditTravelItemActivity item = Robolectric.buildActivity(EditTravelItemActivity.class, editor).setup().get();
		EditText input = (EditText) item.findViewById(R.id.input_et);
		// a blank name is refused and nothing is sent
		input.setText("   ");
		item.findViewById(R.id.id_header_confirm).performClick();
		assertEquals(item.getString(R.string.edit_fail_can_not_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(item.isFinishing());

		input.setText(" 李明远 ");
		item.findViewById(R.id.id_header_confirm).performClick();
		assertTrue(item.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(item).getResultCode());
		// The surrounding spaces are trimmed before the result is returned and the name saved.
		assertEquals("李明远", shadowOf(item).getResultIntent().getStringExtra("text"));
		waitFor("the save", () -> "李明远".equals(card(me, null).get("name").getAsString()));

		// the sex picker saves its code: the first choice is female (2)
		edit.findViewById(R.id.user_sex).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertEquals(edit.getString(R.string.female_edit), ((TextView) picker.findViewById(R.id.textView1)).getText().toString());
		// In this picker the first choice is female, and it is saved as code 2.
		picker.findViewById(R.id.textView1).performClick();
		waitFor("the sex", () -> card(me, null).has("sex") && card(me, null).get("sex").getAsInt() == 2);
		assertEquals(edit.getString(R.string.female_edit), ((TextView) edit.findViewById(R.id.sex)).getText().toString());

		// Opened without a uid, the card screen shows the logged-in user's own card.
		SuperCardActivity own = Robolectric.buildActivity(SuperCardActivity.class).setup().get();
		TextView name = (TextView) own.findViewById(R.id.text_superresult_name);
		waitFor("the own card", () -> "李明远".equals(name.getText().toString()));
	}

	@Test
	public void approveStarRemarkReportAndBlockFromTheCard() {
		// Follows first so that the card opens with attention 0, the state the menu actions below
		// are checked in.
		me.postAs(URLs.tempBase + "attention", "target", other.uid);
		SuperCardActivity screen = Robolectric.buildActivity(SuperCardActivity.class, new Intent().putExtra("uid", other.uid)).setup().get();
		waitFor("the card", () -> screen.cardInfo != null && screen.cardInfo.attention == 0);

		// a card is approved once; a second tap only says so
		screen.findViewById(R.id.btn_approval).performClick();
		waitFor("the approval", () -> card(other, null).get("cardpraisenumber").getAsInt() == 1);
		// The second tap only shows a toast; the count stays at 1.
		screen.findViewById(R.id.btn_approval).performClick();
		assertEquals(screen.getString(R.string.text_approvaled), ShadowToast.getTextOfLatestToast());
		assertEquals(1, card(other, null).get("cardpraisenumber").getAsInt());

		screen.findViewById(R.id.text_completesuperresult).performClick();
		Dialog manage = ShadowDialog.getLatestDialog();
		// Before starring, the menu's star entry shows the type_star3 text; after the star is set
		// it shows type_star.
		assertEquals(screen.getString(R.string.type_star3), ((TextView) manage.findViewById(R.id.set_star)).getText().toString());
		manage.findViewById(R.id.set_star).performClick();
		waitFor("the star", () -> screen.cardInfo.star == 1);
		assertEquals(1, card(me, other.uid).get("star").getAsInt());

		// the remark editor's result reloads the card, whose menu then offers to change the remark
		screen.findViewById(R.id.text_completesuperresult).performClick();
		manage = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.type_star), ((TextView) manage.findViewById(R.id.set_star)).getText().toString());
		manage.findViewById(R.id.del_note).performClick();
		Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
		EditTravelItemActivity note = Robolectric.buildActivity(EditTravelItemActivity.class, ask).setup().get();
		((EditText) note.findViewById(R.id.input_et)).setText("老王");
		note.findViewById(R.id.id_header_confirm).performClick();
		// The remark editor saves on its own; the result delivered below only makes the card
		// reload.
		waitFor("the remark", () -> "老王".equals(card(me, other.uid).get("notename").getAsString()));
		shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, shadowOf(note).getResultIntent());
		waitFor("the reloaded card", () -> screen.cardInfo != null && "老王".equals(screen.cardInfo.notename));
		screen.findViewById(R.id.text_completesuperresult).performClick();
		manage = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.type_notes), ((TextView) manage.findViewById(R.id.del_note)).getText().toString());

		// a report is about the card's user
		manage.findViewById(R.id.tv_comment).performClick();
		// The report screen is found among the activities the card started, and it must carry the
		// reported user's uid as an int.
		Intent toReport = ServerAccounts.started(AddDianpingActivity.class);
		assertEquals(Integer.parseInt(other.uid), toReport.getIntExtra("tid", -1));
		AddDianpingActivity report = Robolectric.buildActivity(AddDianpingActivity.class, toReport).setup().get();
		((EditText) report.findViewById(R.id.et_fabu)).setText("冒充他人身份");
		report.findViewById(R.id.btn_submit).performClick();
		waitFor("the report", () -> report.getString(R.string.success_report).equals(ShadowToast.getTextOfLatestToast()));
		// The menu is opened again because choosing the report closed it.
		screen.findViewById(R.id.text_completesuperresult).performClick();
		manage = ShadowDialog.getLatestDialog();

		// blocking asks first
		manage.findViewById(R.id.add_blacklist).performClick();
		// Confirming the block turns the card's attention value for me into -1 and shows the
		// unblock button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_accept).performClick();
		TextView unblock = (TextView) screen.findViewById(R.id.text_super_chat_again);
		waitFor("the block", () -> unblock.getVisibility() == View.VISIBLE);
		assertEquals(-1, card(me, other.uid).get("attention").getAsInt());
	}

	/** The phone's address book, keeping the rows the app writes. */
	public static final class AddressBook extends ServerAccounts.QueryOnlyProvider {
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns an empty cursor with the requested columns, or with none when no projection
			// is given, so every lookup finds no existing contact.
			return new MatrixCursor(projection == null ? new String[0] : projection);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Keeps a copy of the values. The returned uri ends in the row count: 1 for the first
			// insert, 2 for the second.
			rows.add(new ContentValues(values));
			return ContentUris.withAppendedId(uri, rows.size());
		}
	}

	@Test
	public void aCardWithQqAndCompanySavedToThePhoneKeepsTheCompanyRowClean() {
		other.postAs(URLs.tempBase + "editcard", "company", "星河科技", "post", "销售经理", "qq", "12345678");
		AddressBook.rows.clear();
		// Serves this provider under the contacts authority, so the app's contact writes land in
		// rows.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		// Both contact permissions are granted up front; the save needs them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		SuperCardActivity screen = Robolectric.buildActivity(SuperCardActivity.class, new Intent().putExtra("uid", other.uid)).setup().get();
		waitFor("the card", () -> screen.cardInfo != null && "12345678".equals(screen.cardInfo.qq));

		screen.findViewById(R.id.text_completesuperresult).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.addcontact).performClick();
		assertEquals(screen.getString(R.string.saved_to_mobile), ShadowToast.getTextOfLatestToast());
		ContentValues organization = null;
		// Keeps the last row with the organization MIME type; the app is expected to write only
		// one.
		for (ContentValues row : AddressBook.rows) {
			if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
				organization = row;
			}
		}
		assertEquals("星河科技", organization.getAsString(ContactsContract.CommonDataKinds.Organization.COMPANY));
		assertEquals("销售经理", organization.getAsString(ContactsContract.CommonDataKinds.Organization.TITLE));
		// nothing of the QQ row before it (its protocol, 4) is carried into the company row
		assertNull(organization.getAsString(ContactsContract.CommonDataKinds.Organization.DEPARTMENT));
	}

	@Test
	public void aCardSharedToAFriendReachesHisChat() {
		Account carol = ServerAccounts.register("13800000003", "赵丽");
		// Carol in my friends as the contacts sync stores them
		DBFriendship friend = new DBFriendship();
		friend.setOwnerId(me.uid);
		friend.setUid(carol.uid);
		friend.setName("赵丽");
		friend.setAttention("2");
		// Inserted directly into the table the app reads its friends from, so no sync is needed.
		new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiThree.db").insertObject(friend, "T_FRIENDSRELATIONS");

		SuperCardActivity screen = Robolectric.buildActivity(SuperCardActivity.class, new Intent().putExtra("uid", other.uid)).setup().get();
		TextView name = (TextView) screen.findViewById(R.id.text_superresult_name);
		waitFor("the card", () -> "王芳".equals(name.getText().toString()));
		screen.findViewById(R.id.btn_share).performClick();
		// the share sheet's entry for the app's own friends
		ShadowDialog.getLatestDialog().findViewById(R.id.qzone_share).performClick();
		SearchFriendsActivity picker = Robolectric.buildActivity(SearchFriendsActivity.class, ServerAccounts.started(SearchFriendsActivity.class))
				.setup().get();
		ListView friends = (ListView) picker.findViewById(R.id.contacts_listview);
		// Waits until the list holds a row besides the headers and footers, meaning the friends
		// have loaded.
		waitFor("Carol in the picker", () -> friends.getCount() > friends.getHeaderViewsCount() + friends.getFooterViewsCount());
		// below the two headers: the "my groups" row, then the friends
		friends.performItemClick(null, 3, 0);
		assertTrue(picker.isFinishing());

		// The send is confirmed only when Carol's chat history holds exactly one message and the
		// success toast has appeared.
		waitFor("the card at Carol's", () -> carol.postAs(URLs.chatPointShowUrl, "ruid", me.uid, "type", 1, "limit", 100).getAsJsonArray("data").size() == 1
				&& "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject message = carol.postAs(URLs.chatPointShowUrl, "ruid", me.uid, "type", 1, "limit", 100).getAsJsonArray("data").get(0).getAsJsonObject();
		// The message's data field is itself a JSON string and is parsed a second time to reach
		// the shared card.
		JsonObject shared = JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
		assertEquals("demaicontact", shared.get("chatType").getAsString());
		assertEquals(other.uid, shared.get("uid").getAsString());
	}
}
