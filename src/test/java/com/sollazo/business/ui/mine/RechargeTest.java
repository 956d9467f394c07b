/*
 * Tests wallet recharge through Ping++, with the local server started once and reset, with a fresh
 * account logged in, before each test. payByPingpp fills the amount, picks the channel and waits
 * for the payment screen's intent; answer runs PaymentActivity on that intent and returns its
 * result to the recharge screen; balanceShown reads the balance from a new wallet screen. Because
 * PaymentActivity's answer is set through a static, the paid test restores it in a finally block
 * so the other tests still get the default.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.component.RedpackageEncapsulationController;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.wallet.JiyuWalletActivity;
import com.sollazo.business.wallet.RechargeActivity;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet recharge: the amount goes to the server in fen, Ping++ opens with the server's charge; the stand-in answers
 * unpaid, so the screen says so and asks paynotice nothing; only a paid order is polled and raises the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	@BeforeClass
	public static void startServer() {
		LocalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Before
	public void logIn() {
		LocalServer.reset();
		ServerAccounts.register("13800000041", null).logIn();
	}

	/** Types the amount, picks the Ping++ row and pays: the payment screen's request, with the server's charge. */
	private static ShadowActivity.IntentForResult payByPingpp(final RechargeActivity screen, String yuan) {
		((EditText) screen.findViewById(R.id.amount_edt)).setText(yuan);
		screen.findViewById(R.id.choice_amount_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_alipay).performClick();
		assertEquals("支付宝支付", ((TextView) screen.findViewById(R.id.choice_TV)).getText().toString());
		screen.findViewById(R.id.pay_tv).performClick();
		waitFor("recharge answered", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
		// PaymentActivity is started for a result under request code 10.
		assertEquals(10, pay.requestCode);
		return pay;
	}

	/** Runs the Ping++ stand-in on the charge and hands its answer back to the screen. */
	private static void answer(RechargeActivity screen, ShadowActivity.IntentForResult pay) {
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
		// The payment screen's own result code and intent are handed back as the recharge screen's
		// activity result.
		shadowOf(screen).receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
	}

	private static String balanceShown() {
		// A new wallet screen loads the balance, and the text is polled until it is no longer
		// empty.
		final JiyuWalletActivity wallet = Robolectric.buildActivity(JiyuWalletActivity.class).setup().get();
		final TextView amount = (TextView) wallet.findViewById(R.id.amount_text);
		waitFor("wallet answered", () -> amount.getText().length() > 0);
		return amount.getText().toString();
	}

	@Test
	public void anUnpaidRechargeIsShownAndNotPolled() {
		RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		ShadowActivity.IntentForResult pay = payByPingpp(screen, "0.29");
		// The charge JSON sits under the Ping++ CHARGE extra. 0.29 yuan must arrive as 29 fen, and
		// its order_no must equal the one kept in rechargeOrderNo.
		String charge = pay.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
		assertEquals("29", JSONUtils.getString(charge, "amount", ""));
		assertEquals(JSONUtils.getString(charge, "order_no", ""), RedpackageEncapsulationController.rechargeOrderNo);

		answer(screen, pay);
		// With no payment, the screen shows the cancel toast, opens no waiting dialog, stays open,
		// and the balance is still 0.00.
		waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
		Dialog latest = ShadowDialog.getLatestDialog();
		assertFalse("no paynotice wait", latest != null && latest.isShowing());
		assertFalse(screen.isFinishing());
		assertEquals("0.00", balanceShown());
	}

	@Test
	public void aPaidRechargeIsPolledAndRaisesTheBalance() {
		RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		ShadowActivity.IntentForResult pay = payByPingpp(screen, "12.5");
		// The order is marked paid on the server before the success answer, so polling paynotice
		// finds it paid.
		LocalServer.payOrder(RedpackageEncapsulationController.rechargeOrderNo);
		PaymentActivity.setPayResultForTest("success");
		try {
			answer(screen, pay);
		} finally {
			// Restores the default answer even if answer throws, since the other tests expect a
			// cancelled payment.
			PaymentActivity.setPayResultForTest("cancel");
		}
		// The screen closes once paynotice confirms; 12.5 yuan then shows as a balance of 12.50.
		waitFor("paynotice answered", screen::isFinishing);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals("12.50", balanceShown());
	}

	@Test
	public void thePayButtonWaitsForAnAmountInFenAndAChannel() {
		RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		EditText amount = (EditText) screen.findViewById(R.id.amount_edt);
		TextView pay = (TextView) screen.findViewById(R.id.pay_tv);
		// The amount field keeps two decimals by cutting off the rest, so 12.345 becomes 12.34,
		// not 12.35.
		amount.setText("12.345");
		assertEquals("12.34", amount.getText().toString());
		// The pay button has no click listener until a channel is chosen.
		assertFalse("no channel yet", pay.hasOnClickListeners());

		screen.findViewById(R.id.choice_amount_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_alipay).performClick();
		assertTrue(pay.hasOnClickListeners());
		// An amount below one fen removes the listener again, even with a channel chosen.
		amount.setText("0.001");
		assertFalse("less than one fen", pay.hasOnClickListeners());
	}
}
