/*
 * Tests the skill list screen against a local server, with skills published by one owner and a
 * second user logged in. One test narrows the list by category and area tags, then by a keyword
 * returned from the search screen, then by a day picked in the calendar panel, reading the list
 * after each step. The other likes a skill, comments, replies to and reports the owner's comment,
 * and deletes the guest's own comment through a row's comment cells. The helpers find views by
 * text, calendar cells by date and comment cells by content, and publishSkill is shared with
 * SkillDetailTest.
 */
package com.sollazo.business.ui.tryst;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.Comments;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.widget.calendar.CalendarLayout;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The skill list (BusinessTrystActivity): its category, area, keyword and date filters, and likes and comments on its rows. */
@RunWith(RobolectricTestRunner.class)
public class SkillListTest {

	@BeforeClass
	public static void startServer() {
		LocalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * The skill meets one day ahead.
	 */
	static int publishSkill(Account owner, String title, String cate, String address) {
		return publishSkill(owner, title, cate, address, 1);
	}

	/** A skill met at this hour inDays days from now. */
	static int publishSkill(Account owner, String title, String cate, String address, int inDays) {
		// This is epoch seconds inDays ahead, and the slot lasts 3600 s, so a skill published with
		// 3 lies on the day three days from now.
		long day = System.currentTimeMillis() / 1000 + 86400L * inDays;
		Map<String, Object> text = new HashMap<String, Object>();
		text.put("type", 1);
		text.put("value", "内容");
		// clientId is built from the title, so skills need distinct titles.
		return owner.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20008, "datetype", 3, "title", title, "cate",
				Arrays.asList(cate), "address", address, "address_type", Arrays.asList("咖啡馆"), "pernumber", 0, "bannerLogos",
				Arrays.asList("http://img.media-host.example/banner.jpg"), "meetDates",
				Collections.singletonList(Arrays.asList(day, day + 3600)), "money", 0, "lightspots", Arrays.asList("十年经验"),
				"content", Collections.singletonList(text), "clientId", "skill-" + title).get("topic_id").getAsInt();
	}

	/**
	 * A depth-first search for a shown TextView whose text equals the given one; it clicks the
	 * first match and reports whether one was found.
	 */
	private static boolean clickText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			root.performClick();
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static BusinessTrystActivity openList() {
		BusinessTrystActivity list = Robolectric.buildActivity(BusinessTrystActivity.class).setup().get();
		// The list is ready once both skills are in and the filter tags have loaded.
		waitFor("feed/appointment", () -> list.dynamics.size() == 2 && list.tagOptions != null);
		return list;
	}

	@Test
	public void categoryAreaKeywordAndDateNarrowTheList() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000051", "张三");
		ServerAccounts.register("13800000052", "李四").logIn();
		publishSkill(owner, "人像摄影指导", "摄影", "北京市朝阳区");
		publishSkill(owner, "家常菜教学", "烹饪", "上海市徐汇区", 3);
		BusinessTrystActivity list = openList();

		list.findViewById(R.id.tab_filter_category).performClick();
		// Runs main-looper tasks due within the next second, so the panel is up before it is
		// checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, list.filterView.getVisibility());
		assertTrue(clickText(list.filterView, "烹饪"));
		// Category 烹饪 leaves only the cooking skill.
		waitFor("categTag", () -> list.dynamics.size() == 1);
		assertEquals("家常菜教学", list.dynamics.get(0).title);
		assertEquals("烹饪", ((TextView) list.findViewById(R.id.tab_filter_category_text)).getText().toString());

