/*
 * Drives the red packet flow end to end against the local server, with the sender logged in and
 * holding a 2000 balance, which the pay dialog shows as 20.00. compose opens the packet screen for
 * the receiver, fills it in and waits for the pay dialog, and each test picks a payment route from
 * there. The Ping++ route is cancelled and must leave both the balance and the chat untouched. The
 * balance route goes through setting up a PIN, then checks the sender's wallet, the receiver's
 * chat and wallet, and the detail screen shown when the packet is opened a second time. Wallet
 * balances are compared in the server's integer units, where 315 is 3.15.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pingplusplus.android.PaymentActivity;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ui.RedPocketDetialActivity;
import com.sollazo.business.ui.messages.PointChatActivity;
import com.sollazo.business.ui.messages.RedpackageEncapsulationActivity;
import com.sollazo.business.ui.pay.InputPayPwdActivity;
import com.sollazo.business.ui.pay.PayPwdPhoneActivity;
import com.sollazo.business.utils.JSONUtils;

import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A red packet paid from the balance (its PIN set on the way), then opened from the receiver's chat: both
 * balances change; opened again, the detail screen lists the take. The chat screen stacks bars round its list: a tall
 * screen leaves the list room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class RedPacketTest {

	/**
	 * Maps a digit to the id of its key on the PIN and code pads, so KEYS[7] is the 7 key; type
	 * indexes it with c - '0'.
	 */
	private static final int[] KEYS = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
			R.id.key_7, R.id.key_8, R.id.key_9 };

	private Account sender, receiver;

	@Before
	public void twentyYuan() {
		// Registration order is deliberate: recharge runs after the sender logs in, so the 2000
		// goes to the sender and the receiver starts at 0.
		ServerAccounts.fresh();
		receiver = ServerAccounts.register("13800000112", "王芳");
		sender = ServerAccounts.register("13800000111", "李明").logIn().withCardCached();
		ServerAccounts.recharge("2000");
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Clicks one pad key for each digit, so "246810" clicks six keys in order; any character other
	 * than 0-9 falls outside KEYS.
	 */
	private static void type(Activity screen, String digits) {
		for (char c : digits.toCharArray()) {
			screen.findViewById(KEYS[c - '0']).performClick();
		}
	}

	/**
	 * Holds the account's wallet as the server returns it, with its balance and its newest-first
	 * list, read as that account and not as whoever is logged in.
	 */
	private static JsonObject wallet(Account a) {
		return a.postAs(URLs.walletUrl, "skip", 0, "limit", 20);
	}

	/** The red packet the chat list shows with this tip: its clickable body. */
	private static View packetRow(ListView list, String tip) {
		// Only looks at rows the ListView has laid out as children, which is why the class runs on
		// an h3000dp screen: otherwise the packet row may not be among them.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView bless = (TextView) list.getChildAt(i).findViewById(R.id.tv_bless);
			if (bless != null && tip.equals(bless.getText().toString())) {
				return list.getChildAt(i).findViewById(R.id.message_content_layout);
			}
		}
		// Null means no such row has been laid out yet; callers wait until it is not null.
		return null;
	}

	/** The chat's red packet screen for the receiver, filled in and sent: its pay dialog, which shows the balance. */
	private RedpackageEncapsulationActivity compose(String yuan, String tip) {
		// The two extras make this a one-to-one packet aimed at the receiver's uid.
		RedpackageEncapsulationActivity compose = Robolectric.buildActivity(RedpackageEncapsulationActivity.class,
				new Intent(AppContext.getInstance(), RedpackageEncapsulationActivity.class).putExtra("RedpackageEncapsulationActivity_IS_POINT", true)
						.putExtra("RedpackageEncapsulationActivity_CHAT_ID", receiver.uid)).setup().get();
		((EditText) compose.findViewById(R.id.redpackage_encapsulation_point_amount_edit)).setText(yuan);
		((EditText) compose.findViewById(R.id.redpackage_encapsulation_point_tip_edit)).setText(tip);
		// The screen shows the amount with other characters around it; with those stripped, "3.15"
		// must come back as "3.15".
		assertEquals(yuan, ((TextView) compose.findViewById(R.id.redpackage_encapsulation_amount_txt)).getText().toString().replaceAll("[^0-9.]", ""));
		compose.findViewById(R.id.redpackage_encapsulation_send_layout).performClick();
		// The dialog counts as ready only once it is showing and has a balance row; an earlier
		// dialog without one doesn't match.
		waitFor("the pay dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.rl_balance) != null);
		// 2000 from the recharge shows as 20.00.
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_account_moeny)).getText().toString().contains("20.00"));
		return compose;
	}

	@Test
	public void aPacketLeftUnpaidByPingppIsNotSent() {
		// 1.00 yuan becomes a Ping++ charge of 100, checked below in the charge JSON's amount
		// field.
		RedpackageEncapsulationActivity compose = compose("1.00", "恭喜");
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_alipay).performClick();
		waitFor("the Ping++ charge", () -> shadowOf(compose).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pay = shadowOf(compose).getNextStartedActivityForResult();
		assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals("100", JSONUtils.getString(pay.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"), "amount", ""));
		// Runs PaymentActivity on the given charge and passes whatever result it sets back to the
		// packet screen, the way the system would return it.
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
		shadowOf(compose).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		assertEquals("用户取消支付宝支付", ShadowToast.getTextOfLatestToast());
		assertFalse(compose.isFinishing());
		// After a cancel nothing is taken from the sender and the receiver's chat with the sender
		// stays empty, so no packet was sent.
		assertEquals(2000, wallet(sender).get("balance").getAsInt());
		assertEquals(0, receiver.postAs(URLs.chatPointShowUrl, "ruid", sender.uid, "limit", 100).getAsJsonArray("data").size());
	}

	@Test
	public void aPacketPaidFromTheBalanceIsTakenByItsReceiver() {
		RedpackageEncapsulationActivity compose = compose("3.15", "新年快乐");
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_balance).performClick();

		// no PIN yet: the SMS check and a new PIN first, then the packet goes
		PayPwdPhoneActivity sms = Robolectric.buildActivity(PayPwdPhoneActivity.class, started(PayPwdPhoneActivity.class)).setup().get();
		// A disabled resend button shows the first code request has gone out.
		waitFor("verifymobile type 4 sent", () -> !sms.findViewById(R.id.tv_resend).isEnabled());
		// Requests a type 4 code for the sender's mobile again for as long as the last code
		// recorded is "0000", so the code typed below is a different one.
		while (LocalServer.lastSmsCode(sender.mobile).equals("0000")) {
			ServerAccounts.post(URLs.tempBase + "verifymobile", "mobile", sender.mobile, "type", 4);
		}
		type(sms, LocalServer.lastSmsCode(sender.mobile));
		// Two PIN screens are started in turn: the first takes the new PIN, the second takes the
		// same digits to confirm it, and only then is the packet paid.
		InputPayPwdActivity first = Robolectric.buildActivity(InputPayPwdActivity.class, started(InputPayPwdActivity.class)).setup().get();
		type(first, "246810");
		InputPayPwdActivity confirm = Robolectric.buildActivity(InputPayPwdActivity.class, started(InputPayPwdActivity.class)).setup().get();
		type(confirm, "246810");
		// 2000 minus 315 for 3.15 yuan leaves 1685.
		waitFor("sendredpacket paid from the balance", () -> wallet(sender).get("balance").getAsInt() == 1685);
		// the screen closes a moment after the answer
		waitFor("the screen closed", () -> {
			// Each poll moves the main looper 100 ms ahead, so the delayed finish is able to run.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return compose.isFinishing();
		});
		assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
		JsonObject sent = wallet(sender);
		assertEquals(1685, sent.get("balance").getAsInt());
		// The newest wallet entry is the packet; the digits in its sn after the first two
		// characters are the packet id that the detail screen must get.
		String sn = sent.getAsJsonArray("list").get(0).getAsJsonObject().get("sn").getAsString();
		int id = Integer.parseInt(sn.substring(2));

		// the receiver's chat with the sender shows it; its row opens it: the amount shows and reaches his wallet
		receiver.logIn();
		PointChatActivity chat = Robolectric.buildActivity(PointChatActivity.class, new Intent(AppContext.getInstance(), PointChatActivity.class)
				.putExtra("uid", Integer.parseInt(sender.uid)).putExtra("name", "李明")).setup().get();
		ListView messages = (ListView) chat.findViewById(android.R.id.list);
		waitFor("the red packet message", () -> packetRow(messages, "新年快乐") != null);
		packetRow(messages, "新年快乐").performClick();
		waitFor("getredpacket", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.red_amount) != null
				&& "3.15元".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.red_amount)).getText().toString()));
		// The receiver began at 0, so getting 315 means all of the 3.15 arrived.
		assertEquals(315, wallet(receiver).get("balance").getAsInt());

		// opened again: taken before, so the detail screen, which lists the take
		packetRow(messages, "新年快乐").performClick();
		// Because the packet has already been taken, the second tap opens the detail screen,
		// passing the id read from the sender's wallet.
		Intent detailIntent = started(RedPocketDetialActivity.class);
		assertEquals(id, detailIntent.getIntExtra("pocketId", 0));
		RedPocketDetialActivity detail = Robolectric.buildActivity(RedPocketDetialActivity.class, detailIntent).setup().get();
		ListView takes = (ListView) detail.findViewById(R.id.list_dec);
		// Counts only adapter rows beyond the headers; exactly one take is expected.
		waitFor("the detail", () -> takes.getAdapter() != null && takes.getAdapter().getCount() - takes.getHeaderViewsCount() == 1);
		assertEquals("3.15", ((TextView) detail.findViewById(R.id.amount)).getText().toString());
		// Reading the balance again shows that opening the packet twice didn't pay twice.
		assertEquals(315, wallet(receiver).get("balance").getAsInt());
	}
}
