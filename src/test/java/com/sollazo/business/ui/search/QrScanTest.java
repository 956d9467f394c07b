package com.sollazo.business.ui.search;

import static com.sollazo.business.ServerAccounts.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.share.OutLinkActivity;
import com.sollazo.business.ui.mine.MineScanQRResultErrorActivity;
import com.sollazo.business.ui.mine.MineScanQRResultLoginActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;

import java.util.Arrays;

import localserver.LocalServer;

import org.brametra.activity.CaptureActivity;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scanner decodes a QR code from a camera preview frame and opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

	private static final int SIZE = 240;

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/** A preview frame (NV21: luminance, then chroma) showing text as a UTF-8 QR code, or a blank one. */
	private static byte[] frame(String text) throws Exception {
		byte[] yuv = new byte[SIZE * SIZE * 3 / 2];
		Arrays.fill(yuv, (byte) 128);
		BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE,
				java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				yuv[y * SIZE + x] = (byte) (code != null && code.get(x, y) ? 0 : 255);
			}
		}
		return yuv;
	}

	/** Opens the scanner with its preview up and shows it one frame after another. */
	private static CaptureActivity scan(String... texts) throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(SIZE, SIZE);
		camera.setParameters(p);
		for (String text : texts) {
			capture.onPreviewFrame(frame(text), camera);
		}
		return capture;
	}

	@Test
	public void aCardCodeAWebLoginCodeAndPlainText() throws Exception {
		ServerAccounts.fresh();
		Account other = ServerAccounts.register("13800000121", "张伟");
		ServerAccounts.register("13800000122", "李明").logIn();

		// a frame without a code asks for the next one; the code in it opens the card through the link screen
		CaptureActivity capture = scan(null, "sollazo://supercard?id=" + other.uid);
		Intent link = started(OutLinkActivity.class);
		assertTrue(capture.isFinishing());
		Robolectric.buildActivity(OutLinkActivity.class, link).setup();
		assertEquals(other.uid, started(SuperCardActivity.class).getStringExtra("uid"));

		// a web sign-in code: its uuid goes to the sign-in confirmation
		scan("https://www.example.com/qrlogin?uuid=7f3a9c");
		assertEquals("7f3a9c", started(MineScanQRResultLoginActivity.class).getStringExtra("SCAN_QRCODE_HANDLE_RESULT"));

		// anything else is shown as it reads
		scan("会议室 3 楼");
		Intent text = started(MineScanQRResultErrorActivity.class);
		assertEquals("会议室 3 楼", text.getStringExtra("SCAN_QRCODE_HANDLE_RESULT"));
		assertEquals(1, text.getIntExtra("SCAN_QRCODE_HANDLE_TYPE", 0));
	}
}
