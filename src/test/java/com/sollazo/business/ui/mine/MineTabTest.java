/*
 * Checks the Mine tab of MainActivity against server data set up before the test. Another account
 * publishes a topic, and the logged-in account publishes two topics and collects the other
 * account's one, so the tab should show 2 published and 1 collected. A stored visitor count of 2
 * makes the visitor marker show. The test clicks each entry and checks which screen was started.
 * Last, it decodes the QR image of the user's card with ZXing and compares the link it holds.
 */
package com.sollazo.business.ui.mine;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ui.group.GroupCodeActivity;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.wallet.JiyuWalletActivity;

import java.net.URL;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Mine tab shows the user's own counts from moreuserinfo, the card hint from configure, and opens its screens (my QR card among them). */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	private Account me;

	@Before
	public void accounts() {
		ServerAccounts.fresh();
		Account other = ServerAccounts.register("13800000051", "王芳");
		// The reply's topic_id is the new topic's id, kept so it can be collected below.
		String theirs = other.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "读书会", "content",
				JsonParser.parseString("[{\"type\":\"text\",\"value\":\"周末\"}]")).get("topic_id").getAsString();
		me = ServerAccounts.register("13800000052", "李明").logIn();
		// Two topics, each with its title as its only text block, give a published count of 2.
		for (String title : new String[] { "第一条", "第二条" }) {
			me.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", title, "content",
					JsonParser.parseString("[{\"type\":\"text\",\"value\":\"" + title + "\"}]"));
		}
		// One collection of the other account's topic gives a collect count of 1.
		me.postAs(URLs.tempBase + "collectionadd", "from_id", theirs, "from_uid", other.uid, "type", 20001);
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void theTabShowsMyCountsAndOpensItsScreens() throws Exception {
		// Stores a visitor count of 2 under MineLook plus the uid before the tab is built; opening
		// the visitors list must later reset it to 0.
		FileUtils.SharePrefrenceUtil.put(RuntimeEnvironment.getApplication(), "MineLook" + me.uid, 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.view_tab_mine).performClick();
		// The tab fills from moreuserinfo; once the name shows, the counts are read.
		waitFor("moreuserinfo shown", () -> "李明".equals(text(main, R.id.mine_tv_name)));
		assertEquals("2", text(main, R.id.publish_info_num));
		assertEquals("1", text(main, R.id.collect_info_num));
		// the card is far from complete: configure's tip level asks for more
		waitFor("configure's hint", () -> main.findViewById(R.id.mine_top_tip_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_look_img).getVisibility());

		main.findViewById(R.id.mine_wallet).performClick();
		started(JiyuWalletActivity.class);
		main.findViewById(R.id.mine_look_layout).performClick();
		Intent visitors = started(MinePeopleListActivity.class);
		// The visitors list is opened with tag 2 and the user's own uid.
		assertEquals(2, visitors.getIntExtra("tag", 0));
		assertEquals(me.uid, visitors.getStringExtra("uid"));
		assertEquals(0, FileUtils.SharePrefrenceUtil.get(main, "MineLook" + me.uid, -1));
		main.findViewById(R.id.mine_collect_layout).performClick();
		started(CollectionListActivity.class);
		main.findViewById(R.id.mine_setting_layout).performClick();
		started(MineNewSettingActivity.class);

		// my QR card: its code is the in-app link that opens my card
		main.findViewById(R.id.main_head_publish).performClick();
		// The card screen is built from the same intent that the header button started.
		GroupCodeActivity card = Robolectric.buildActivity(GroupCodeActivity.class, started(GroupCodeActivity.class)).setup().get();
		assertEquals("我的二维码", ((TextView) card.findViewById(R.id.tvtiltle)).getText().toString());
		// Loads the card's QR image for this uid and copies its pixels row by row into an int
		// array for ZXing.
		Bitmap code = BitmapFactory.decodeStream(new URL("http://file.app.example/cardqrcode/" + me.uid + ".png").openStream());
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// HybridBinarizer turns pixel luminance into black and white before QRCodeReader decodes
		// it; decode throws when no code is found, which fails the test.
		Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))));
		assertEquals("sollazo://supercard?id=" + me.uid, read.getText());
	}
}
