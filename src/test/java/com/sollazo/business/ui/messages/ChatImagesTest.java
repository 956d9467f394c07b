/*
 * Checks the chat-settings picture grid end to end. Bob posts two pictures and a text to me
 * through the chat-store endpoint. The chat screen fetches them and stores them in the point-chat
 * table of demaiOne.db, and the settings page then opens the grid. The helpers picture and
 * pictures share the me and bob accounts, which are set up fresh before each test. pictures reads
 * back the stored rows of type pic in time order, the order that both the grid and the preview are
 * expected to follow.
 */
package com.sollazo.business.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.haveveins.HaveveinShowPicturePreviewActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Chat settings: the grid of a conversation's pictures, and the preview it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ChatImagesTest {

	private Account me;
	private Account bob;

	@Before
	public void setUp() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000041", "我").logIn();
		bob = ServerAccounts.register("13800000042", "Bob");
	}

	private void picture(String content) {
		// The body is the Base64 of the given text, with its MD5 as verifystr and data_type 2,
		// where ChatServer.sendText uses 1. The uuid is built from the content, so each call needs
		// a distinct content.
		String data = Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		bob.postAs(URLs.chatPointStoreUrl, "ruid", me.uid, "data", data, "verifystr", MD5.encode(data), "data_type", 2, "uuid", "u-" + content);
	}

	private List<DBChat> pictures() {
		// The table name is derived from both uids, so it is the same table the chat screen writes
		// Bob's messages into.
		String table = StringUtils.getPointTableName(me.uid, bob.uid);
		return new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db").queryEntities(DBChat.class,
				"SELECT * FROM " + table + " WHERE type='pic' ORDER BY time", table);
	}

	@Test
	public void theGridShowsTheChatsPicturesAndOpensTheTappedOne() {
		picture("first");
		ChatServer.sendText(bob, me.uid, "看看这两张");
		picture("second");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointChatActivity.class).putExtra("uid", Integer.parseInt(bob.uid))
				.putExtra("name", "Bob");
		PointChatActivity chat = Robolectric.buildActivity(PointChatActivity.class, intent).setup().get();
		// The chat fetches on background threads, so the main looper is turned until both pictures
		// are stored. The text sent between them is not counted, because the query keeps only rows
		// of type pic.
		ChatServer.waitFor("Bob's pictures stored", () -> pictures().size() == 2);
		chat.findViewById(R.id.action_point_detail).performClick();
		PointChatDetailActivity settings = Robolectric.buildActivity(PointChatDetailActivity.class,
				ServerAccounts.started(PointChatDetailActivity.class)).setup().get();

		settings.findViewById(R.id.chat_detail_imgs_rl).performClick();
		// Each screen is built from the intent that ServerAccounts.started gives for its class, so
		// it receives the extras the previous screen put in.
		ChatImagesActivity images = Robolectric.buildActivity(ChatImagesActivity.class, ServerAccounts.started(ChatImagesActivity.class)).setup()
				.get();
		GridView grid = (GridView) images.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, images.findViewById(R.id.layout_empty).getVisibility());
		// Two items: the two pictures only, not the text posted between them.
		assertEquals(2, grid.getAdapter().getCount());

		// Tapping position 1, the second picture, should hand the preview every picture and open
		// it at that index.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent preview = ServerAccounts.started(HaveveinShowPicturePreviewActivity.class);
		List<String> urls = GsonUtils.fromJson(preview.getStringExtra("imgJsonArray"), new TypeToken<List<String>>() {
		});
		List<String> expected = new ArrayList<>();
		for (DBChat picture : pictures()) {
			expected.add(picture.getData());
		}
		// The preview receives the data field of each stored picture, in stored time order, as its
		// URL list, not just the tapped one.
		assertEquals(expected, urls);
		// msg_ids lines up with the URL list, so index 1 holds the real id of the second stored
		// picture.
		assertEquals(pictures().get(1).getRealId(), preview.getStringArrayListExtra("msg_ids").get(1));
		HaveveinShowPicturePreviewActivity shown = Robolectric.buildActivity(HaveveinShowPicturePreviewActivity.class, preview).setup().get();
		ViewPager pager = (ViewPager) shown.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// The pager opens on the tapped picture: index 1 of 2.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aChatWithoutPicturesShowsTheEmptyPage() {
		// Built directly with otherId and type extras, without going through the chat, and with no
		// messages posted, so there is nothing to show in the grid.
		ChatImagesActivity images = Robolectric.buildActivity(ChatImagesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatImagesActivity.class).putExtra("otherId", Integer.parseInt(bob.uid))
						.putExtra("type", 1)).setup().get();
		assertEquals(View.VISIBLE, images.findViewById(R.id.layout_empty).getVisibility());
		assertEquals(View.GONE, images.findViewById(R.id.gridview).getVisibility());
	}
}
