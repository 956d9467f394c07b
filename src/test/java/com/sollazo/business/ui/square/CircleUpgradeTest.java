/*
 * Tests the circle upgrade paths against the local server, with the owner logged in and a circle
 * of source 3 created before each test. coins() writes the owner's coin balance straight into the
 * server's user store through reflection. tiers() opens the upgrade screen from the circle detail
 * and waits for three tier rows, and tier() builds the button of one of those rows from the
 * adapter. Outcomes are checked on screen and through circleupgradetopnumrule and circleinfo.
 */
package com.sollazo.business.ui.square;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.MD5;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Raising a circle's member cap: its creator pays a tier's price in circle coins from the circle's detail. A group becomes a
 * circle from its detail once its creator meets the requirements and pays the price the detail names.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleUpgradeTest {

	private Account owner;
	/**
	 * The id of the circle made in set-up, as the server returns it.
	 */
	private String cid;

	@Before
	public void circle() {
		ServerAccounts.fresh();
		owner = ServerAccounts.register("13800000071", "张伟");
		// Source 3 is also the value the group test expects after its upgrade.
		cid = owner.postAs(URLs.tempBase + "createcircle", "name", "读书会", "uids", "", "source", 3).get("cid").getAsString();
		owner.logIn().withCardCached();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/** Test set-up: the coins the server keeps for the account (nothing in the app earns them). */
	@SuppressWarnings("unchecked")
	private void coins(int n) throws Exception {
		// The static users map of localserver.Store is reached by reflection, so get(null) works.
		// Each call replaces points rather than adding: coins(50) after coins(150) leaves 50.
		Field users = Class.forName("localserver.Store").getDeclaredField("users");
		users.setAccessible(true);
		((Map<String, JsonObject>) users.get(null)).get(owner.uid).addProperty("points", n);
	}

	private JsonObject rules() {
		return rules(cid);
	}

	/**
	 * The upgrade rules for a circle, read with the owner's request; their mypoints is his
	 * remaining coins, which shows what an upgrade cost.
	 */
	private JsonObject rules(String cid) {
		return owner.postAs(URLs.tempBase + "circleupgradetopnumrule", "cid", cid);
	}

	/** The tiers as the upgrade screen lists them, opened from the detail's upgrade line. */
	private CircleMaxUpdateActivity tiers() {
		DemaiCircleDetailActivity detail = Robolectric.buildActivity(DemaiCircleDetailActivity.class,
				new Intent().putExtra("gid", Integer.parseInt(cid))).setup().get();
		View upgrade = detail.findViewById(R.id.circle_max_text);
		// The upgrade line appears only after the detail loads, so it is awaited before the click.
		waitFor("the upgrade line", () -> upgrade.getVisibility() == View.VISIBLE);
		upgrade.performClick();
		// The click starts the tier screen, and the started Intent is replayed to build it.
		CircleMaxUpdateActivity screen = Robolectric.buildActivity(CircleMaxUpdateActivity.class, started(CircleMaxUpdateActivity.class))
				.setup().get();
		ListView list = (ListView) screen.findViewById(R.id.circle_max_listview);
		// Item count minus headers and footers leaves only the tier rows; all three must be in
		// before tier() indexes into them.
		waitFor("the tiers", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 3);
		return screen;
	}

	private static TextView tier(CircleMaxUpdateActivity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.circle_max_listview);
		// i counts from the first tier, so the header count is added to get the adapter position;
		// the row is built fresh from the adapter.
		return (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.cir_up_btn);
	}

	@Test
	public void theCreatorRaisesTheCapWithHisCoins() throws Exception {
		// 400 coins: enough for tier 1, not for tier 2 at 600.
		coins(400);
		CircleMaxUpdateActivity screen = tiers();
		// The member label sits in the tier button's parent row; tier 1 is the 2000-member tier.
		assertEquals("2000人", ((TextView) ((View) tier(screen, 1).getParent()).findViewById(R.id.cir_up_member)).getText().toString());
		// 3000 members cost 600 coins: more than he has
		assertFalse(tier(screen, 2).performClick());
		// The assertFalse above holds because performClick returns false when no click listener
		// runs; tier 1 is affordable and is clicked for real.
		tier(screen, 1).performClick();
		// The success dialog appears only after the request returns; it is recognised by its
		// update_circle_ma_ok button.
		waitFor("the upgrade", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.update_circle_ma_ok) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		// One member, the creator, out of the new cap of 2000.
		assertEquals("(圈子成员1 / 2000)", ((TextView) done.findViewById(R.id.update_circle_mamid_msg)).getText().toString());
		assertEquals("2000", owner.postAs(URLs.tempBase + "circleinfo", "cid", cid).get("maxmember").getAsString());
		// 400 minus the price leaves 100, so tier 1 costs 300.
		assertEquals(100, rules().get("mypoints").getAsInt());

		done.findViewById(R.id.update_circle_ma_ok).performClick();
		// Confirming the dialog opens the chat of the same circle.
		assertEquals(Integer.parseInt(cid), started(CircleChatActivity.class).getIntExtra("cid", 0));
	}

	@Test
	public void aGroupBecomesACircleOnceItsCreatorMeetsTheRequirements() throws Exception {
		// A second circle with source 0, which the test treats as a group awaiting upgrade.
		String gid = owner.postAs(URLs.tempBase + "createcircle", "name", "同学群", "uids", "", "source", 0).get("cid").getAsString();
		DemaiCircleDetailActivity detail = Robolectric.buildActivity(DemaiCircleDetailActivity.class,
				new Intent().putExtra("gid", Integer.parseInt(gid))).setup().get();
		// For this circle the detail shows circle_update_layout, and only after it loads.
		waitFor("the upgrade line", () -> detail.findViewById(R.id.circle_update_layout).getVisibility() == View.VISIBLE);
		assertEquals("升级为圈子需要100积分", ((TextView) detail.findViewById(R.id.circle_update_words_tv)).getText().toString());

		// a new card with a face but no card photo and too few coins: the requirements it misses are named
		upload(11);
		// The refusal dialog appears after the server check; update_middle_cancle identifies it.
		detail.findViewById(R.id.cir_update).performClick();
		waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.update_middle_cancle) != null);
		Dialog refusal = ShadowDialog.getLatestDialog();
		// shown[i] and hidden[i] are the two layouts of the same requirement; the loop checks both
		// layouts of each pair.
		int[] shown = { R.id.update_faied_layout11, R.id.update_faied_layout21, R.id.update_faied_layout32, R.id.update_faied_layout41 };
		int[] hidden = { R.id.update_faied_layout12, R.id.update_faied_layout22, R.id.update_faied_layout31, R.id.update_faied_layout42 };
		for (int i = 0; i < shown.length; i++) {
			assertEquals(View.VISIBLE, refusal.findViewById(shown[i]).getVisibility());
			assertEquals(View.GONE, refusal.findViewById(hidden[i]).getVisibility());
		}
		refusal.findViewById(R.id.update_middle_cancle).performClick();

		// Card fields, the card photo and 120 coins are now supplied, so the second attempt
		// passes.
		owner.postAs(URLs.tempBase + "editcard", "birthday", "1990-01-01", "area", "北京");
		upload(1);
		coins(120);
		detail.findViewById(R.id.cir_update).performClick();
		waitFor("the upgrade", () -> "圈子升级成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("the circle's detail", () -> detail.findViewById(R.id.circle_quanbar).getVisibility() == View.VISIBLE);
		JsonObject circle = owner.postAs(URLs.tempBase + "circleinfo", "cid", gid);
		// After the upgrade the group has the same source as set-up's circle.
		assertEquals(3, circle.get("source").getAsInt());
		// 120 minus the price of 100 leaves 20.
		assertEquals(20, rules(gid).get("mypoints").getAsInt());
	}

	/** Sends a photo as the app's uploads do (source 11 the face, 1 the card's photo for authentication); its address comes back. */
	private void upload(int source) {
		// Three bytes, Base64-encoded; verifystr is the MD5 of that encoded string.
		String data = java.util.Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3 });
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.tempBase + "uploadimg";
		vo.requestDataMap = new HashMap<String, Object>();
		// Each pair becomes a key and value in the request map.
		for (Object[] kv : new Object[][] { { "uid", owner.uid }, { "apptoken", owner.token }, { "data", data }, { "verifystr", MD5.encode(data) },
				{ "source", source } }) {
			vo.requestDataMap.put((String) kv[0], kv[1]);
		}
		// HttpUtil.postMap is called directly with the RequestVo; if the reply holds no file
		// address, the assertion prints the reply.
		String reply = HttpUtil.postMap(vo, 0);
		assertTrue(reply, reply != null && reply.contains("http://file."));
	}

	@Test
	public void coinsSpentMeanwhileAreRefused() throws Exception {
		coins(150);
		CircleMaxUpdateActivity screen = tiers();
		// With 150 coins the 300-coin tier gets no click listener.
		assertFalse(tier(screen, 1).performClick());
		// Coins drop to 50 on the server while the screen still shows 150, so tier 0 can be
		// clicked; the server refuses, and the cap stays at 500.
		coins(50);
		tier(screen, 0).performClick();
		waitFor("the refusal", () -> "积分不足，无法升级".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("500", owner.postAs(URLs.tempBase + "circleinfo", "cid", cid).get("maxmember").getAsString());
	}
}
