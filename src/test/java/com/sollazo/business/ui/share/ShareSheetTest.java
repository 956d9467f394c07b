package com.sollazo.business.ui.share;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.gson.JsonParser;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.cell.feed.DynamicDetailActivity;
import com.sollazo.business.ui.search.SearchFriendsActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.utils.NavigationUtil;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A feed's share sheet sends its page to WeChat, signs in to Weibo for a Weibo share, and offers in-app friends. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	private static Dialog sheet(DynamicDetailActivity detail) {
		detail.findViewById(R.id.btn_share).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void eachEntryOfTheShareSheetDoesWhatItNames() {
		ServerAccounts.fresh();
		Account author = ServerAccounts.register("13800000131", "张伟");
		int id = author.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "周末读书会", "content",
				JsonParser.parseString("[{\"type\":\"text\",\"value\":\"欢迎\"}]")).get("topic_id").getAsInt();
		ServerAccounts.register("13800000132", "李明").logIn();
		// the WeChat handle is kept for the process; this test's device is a new one
		WXShareHelper.api = null;
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

		NavigationUtil.startDynamicDetailById(RuntimeEnvironment.getApplication(), id);
		DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, started(DynamicDetailActivity.class))
				.setup().get();
		waitFor("the feed", () -> detail.dynamicInfo != null && "周末读书会".equals(detail.dynamicInfo.title));

		// WeChat: the page goes to WeChat, which answers the app's WeChat entry screen
		sheet(detail).findViewById(R.id.wechat_share).performClick();
		Intent answer = started("WeChat's answer", i -> i.getComponent() != null && i.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
		assertEquals(2, answer.getIntExtra("_wxapi_type", 0));

		// in-app friends: the friend picker, answering this screen
		sheet(detail).findViewById(R.id.qzone_share).performClick();
		assertEquals(detail.hashCode(), started(SearchFriendsActivity.class).getIntExtra("uuid", 0));

		// Weibo: with no Weibo account bound yet, the Weibo sign-in
		sheet(detail).findViewById(R.id.weibo_share).performClick();
		waitFor("the Weibo sign-in", () -> AccessTokenKeeper.readAccessToken(detail).isSessionValid());
		assertEquals("weibo-stand-in-token", AccessTokenKeeper.readAccessToken(detail).getToken());
	}
}
