/*
 * Drives the industry picker and the hobby-tag picker against the local server and checks two
 * things: the picked items come back in the activity result under "data", and they are saved to
 * the logged-in account's card. Before each test the server is made fresh and one account is
 * registered and logged in. The server is stopped once, after the whole class. Category lists, tag
 * lists and the saved card are all read through waitFor, which polls until the expected state
 * appears.
 */
package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import localserver.LocalServer;

/** The industry and hobby-tag pickers: what is picked is kept on the card and handed back. */
@RunWith(RobolectricTestRunner.class)
public class IndustryPickerTest {

	/**
	 * The logged-in account whose card the pickers write to; it is set again before each test.
	 */
	private Account me;

	@Before
	public void account() {
		ServerAccounts.fresh();
		// logIn returns the account itself, so me is both registered and the current user.
		me = ServerAccounts.register("13800000091", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void twoPickedIndustriesAreSavedToTheCard() {
		IndustryPostSeledActivity picker = Robolectric.buildActivity(IndustryPostSeledActivity.class).setup().get();
		ViewGroup rows = (ViewGroup) picker.findViewById(R.id.root_view);
		// Waits until the rows exist; the first test then picks the first two items of row 0.
		waitFor("the categories", () -> rows.getChildCount() > 1);
		ViewGroup first = (ViewGroup) rows.getChildAt(0).findViewById(R.id.item_contents);
		// The names are read before clicking, so the expected result order follows the click
		// order: a first, then b.
		String a = name(first, 0);
		String b = name(first, 1);
		first.getChildAt(0).performClick();
		first.getChildAt(1).performClick();
		TextView left = (TextView) picker.findViewById(R.id.can_give_label_count);
		// After two picks the count label is expected to contain 4; contains ignores any wording
		// around the number.
		assertEquals(true, left.getText().toString().contains("4"));

		picker.findViewById(R.id.add_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result list must hold exactly the two picks, in click order.
		assertEquals(new ArrayList<String>(Arrays.asList(a, b)), shadowOf(picker).getResultIntent().getStringArrayListExtra("data"));
		// The card stores the picks joined by "|"; picks "X" and "Y" give "X|Y". It is polled
		// because the save reaches the server later.
		waitFor("the card", () -> (a + "|" + b).equals(ServerAccounts.card(me, null).get("profession").getAsString()));
	}

	@Test
	public void theOwnTagsRowKeepsItsTagsWhenItsTitleIsTapped() {
		// from=5 together with a one-item "list" opens the picker with an existing own tag, which
		// the test expects to find in the last row.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), IndustryPostSeledActivity.class)
				.putExtra("from", 5).putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("自由职业")));
		IndustryPostSeledActivity picker = Robolectric.buildActivity(IndustryPostSeledActivity.class, open).setup().get();
		ViewGroup rows = (ViewGroup) picker.findViewById(R.id.root_view);
		waitFor("the categories", () -> rows.getChildCount() > 1);
		// The last row is the own-tags row that holds the tag passed in.
		View last = rows.getChildAt(rows.getChildCount() - 1);
		ViewGroup tags = (ViewGroup) last.findViewById(R.id.item_contents);
		// Tapping the title must leave the row's tags in place, not replace them.
		last.findViewById(R.id.category_item_title).performClick();
		assertEquals(2, tags.getChildCount()); // the own tag and the "add" tile
		assertEquals("自由职业", name(tags, 0));
		assertEquals(picker.getString(R.string.add_label), name(tags, 1));
	}

	@Test
	public void aHobbyTagOthersUseIsPickedForTheCard() {
		// A second account saves two hobby tags joined by "|", so the picker has tags used by
		// others to offer.
		ServerAccounts.register("13800000092", "王芳").postAs(com.sollazo.business.api.URLs.tempBase + "editcard", "mytag", "摄影|读书");
		HaveveinHobbyActivity picker = Robolectric.buildActivity(HaveveinHobbyActivity.class).setup().get();
		ViewGroup tags = (ViewGroup) picker.findViewById(R.id.linear_have_tags);
		waitFor("the tags", () -> tags.getChildCount() == 3); // two tags and the "add" tile
		// Child 1 is the second of the two posted tags; child 2 is the "add" tile.
		assertEquals("读书", ((TextView) tags.getChildAt(1).findViewById(R.id.txt_tagitem)).getText().toString());
		tags.getChildAt(1).performClick();

		// Confirming hands back only the tapped tag and saves it as the card's mytag.
		picker.findViewById(R.id.btn_edit_location).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(new ArrayList<String>(Arrays.asList("读书")), shadowOf(picker).getResultIntent().getStringArrayListExtra("data"));
		waitFor("the card", () -> "读书".equals(ServerAccounts.card(me, null).get("mytag").getAsString()));
	}

	/**
	 * Reads the iht_bq label inside child i of a container; it serves for both industry items and
	 * own-tag tiles.
	 */
	private static String name(ViewGroup tags, int i) {
		return ((TextView) tags.getChildAt(i).findViewById(R.id.iht_bq)).getText().toString();
	}
}
