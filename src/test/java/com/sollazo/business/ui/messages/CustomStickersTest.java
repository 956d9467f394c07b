package com.sollazo.business.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.EmoticonListBean;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.component.EmoticonController;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Custom stickers in the chat's smiley panel: one added from the gallery, the list synced from the server, one sent, one deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CustomStickersTest {

	/**
	 * URL of the sticker that setUp stores on the server before any activity opens. The first test
	 * tells the newly added sticker apart from it by this value, and later finds its cell through
	 * it to delete it.
	 */
	private static final String OLD = "http://file.media-host.example/img/elsewhere.jpg";

	private Account me;
	private Account bob;

	@Before
	public void setUp() {
		// The storage state is set before anything else, so the activities built later in each
		// test see external storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// fresh runs before the registrations, so each test begins with only these two accounts
		// and the one sticker posted here.
		ServerAccounts.fresh();
		// Only my account is logged in; Bob stays the other party, addressed by his uid in the
		// chat intent and read back through his account.
		me = ServerAccounts.register("13800000051", "我").logIn();
		bob = ServerAccounts.register("13800000052", "Bob");
		// a sticker I added on another device
		me.postAs(URLs.stickerAddUrl, "url", OLD);
	}

	/** The page of my own stickers, right after the smileys, as the panel shows it now (the one page with long presses). */
	private static GridView ownStickers(PointChatActivity chat) {
		// The target page index is EmoticonController's local page count, the first page after the
		// local smiley pages; with 3 local pages it jumps to item 3, without animation. The pager
		// can hold several child pages. The loop picks the one whose grid has a long-click
		// listener, and the one-slot array lets the lambda hand that grid out of the wait.
		ViewPager pager = (ViewPager) chat.findViewById(R.id.vp_smiles);
		pager.setCurrentItem(new EmoticonController(chat).getLocalPageCount(), false);
		GridView[] found = new GridView[1];
		ChatServer.waitFor("the sticker page", () -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.show_gridView);
				if (grid != null && grid.getOnItemLongClickListener() != null) {
					found[0] = grid;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * The loop stops at the first null item, so trailing blanks are not counted. A grid holding
	 * only the add cell gives an empty list; the add cell, 2 stickers and 5 blanks give 2 URLs.
	 */
	private static List<String> urls(GridView grid) {
		List<String> urls = new ArrayList<>();
		// cell 0 is the "add" cell, empty cells after the stickers
		for (int i = 1; i < grid.getAdapter().getCount() && grid.getAdapter().getItem(i) != null; i++) {
			urls.add(((EmoticonListBean.EmoticonData) grid.getAdapter().getItem(i)).url);
		}
		return urls;
	}

	/**
	 * Asks the server for all my sticker packs on every call and flattens each pack's data array
	 * into one list, in pack order and then sticker order. Each assertion therefore sees the
	 * server as it is at that moment.
	 */
	private List<String> onServer() {
		List<String> urls = new ArrayList<>();
		for (JsonElement pack : me.postAs(URLs.stickerAllUrl).getAsJsonArray("data")) {
			for (JsonElement st : pack.getAsJsonObject().getAsJsonArray("data")) {
				urls.add(st.getAsJsonObject().get("url").getAsString());
			}
		}
		return urls;
	}

	/**
	 * Takes one sticker through its whole life in this order. The panel starts with just the add
	 * cell, and a picked file adds a sticker. The list then syncs to two, a tap sends the new
	 * sticker, and a long press deletes OLD, leaving the added one.
	 */
	@Test
	public void aStickerIsAddedSyncedSentAndDeleted() throws IOException {
		// The uid extra is an int parsed from the account's string uid, so a non-numeric uid would
		// throw here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointChatActivity.class).putExtra("uid", Integer.parseInt(bob.uid))
				.putExtra("name", "Bob");
		PointChatActivity chat = Robolectric.buildActivity(PointChatActivity.class, intent).setup().get();
		chat.findViewById(R.id.btn_smiley).performClick();
		GridView own = ownStickers(chat);
		// only the "add" cell
		assertEquals(0, urls(own).size());

		// Clicking cell 0, the add cell, is expected to start the local gallery.
		// ServerAccounts.started returns the intent of that start, so the result below can be
		// delivered against it.
		own.performItemClick(own.getChildAt(0), 0, 0);
		Intent gallery = ServerAccounts.started(LocalImageListTableActivity.class);
		// A real 200 by 200 JPEG is written to the cache directory, so the path handed back as the
		// picked picture names an existing file that decodes as an image.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sticker.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<String> uris = new ArrayList<>();
		uris.add(picked.getAbsolutePath());
		// The picked path comes back under the uris key as an OK result for the gallery intent.
		shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("uris", uris));

		// the new sticker is on the server, and the panel shows my whole list from there
		ChatServer.waitFor("the sticker list synced", () -> urls(ownStickers(chat)).size() == 2);
		assertEquals("添加表情成功", ShadowToast.getTextOfLatestToast());
		// Two means OLD from setUp plus the one just uploaded.
		assertEquals(2, onServer().size());
		String added = null;
		// The server assigns the upload's URL, so it is found by elimination. With exactly two
		// URLs on the server and one of them equal to OLD, the loop leaves added holding the
		// other.
		for (String url : onServer()) {
			if (!OLD.equals(url)) {
				added = url;
			}
		}
		assertTrue(urls(ownStickers(chat)).contains(added));
		assertTrue(urls(ownStickers(chat)).contains(OLD));

		// a tap sends it to Bob as a picture
		own = ownStickers(chat);
		// urls drops cell 0, so a sticker's cell position is its list index plus 1; the first URL
		// in the list sits at cell 1.
		int index = urls(own).indexOf(added) + 1;
		own.performItemClick(own.getChildAt(index), index, index);
		// added is copied into an effectively final local so the lambda can read it.
		String sent = added;
		ChatServer.waitFor("the sticker at Bob's", () -> {
			JsonArray atBob = ChatServer.show(bob, me.uid);
			// Exactly one message must be at Bob's from me, and its data must be the sticker's
			// URL.
			return atBob.size() == 1 && atBob.get(0).getAsJsonObject().get("data").getAsString().equals(sent);
		});

		// a long press deletes it, here and on the server
		own = ownStickers(chat);
		index = urls(own).indexOf(OLD) + 1;
		// The long-click listener is called directly with the cell view and its position; the
		// positive button of the newest dialog then confirms the delete.
		own.getOnItemLongClickListener().onItemLongClick(own, own.getChildAt(index), index, index);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// One sticker left in the panel means OLD is gone and the added one remains.
		ChatServer.waitFor("the sticker gone from the panel", () -> urls(ownStickers(chat)).size() == 1);
		assertEquals("表情删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, onServer().size());
		assertEquals(added, urls(ownStickers(chat)).get(0));
	}

	@Test
	public void aPictureFromTheChatIsAddedAsASticker() {
		// NO_WRAP keeps the Base64 on one line, so the MD5 passed as verifystr is computed over
		// exactly the string that is posted.
		String data = Base64.encodeToString("Bob's photo".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		// Bob stores a point message to me with data_type 2, the type the local query below finds
		// as a pic row.
		bob.postAs(URLs.chatPointStoreUrl, "ruid", me.uid, "data", data, "verifystr", MD5.encode(data), "data_type", 2, "uuid", "u-photo");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointChatActivity.class).putExtra("uid", Integer.parseInt(bob.uid))
				.putExtra("name", "Bob");
		PointChatActivity chat = Robolectric.buildActivity(PointChatActivity.class, intent).setup().get();
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		View[] bubble = new View[1];
		// The first row holding a message content layout is taken as the picture bubble, since
		// Bob's picture is the only message in this chat.
		ChatServer.waitFor("Bob's picture on screen", () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				bubble[0] = list.getChildAt(i).findViewById(R.id.message_content_layout);
				if (bubble[0] != null) {
					return true;
				}
			}
			return false;
		});
		// The URL is read from the first pic row of the local point table named from my uid and
		// Bob's. That is the value the server's sticker list must contain once the picture is
		// added.
		String table = StringUtils.getPointTableName(me.uid, bob.uid);
		String url = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db")
				.queryEntities(DBChat.class, "SELECT * FROM " + table + " WHERE type='pic'", table).get(0).getData();

		// a long press offers to keep the picture, which is not a sticker of mine yet
		bubble[0].performLongClick();
		// The popup belongs to the chat adapter and holds the menu opened by the long press; a
		// visible tv_emoticon entry is the offer to add the picture as a sticker.
		View add = chat.chatAdapter.popupWindow.getContentView().findViewById(R.id.tv_emoticon);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		ChatServer.waitFor("the picture among my stickers", () -> onServer().contains(url));
		// Two means OLD plus the picture.
		assertEquals(2, onServer().size());
	}
}
