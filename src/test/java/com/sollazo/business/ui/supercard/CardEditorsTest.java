/*
 * Exercises the card's editor screens against the local server. Before each test the accounts are
 * reset and two are registered; one is logged in and owns the card, and the other only posts
 * impressions onto it. A test opens an editor by clicking on a host screen, takes the
 * started-for-result intent through nextEditor and builds the editor from it. It then drives the
 * editor and waits for the server-side card to change, and only then passes the editor's result
 * back to the host with receiveResult before checking the host's refreshed views. One test stops
 * the server partway through and restarts it in a finally block, so later tests still have it.
 */
package com.sollazo.business.ui.supercard;

import static com.sollazo.business.ServerAccounts.card;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ui.supercard.edit.EditBookActivity;
import com.sollazo.business.ui.supercard.edit.EditHobbyTagsActivity;
import com.sollazo.business.ui.supercard.edit.EditImpressActivity;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;
import com.sollazo.business.ui.supercard.edit.SuperEditCompanyActivity;

import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** The card's editors: a work-history entry with its month wheels, tag and book lists, one's own impressions. */
@RunWith(RobolectricTestRunner.class)
public class CardEditorsTest {

	/**
	 * The logged-in owner of the card that every editor here changes.
	 */
	private Account me;
	/**
	 * Registered but never logged in; it only posts impressions onto the owner's card.
	 */
	private Account other;

