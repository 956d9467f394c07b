/*
 * Tests confirming a web login by scanned QR code. Before each test a fresh account is logged in.
 * The helper scanned opens the result screen for a code and waits until the scan notice succeeds,
 * and button reads the action button's label, which the tests use to tell confirmed, refused and
 * expired states apart. One test confirms a code and sees a second use of it refused; the other
 * lets a code wait unconfirmed until it expires, then starts a new scan.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;

import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.brametra.activity.CaptureActivity;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A scanned web-login code is announced (scannotice), then confirmed (qrcodelogin); an unconfirmed one expires. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {

	@Before
	public void logIn() {
		ServerAccounts.fresh();
		ServerAccounts.register("13800000131", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * The scanned code reaches the screen in "SCAN_QRCODE_HANDLE_RESULT"; the success layout
	 * becomes visible once scannotice has answered.
	 */
	private static MineScanQRResultLoginActivity scanned(String uuid) {
		MineScanQRResultLoginActivity screen = Robolectric.buildActivity(MineScanQRResultLoginActivity.class,
				new Intent(AppContext.getInstance(), MineScanQRResultLoginActivity.class).putExtra("SCAN_QRCODE_HANDLE_RESULT", uuid)).setup().get();
		waitFor("scannotice", () -> screen.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);
		return screen;
	}

	private static String button(MineScanQRResultLoginActivity screen) {
		return ((TextView) screen.findViewById(R.id.actionButton)).getText().toString();
	}

	@Test
	public void aScannedCodeIsConfirmedOnce() {
		MineScanQRResultLoginActivity screen = scanned("5f0c2a9e-web");
		// The first click confirms the login; once it succeeds the label changes, the cancel text
		// is gone, and a second click closes the screen.
		screen.findViewById(R.id.actionButton).performClick();
		waitFor("qrcodelogin", () -> "登录成功  点击返回".equals(button(screen)));
		assertEquals(View.GONE, screen.findViewById(R.id.cancelText).getVisibility());
		screen.findViewById(R.id.actionButton).performClick();
		assertTrue(screen.isFinishing());

		// a code already used logs nothing in again
		MineScanQRResultLoginActivity again = Robolectric.buildActivity(MineScanQRResultLoginActivity.class,
				new Intent(AppContext.getInstance(), MineScanQRResultLoginActivity.class).putExtra("SCAN_QRCODE_HANDLE_RESULT", "5f0c2a9e-web")).setup().get();
		// The same code reused is refused, and the button offers a new scan.
		waitFor("the refusal", () -> "重新扫描".equals(button(again)));
	}

	@Test
	public void anUnconfirmedCodeExpiresAndOffersANewScan() {
		MineScanQRResultLoginActivity screen = scanned("77ab-web");
		// Runs 45 seconds of main-looper time at once, enough for the unconfirmed code's timer to
		// fire.
		ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
		assertEquals("重新扫描", button(screen));
		// After expiry the button starts the scanner and closes this screen.
		screen.findViewById(R.id.actionButton).performClick();
		started(CaptureActivity.class);
		assertTrue(screen.isFinishing());
	}
}
