/*
 * Tests the wallet's pay-password flow against the local server, started once for the class and
 * reset in each test. Helpers type, next and firstBox press on-screen digit keys, take the next
 * started screen while checking its class, and read the first PIN box. The first test goes wallet
 * menu, SMS code screen, two PIN entries and server confirmation, then checks that PayController's
 * callback fires once, only after the right PIN. The others check that the on-screen back answers
 * a waiting check with failure, and that a mismatched confirmation restarts entry with the error
 * shown.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.component.PayController;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.pay.InputPayPwdActivity;
import com.sollazo.business.ui.pay.PayPwdPhoneActivity;
import com.sollazo.business.wallet.JiyuWalletActivity;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The wallet's pay password: set it through the SMS code (verifymobile type 4, setpaypwd), then verifypaypwd takes only it. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

	/**
	 * Indexed by digit value, so KEYS[c - '0'] finds the key for a character; a non-digit
	 * character falls outside the array.
	 */
	private static final int[] KEYS = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
			R.id.key_7, R.id.key_8, R.id.key_9 };

	@BeforeClass
	public static void startServer() {
		LocalServer.start();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	private static void type(Activity screen, String digits) {
		for (char c : digits.toCharArray()) {
			screen.findViewById(KEYS[c - '0']).performClick();
		}
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call yields the next screen in
	 * order.
	 */
	private static Intent next(Activity screen, Class<?> expected) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String firstBox(Activity screen) {
		// First child of the PIN box row; empty text there means the entry was cleared.
		return ((TextView) ((android.view.ViewGroup) screen.findViewById(R.id.paypwd_layout)).getChildAt(0)).getText().toString();
	}

	@Test
	public void aPinSetWithTheSmsCodeIsTheOnlyOneVerified() {
		LocalServer.reset();
		final Account me = ServerAccounts.register("13800000031", null).logIn().withCardCached();
		JiyuWalletActivity wallet = Robolectric.buildActivity(JiyuWalletActivity.class).setup().get();
		wallet.findViewById(R.id.change_password_button).performClick();
		ListView sheet = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewId);
		// First row of the wallet's action sheet opens the SMS verification screen.
		sheet.performItemClick(null, 0, 0);

		final PayPwdPhoneActivity sms = Robolectric.buildActivity(PayPwdPhoneActivity.class, next(wallet, PayPwdPhoneActivity.class))
				.setup().get();
		// The resend button turning disabled marks that the code request has gone out.
		waitFor("verifymobile type 4 sent", () -> !sms.findViewById(R.id.tv_resend).isEnabled());
		// a code with a leading zero, as one in ten are: it must reach setpaypwd as sent
		for (int i = 0; i < 500 && !LocalServer.lastSmsCode(me.mobile).startsWith("0"); i++) {
			ServerAccounts.post(URLs.tempBase + "verifymobile", "mobile", me.mobile, "type", 4);
		}
		type(sms, LocalServer.lastSmsCode(me.mobile));

		InputPayPwdActivity first = Robolectric.buildActivity(InputPayPwdActivity.class, next(sms, InputPayPwdActivity.class)).setup().get();
		// Five digits start nothing; the sixth finishes the first entry and starts the
		// confirmation screen.
		type(first, "13579");
		assertNull("five digits submit nothing", shadowOf(first).peekNextStartedActivity());
		type(first, "0");
		assertTrue(first.isFinishing());
		final InputPayPwdActivity confirm = Robolectric.buildActivity(InputPayPwdActivity.class, next(first, InputPayPwdActivity.class))
				.setup().get();
		type(confirm, "135790");
		// The confirmation screen finishes only once setpaypwd is accepted. The SMS screen closes
		// with it, and the cached card then shows a PIN as set.
		waitFor("setpaypwd accepted", confirm::isFinishing);
		assertTrue(sms.isFinishing());
		assertEquals(1, SuperCardController.getInstance().getFirstResult(confirm).haspaypwd);

		final List<Boolean> results = new ArrayList<Boolean>();
		// Each callback appends its success flag, so the list records both how often and how the
		// check was answered.
		PayController.getInstance().checkPayPassword(wallet, (flag, success) -> results.add(success));
		final InputPayPwdActivity verify = Robolectric.buildActivity(InputPayPwdActivity.class, next(wallet, InputPayPwdActivity.class))
				.setup().get();
		// A wrong PIN clears the boxes and keeps the screen open without answering the callback.
		type(verify, "135791");
		waitFor("a wrong PIN is cleared", () -> firstBox(verify).isEmpty());
		assertFalse(verify.isFinishing());
		type(verify, "135790");
		waitFor("verifypaypwd accepted", verify::isFinishing);
		// Exactly one answer, true, arrives after the right PIN.
		assertEquals(1, results.size());
		assertTrue(results.get(0));
	}

	@Test
	public void theOnScreenBackAnswersTheWaitingPaymentWithAFailure() {
		LocalServer.reset();
		ServerAccounts.register("13800000032", null).logIn().withCardCached();
		JiyuWalletActivity wallet = Robolectric.buildActivity(JiyuWalletActivity.class).setup().get();
		// Marks the cached card as having a PIN, so the check opens PIN entry instead of the
		// set-up path.
		SuperCardController.getInstance().markPayPwdSet(wallet);
		final List<Boolean> results = new ArrayList<Boolean>();
		PayController.getInstance().checkPayPassword(wallet, (flag, success) -> results.add(success));
		InputPayPwdActivity verify = Robolectric.buildActivity(InputPayPwdActivity.class, next(wallet, InputPayPwdActivity.class))
				.setup().get();
		// Back finishes the screen and answers the waiting check once, with false.
		verify.findViewById(R.id.ll_back).performClick();
		assertTrue(verify.isFinishing());
		assertEquals(1, results.size());
		assertFalse(results.get(0));
	}

	@Test
	public void aConfirmationThatDiffersStartsTheNewPinAgainWithTheError() {
		// Built by hand with the extras a confirmation screen is started with, the first PIN being
		// 135790.
		InputPayPwdActivity confirm = Robolectric.buildActivity(InputPayPwdActivity.class, new Intent()
				.putExtra("TYPE_NAME", 3).putExtra("FIRST_PWD_NAME", "135790")).setup().get();
		// A differing confirmation finishes this screen and starts a new one with both error views
		// visible.
		type(confirm, "135791");
		assertTrue(confirm.isFinishing());
		InputPayPwdActivity again = Robolectric.buildActivity(InputPayPwdActivity.class, next(confirm, InputPayPwdActivity.class))
				.setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_pay_error).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.category_errorstatus2).getVisibility());
	}
}
