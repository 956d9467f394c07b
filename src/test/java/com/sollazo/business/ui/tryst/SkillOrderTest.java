/*
 * Drives the skill-order and red-packet screens under Robolectric against a LocalServer that runs
 * for the whole class. Accounts come from ServerAccounts, and the paid skill is posted straight to
 * the server. The activities are then built in the order a user meets them, and each started
 * intent is fed into the next screen. After that, each payment result is handed back through
 * receiveResult. Checks go both to the screens (views, toasts, whether the screen finishes) and to
 * server replies read with postAs, so the server state shared by both tests is reset with
 * ServerAccounts.fresh at each test's start.
 */
package com.sollazo.business.ui.tryst;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.TrystManagerBean;
import com.sollazo.business.ui.tryst.reverse.TrystReversePublishActivity;
import com.sollazo.business.utils.JSONUtils;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The owner accepts an application in the skill's manager; the applicant pays the order; a reverse tryst's red packet. */
@RunWith(RobolectricTestRunner.class)
public class SkillOrderTest {

	@BeforeClass
	public static void startServer() {
		// Both tests in this class need the server, so it is started once before the first test
		// and stopped after the last.
		LocalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Posts a bookable skill as the owner and returns the topic_id from the reply. It sends
	 * topic_id 0, a price of 2000 (shown later as "20元"), and one meet slot.
	 */
	private static int publishPaidSkill(Account owner) {
		// Seconds, not milliseconds: 86400 puts the slot's start one day ahead, and the slot below
		// ends 3600 seconds after it.
		long day = System.currentTimeMillis() / 1000 + 86400;
		Map<String, Object> text = new HashMap<String, Object>();
		text.put("type", 1);
		text.put("value", "内容");
		return owner.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20008, "datetype", 3, "title", "人像摄影指导", "cate",
				Arrays.asList("摄影"), "address", "北京市朝阳区", "address_type", Arrays.asList("咖啡馆"), "pernumber", 0, "bannerLogos",
				Arrays.asList("http://img.media-host.example/banner.jpg"), "meetDates",
				Collections.singletonList(Arrays.asList(day, day + 3600)), "money", 2000, "lightspots", Arrays.asList("十年经验"),
				"content", Collections.singletonList(text), "clientId", "paid-skill").get("topic_id").getAsInt();
	}

