/*
 * Runs card authentication from the apply screen, through a simulated camera shot, to the progress
 * screen. The upload runs through a real PhotoUploadService whose binder is registered for
 * binding. One test checks that the server keeps a readable image under cardauthimg and that the
 * result screen's button opens account management. The other uses an account registered without a
 * name and expects the progress screen to finish with a toast. LocalServer is stopped once, after
 * all the tests have run.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.card;
import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.service.PhotoUploadService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** Card authentication: the card photographed, uploaded by the bound PhotoUploadService, and the screen's answer. */
@RunWith(RobolectricTestRunner.class)
public class CardAuthTest {

	private Account me;

	@Before
	public void setUp() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000151", "李明").logIn();
		Application app = RuntimeEnvironment.getApplication();
		// Camera permission and mounted storage are set application-wide before any activity is
		// built.
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Android hands a bound service's binder to the client: here the real service's binder
		PhotoUploadService service = Robolectric.buildService(PhotoUploadService.class).create().get();
		// Any bind to PhotoUploadService gets this created service's binder, so the progress
		// screen talks to the real service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PhotoUploadService.class), service.onBind(new Intent()));
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/** From the apply screen to the camera; the shot's address handed on to the progress screen. */
	private Intent photographCard() throws Exception {
		// The apply screen is started with the tag extra set to 3.
		CardApplyActivity apply = Robolectric.buildActivity(CardApplyActivity.class, new Intent().putExtra("tag", 3)).setup().get();
		apply.findViewById(R.id.btn_card_recored).performClick();
		Intent catchIntent = started(CatchPhotoCardActivity.class);
		// The catch screen must be told by the boolean "card" extra that it is shooting a card.
		assertTrue(catchIntent.getBooleanExtra("card", false));
		CatchPhotoCardActivity catcher = Robolectric.buildActivity(CatchPhotoCardActivity.class, catchIntent).setup().get();
		catcher.findViewById(R.id.btnStartPhoto).performClick();
		Intent camera = shadowOf(catcher).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The shot path comes from the camera intent's EXTRA_OUTPUT. Its parent directories are
		// created because the test writes the file itself.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		// A real 64x40 JPEG is written, so the upload and the later ImageIO.read both get a
		// decodable image.
		ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(catcher).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// Returns the intent the catch screen started for the progress screen, carrying the shot
		// on.
		return started(ShowProgressCardActivity.class);
	}

	@Test
	public void theCardPhotoIsUploadedForReviewAndTheScreenLeadsToTheAccount() throws Exception {
		ShowProgressCardActivity progress = Robolectric.buildActivity(ShowProgressCardActivity.class, photographCard()).setup().get();
		View result = progress.findViewById(R.id.show_upload_error_layout);
		// The result layout showing means the upload has answered, and the progress bar must be
		// gone by then.
		waitFor("the upload's answer", result::isShown);
		assertEquals(View.GONE, progress.findViewById(R.id.show_progress_bar_layout).getVisibility());

		// the server keeps the photo, pending review
		String url = card(me, null).get("cardauthimg").getAsString();
		try (InputStream in = new URL(url).openStream()) {
			assertNotNull(ImageIO.read(in));
		}
		progress.findViewById(R.id.uploading_manage).performClick();
		// The result's button must start MineCountManageActivity.
		assertEquals(MineCountManageActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCardWithoutANameIsRefusedWithTheServersMessage() throws Exception {
		// A second account with no name is registered and logged in, so this upload runs under it.
		ServerAccounts.register("13800000152", null).logIn();
		ShowProgressCardActivity progress = Robolectric.buildActivity(ShowProgressCardActivity.class, photographCard()).setup().get();
		waitFor("the refusal", progress::isFinishing);
		assertEquals("请先填写名片上的姓名", ShadowToast.getTextOfLatestToast());
		// A refusal finishes the screen without ever showing the result layout.
		assertEquals(View.GONE, progress.findViewById(R.id.show_upload_error_layout).getVisibility());
	}
}
