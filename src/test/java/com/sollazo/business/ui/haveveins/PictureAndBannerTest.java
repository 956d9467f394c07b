/*
 * Covers the picture viewer and the banner web page. The viewer is opened through UIHelper with
 * two local PNG files, and the test checks its page counter and its save toast. The banner page is
 * given a BlockData holding the page address and must load it, while its WebViewClient turns
 * in-app scheme links into started screens. Before each test the server is made fresh and an
 * account is logged in; the server is stopped once after the class.
 */
package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.supercard.SuperCardActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** The picture viewer (page counter, save to the gallery) and the banner web page with its in-app links. */
@RunWith(RobolectricTestRunner.class)
public class PictureAndBannerTest {

	@Before
	public void account() {
		ServerAccounts.fresh();
		ServerAccounts.register("13800000071", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void theViewerPagesAndSavesAPicture() throws Exception {
		// Two local pictures let the counter move between two pages.
		List<String> urls = new ArrayList<String>();
		urls.add(picture("a.png"));
		urls.add(picture("b.png"));
		UIHelper.showPicturePreview(RuntimeEnvironment.getApplication(), "1", urls, "7");
		// The helper only starts the viewer; its intent is used to build the viewer here.
		Intent open = ServerAccounts.started(HaveveinShowPicturePreviewActivity.class);
		HaveveinShowPicturePreviewActivity viewer = Robolectric.buildActivity(HaveveinShowPicturePreviewActivity.class, open).setup().get();
		TextView counter = (TextView) viewer.findViewById(R.id.pageCounter);
		// The counter reads position plus one over the count; with two pictures the second page
		// reads "2 / 2".
		assertEquals("2 / 2", counter.getText().toString());

		((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(0);
		// Moving to page 0 updates the counter to "1 / 2".
		assertEquals("1 / 2", counter.getText().toString());

		viewer.findViewById(R.id.save_button).performClick();
		// The toast appears only after the save completes, so it is polled.
		waitFor("the saved picture", () -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theBannerPageLoadsAndItsLinksOpenScreens() {
		HaveveinIndex.BlockData banner = new HaveveinIndex.BlockData();
		banner.mStr = new HaveveinIndex.KVString();
		banner.mStr.valstr = "http://share.app.example/html/rules.html";
		// The address travels in mStr.valstr of the "entitywebview" extra.
		Intent intent = new Intent().putExtra("entitywebview", banner);
		HaveveinBannerWebViewActivity page = Robolectric.buildActivity(HaveveinBannerWebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.banner_detail_webview);
		assertEquals("http://share.app.example/html/rules.html", shadowOf(web).getLastLoadedUrl());

		// Returning true means the web view does not load the link; supercard/42 opens the card
		// with uid "42" and finishes the page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "demai://supercard/42"));
		Intent card = shadowOf(page).getNextStartedActivity();
		assertEquals(SuperCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("42", card.getStringExtra("uid"));
		assertTrue(page.isFinishing());

		// The page is built again because the previous one finished.
		page = Robolectric.buildActivity(HaveveinBannerWebViewActivity.class, intent).setup().get();
		web = (WebView) page.findViewById(R.id.banner_detail_webview);
		// In source/15/x/42 the first number becomes the feed id 15 and the last becomes uid "42";
		// the segment between them is not checked.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "demai://source/15/x/42");
		Intent post = shadowOf(page).getNextStartedActivity();
		assertEquals(HaveveinsUsersDynamicDetailsActivity.class.getName(), post.getComponent().getClassName());
		HaveveinIndex.BlockData entity = (HaveveinIndex.BlockData) post.getSerializableExtra("entityudynamic");
		assertEquals(Long.valueOf(15), entity.mFeedDetail.id);
		assertEquals("42", entity.mFeedDetail.uid);
	}

	private static String picture(String name) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3987D5);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return "file://" + file.getAbsolutePath();
	}
}
