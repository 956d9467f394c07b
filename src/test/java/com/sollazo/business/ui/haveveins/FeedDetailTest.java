package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.cell.feed.DynamicDetailActivity;
import com.sollazo.business.ui.huodong.UserFeed;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** A post in the feed list opens its detail screen with the post. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

	private Account author;

	@Before
	public void post() {
		ServerAccounts.fresh();
		author = ServerAccounts.register("13800000021", "王芳");
		author.postAs(URLs.tempBase + "topic", "topic_id", 0, "type", 20001, "title", "周末读书会", "content",
				JsonParser.parseString("[{\"type\":\"text\",\"value\":\"地点在图书馆\"}]"));
		ServerAccounts.register("13800000022", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void aPostInTheListOpensItsDetailScreen() {
		UserFeed feed = Robolectric.buildActivity(UserFeed.class).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.activity_home_main_lv);
		waitFor("the feed list", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		int top = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(top, null, list), top, 0);
		Intent open = ServerAccounts.started(DynamicDetailActivity.class);

		DynamicInfo info = (DynamicInfo) open.getSerializableExtra("articlescrap");
		assertEquals("周末读书会", info.title);
		assertEquals(author.uid, String.valueOf(info.getTopic_uid()));
		// the detail screen loads the post by this id (FeedDetailBaseActivity.initListener)
		assertEquals(Integer.parseInt(ServerAccounts.post(URLs.feedBase + "feed/myFeed", "uid", author.uid, "apptoken", author.token)
				.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString()), info.getOriginalId());
		// Not yet: DynamicDetailActivity itself can't open (layout activity_dynamic_detail lacks its views, asked of res),
		// and like / comment list send the feed id under a hidden key the server doesn't read yet (asked of server).
	}
}
