/*
 * Walks a freshly logged-in user through LoginCollectInfoActivity and then LoginAddTagsActivity,
 * reading the results back from the server with post(). Before the test, a second account posts a
 * topic in six categories, so exactly six tags are expected on the tag screen. Submit on the info
 * screen stays disabled until a face has been uploaded. The album result starts
 * PhotoUploadService, which the test runs itself with buildService, since Robolectric only records
 * a service start. Tags need five follows before submit leads to MainActivity.
 */
package com.sollazo.business.ui.main;

import static com.sollazo.business.ServerAccounts.post;
import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.User;
import com.sollazo.business.service.PhotoUploadService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * After a first login the user completes name, company, title and a face uploaded through
 * PhotoUploadService, then follows at least five of the recommended tags (meettag/recommend, meettag/subunsub).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileCompletionTest {

	/**
	 * uid of the account being completed, used by card() and myTags().
	 */
	private String uid;

	@Before
	public void newAccount() throws Exception {
		ServerAccounts.fresh();
		// another member has written about six fields, which the server now offers as tags
		Account other = ServerAccounts.register("13600136000", null);
		// success 1 confirms the server accepted the topic and its six categories.
		assertEquals(1, post(URLs.tempBase + "topic", "uid", other.uid, "apptoken", other.token, "content", "hello",
				"cate", Arrays.asList("金融", "互联网", "教育", "医疗", "地产", "物流")).get("success").getAsInt());
		// Logged in last, so AppContext holds this account's session rather than the other
		// member's.
		uid = ServerAccounts.register("13900139000", null).logIn().uid;
	}

	@Test
	public void completeTheProfileThenFollowTags() throws Exception {
		LoginCollectInfoActivity info = Robolectric.buildActivity(LoginCollectInfoActivity.class,
				new Intent().putExtra("islogin", 0).putExtra("main", false)).setup().get();
		View submit = info.findViewById(R.id.submitButton);
		((EditText) info.findViewById(R.id.nameInput)).setText("张三");
		((EditText) info.findViewById(R.id.companyInput)).setText("晨星科技");
		((EditText) info.findViewById(R.id.postInput)).setText("产品经理");
		// All three text fields are filled, yet submit stays disabled because there is no face
		// yet.
		assertFalse(submit.isEnabled());
		submit.performClick();
		// A click on the disabled button still shows a hint toast, checked by its numeric resource
		// id.
		assertTrue(ShadowToast.showedToast(info.getString(2131297086)));

		// pick a face from the album: it is uploaded at once
		info.findViewById(R.id.avatarUpload).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.layout_photo_from_album).performClick();
		// The album choice starts an activity for a result; its Intent is needed to deliver that
		// result back.
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		File photo = new File(info.getFilesDir(), "face.jpg");
		// A real 64×64 JPEG, so the upload has an image to decode and send.
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// The picked file's path comes back in the "data" extra.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("data", photo.getAbsolutePath()));
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PhotoUploadService.class.getName(), upload.getComponent().getClassName());
		// Runs the recorded start by hand; until it runs, nothing is uploaded.
		Robolectric.buildService(PhotoUploadService.class, upload).create().startCommand(0, 1);
		// The upload finishes asynchronously, and submit becomes enabled once the face is set.
		waitFor("the uploaded face", submit::isEnabled);

		submit.performClick();
		Intent tags = started(LoginAddTagsActivity.class);
		// Submitting opens the tag screen and finishes the info screen.
		assertTrue(info.isFinishing());
		User user = AppContext.getInstance().getLoginInfo();
		assertEquals("张三", user.getName());
		assertEquals("晨星科技", user.getCompany());
		assertEquals("产品经理", user.getPost());
		JsonObject card = card();
		assertEquals("张三", card.get("name").getAsString());
		// The card's face is the URL the upload produced, not the local file.
		assertTrue(card.get("face").getAsString().startsWith("http://"));

		LoginAddTagsActivity tagScreen = Robolectric.buildActivity(LoginAddTagsActivity.class, tags).setup().get();
		ViewGroup tagLayout = tagScreen.findViewById(R.id.tagLayout);
		// One child view per tag the server offered, six in all.
		waitFor("the tags", () -> tagLayout.getChildCount() == 6);
		for (int i = 0; i < 4; i++) {
			tagLayout.getChildAt(i).performClick();
		}
		// four are not enough
		tagScreen.findViewById(R.id.tagSubmit).performClick();
		// Four follows are refused, and the screen stays open.
		assertFalse(tagScreen.isFinishing());
		tagLayout.getChildAt(4).performClick();
		tagScreen.findViewById(R.id.tagSubmit).performClick();
		started(MainActivity.class);
		assertTrue(ShadowToast.showedToast("订阅成功"));
		// The server lists exactly the five tags followed.
		assertEquals(5, myTags().size());
	}

	private JsonObject card() {
		// Reads the user's card with the token AppContext currently holds.
		return post(URLs.tempBase + "cardinfo", "uid", uid, "apptoken", AppContext.getInstance().getAppToken());
	}

	private JsonArray myTags() {
		// limit 100 is far above five, so the listing is not cut short.
		return post(URLs.tempBase + "meettag/my", "uid", uid, "apptoken", AppContext.getInstance().getAppToken(), "limit", 100)
				.getAsJsonArray("data");
	}
}
