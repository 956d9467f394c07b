/*
 * Drives the account screens against the local server and checks each change on the server or in
 * the cached card file. Each test registers and logs in a fresh account, then works through its
 * screens by typing into fields and clicking buttons. The password test goes through the length
 * rule, then the agreement rule, then a successful save. The mobile tests bind a number with the
 * SMS code the server sent. The last test saves an email, and then a real name over https. Most
 * tests end with a login using the new credential.
 */
package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.MD5;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** Change the password, and bind another mobile number with the SMS code it is sent. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingTest {

	/**
	 * The logged-in account is recreated before every test; the card checks and the cached card
	 * file name both use its card and uid.
	 */
	private Account me;

	@Before
	public void account() {
		// fresh() runs before each registration, so every test can reuse the same numbers; the
		// server stays up for the whole class and is stopped once in stopServer.
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000081", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void thePasswordIsChangedOnlyWhenBothEntriesAgree() {
		// Caches the card where the edit screen reads it, so tv_seq can be compared with the
		// sequence on the server's card.
		me.withCardCached();
		HaveveinEditPwd screen = Robolectric.buildActivity(HaveveinEditPwd.class).setup().get();
		assertEquals(ServerAccounts.card(me, null).get("sequence").getAsString(), ((TextView) screen.findViewById(R.id.tv_seq)).getText().toString());
		// "abc12" is five characters, so the save is refused by the 6–16 length rule even though
		// both entries match.
		type(screen.findViewById(R.id.act_pwd), "abc12");
		type(screen.findViewById(R.id.act_repwd), "abc12");
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals("密码长度为6-16位", ShadowToast.getTextOfLatestToast());

		// Both entries are eight characters and differ only in the last one, so only the agreement
		// check can refuse them.
		type(screen.findViewById(R.id.act_pwd), "newpass1");
		type(screen.findViewById(R.id.act_repwd), "newpass2");
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		// Only the repeat is retyped; act_pwd still holds "newpass1" from the step before.
		type(screen.findViewById(R.id.act_repwd), "newpass1");
		screen.findViewById(R.id.btn_save).performClick();
		// The save is asynchronous; waitFor polls until the activity is finishing, which is the
		// success path, and only then reads the toast.
		waitFor("the change", () -> screen.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Logs in with the MD5 of the new password joined with the salt string, as the pwd value
		// for the login endpoint.
		ServerAccounts.post(URLs.tempBase + "login", "account", me.mobile, "pwd", MD5.encode("newpass1" + "YOUR_PASSWORD_SALT"));
	}

	@Test
	public void anotherNumberIsBoundWithItsCode() {
		// Registered but never logged in; the registration alone puts one code in this number's
		// SMS outbox.
		Account other = ServerAccounts.register("13800000082", "王芳");
		me.withCardCached();
		HaveveinVerifyBindMobileActivity screen = Robolectric.buildActivity(HaveveinVerifyBindMobileActivity.class).setup().get();
		// A number that already has an account is refused with a dialog rather than a toast, and
		// the outbox size of 1 shows that no second code went out.
		type(screen.findViewById(R.id.binding_phone_number_etext), other.mobile);
		screen.findViewById(R.id.binding_get_captcha).performClick();
		waitFor("the refusal", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		assertTrue(LocalServer.smsOutbox(other.mobile).size() == 1); // only the registration's code

		bindNumber(screen, "13900000083");
		ServerAccounts.started(HaveveinVerifyBindMobileResultActivity.class);
		assertTrue(screen.isFinishing());
		// After binding, the card file cached under the uid holds the new mobile.
		assertTrue(FileUtils.read(screen, "SuperCard" + me.uid + ".data").contains("\"mobile\":\"13900000083\""));
		ServerAccounts.post(URLs.tempBase + "login", "account", "13900000083", "pwd",
				MD5.encode(ServerAccounts.PASSWORD + "YOUR_PASSWORD_SALT"));
	}

	@Test
	public void aNumberIsBoundWithNoCardCached() {
		// No card is cached here, so the binding has to finish with no card file on disk.
		HaveveinVerifyBindMobileActivity screen = Robolectric.buildActivity(HaveveinVerifyBindMobileActivity.class).setup().get();
		bindNumber(screen, "13900000084");
		assertTrue(screen.isFinishing());
	}

	/** Asks for a code for the number, types the code sent and binds, up to the server's success. */
	private static void bindNumber(HaveveinVerifyBindMobileActivity screen, String number) {
		// The code is read only after the "sent" toast appears, so the server has already stored
		// it for this number; callers check isFinishing because this returns at the success toast.
		type(screen.findViewById(R.id.binding_phone_number_etext), number);
		screen.findViewById(R.id.binding_get_captcha).performClick();
		waitFor("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(screen.findViewById(R.id.binding_v_m_verification_code_et), LocalServer.lastSmsCode(number));
		screen.findViewById(R.id.binding_phone_number_btn).performClick();
		waitFor("the binding", () -> "手机号绑定成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anEmailAndARealNameAreKeptOnTheAccount() {
		HaveveinVerifyBindEmailActivity email = Robolectric.buildActivity(HaveveinVerifyBindEmailActivity.class).setup().get();
		// A value with no "@" is refused by the format check with a toast.
		type(email.findViewById(R.id.binding_phone_number_etext), "liming.example");
		email.findViewById(R.id.binding_phone_number_btn).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(email.findViewById(R.id.binding_phone_number_etext), "liming@mail.example");
		email.findViewById(R.id.binding_phone_number_btn).performClick();
		ServerAccounts.started(HaveveinVerifyBindEmailResultActivity.class);
		assertTrue(email.isFinishing());

		// the real name, with the login's token, goes over https
		ServerAccounts.httpsOnly("api.example", () -> {
			// The name screen is built and driven inside httpsOnly, so its request, which carries
			// the login's token, has to reach the host over https.
			HaveveinVerifyBindNameActivity name = Robolectric.buildActivity(HaveveinVerifyBindNameActivity.class).setup().get();
			// Clicking with the field still empty gives the empty-name toast.
			name.findViewById(R.id.binding_phone_number_btn).performClick();
			assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
			type(name.findViewById(R.id.binding_phone_number_etext), "李小明");
			name.findViewById(R.id.binding_phone_number_btn).performClick();
			ServerAccounts.started(HaveveinVerifyBindNameResultActivity.class);
			// The name on the server's card is the one just saved.
			assertEquals("李小明", ServerAccounts.card(me, null).get("name").getAsString());
		});
		// the email now logs in
		ServerAccounts.post(URLs.tempBase + "login", "account", "liming@mail.example", "pwd",
				MD5.encode(ServerAccounts.PASSWORD + "YOUR_PASSWORD_SALT"));
	}

	/**
	 * Casts to EditText, so passing a view of any other type throws ClassCastException.
	 */
	private static void type(android.view.View field, String text) {
		((EditText) field).setText(text);
	}
}
