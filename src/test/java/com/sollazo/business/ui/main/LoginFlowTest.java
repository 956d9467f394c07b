/*
 * Drives the account screens end to end against the local server, building each activity with
 * Robolectric from the Intent the previous screen started, as returned by ServerAccounts.started.
 * The "islogin" extra tells LoginInputPwdActivity which job it has: these tests see 0 after
 * registering, 1 for a password login and 3 for a code login from the forgot-password path. The
 * first test's second half relies on the session, saved phone and preferences its first half left,
 * so its steps must stay in order. Work the app does off the main thread is polled with waitFor,
 * and the AppContext singleton holds the session every test checks.
 */
package com.sollazo.business.ui.main;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.utils.FileUtils;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Accounts, against the local server: register with an SMS code, log in with the
 * password, a wrong password refused with the server's message, an SMS-code login, and a token the server no longer
 * accepts sending the app to the guide, which shows why (with the guide's pages and register button).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

	/**
	 * Eleven digits; the registration test also types it with the last digit dropped to trip the
	 * phone-format check.
	 */
	private static final String MOBILE = "13800138000";

	@Before
	public void server() {
		// Resets the server's accounts before each test. The registration test needs MOBILE to be
		// new, and the other tests register it themselves.
		ServerAccounts.fresh();
	}

	@Test
	public void registerThenLogInWithThePassword() throws Exception {
		GuideLeadActivity guide = Robolectric.buildActivity(GuideLeadActivity.class).setup().get();
		// With no "message" extra, the guide shows its four pages and no dialog.
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.guide_vp_container)).getAdapter().getCount());
		assertNull(ShadowDialog.getLatestDialog());
		guide.findViewById(R.id.btn_login_quicklogin).performClick();
		// started returns the Intent the quick-login click launched, so the register screen is
		// built with whatever extras the guide put in it.
		LoginActivity register = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
		EditText phone = register.findViewById(R.id.edt_phone);

		// Ten digits is refused locally before any request is made, so the server holds no code
		// for this number.
		phone.setText("1380013800");
		register.findViewById(R.id.tv_captcha).performClick();
		assertTrue(ShadowToast.showedToast(register.getString(R.string.verify_phone_format)));
		assertNull(LocalServer.lastSmsCode("1380013800"));

		phone.setText(MOBILE);
		register.findViewById(R.id.tv_captcha).performClick();
		// The code request completes asynchronously, so the test polls until the server has
		// recorded a code for MOBILE.
		waitFor("the SMS code", () -> LocalServer.lastSmsCode(MOBILE) != null);
		((EditText) register.findViewById(R.id.edt_code)).setText(LocalServer.lastSmsCode(MOBILE));
		// Entering the phone and the code makes the login button clickable.
		assertTrue(register.findViewById(R.id.btn_login).isClickable());
		register.findViewById(R.id.btn_login).performClick();

		Intent toPassword = started(LoginInputPwdActivity.class);
		// 0 sends the password screen into set-a-new-password mode after registration.
		assertEquals(0, toPassword.getIntExtra("islogin", -1));
		LoginInputPwdActivity setPassword = Robolectric.buildActivity(LoginInputPwdActivity.class, toPassword).setup().get();
		((EditText) setPassword.findViewById(R.id.u_password_input_box)).setText("abc-123");
		setPassword.findViewById(R.id.rg_last_btn).performClick();
		assertEquals(0, started(LoginCollectInfoActivity.class).getIntExtra("islogin", -1));
		// Submitting the password finishes registration, opens the profile screen in the same mode
		// and shows the success toast.
		assertTrue(ShadowToast.showedToast(setPassword.getString(R.string.register_succ)));
		AppContext app = AppContext.getInstance();
		String uid = app.getLoginInfo().getUid();
		String firstToken = app.getAppToken();
		assertTrue(app.isLogin());
		// The uid is a numeric string; a positive value shows the server assigned a real account.
		assertTrue(Integer.parseInt(uid) > 0);
		// generalget ran with the new session: its options are kept per user
		waitFor("the settings", () -> Boolean.TRUE.equals(FileUtils.SharePrefrenceUtil.get(setPassword, uid + "pref_mine_privacy_newtag", false)));
		// The second option from the same reply is stored under the same uid-prefixed key scheme,
		// with the value 1.
		assertEquals(1, FileUtils.SharePrefrenceUtil.get(setPassword, uid + "pref_mine_privacy_vibrant", 0));

		// log in again: the account is remembered, a wrong password gets the server's refusal, the right one a new session
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("islogin", 1)).setup().get();
		// The phone field is prefilled from the registration above, so the login needs no typing.
		assertEquals(MOBILE, ((EditText) login.findViewById(R.id.edt_phone)).getText().toString());
		login.findViewById(R.id.btn_login).performClick();
		Intent toLogin = started(LoginInputPwdActivity.class);
		// 1 puts the password screen into login mode.
		assertEquals(1, toLogin.getIntExtra("islogin", -1));
		LoginInputPwdActivity password = Robolectric.buildActivity(LoginInputPwdActivity.class, toLogin).setup().get();
		EditText pwd = password.findViewById(R.id.u_password_input_box);
		// This is not the stored password, so the server refuses it with its own message.
		pwd.setText("abc1234");
		password.findViewById(R.id.rg_last_btn).performClick();
		waitFor("the wrong-password toast", () -> ShadowToast.showedToast("账号或密码错误"));
		// A refused login leaves the password screen open for another try.
		assertFalse(password.isFinishing());

		pwd.setText("abc123");
		password.findViewById(R.id.rg_last_btn).performClick();
		started(LoginCollectInfoActivity.class);
		// A successful login finishes the password screen.
		assertTrue(password.isFinishing());
		assertEquals(uid, app.getLoginInfo().getUid());
		// The same account gets a new session, so the token must differ from the one registration
		// issued.
		assertNotEquals(firstToken, app.getAppToken());
	}

	@Test
	public void smsAndVoiceCodeLoginFromForgotPassword() throws Exception {
		// The account must already exist for the forgot-password path to lead to a code login.
		ServerAccounts.register(MOBILE, null);
		LoginInputPwdActivity password = Robolectric.buildActivity(LoginInputPwdActivity.class,
				new Intent().putExtra("islogin", 1).putExtra("account", MOBILE).putExtra("foreign", "86")).setup().get();
		// The forgot-password link on the password screen starts LoginActivity.
		password.findViewById(R.id.f_user_name_tip).performClick();
		LoginActivity forgot = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
		((EditText) forgot.findViewById(R.id.edt_phone)).setText(MOBILE);
		forgot.findViewById(R.id.btn_login).performClick();
		Intent toCode = started(LoginInputPwdActivity.class);
		// 3 puts the password screen into code-login mode.
		assertEquals(3, toCode.getIntExtra("islogin", -1));

		// the code screen asks for an SMS at once, then for a voice call; a wrong code is refused, the last one logs in
		ActivityController<LoginInputPwdActivity> codeController = Robolectric.buildActivity(LoginInputPwdActivity.class, toCode).setup();
		LoginInputPwdActivity codeScreen = codeController.get();
		// The test expects two messages to MOBILE by now. Polling the count rather than
		// lastSmsCode keeps the wait from ending on an earlier message.
		waitFor("the SMS code", () -> LocalServer.smsOutbox(MOBILE).size() == 2);
		// the user leaves to read the SMS and comes back: the countdown and resend control is still there
		codeController.pause().resume();
		assertEquals(View.VISIBLE, codeScreen.findViewById(R.id.send_code).getVisibility());
		codeScreen.findViewById(R.id.verify_voice_code).performClick();
		// The voice request adds a third entry to the same outbox.
		waitFor("the voice code", () -> LocalServer.smsOutbox(MOBILE).size() == 3);
		waitFor("the voice code feedback", () -> codeScreen.findViewById(R.id.voice_code_feedback).getVisibility() == View.VISIBLE);
		EditText code = codeScreen.findViewById(R.id.u_code_input_box);
		// Read after the voice request, so this is the latest code, the one that must log in.
		String sent = LocalServer.lastSmsCode(MOBILE);
		// Picks a code certain to differ from the one sent: "0000", or "1111" if "0000" is the
		// code.
		code.setText(sent.equals("0000") ? "1111" : "0000");
		codeScreen.findViewById(R.id.rg_last_btn).performClick();
		waitFor("the wrong-code toast", () -> ShadowToast.showedToast("验证码错误"));
		// A refused code leaves no session behind.
		assertFalse(AppContext.getInstance().isLogin());

		code.setText(sent);
		codeScreen.findViewById(R.id.rg_last_btn).performClick();
		started(LoginCollectInfoActivity.class);
		assertTrue(AppContext.getInstance().isLogin());
		assertEquals(MOBILE, AppContext.getInstance().getLoginInfo().getMobile());
	}

	@Test
	public void aTokenTheServerNoLongerAcceptsSendsTheAppToTheGuide() throws Exception {
		// Registers MOBILE and logs it in, so AppContext holds a stored token before the main
		// screen opens.
		String uid = ServerAccounts.register(MOBILE, null).logIn().uid;
		assertTrue(AppContext.getInstance().isLogin());

		// The server drops the session, so the token the app still stores is now refused.
		LocalServer.logout(uid);
		// the app opens on the main screen, whose first requests carry the stored token
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent guide = started(GuideLeadActivity.class);
		// The refusal clears the local session as well as opening the guide.
		assertFalse(AppContext.getInstance().isLogin());
		// The guide receives the server's text in its "message" extra.
		assertEquals("登录已失效，请重新登录", guide.getStringExtra("message"));

		// the guide tells why, once, in a dialog
		Robolectric.buildActivity(GuideLeadActivity.class, guide).setup();
		// The guide shows that message in a dialog when it is built with the extra.
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals("登录已失效，请重新登录", ((TextView) shown.findViewById(R.id.dialog_title)).getText().toString());
		// The positive button closes the dialog.
		shown.findViewById(R.id.dialog_pos).performClick();
		assertFalse(shown.isShowing());
	}
}