		list.findViewById(R.id.tab_filter_area).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(clickText(list.filterView, "北京市"));
		// Area 北京市 on top of 烹饪 matches nothing, since the cooking skill is in 上海市徐汇区.
		waitFor("areaTag", () -> list.dynamics.isEmpty());
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());

		// A keyword from the search screen drops the other filters.
		list.findViewById(R.id.iv_search).performClick();
		// The search screen is started for a result, so its intent is read from the for-result
		// record.
		Intent search = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(SearchTrystInputActivity.class.getName(), search.getComponent().getClassName());
		// This hands back searchkey 人像 as the search screen's result.
		shadowOf(list).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("searchkey", "人像"));
		waitFor("keyword", () -> list.dynamics.size() == 1 && "人像摄影指导".equals(list.dynamics.get(0).title));
		// Both tabs fall back to their all labels, because the keyword clears those filters.
		assertEquals("全部分类", ((TextView) list.findViewById(R.id.tab_filter_category_text)).getText().toString());
		assertEquals("全部地区", ((TextView) list.findViewById(R.id.tab_filter_area_text)).getText().toString());

		// The other skill's day leaves the keyword's skill out; its own day shows it.
		list.findViewById(R.id.tab_filter_date).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Three days ahead is the cooking skill's day, which the keyword 人像 already excludes, so
		// nothing is left.
		pickDay(list.filterView, System.currentTimeMillis() + 3 * 86400000L);
		confirm(list.filterView);
		waitFor("startTime", () -> list.dynamics.isEmpty());
		assertEquals("指定日期", ((TextView) list.findViewById(R.id.tab_filter_date_text)).getText().toString());
		list.findViewById(R.id.tab_filter_date).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// One day ahead is the portrait skill's day, which matches the keyword.
		pickDay(list.filterView, System.currentTimeMillis() + 86400000L);
		confirm(list.filterView);
		waitFor("its own day", () -> list.dynamics.size() == 1);
	}

	/** The calendar's buttons drop taps within 500 ms of the last one. */
	private static void pastDoubleTapGuard() {
		try {
			// 600 ms clears the 500 ms window.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			// An interrupted sleep fails the test.
			throw new AssertionError(e);
		}
	}

	private static void confirm(View panel) {
		pastDoubleTapGuard();
		panel.findViewById(R.id.confirmButton).performClick();
	}

	/** Taps the calendar cell of that day (turning to the next month first where it lies there). */
	private static void pickDay(View panel, long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		GridView grid = (GridView) panel.findViewById(R.id.gridView);
		// Two passes are made: first the shown month, then the following one after tapping next,
		// since a day one or three days ahead can fall in either.
		for (int turn = 0; turn < 2; turn++) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				CalendarLayout.DayObj d = (CalendarLayout.DayObj) grid.getAdapter().getItem(i);
				// Null cells are skipped, and because DayObj months count from 1 while
				// Calendar.MONTH counts from 0, March compares as 2 + 1 = 3.
				if (d != null && d.year == c.get(Calendar.YEAR) && d.month == c.get(Calendar.MONTH) + 1 && d.day == c.get(Calendar.DAY_OF_MONTH)) {
					// A real cell view built through the adapter is passed with the click.
					grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
					return;
				}
			}
			pastDoubleTapGuard();
			// The next-month tap is also spaced past the guard.
			panel.findViewById(R.id.nextButton).performClick();
		}
		throw new AssertionError("no calendar cell for " + c.getTime());
	}

	private static View row(BusinessTrystActivity list, int position) {
		ListView lv = list.listView;
		// The adapter's positions include the list headers, so the skill's index is shifted by
		// their count.
		return lv.getAdapter().getView(position + lv.getHeaderViewsCount(), null, lv);
	}

	private static void send(String text) {
		// The comment box is the latest dialog, opened by the caller's tap.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.content)).setText(text);
		dialog.findViewById(R.id.tv_commentPublish).performClick();
	}

	/** Where the guest's first comment, as the server lists it (with its id), is in the row's comments. */
	private static int mine(BusinessTrystActivity list, int at) {
		// Until the refresh has refilled both skills the loop does not run, and -1 tells waitFor
		// to keep polling; a non-empty id marks a comment the server listed.
		for (int i = 0; list.dynamics.size() == 2 && i < list.dynamics.get(at).comment_list.size(); i++) {
			Comments c = list.dynamics.get(at).comment_list.get(i);
			if ("想约周末".equals(c.content) && c.id != null && !c.id.isEmpty()) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void likeCommentReplyReportAndDeleteOwnComment() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000053", "张三");
		Account guest = ServerAccounts.register("13800000054", "李四").logIn();
		int tid = publishSkill(owner, "人像摄影指导", "摄影", "北京市朝阳区");
		JsonObject ownerComment = owner.postAs(URLs.tempBase + "addcomment", "tid", tid, "content", "欢迎来约");
		publishSkill(owner, "家常菜教学", "烹饪", "上海市徐汇区");
		BusinessTrystActivity list = openList();
		// The list order is not fixed, so the skill's index is looked up by id.
		int at = list.dynamics.get(0).id == tid ? 0 : 1;

		// A like on the skill.
		row(list, at).findViewById(R.id.comment_button_layout).performClick();
		// The like shows locally at once, and then the server's topicinfo is polled for the same
		// flag.
		assertEquals(1, list.dynamics.get(at).has_approval);
		waitFor("feedapproval", () -> guest.postAs(URLs.tempBase + "topicinfo", "tid", tid).get("has_approval").getAsInt() == 1);

		// A comment on the skill.
		row(list, at).findViewById(R.id.feed_toolbar_layout).performClick();
		send("想约周末");
		// There are two comments now: the owner's and the guest's.
		waitFor("addcomment", () -> list.dynamics.get(at).comment_list.size() == 2);
		assertEquals(2, list.dynamics.get(at).getComment_num());

		// The owner's comment offers reply and report.
		list.listView.setSelection(0);
		View cells = row(list, at).findViewById(R.id.comment_container);
		// The owner's cell index depends on where the list put his comment.
		int ownersCell = "欢迎来约".equals(list.dynamics.get(at).comment_list.get(0).content) ? 0 : 1;
		((ViewGroup) cells).getChildAt(ownersCell).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The owner's comment sheet offers a reply naming him.
		assertEquals("回复张三", ((TextView) sheet.findViewById(R.id.item_capture)).getText().toString());
		sheet.findViewById(R.id.item_capture).performClick();
		send("周六下午可以吗");
		// The reply makes three comments.
		waitFor("replycomment", () -> list.dynamics.get(at).comment_list.size() == 3);

		((ViewGroup) row(list, at).findViewById(R.id.comment_container)).getChildAt(
				"欢迎来约".equals(list.dynamics.get(at).comment_list.get(1).content) ? 1 : 2).performClick();
		// After the reply the owner's comment sits at index 1 or 2, and item_album_photo is the
		// sheet's report entry.
		ShadowDialog.getLatestDialog().findViewById(R.id.item_album_photo).performClick();
		Intent report = shadowOf(list).getNextStartedActivity();
		assertEquals(AddDianpingActivity.class.getName(), report.getComponent().getClassName());
		// The report screen gets request code 11 and the owner's comment id in tid.
		assertEquals(11, report.getIntExtra("requestCode", 0));
		assertEquals(Integer.parseInt(ownerComment.get("id").getAsString()), report.getIntExtra("tid", 0));

		// The guest's own comment (from the server's list after a refresh) offers delete only.
		list.onRefreshBegin(null);
		waitFor("refresh", () -> mine(list, at) >= 0);
		int mine = mine(list, at);
		((ViewGroup) row(list, at).findViewById(R.id.comment_container)).getChildAt(mine).performClick();
		Dialog own = ShadowDialog.getLatestDialog();
		// For the guest's own comment, the first entry is delete and the report entry is hidden.
		assertEquals("删除", ((TextView) own.findViewById(R.id.item_capture)).getText().toString());
		assertEquals(View.GONE, own.findViewById(R.id.item_album_photo).getVisibility());
		own.findViewById(R.id.item_capture).performClick();
		waitFor("deletecomment", () -> list.dynamics.get(at).comment_list.size() == 2);
		JsonObject left = guest.postAs(URLs.tempBase + "feedcommentandrepostlist", "tid", tid);
		// The server keeps two comments: the owner's comment and the reply.
		assertEquals(2, left.get("total").getAsInt());
	}
}
