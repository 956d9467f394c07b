/*
 * Exercises the skill detail screen against a local server. Skills are made with
 * SkillListTest.publishSkill, and applications, audits and picture changes go through postAs. The
 * screen itself is driven by clicks on its title bar sheet, whose entries entries() reads and
 * menu() picks. A guest collects and uncollects the skill and opens the members grid, a refresh
 * shows replaced banner pictures, and the owner reaches the edit and manage screens and deletes
 * the skill.
 */
package com.sollazo.business.ui.tryst;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.discover.MeetingPublishActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The skill detail screen's menus: collect, the members grid, and the owner's edit, manage and delete. */
@RunWith(RobolectricTestRunner.class)
public class SkillDetailTest {

	@BeforeClass
	public static void startServer() {
		LocalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	private static TrystDetailActivity openDetail(int tid, Account owner) {
		DynamicInfo info = new DynamicInfo();
		info.id = tid;
		info.topic_uid = Integer.parseInt(owner.uid);
		info.bannerLogos = new ArrayList<String>();
		TrystDetailActivity detail = Robolectric.buildActivity(TrystDetailActivity.class,
				new Intent().putExtra("articlescrap", info)).setup().get();
		// The topicinfo reply has landed once one bottom bar is hidden.
		waitFor("topicinfo", () -> detail.findViewById(R.id.ll_bottom).getVisibility() == View.GONE
				|| detail.findViewById(R.id.ll_bottom_self).getVisibility() == View.GONE);
		return detail;
	}

	/** The title bar menu's entries (the sheet is closed again). */
	private static List<Object> entries(TrystDetailActivity detail) {
		// Each call opens a new sheet, which then is the latest dialog.
		detail.findViewById(R.id.main_head_title_ll_right).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView items = (ListView) sheet.findViewById(R.id.listViewId);
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Each adapter item is an Object array whose first element is the entry's text.
			out.add(((Object[]) items.getAdapter().getItem(i))[0]);
		}
		// Dismissing leaves the screen ready for the next tap, since waitFor may call this many
		// times and each call opens and closes one sheet.
		sheet.dismiss();
		return out;
	}

	/** Opens the title bar menu and picks the entry with that text. */
	private static void menu(TrystDetailActivity detail, String entry) {
		detail.findViewById(R.id.main_head_title_ll_right).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView items = (ListView) sheet.findViewById(R.id.listViewId);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (entry.equals(((Object[]) items.getAdapter().getItem(i))[0])) {
				// The entry is picked by position, with no row view passed.
				items.performItemClick(null, i, 0);
				return;
			}
		}
		// An absent entry fails the test rather than doing nothing.
		throw new AssertionError("no menu entry " + entry);
	}

	@Test
	public void aGuestCollectsAndSeesTheMembers() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000061", "张三");
		Account member = ServerAccounts.register("13800000062", "王五");
		Account guest = ServerAccounts.register("13800000063", "李四").logIn();
		int tid = SkillListTest.publishSkill(owner, "人像摄影指导", "摄影", "北京市朝阳区");
		// The member applies straight through the API.
		member.postAs(URLs.tempBase + "meetapply", "tid", tid);
		JsonObject application = owner.postAs(URLs.tempBase + "meetapplylist", "tid", tid).getAsJsonArray("list").get(0)
				.getAsJsonObject();
		// With join_state 1 the audit admits the member, who then appears as the grid's one tile.
		owner.postAs(URLs.tempBase + "meetapplyaudit", "id", application.get("id").getAsString(), "join_state", 1);

		TrystDetailActivity detail = openDetail(tid, owner);
		menu(detail, "收藏");
		// After collecting, the sheet offers the reverse entry, and each poll of entries() opens
		// and dismisses the sheet once.
		waitFor("collectionadd", () -> entries(detail).contains("取消收藏"));
		// The server's collection list for the guest confirms the change, not just the menu text.
		assertEquals(1, guest.postAs(URLs.tempBase + "collectionlist").getAsJsonArray("data").size());
		menu(detail, "取消收藏");
		waitFor("uncollect", () -> entries(detail).contains("收藏"));
		assertEquals(0, guest.postAs(URLs.tempBase + "collectionlist").getAsJsonArray("data").size());

		detail.findViewById(R.id.tryst_detail_join_number_layout).performClick();
		// Robolectric records the started intent rather than opening the screen, so the screen is
		// built by hand next.
		Intent toMembers = shadowOf(detail).getNextStartedActivity();
		assertEquals(TrystJoinMembersActivity.class.getName(), toMembers.getComponent().getClassName());
		TrystJoinMembersActivity members = Robolectric.buildActivity(TrystJoinMembersActivity.class, toMembers).setup().get();
		GridView grid = (GridView) members.findViewById(R.id.gridView);
		// Only the admitted member is counted; neither the owner nor the guest is a tile.
		assertEquals(1, grid.getAdapter().getCount());
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("王五", ((TextView) tile.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aRefreshShowsTheSkillsNewPictures() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000065", "张三");
		ServerAccounts.register("13800000066", "李四").logIn();
		int tid = SkillListTest.publishSkill(owner, "人像摄影指导", "摄影", "北京市朝阳区");
		TrystDetailActivity detail = openDetail(tid, owner);
		// Posting topic with the existing topic_id replaces the skill's banners on the server
		// after the screen has loaded the old ones.
		owner.postAs(URLs.tempBase + "topic", "topic_id", tid, "bannerLogos",
				Arrays.asList("http://img.media-host.example/a.jpg", "http://img.media-host.example/b.jpg"));

		// Calling the pull-to-refresh handler directly with null re-fetches topicinfo.
		detail.onRefreshBegin(null);
		// The indicator turning visible marks the refreshed banner as in place.
		waitFor("topicinfo", () -> detail.findViewById(R.id.gallery_ticker_indicator).getVisibility() == View.VISIBLE);
		Adapter banner = ((Gallery) detail.findViewById(R.id.gallery_ticker_header)).getAdapter();
		assertEquals("http://img.media-host.example/a.jpg", banner.getItem(0));
		assertEquals("http://img.media-host.example/b.jpg", banner.getItem(1));
	}

	@Test
	public void theOwnerEditsManagesAndDeletes() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000064", "张三").logIn();
		int tid = SkillListTest.publishSkill(owner, "人像摄影指导", "摄影", "北京市朝阳区");
		TrystDetailActivity detail = openDetail(tid, owner);

		menu(detail, "编辑");
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals(MeetingPublishActivity.class.getName(), edit.getComponent().getClassName());
		// The edit screen receives the skill bean under MEETING_BEAN.
		assertEquals(tid, ((DynamicInfo) edit.getSerializableExtra("MEETING_BEAN")).id);

		// For the owner, the bottom button opens the manager screen rather than the registration
		// form.
		detail.findViewById(R.id.bmcj_layout).performClick();
		Intent manage = shadowOf(detail).getNextStartedActivity();
		assertEquals(TrystManagerActivity.class.getName(), manage.getComponent().getClassName());
		assertEquals(tid, ((DynamicInfo) manage.getSerializableExtra("data")).id);

		menu(detail, "删除");
		// The confirm dialog's positive button sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pos).performClick();
		// The screen closes once topicdelete succeeds.
		waitFor("topicdelete", detail::isFinishing);
		// The owner's own feed is empty afterwards.
		assertTrue(owner.postAs(URLs.tempBase + "feed/myFeed", "skip", 0, "limit", 10).getAsJsonArray("data").size() == 0);
	}
}
