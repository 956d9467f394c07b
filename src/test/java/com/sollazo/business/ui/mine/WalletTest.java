/*
 * Checks the wallet screen and the withdrawal form against the local server, with one account
 * recharged to 2000, which is shown as 20.00. The wallet helper opens a fresh wallet screen and
 * waits until it shows the expected balance text and entry count. The test reads the recharge
 * entry, opens the withdrawal form from the wallet, makes it fail first on the amount and then on
 * the card number, then withdraws 5.50, after which a new wallet screen shows 14.50 and the
 * withdrawal as its newest entry.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.component.RedpackageEncapsulationController;
import com.sollazo.business.wallet.JiyuWalletActivity;
import com.sollazo.business.wallet.JiyuWalletActivity$TransactionBean;
import com.sollazo.business.wallet.OrderDetailActivity;
import com.sollazo.business.wallet.WithdrawCashToBankCardActivity;
import com.sollazo.business.wallet.WithdrawCashToBankCardSuccessActivity;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wallet shows the server's balance and entries; a withdrawal checks its form, then lowers both. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Registered, logged in and recharged again before each test.
	 */
	private Account me;

	@Before
	public void twentyYuan() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000101", "李明").logIn();
		ServerAccounts.recharge("2000");
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Polls until the balance text matches exactly, e.g. "20.00", and until the adapter minus
	 * headers and footers holds the given number of entries, since both arrive from the server.
	 */
	private static JiyuWalletActivity wallet(String balance, int entries) {
		JiyuWalletActivity wallet = Robolectric.buildActivity(JiyuWalletActivity.class).setup().get();
		ListView list = (ListView) wallet.findViewById(R.id.transaction_listview);
		waitFor("the balance", () -> balance.equals(((TextView) wallet.findViewById(R.id.amount_text)).getText().toString()));
		waitFor(entries + " entries", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == entries);
		return wallet;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aWithdrawalLowersTheBalanceAndIsListed() {
		JiyuWalletActivity wallet = wallet("20.00", 1);
		ListView list = (ListView) wallet.findViewById(R.id.transaction_listview);
		// The first adapter position after the headers holds the newest entry; here only the
		// recharge exists.
		View recharge = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("+20.00", text(recharge, R.id.tv_money));
		assertEquals("充值", text(recharge, R.id.tv_des));

		wallet.findViewById(R.id.withdraw_button).performClick();
		Intent form = started(WithdrawCashToBankCardActivity.class);
		// The form receives the balance in server units as a string: 2000 for 20.00.
		assertEquals("2000", form.getStringExtra("WithdrawCashToBankCardActivity_BALANCE"));
		WithdrawCashToBankCardActivity withdraw = Robolectric.buildActivity(WithdrawCashToBankCardActivity.class, form).setup().get();
		assertEquals("可提现余额：20.00元", text(withdraw.findViewById(android.R.id.content), R.id.balance_tv));
		((EditText) withdraw.findViewById(R.id.amount_edt)).setText("25");
		((EditText) withdraw.findViewById(R.id.username_edt)).setText("李明");
		((EditText) withdraw.findViewById(R.id.cardnum_edt)).setText("6222 0202 0001 0000 3");
		((EditText) withdraw.findViewById(R.id.phone_edt)).setText(me.mobile);
		// 25 is more than the 20.00 available, so the form stops with an insufficient balance
		// toast before checking anything else.
		withdraw.findViewById(R.id.withdraw_tv).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		((EditText) withdraw.findViewById(R.id.amount_edt)).setText("5.5");
		withdraw.findViewById(R.id.withdraw_tv).performClick();
		// 5.5 gets through the amount check; the card number is rejected next.
		assertEquals("请填写正确的银行卡号", ShadowToast.getTextOfLatestToast());
		((EditText) withdraw.findViewById(R.id.cardnum_edt)).setText("6222 0202 0001 0000 4");
		// Differs from the rejected card only in its last digit and is accepted, so the withdrawal
		// goes ahead.
		withdraw.findViewById(R.id.withdraw_tv).performClick();

		Intent success = started(WithdrawCashToBankCardSuccessActivity.class);
		// 5.5 yuan is passed as 550 in server units.
		assertEquals("550", success.getStringExtra("WithdrawCashToBankCardSuccessActivity_AMOUNT"));
		// After success the holder name entered in the form is kept in the controller's bank card
		// info.
		assertEquals("李明", RedpackageEncapsulationController.getInstance().getBankCardInfo().username);
		assertTrue(withdraw.isFinishing());

		// 20.00 minus 5.50 leaves 14.50, and the withdrawal adds a second entry.
		JiyuWalletActivity after = wallet("14.50", 2);
		ListView entries = (ListView) after.findViewById(R.id.transaction_listview);
		View newest = entries.getAdapter().getView(entries.getHeaderViewsCount(), null, entries);
		assertEquals("-5.50", text(newest, R.id.tv_money));
		entries.performItemClick(newest, entries.getHeaderViewsCount(), 0);
		Intent detail = started(OrderDetailActivity.class);
		// The entry passed to the detail screen carries the amount signed, so 5.50 withdrawn is
		// -550.
		assertEquals(-550L, ((JiyuWalletActivity$TransactionBean) detail.getSerializableExtra("data")).amount);
	}
}
