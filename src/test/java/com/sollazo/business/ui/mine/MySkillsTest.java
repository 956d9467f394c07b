/*
 * Covers the skill list in MySkillActivity, both for the logged-in user and for another user.
 * Setup publishes two type 20008 skills, one free and one priced, each with one meeting slot, and
 * keeps their ids; mainOnServer reads back which one the server marks as main. The toggle test
 * clicks each row's trigger in turn, waits first for the server and then for the redrawn list, and
 * finally reopens the list. Rows are found by laying the list out at a fixed size and scanning its
 * children, because a ListView creates child views only during layout.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ui.mine.skill.MySkillActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;

import java.util.Arrays;
import java.util.Collections;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My skills list what I published; the toggle makes one the main skill on the server; another's list ends in the tags. */
@RunWith(RobolectricTestRunner.class)
public class MySkillsTest {

	private Account me;
	/**
	 * Ids of the skills published first and second; older is free and newer costs 5000.
	 */
	private String older, newer;

	@Before
	public void skills() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000071", "李明").logIn();
		older = skill("人像摄影指导", 0);
		newer = skill("英语口语陪练", 5000);
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	private String skill(String title, int money) {
		// One day from now, in seconds; for example, at 1000 seconds it is 87400, and the slot
		// then runs to 91000.
		long day = System.currentTimeMillis() / 1000 + 86400;
		// A skill with datetype 3, one category and one slot given as a start and end pair; the
		// reply's topic_id is the new skill's id.
		return me.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20008, "datetype", 3, "title", title, "cate",
				Collections.singletonList("摄影"), "meetDates", Collections.singletonList(Arrays.asList(day, day + 3600)), "money", money)
				.get("topic_id").getAsString();
	}

	private String mainOnServer() {
		// Returns the id of the first entry whose is_main is 1, or null when none is marked.
		for (com.google.gson.JsonElement e : me.postAs(URLs.tempBase + "skillslist", "target", me.uid).getAsJsonArray("list")) {
			if (e.getAsJsonObject().get("is_main").getAsInt() == 1) {
				return e.getAsJsonObject().get("id").getAsString();
			}
		}
		return null;
	}

	/** The list laid out as the screen draws it. */
	private static ListView laidOut(ListView list) {
		// Measures and lays out the list at exactly 480 by 1600 pixels, so it creates child views
		// for the rows that fit; without this, getChildCount stays 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list;
	}

	/** The list's row showing title. */
	private static View row(ListView list, String title) {
		// The list is laid out again on each call, so rows redrawn after a reload are seen; only
		// rows inside the 1600 pixel height are searched, and null is returned when none matches.
		laidOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView t = (TextView) row.findViewById(R.id.skill_item_row_title);
			// Children without the title view are skipped.
			if (t != null && title.equals(t.getText().toString())) {
				return row;
			}
		}
		return null;
	}

	private static String label(View row) {
		// This label reads 主推技能 on the main skill and 设为主推 on the others.
		return ((TextView) row.findViewById(R.id.skill_item_row_id)).getText().toString();
	}

	@Test
	public void theToggleMakesASkillTheMainOne() {
		MySkillActivity screen = Robolectric.buildActivity(MySkillActivity.class,
				new Intent(AppContext.getInstance(), MySkillActivity.class).putExtra("target", me.uid)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.skill_list);
		waitFor("two skills", () -> row(list, "人像摄影指导") != null && row(list, "英语口语陪练") != null);
		// The skill published with money 0 shows 免费 as its price.
		assertEquals("免费", ((TextView) row(list, "人像摄影指导").findViewById(R.id.skill_item_row_price)).getText().toString());
		assertEquals("设为主推", label(row(list, "英语口语陪练")));

		row(list, "英语口语陪练").findViewById(R.id.skill_item_row_ismain_trigger).performClick();
		// The server is checked first, then the list, which changes only after it reloads.
		waitFor("setmainskill", () -> newer.equals(mainOnServer()));
		waitFor("the list reloaded", () -> "主推技能".equals(label(row(list, "英语口语陪练"))));
		assertTrue(((CheckBox) row(list, "英语口语陪练").findViewById(R.id.skill_item_row_ismain_check)).isChecked());

		// the other one taken as main: the first is shown plain again
		row(list, "人像摄影指导").findViewById(R.id.skill_item_row_ismain_trigger).performClick();
		waitFor("setmainskill", () -> older.equals(mainOnServer()));
		waitFor("the list reloaded", () -> "设为主推".equals(label(row(list, "英语口语陪练"))));
		assertEquals("主推技能", label(row(list, "人像摄影指导")));
		assertFalse(((CheckBox) row(list, "英语口语陪练").findViewById(R.id.skill_item_row_ismain_check)).isChecked());

		// opened again, the list shows the server's main skill
		me.postAs(URLs.tempBase + "setmainskill", "id", newer);
		MySkillActivity again = Robolectric.buildActivity(MySkillActivity.class,
				new Intent(AppContext.getInstance(), MySkillActivity.class).putExtra("target", me.uid)).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.skill_list);
		waitFor("two skills", () -> row(list2, "人像摄影指导") != null && row(list2, "英语口语陪练") != null);
		assertEquals("主推技能", label(row(list2, "英语口语陪练")));
		assertEquals("设为主推", label(row(list2, "人像摄影指导")));
	}

	@Test
	public void anotherUsersSkillsOpenedFromHisCardEndInTheTagRow() {
		Account other = ServerAccounts.register("13800000072", "王芳");
		// The logged-in user follows the tag 摄影, which must appear in the tag row at the end of
		// the other user's list.
		me.postAs(URLs.tempBase + "attentionlabel", "label", "摄影", "type", 1);
		SuperCardActivity card = Robolectric.buildActivity(SuperCardActivity.class, new Intent().putExtra("uid", other.uid)).setup().get();
		waitFor("the card", () -> "王芳".equals(((TextView) card.findViewById(R.id.text_superresult_name)).getText().toString()));
		// The card's skill button must start MySkillActivity with the other user's uid as target.
		card.findViewById(R.id.btn_get_skill).performClick();
		Intent skills = started(MySkillActivity.class);
		assertEquals(other.uid, skills.getStringExtra("target"));

		// his list ends in the row of tags, filled from meettag
		ListView list = laidOut((ListView) Robolectric.buildActivity(MySkillActivity.class, skills).setup().get().findViewById(R.id.skill_list));
		waitFor("the tag row", () -> ServerAccounts.shows(list, "摄影"));
	}
}
