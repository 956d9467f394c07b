/*
 * Checks the badge-house creation screens against a local server. One test opens the create screen
 * from the badge house as a new account with its card cached, waits for the requirement texts to
 * load, and checks that the create button then starts nothing; the other opens the badge form,
 * starts its picture picker and hands back a cancelled result.
 */
package com.sollazo.business.ui.square;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ui.square.huizhanghouse.CreateHuizhangActivity;
import com.sollazo.business.ui.square.huizhanghouse.CreateHuizhangWriteActivity;
import com.sollazo.business.ui.square.huizhanghouse.DialogSelectActivity;
import com.sollazo.business.ui.square.huizhanghouse.HuizhangHouseActivity;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The badge house: making a badge first checks the card, the bound phone, the followers and the points. */
@RunWith(RobolectricTestRunner.class)
public class BadgeHouseTest {

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void anIncompleteCardMayNotMakeABadge() {
		ServerAccounts.fresh();
		// A new account has no followers and no points, so both requirement lines show their
		// thresholds.
		ServerAccounts.register("13800000061", "张伟").logIn().withCardCached();
		HuizhangHouseActivity house = Robolectric.buildActivity(HuizhangHouseActivity.class).setup().get();
		house.findViewById(R.id.main_head_title_ll_right).performClick();
		CreateHuizhangActivity create = Robolectric.buildActivity(CreateHuizhangActivity.class, started(CreateHuizhangActivity.class)).setup().get();
		TextView fans = (TextView) create.findViewById(R.id.tv_search_renmai);
		// The requirement texts are filled from a server reply, so the test waits until the
		// followers line is non-empty.
		waitFor("the needs", () -> fans.getText().length() > 0);
		assertEquals("粉丝数达到10人可创建", fans.getText().toString());
		assertEquals("积分达到100可创建", ((TextView) create.findViewById(R.id.tv_earn_jifen)).getText().toString());
		// Of the two card hints, only the first is shown for this account's card.
		assertEquals(View.VISIBLE, create.findViewById(R.id.tv_perfect_supercard1).getVisibility());
		assertEquals(View.GONE, create.findViewById(R.id.tv_perfect_supercard2).getVisibility());

		create.findViewById(R.id.btn_createHuizhang).performClick();
		// Asked on the application's shadow, which sees activities started from any screen, so
		// nothing at all may have started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void cancellingThePicturePickerKeepsTheBadgeForm() {
		ServerAccounts.fresh();
		ServerAccounts.register("13800000062", "李明").logIn();
		CreateHuizhangWriteActivity write = Robolectric.buildActivity(CreateHuizhangWriteActivity.class).setup().get();
		write.findViewById(R.id.iv_icon).performClick();
		// The picker is started for a result, so it appears in the for-result queue rather than
		// the plain started list.
		Intent picker = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(DialogSelectActivity.class.getName(), picker.getComponent().getClassName());
		// A cancel with null data is returned; the form has to stay open rather than finish on an
		// empty result.
		shadowOf(write).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertFalse(write.isFinishing());
	}
}
