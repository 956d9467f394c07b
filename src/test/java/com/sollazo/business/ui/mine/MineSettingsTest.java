/*
 * Tests the settings screens against the local server. These cover the notification switches in
 * MineNewMsgActivity, the group invite choice in MinePrivacyActivity, logout, and the update hint
 * in MineNewSettingActivity and MineSettingActivity. The server is started once for the class and
 * reset before each test, then one account is registered and logged in. Each switch test changes a
 * control, waits until the generalget reply shows the new value, checks that another value kept
 * its old one, and opens a new screen to see the value read back. The update hint test stores a
 * server version in shared preferences before building each screen.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollazo.business.AppConfig;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.GuideLeadActivity;
import com.sollazo.business.utils.FileUtils;

import java.util.Collections;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings: the notification and privacy switches are kept (on the device and the server); logout goes to the guide. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

	private Account me;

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
		// Clears the server data between tests while the server keeps running; this account is
		// registered with a null name.
		LocalServer.reset();
		me = ServerAccounts.register("13800000001", null).logIn();
	}

	private String serverOptions() {
		// Returns the whole generalget reply as JSON text, so the checks match substrings such as
		// "new_msg_notice":0 and depend on that exact spacing and quoting.
		return me.postAs(URLs.tempBase + "generalget").toString();
	}

	@Test
	public void aNotificationSwitchTurnedOffStaysOff() {
		final MineNewMsgActivity screen = Robolectric.buildActivity(MineNewMsgActivity.class,
				new Intent().putExtra("tag", 0)).setup().get();
		final String uid = me.user.getUid();
		waitFor("the server's settings are shown",
				() -> (Boolean) FileUtils.SharePrefrenceUtil.get(screen, uid + "pref_mine_privacy_newtag", false));
		// The new-message switch is the CheckBox with id mine_privacy_showbirthday.
		CheckBox newMsg = (CheckBox) screen.findViewById(R.id.mine_privacy_showbirthday);
		assertTrue(newMsg.isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.mine_privacy_recommend)).isChecked());

		newMsg.performClick();
		assertFalse(newMsg.isChecked());
		// The click stores 0 under a second key, pref_mine_privacy_new; the default of 1 would
		// show if nothing had been stored.
		assertEquals(0, FileUtils.SharePrefrenceUtil.get(screen, uid + "pref_mine_privacy_new", 1));
		waitFor("generalsetup reached the server",
				() -> serverOptions().contains("\"new_msg_notice\":0"));
		// Only the one option changed; audio_notice still reads 1.
		assertTrue(serverOptions().contains("\"audio_notice\":1"));

		// A new screen reads the switches back: new message off, the other two on.
		MineNewMsgActivity again = Robolectric.buildActivity(MineNewMsgActivity.class,
				new Intent().putExtra("tag", 0)).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.mine_privacy_showbirthday)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.mine_privacy_showphone)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.mine_privacy_recommend)).isChecked());
	}

	@Test
	public void theGroupInviteChoiceIsKeptOnTheServer() {
		// Sets invite_join_group to 1 on the server before the screen opens; the screen shows that
		// value as invite_group_auth checked.
		me.postAs(URLs.tempBase + "generalsetup", "options", Collections.singletonMap("invite_join_group", 1));
		final MinePrivacyActivity screen = Robolectric.buildActivity(MinePrivacyActivity.class,
				new Intent().putExtra("tag", 0)).setup().get();
		final RadioButton auth = (RadioButton) screen.findViewById(R.id.invite_group_auth);
		waitFor("the server's choice is shown", auth::isChecked);

		// Choosing invite_group_all must send the value 2.
		screen.findViewById(R.id.invite_group_all).performClick();
		waitFor("generalsetup reached the server",
				() -> serverOptions().contains("\"invite_join_group\":2"));
		assertTrue("the other settings stay", serverOptions().contains("\"new_msg_notice\":1"));

		MinePrivacyActivity again = Robolectric.buildActivity(MinePrivacyActivity.class,
				new Intent().putExtra("tag", 0)).setup().get();
		final RadioButton all = (RadioButton) again.findViewById(R.id.invite_group_all);
		waitFor("the choice", all::isChecked);
	}

	@Test
	public void logoutOpensTheGuideAndEndsTheLogin() {
		MineNewSettingActivity screen = Robolectric.buildActivity(MineNewSettingActivity.class).setup().get();
		screen.findViewById(R.id.mine_info_logout).performClick();
		// The logout click only opens a confirmation dialog; the logout happens after its sure
		// button is clicked.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.dialogOneSure).performClick();

		// After confirming, the next started screen is the guide, the settings screen is
		// finishing, and the app reports no login.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(GuideLeadActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertFalse(AppContext.getInstance().isLogin());
	}

	@Test
	public void theUpdateHintShowsOnlyANewerServerVersion() {
		// With 2.19 stored, the hint shows that version, and with 2.17 it is empty.
		serverVersion("2.19");
		BaseActivity screen = Robolectric.buildActivity(MineNewSettingActivity.class).setup().get();
		assertEquals("2.19", ((TextView) screen.findViewById(R.id.mine_info_logout_redPower)).getText().toString());

		serverVersion("2.17");
		screen = Robolectric.buildActivity(MineNewSettingActivity.class).setup().get();
		assertEquals("", ((TextView) screen.findViewById(R.id.mine_info_logout_redPower)).getText().toString());

		// the parts are compared as numbers: 10.0 is newer, and both settings screens offer the update
		serverVersion("10.0");
		screen = Robolectric.buildActivity(MineNewSettingActivity.class).setup().get();
		assertEquals("10.0", ((TextView) screen.findViewById(R.id.mine_info_logout_redPower)).getText().toString());
		BaseActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
		// The other settings screen shows the fixed text 可更新 in mine_fresh_verson instead of the
		// version.
		assertEquals("可更新", ((TextView) settings.findViewById(R.id.mine_fresh_verson)).getText().toString());
	}

	private static void serverVersion(String version) {
		// Uses commit, so the version is written before the next screen is built and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.spConfigName, 0).edit()
				.putString(AppConfig.serverVersionCodeKey, version).commit();
	}
}