	@Before
	public void accounts() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000021", "李明");
		other = ServerAccounts.register("13800000022", "王芳");
		me.logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	private static IntentForResult nextEditor(Activity host, Class<?> editor) {
		// Consumes the next start-for-result, so a second call sees the following one; if nothing
		// was started the shadow returns null and the next line fails with a NullPointerException
		// instead of an assertion.
		IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(editor.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	@Test
	public void aWorkEntryNeedsACompanyNameAndIsSavedWithItsPostAsAPersonalMark() {
		// With from set to 2, the screen is expected to show company_addtv, which appears only
		// after loading, hence the wait.
		EditSuperCardActivity edit = Robolectric.buildActivity(EditSuperCardActivity.class, new Intent().putExtra("from", 2)).setup().get();
		waitFor("the work tab", () -> edit.findViewById(R.id.company_addtv) != null);
		edit.findViewById(R.id.company_addtv).performClick();
		IntentForResult started = nextEditor(edit, SuperEditCompanyActivity.class);
		SuperEditCompanyActivity entry = Robolectric.buildActivity(SuperEditCompanyActivity.class, started.intent).setup().get();
		// no dates picked yet: refused
		entry.findViewById(R.id.rightTextView).performClick();
		// Saving with neither date picked shows the no_time_2 toast and leaves the editor open.
		assertEquals(entry.getString(R.string.no_time_2), ShadowToast.getTextOfLatestToast());
		assertFalse(entry.isFinishing());

		// the start wheel offers this month last; the end wheel starts at the start's year and offers "至今" last
		Calendar now = Calendar.getInstance();
		// Built the way the wheel labels a month: Calendar months count from 0, so March gives 2 +
		// 1 = 3 and the label is the year, 年, 3, 月.
		String thisMonth = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		entry.findViewById(R.id.startTime).performClick();
		// Idling the main looper lets the picker dialog finish showing before its OK button is
		// clicked; the same is done for the end picker.
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_cal_ok).performClick();
		assertEquals(thisMonth, ((TextView) entry.findViewById(R.id.startTime)).getText().toString());
		entry.findViewById(R.id.endTime).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_cal_ok).performClick();
		assertEquals(now.get(Calendar.YEAR) + "年至今", ((TextView) entry.findViewById(R.id.endTime)).getText().toString());

		((EditText) entry.findViewById(R.id.type)).setText("工程师");
		// With both dates and a post set but the company field empty, saving is refused with
		// wrong_edit.
		entry.findViewById(R.id.rightTextView).performClick();
		assertEquals(entry.getString(R.string.wrong_edit), ShadowToast.getTextOfLatestToast());
		assertFalse(entry.isFinishing());

		// a company name may be longer than a school's 20 characters
		String company = "星辰科技（北京）网络信息技术服务有限责任公司";
		((EditText) entry.findViewById(R.id.edit)).setText(company);
		// With every field filled, saving finishes the editor; the save itself reaches the server
		// later.
		entry.findViewById(R.id.rightTextView).performClick();
		assertTrue(entry.isFinishing());
		// card(me, null) is fetched again on each check, so the wait sees the server's latest
		// card.
		waitFor("the save", () -> card(me, null).getAsJsonArray("companys").size() == 1);
		JsonArray companys = card(me, null).getAsJsonArray("companys");
		assertEquals(company, companys.get(0).getAsJsonObject().get("company").getAsString());
		assertEquals(thisMonth, companys.get(0).getAsJsonObject().get("start").getAsString());

		// back on the tab: the entry is listed, and a new entry's post becomes a personal mark
		shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(entry).getResultIntent());
		// After the result the list is visible, and its adapter's row 0, built directly, shows the
		// new company.
		ListView list = (ListView) edit.findViewById(R.id.buslistview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(company, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.company)).getText().toString());
		// The post typed earlier is checked on its own as personmark, since it may reach the card
		// after the company entry does.
		waitFor("the personal mark", () -> "工程师".equals(card(me, null).get("personmark").getAsString()));
	}

	@Test
	public void aTagListAddsAndRemovesTagsAndSavesWhatIsLeft() {
		// With from set to 3, the screen is expected to hold travel_want_go and booklist.
		EditSuperCardActivity edit = Robolectric.buildActivity(EditSuperCardActivity.class, new Intent().putExtra("from", 3)).setup().get();
		waitFor("the interests tab", () -> edit.findViewById(R.id.travel_want_go) != null);
		ViewGroup wantGo = (ViewGroup) edit.findViewById(R.id.travel_want_go);
		// With no tags yet, the row has one child, the add entry; clicking it opens the tag
		// editor, which gets the same from value of 3.
		assertEquals(1, wantGo.getChildCount());
		wantGo.getChildAt(0).performClick();
		IntentForResult started = nextEditor(edit, EditHobbyTagsActivity.class);
		assertEquals(3, started.intent.getIntExtra("from", 0));
		EditHobbyTagsActivity tags = Robolectric.buildActivity(EditHobbyTagsActivity.class, started.intent).setup().get();

		ViewGroup chips = (ViewGroup) tags.findViewById(R.id.tags_layout);
		for (String place : new String[] { "大理", "成都" }) {
			// The last chip is the add entry, so each pass clicks it, fills in the text editor and
			// hands back its result; two passes give two tags plus the add entry, 3 children.
			chips.getChildAt(chips.getChildCount() - 1).findViewById(R.id.item_text).performClick();
			Intent ask = shadowOf(tags).getNextStartedActivityForResult().intent;
			EditTravelItemActivity text = Robolectric.buildActivity(EditTravelItemActivity.class, ask).setup().get();
			((EditText) text.findViewById(R.id.input_et)).setText(place);
			text.findViewById(R.id.id_header_confirm).performClick();
			shadowOf(tags).receiveResult(ask, Activity.RESULT_OK, shadowOf(text).getResultIntent());
		}
		assertEquals(3, chips.getChildCount());
		// a tap on a tag takes it out
		chips.getChildAt(0).performClick();
		// Removing the first tag leaves the second one first, followed by the add entry: 2
		// children.
		assertEquals(2, chips.getChildCount());
		assertEquals("成都", ((TextView) chips.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
		// footer_right saves and closes, so traveltagwantgo on the server ends up holding only the
		// remaining tag.
		tags.findViewById(R.id.footer_right).performClick();
		assertTrue(tags.isFinishing());
		waitFor("the save", () -> "成都".equals(card(me, null).get("traveltagwantgo").getAsString()));

		// The host rebuilds its row from the result: the one tag plus the add entry, 2 children.
		shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
		assertEquals(2, wantGo.getChildCount());
		assertEquals("成都", ((TextView) wantGo.getChildAt(0).findViewById(R.id.hobbies_text)).getText().toString());
	}

	@Test
	public void removingOneOfOnesImpressionsAsksFirstThenLeavesTheOthersOnTheCard() {
		// The other account posts two labels as impressions on the owner's card through the
		// endpoint directly, before the card is opened.
		other.postAs(URLs.tempBase + "addimpression", "target", me.uid, "label", "靠谱,健谈");
		SuperCardActivity own = Robolectric.buildActivity(SuperCardActivity.class).setup().get();
		TextView first = (TextView) own.findViewById(R.id.input_for_phone_destance);
		// Once loaded, the first impression's line ends with a space and its count, 1 here.
		waitFor("the impressions", () -> first.getText().toString().endsWith(" 1"));
		own.findViewById(R.id.iv_impression).performClick();
		IntentForResult started = nextEditor(own, EditImpressActivity.class);
		EditImpressActivity impress = Robolectric.buildActivity(EditImpressActivity.class, started.intent).setup().get();

		ViewGroup chips = (ViewGroup) impress.findViewById(R.id.my_tag_layout);
		// Three children are expected: two labels plus one more; which label comes first is not
		// assumed, so kept is picked as whichever one is not removed.
		assertEquals(3, chips.getChildCount());
		String removed = ((TextView) chips.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
		String kept = removed.equals("靠谱") ? "健谈" : "靠谱";
		// Selecting the first chip and tapping the title's right side asks for confirmation first;
		// nothing is sent and the editor stays open until OK is clicked.
		chips.getChildAt(0).performClick();
		impress.findViewById(R.id.tv_title_right).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertFalse(impress.isFinishing());
		confirm.findViewById(R.id.iv_btn_okConfirm).performClick();
		// the screen closes once the server has answered
		waitFor("the answer", impress::isFinishing);
		// The server keeps only the label that was not selected.
		waitFor("the removal", () -> card(me, null).getAsJsonArray("impression").size() == 1);
		assertEquals(kept, card(me, null).getAsJsonArray("impression").get(0).getAsJsonObject().get("label").getAsString());

		shadowOf(own).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(impress).getResultIntent());
		// The host shows the kept label and its count; if 靠谱 was removed, the line reads 健谈 1.
		assertEquals(kept + " 1", ((TextView) own.findViewById(R.id.input_for_phone_destance)).getText().toString());
	}

	@Test
	public void aRemovalThatNeverReachesTheServerLeavesTheCardShowingEveryImpression() {
		other.postAs(URLs.tempBase + "addimpression", "target", me.uid, "label", "靠谱,健谈");
		SuperCardActivity own = Robolectric.buildActivity(SuperCardActivity.class).setup().get();
		TextView first = (TextView) own.findViewById(R.id.input_for_phone_destance);
		waitFor("the impressions", () -> first.getText().toString().endsWith(" 1"));
		// The line as first shown is saved, to compare after the removal fails.
		String shown = first.getText().toString();
		own.findViewById(R.id.iv_impression).performClick();
		IntentForResult started = nextEditor(own, EditImpressActivity.class);
		EditImpressActivity impress = Robolectric.buildActivity(EditImpressActivity.class, started.intent).setup().get();
		((ViewGroup) impress.findViewById(R.id.my_tag_layout)).getChildAt(0).performClick();
		impress.findViewById(R.id.tv_title_right).performClick();

		// the network is gone when the removal is confirmed
		LocalServer.stop();
		// The restart sits in finally, so a failed wait here does not leave the server down for
		// the tests that follow.
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.iv_btn_okConfirm).performClick();
			// The editor still finishes when the request fails.
			waitFor("the failed answer", impress::isFinishing);
		} finally {
			LocalServer.start();
		}
		// After the result, the card line is unchanged, the server still holds both impressions,
		// and the save_failed toast was shown.
		shadowOf(own).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(impress).getResultIntent());
		assertEquals(shown, first.getText().toString());
		assertEquals(2, card(me, null).getAsJsonArray("impression").size());
		assertEquals(impress.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBookListAddsRowsDropsAClearedOneAndSavesTheRest() {
		// Opened with from set to 3, as in the tag test; the book editor is expected to receive a
		// from value of 1.
		EditSuperCardActivity edit = Robolectric.buildActivity(EditSuperCardActivity.class, new Intent().putExtra("from", 3)).setup().get();
		waitFor("the interests tab", () -> edit.findViewById(R.id.booklist) != null);
		ViewGroup books = (ViewGroup) edit.findViewById(R.id.booklist);
		books.getChildAt(0).performClick();
		IntentForResult started = nextEditor(edit, EditBookActivity.class);
		assertEquals(1, started.intent.getIntExtra("from", 0));
		EditBookActivity editor = Robolectric.buildActivity(EditBookActivity.class, started.intent).setup().get();
		ListView rows = (ListView) editor.findViewById(R.id.lv_book);

		// the row after the last book adds one
		String[] titles = { "三体", "活着" };
		for (int at = 0; at < titles.length; at++) {
			// Each pass idles the looper so the list lays out its rows, clicks the row at the
			// current index to add a book, and idles again so that row's edit field exists before
			// the title is typed.
			ShadowLooper.idleMainLooper();
			rows.getChildAt(at).findViewById(R.id.rl_book).performClick();
			ShadowLooper.idleMainLooper();
			((EditText) rows.getChildAt(at).findViewById(R.id.ev_book)).setText(titles[at]);
		}
		// a book whose title is cleared is dropped
		rows.getChildAt(0).findViewById(R.id.ev_book).performClick();
		((EditText) rows.getChildAt(0).findViewById(R.id.ev_book)).setText("");
		// Clearing row 0 and idling drops that book, so 活着 moves up to row 0 and row 1 is left as
		// the empty add row.
		ShadowLooper.idleMainLooper();
		assertEquals("活着", ((EditText) rows.getChildAt(0).findViewById(R.id.ev_book)).getText().toString());
		assertEquals("", ((EditText) rows.getChildAt(1).findViewById(R.id.ev_book)).getText().toString());

		// tv_title saves and closes the editor; only the remaining title reaches booklist on the
		// server.
		editor.findViewById(R.id.tv_title).performClick();
		assertTrue(editor.isFinishing());
		waitFor("the save", () -> "活着".equals(card(me, null).get("booklist").getAsString()));
		shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// After the result, the host's first book child shows the saved title.
		assertEquals("活着", ((TextView) books.getChildAt(0).findViewById(R.id.hobbies_text)).getText().toString());
	}
}
