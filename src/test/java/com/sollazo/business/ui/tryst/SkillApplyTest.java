/*
 * Drives the apply flow against a local server that runs once for the whole class. The owner
 * publishes a skill through the API, and the logged-in guest opens its detail screen, submits the
 * registration form and sees the pending state, which holds when the screen is reopened. The owner
 * then logs in and finds the guest in the applications list. A second case checks that the owner's
 * own detail screen shows the manage bar instead. Each test starts from ServerAccounts.fresh().
 */
package com.sollazo.business.ui.tryst;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Applying for a skill another user published: detail screen, registration form, and the owner's applications list. */
@RunWith(RobolectricTestRunner.class)
public class SkillApplyTest {

	@BeforeClass
	public static void startServer() {
		LocalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/** Publishes a skill as owner with the fields PhotoUploadService.publishSkill sends; its id. */
	private static int publishSkill(Account owner) {
		// This is epoch seconds one day ahead, and the meeting slot below runs from then for 3600
		// s.
		long day = System.currentTimeMillis() / 1000 + 86400;
		Map<String, Object> text = new HashMap<String, Object>();
		text.put("type", 1);
		text.put("value", "教你拍好人像");
		// The reply's topic_id field is read as the new skill's id.
		return owner.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20008, "datetype", 3, "title", "人像摄影指导", "cate",
				Arrays.asList("摄影"), "address", "", "address_type", Arrays.asList("咖啡馆"), "pernumber", 0, "bannerLogos",
				Arrays.asList("http://img.media-host.example/banner.jpg"), "meetDates",
				Collections.singletonList(Arrays.asList(day, day + 3600)), "money", 0, "lightspots", Arrays.asList("十年经验"),
				"content", Collections.singletonList(text), "clientId", "skill-" + owner.uid).get("topic_id").getAsInt();
	}

	private static TrystDetailActivity openDetail(int tid, Account owner) {
		DynamicInfo info = new DynamicInfo();
		info.id = tid;
		info.topic_uid = Integer.parseInt(owner.uid);
		info.bannerLogos = new ArrayList<String>();
		TrystDetailActivity detail = Robolectric.buildActivity(TrystDetailActivity.class,
				new Intent().putExtra("articlescrap", info)).setup().get();
		// The wait ends once the topicinfo reply has hidden one of the two bottom bars, so callers
		// see the loaded state.
		waitFor("topicinfo", () -> detail.findViewById(R.id.ll_bottom).getVisibility() == View.GONE
				|| detail.findViewById(R.id.ll_bottom_self).getVisibility() == View.GONE);
		return detail;
	}

	@Test
	public void aGuestAppliesAndTheOwnerSeesHim() {
		ServerAccounts.fresh();
		Account owner = ServerAccounts.register("13800000041", "张三");
		// Only the guest is logged in, so the app acts as the guest while the owner is used only
		// through postAs.
		Account guest = ServerAccounts.register("13800000042", "李四").logIn();
		int tid = publishSkill(owner);

		TrystDetailActivity detail = openDetail(tid, owner);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
		TextView join = (TextView) detail.findViewById(R.id.state_tips);
		assertTrue(join.isEnabled());

		detail.findViewById(R.id.bmcj_layout).performClick();
		// The form is built from the very intent the detail screen started, so it gets whatever
		// extras the detail screen put in.
		Intent toForm = ServerAccounts.started(TrystRegistActivity.class);
		TrystRegistActivity form = Robolectric.buildActivity(TrystRegistActivity.class, toForm).setup().get();
		((EditText) form.findViewById(R.id.et_name)).setText("李四");
		((EditText) form.findViewById(R.id.et_phone)).setText(guest.mobile);
		form.findViewById(R.id.btn_submit_regist).performClick();
		// A submit with name and phone filled closes the form.
		assertTrue(form.isFinishing());

		// The toast marks the meetapply reply, after which the same detail screen's button reads
		// pending and is disabled.
		waitFor("meetapply", () -> "已报名，请等待通过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("待审核", join.getText().toString());
		assertFalse(join.isEnabled());

		// Reopened later, the screen keeps the guest's pending state from the server.
		TrystDetailActivity again = openDetail(tid, owner);
		TextView join2 = (TextView) again.findViewById(R.id.state_tips);
		assertEquals("待审核", join2.getText().toString());
		assertFalse(join2.isEnabled());

		// The owner sees the applicant in the skill's applications list.
		owner.logIn();
		// Because the owner logged in just above, the manager screen fetches the list with the
		// owner's session.
		DynamicInfo skill = new DynamicInfo();
		skill.id = tid;
		TrystManagerActivity manager = Robolectric.buildActivity(TrystManagerActivity.class,
				new Intent().putExtra("data", skill)).setup().get();
		// The list fills asynchronously from meetapplylist, and its one entry is the guest's
		// application.
		waitFor("meetapplylist", () -> manager.beans.size() == 1);
		assertEquals("李四", manager.beans.get(0).name);
		assertEquals(guest.uid, manager.beans.get(0).uid);
		// Status 0 is the application before any audit.
		assertEquals(0, manager.beans.get(0).status);
	}

	@Test
	public void theOwnerGetsTheManageButtonNotTheForm() {
		ServerAccounts.fresh();
		// Here the owner is the logged-in user, so the detail screen treats the skill as his own.
		Account owner = ServerAccounts.register("13800000043", "张三").logIn();
		int tid = publishSkill(owner);
		TrystDetailActivity detail = openDetail(tid, owner);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom_self).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
		// For the owner, the same state_tips view shows the manage label.
		assertEquals("技能管理", ((TextView) detail.findViewById(R.id.state_tips)).getText().toString());
	}
}