	/** Runs the Ping++ stand-in on the started charge and hands its (unpaid) answer back; gives the charge. */
	private static String answerPayment(android.app.Activity screen) {
		// A one-element array, so the lambda can hand the matched intent out.
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		waitFor("a charge", () -> {
			ShadowActivity.IntentForResult next;
			// Drains every activity started for a result and skips those that are not
			// PaymentActivity, so waitFor polls until the charge screen has been asked for.
			while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
				if (PaymentActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
					started[0] = next;
					return true;
				}
			}
			return false;
		});
		ShadowActivity.IntentForResult pay = started[0];
		// The paying screen must start the charge with request code 10; its onActivityResult is
		// reached with the same intent below.
		assertEquals(10, pay.requestCode);
		// setup() runs PaymentActivity to its result. Its result code and data are then delivered
		// to the calling screen, as the platform would on return.
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
		shadowOf(screen).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		// The charge string travels in this extra; the red-packet test reads its "amount" from it
		// as JSON.
		return pay.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
	}

	@Test
	public void theOwnerAcceptsAndTheOrderStaysUnpaid() {
		ServerAccounts.fresh();
		// Only the owner is logged in here, so the manager screen lists the applications to the
		// owner's skill. The guest acts through postAs until the guest logs in later.
		Account owner = ServerAccounts.register("13800000071", "张三").logIn();
		Account guest = ServerAccounts.register("13800000072", "李四");
		int tid = publishPaidSkill(owner);
		guest.postAs(URLs.tempBase + "meetapply", "tid", tid);

		// The manager screen needs only the topic id and price from the "data" extra.
		DynamicInfo skill = new DynamicInfo();
		skill.id = tid;
		skill.money = 2000;
		TrystManagerActivity manager = Robolectric.buildActivity(TrystManagerActivity.class, new Intent().putExtra("data", skill))
				.setup().get();
		waitFor("meetapplylist", () -> manager.beans.size() == 1);
		ListView list = (ListView) manager.findViewById(R.id.listView);
		View row = list.getAdapter().getView(0, null, list);
		// A pending application shows the audit button; clicking it accepts the application.
		assertEquals(View.VISIBLE, row.findViewById(R.id.id_button_audit).getVisibility());
		row.findViewById(R.id.id_button_audit).performClick();
		// The accept runs in the background, so the server's list is polled until join_state turns
		// 1.
		waitFor("meetapplyaudit", () -> owner.postAs(URLs.tempBase + "meetapplylist", "tid", tid).getAsJsonArray("list").get(0)
				.getAsJsonObject().get("join_state").getAsInt() == 1);
		// Reloads the list by hand. Status 1 then hides the audit button and shows the price.
		manager.onRefreshBegin(null);
		waitFor("reload", () -> manager.beans.get(0).status == 1);
		View accepted = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, accepted.findViewById(R.id.id_button_audit).getVisibility());
		assertEquals("20元", ((TextView) accepted.findViewById(R.id.id_textview_status)).getText().toString());
		TrystManagerBean order = manager.beans.get(0);

		// The applicant pays the order through Ping++; the stand-in answers unpaid.
		guest.logIn();
		// start7 only starts the activity from the manager, so the intent it started is taken from
		// the manager's queue and built here.
		TrystOrderConfirmActivity.start7(manager, order);
		Intent toPay = shadowOf(manager).getNextStartedActivity();
		TrystOrderConfirmActivity confirm = Robolectric.buildActivity(TrystOrderConfirmActivity.class, toPay).setup().get();
		assertEquals("人像摄影指导", ((TextView) confirm.findViewById(R.id.tryst_title)).getText().toString());
		confirm.findViewById(R.id.pay).performClick();
		// Clicking pay opens a dialog. Its alipay row, once present, starts the charge.
		waitFor("pay/balance", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.rl_alipay) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_alipay).performClick();
		answerPayment(confirm);
		// The unpaid answer ends in this toast. The screen stays open, and the server still
		// reports paystatus 0.
		assertEquals("用户取消支付。", ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isFinishing());
		assertEquals(0, owner.postAs(URLs.tempBase + "meetapplylist", "tid", tid).getAsJsonArray("list").get(0).getAsJsonObject()
				.get("paystatus").getAsInt());
	}

	@Test
	public void aRedPacketUnderOneYuanIsRefusedAndAnUnpaidOneKeepsTheScreen() {
		ServerAccounts.fresh();
		// The owner is only the invitation's target. The inviter is the one logged in.
		Account owner = ServerAccounts.register("13800000073", "张三");
		ServerAccounts.register("13800000074", "李四").logIn();
		// "约TA" on a tag of his card: the invitation's text, then its red packet
		TrystReversePublishActivity invite = Robolectric.buildActivity(TrystReversePublishActivity.class,
				new Intent().putExtra("extra_uid", owner.uid).putExtra("extra_tag", "摄影")).setup().get();
		((EditText) invite.findViewById(R.id.et_fabu)).setText("想约你聊聊摄影");
		// Submitting the text starts the red-packet screen for a result, carrying the target uid
		// and the text as extras.
		invite.findViewById(R.id.btn_submit).performClick();
		Intent next = shadowOf(invite).getNextStartedActivityForResult().intent;
		assertEquals(owner.uid, next.getStringExtra("target_uid"));
		assertEquals("想约你聊聊摄影", next.getStringExtra("content"));
		TrystRedpackageActivity packet = Robolectric.buildActivity(TrystRedpackageActivity.class, next).setup().get();
		EditText amount = (EditText) packet.findViewById(R.id.amount_input);

		// 0.5 is under the 1.00 minimum, so the screen only toasts and starts nothing.
		amount.setText("0.5");
		packet.findViewById(R.id.send_layout).performClick();
		assertEquals("单个红包最小不能少于1.00元！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(packet).peekNextStartedActivityForResult());

		// 1.15 yuan is charged as 115 fen
		amount.setText("1.15");
		packet.findViewById(R.id.send_layout).performClick();
		waitFor("pay/balance", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.rl_alipay) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_alipay).performClick();
		assertEquals("115", JSONUtils.getString(answerPayment(packet), "amount", ""));
		// This toast is the alipay variant of the unpaid answer. The packet screen stays open, as
		// the order screen did.
		assertEquals("用户取消支付宝支付", ShadowToast.getTextOfLatestToast());
		assertFalse(packet.isFinishing());
	}
}
