/*
 * Publishes a post through the discover publish screen. An empty post is refused first. The title
 * and two text blocks are then written, each in the GroupModifyActivity editor, before the post
 * goes on to the preview and the upload service. Every editor and the preview are started for a
 * result, and the test builds them from the captured intents and hands their results back by hand.
 * Finally the feed screen must list the new post above an earlier post by another account.
 */
package com.sollazo.business.ui.haveveins;

import static com.sollazo.business.ServerAccounts.texts;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sollazo.business.R;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.discover.PublishActivity;
import com.sollazo.business.ui.group.GroupModifyActivity;
import com.sollazo.business.ui.huodong.DynamicArticlescrapDetailActivity;
import com.sollazo.business.ui.huodong.UserFeed;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.LocalServer;

/** Publish a feed from the publish screen through its preview and the upload service, and see it first in the feed tab. */
@RunWith(RobolectricTestRunner.class)
public class PublishFeedTest {

	@Before
	public void account() {
		// Unlike the other tests, this one starts and resets the server itself.
		LocalServer.start();
		LocalServer.reset();
		Account other = ServerAccounts.register("13800000012", "王芳");
		// The other account posts first, so the new post has to appear above this one.
		ServerAccounts.post(com.sollazo.business.api.URLs.tempBase + "topic", "uid", other.uid, "apptoken", other.token, "topic_id", 0,
				"type", 20001, "title", "更早的一条", "content",
				com.google.gson.JsonParser.parseString("[{\"type\":\"text\",\"value\":\"先到的\"}]"));
		ServerAccounts.register("13800000011", "李明").logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void aPostWithTwoTextBlocksIsPublishedAndListedFirst() {
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
		// The shadow is kept to read the screens started for a result and to hand results back.
		ShadowActivity shadow = shadowOf(publish);

		// the empty post is refused
		publish.findViewById(R.id.btn_op).performClick();
		assertEquals("动态内容不能为空", ShadowToast.getTextOfLatestToast());
		// A refused post starts no preview.
		assertNull(shadow.getNextStartedActivityForResult());

		((EditText) publish.findViewById(R.id.topic_title)).setText("周末读书会");
		ListView blocks = (ListView) publish.findViewById(R.id.list_view);
		// Tapping the first block starts the text editor for it; writeBlock then takes that
		// request.
		blocks.performItemClick(blocks.getChildAt(0), 0, 0);
		writeBlock(publish, "第一段：地点在图书馆");
		// Adding a text block starts the editor for the new block.
		publish.findViewById(R.id.btn_addtext).performClick();
		writeBlock(publish, "第二段：欢迎带书");
		// The two written texts make two blocks in the list.
		assertEquals(2, blocks.getAdapter().getCount());

		publish.findViewById(R.id.btn_op).performClick();
		// The preview is started for a result, so the publish screen waits for its answer.
		ShadowActivity.IntentForResult preview = shadow.getNextStartedActivityForResult();
		assertEquals(DynamicArticlescrapDetailActivity.class.getName(), preview.intent.getComponent().getClassName());
		DynamicArticlescrapDetailActivity detail = Robolectric.buildActivity(DynamicArticlescrapDetailActivity.class, preview.intent).setup().get();
		detail.findViewById(R.id.bt_fb).performClick();
		assertTrue(detail.isFinishing());
		Intent upload = shadowOf(detail).getNextStartedService();
		assertEquals(PhotoUploadService.class.getName(), upload.getComponent().getClassName());
		// The service is built from the captured intent and runs one command, because Robolectric
		// does not run it by itself.
		Robolectric.buildService(PhotoUploadService.class, upload).create().startCommand(0, 1);
		waitFor("the feed on the server", () -> countMine() == 1);

		// Handing RESULT_OK back from the preview closes the publish screen.
		shadow.receiveResult(preview.intent, Activity.RESULT_OK, null);
		assertTrue(publish.isFinishing());

		UserFeed feed = Robolectric.buildActivity(UserFeed.class).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.activity_home_main_lv);
		// Two posts, without headers and footers: the new one and the earlier one.
		waitFor("the feed list", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		int top = list.getHeaderViewsCount();
		List<String> first = texts(list.getAdapter().getView(top, null, list));
		assertTrue(first.toString(), first.contains("周末读书会"));
		// The row's texts are joined, so the block content matches wherever it sits in the row.
		assertTrue(first.toString(), String.join("", first).contains("第一段：地点在图书馆"));
		// The earlier post comes second, below the new one.
		assertTrue(texts(list.getAdapter().getView(top + 1, null, list)).contains("更早的一条"));
	}

	/** The text editor the block opens: type and save, and hand its answer back to the publish screen. */
	private static void writeBlock(PublishActivity publish, String text) {
		// The last action must have started the editor for a result; this takes that request.
		ShadowActivity.IntentForResult started = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(GroupModifyActivity.class.getName(), started.intent.getComponent().getClassName());
		GroupModifyActivity editor = Robolectric.buildActivity(GroupModifyActivity.class, started.intent).setup().get();
		((EditText) editor.findViewById(R.id.et_content)).setText(text);
		editor.findViewById(R.id.btnSave).performClick();
		// The editor's result code and data are handed back to the publish screen as if the editor
		// had returned.
		shadowOf(publish).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	private static int countMine() {
		// Reads the uid and token of the current login from AppContext, because the test keeps no
		// Account field.
		return ServerAccounts.post(com.sollazo.business.api.URLs.feedBase + "feed/myFeed", "uid",
				com.sollazo.business.AppContext.getInstance().getLoginInfo().getUid(), "apptoken",
				com.sollazo.business.AppContext.getInstance().getAppToken()).getAsJsonArray("data").size();
	}
}
