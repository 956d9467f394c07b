/*
 * Exercises the one-to-one chat's non-text messages against the test server: smileys, gallery and
 * camera pictures, voice, location and a contact card. Each message is checked in two places. One
 * is the local per-conversation table, where a send flag of 0 marks an accepted message. The other
 * is the second account's server view, filtered by data_type. Helpers open the chat with camera
 * and audio granted, hold the voice button with real touch events, and download uploaded files to
 * compare their bytes. Results arrive later than the clicks, so each check goes through a
 * waited-for condition before any assertion reads it.
 */
package com.sollazo.business.ui.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollazo.business.R;
import com.sollazo.business.utils.MediaUtils;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.ui.search.SearchFriendsActivity;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.ui.mine.LocationActivity;
import com.sollazo.business.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** One-to-one chat beyond text: smileys, pictures from the gallery and the camera, a voice message, a location, a contact card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PointChatMediaTest {

	private Account me;
	private Account bob;
	/**
	 * The local database file the chat stores its messages in. setUp rebuilds it for every test,
	 * along with the accounts.
	 */
	private FinalDBDemai db;
	private String table;

	@Before
	public void setUp() {
		// a device with its storage mounted: recordings and photos go there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000021", "我").logIn();
		bob = ServerAccounts.register("13800000022", "Bob");
		db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db");
		// The conversation's own table name, derived from both uids. Every local query in this
		// class reads from it.
		table = StringUtils.getPointTableName(me.uid, bob.uid);
	}

	/**
	 * Passes the other account's uid as an int extra along with its display name. Camera and audio
	 * permissions are granted right after setup, before any test presses a button that needs them.
	 */
	private PointChatActivity openChat() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointChatActivity.class);
		intent.putExtra("uid", Integer.parseInt(bob.uid));
		intent.putExtra("name", "Bob");
		PointChatActivity chat = Robolectric.buildActivity(PointChatActivity.class, intent).setup().get();
		shadowOf(chat).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		return chat;
	}

	/** Holds the voice button for 1.3 s, as a user records a voice message. */
	private static void recordVoice(PointChatActivity chat) throws InterruptedException {
		// btn_mode switches the input bar to voice, and the voice button must be visible before it
		// is touched.
		chat.findViewById(R.id.btn_mode).performClick();
		View voice = chat.findViewById(R.id.btn_voice);
		assertEquals(View.VISIBLE, voice.getVisibility());
		// Both events share the down time t. The up event's time is t + 1300, matching the real
		// 1.3 s sleep, so the recorded length reaches the at-least-1 that the voice test checks.
		long t = SystemClock.uptimeMillis();
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// the recorder has started once it draws its first level
		ChatServer.waitFor("the recording level", () -> chat.findViewById(R.id.rl_recording_voice).isShown()
				&& ((ImageView) chat.findViewById(R.id.iv_voicebar)).getDrawable() != null);
		Thread.sleep(1300);
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** My sent messages of a type once the server has taken them (send flag 0), oldest first. */
	private List<DBChat> sent(String type) {
		// Only rows of the asked type with send flag 0 whose uid is mine are kept. Received
		// messages and rows with any other send flag are skipped, so an empty result means nothing
		// was accepted yet.
		List<DBChat> out = new ArrayList<>();
		for (DBChat chat : db.queryEntities(DBChat.class, "SELECT * FROM " + table + " ORDER BY time", table)) {
			if (type.equals(chat.getType()) && chat.getSendFlag() == 0 && me.uid.equals(chat.getUid())) {
				out.add(chat);
			}
		}
		return out;
	}

	/** Bob's view of the conversation on the server, oldest first, of one data_type. */
	private List<JsonObject> atBob(int dataType) {
		JsonArray all = ChatServer.show(bob, me.uid);
		List<JsonObject> out = new ArrayList<>();
		// Walks the server's array from its end, so with the server listing newest first the
		// result comes out oldest first. Messages of any other data_type are dropped.
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).getAsJsonObject().get("data_type").getAsInt() == dataType) {
				out.add(all.get(i).getAsJsonObject());
			}
		}
		return out;
	}

	/**
	 * Downloads a URL whole into memory, so a file the app uploaded can be compared byte for byte
	 * with what was handed to it.
	 */
	private static byte[] fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, and the loop stops on any count not above
			// 0.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/**
	 * Writes the bytes to a named file in the app's cache dir, replacing any file of that name,
	 * and returns it for the gallery result.
	 */
	private static File file(String name, byte[] bytes) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		return f;
	}

	@Test
	public void aSmileyIsTypedIntoTheTextAndSent() {
		PointChatActivity chat = openChat();
		chat.findViewById(R.id.btn_smiley).performClick();
		ViewPager pager = (ViewPager) chat.findViewById(R.id.vp_smiles);
		// The smiley pages are created only after the panel opens, so the pager's first child is
		// waited for.
		ChatServer.waitFor("the smiley pages", () -> pager.getChildCount() > 0);
		GridView page = (GridView) pager.getChildAt(0).findViewById(R.id.show_gridView);
		// Clicks the first cell of the first page, at position 0 with id 0.
		page.performItemClick(page.getChildAt(0), 0, 0);
		EditText input = (EditText) chat.findViewById(R.id.edit_input);
		String typed = input.getText().toString();
		// Only the bracketed form is checked, because which smiley sits first depends on the app's
		// own table. The typed text doubles as the failure message.
		assertTrue(typed, typed.startsWith("[") && typed.endsWith("]"));

		// With text in the input, btn_action sends it. The other tests press the same button with
		// an empty input to reach the attachment buttons.
		chat.findViewById(R.id.btn_action).performClick();
		ChatServer.waitFor("the smiley at Bob's", () -> atBob(1).size() == 1);
		// The server must hold exactly the bracketed text as a data_type 1 message.
		assertEquals(typed, atBob(1).get(0).get("data").getAsString());
	}

	@Test
	public void picturesFromTheGalleryAndTheCameraReachTheServer() throws IOException {
		PointChatActivity chat = openChat();
		// The gallery file holds plain text bytes, not a real JPEG. The final byte comparison
		// therefore shows the upload passed the file through unchanged.
		byte[] picked = "gallery picture".getBytes(StandardCharsets.UTF_8);
		File pickedFile = file("picked.jpg", picked);
		chat.findViewById(R.id.btn_action).performClick();
		chat.findViewById(R.id.ch_picture_btn).performClick();
		// Takes the intent the chat launched for the gallery screen. The result is fed back as
		// that screen would return it, as a path list under "extra_images".
		Intent gallery = ServerAccounts.started(LocalImageListTableActivity.class);
		ArrayList<String> paths = new ArrayList<>();
		paths.add(pickedFile.getAbsolutePath());
		shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_images", paths));

		ChatServer.waitFor("the picked picture sent", () -> sent("pic").size() == 1);
		// Once accepted, the local row's data is the uploaded file's http URL. The second account
		// must see that same URL as a data_type 2 message.
		String url = sent("pic").get(0).getData();
		assertTrue(url, url.startsWith("http"));
		assertEquals(url, atBob(2).get(0).get("data").getAsString());
		assertArrayEquals(picked, fetch(url));

		// the panel stays open after the pick
		chat.findViewById(R.id.ch_camera_btn).performClick();
		// The camera is found by its action. Its EXTRA_OUTPUT Uri is where the chat expects the
		// shot, so a real 300x300 JPEG is written there before RESULT_OK comes back with an empty
		// intent.
		Intent camera = ServerAccounts.started("the camera", i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// Both the local and the server count must reach 2 before the second entries are compared.
		ChatServer.waitFor("the photo sent", () -> sent("pic").size() == 2 && atBob(2).size() == 2);
		assertEquals(sent("pic").get(1).getData(), atBob(2).get(1).get("data").getAsString());
	}

	@Test
	public void aVoiceMessageAndALocationReachTheServer() throws Exception {
		PointChatActivity chat = openChat();
		recordVoice(chat);
		// A voice message is data_type 3 on the server and "audio" locally, and both must show it.
		ChatServer.waitFor("the voice message at Bob's", () -> atBob(3).size() == 1 && sent("audio").size() == 1);
		assertTrue(atBob(3).get(0).get("length").getAsInt() >= 1);
		byte[] heard = fetch(atBob(3).get(0).get("data").getAsString());
		// The downloaded clip must start with the four ASCII bytes RIFF.
		assertEquals("RIFF", new String(heard, 0, 4, StandardCharsets.US_ASCII));

		chat.findViewById(R.id.btn_action).performClick();
		chat.findViewById(R.id.ch_location_share_btn).performClick();
		Intent map = ServerAccounts.started(LocationActivity.class);
		// The map result carries a name, a map image URL and a two-value array under "lat".
		shadowOf(chat).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("name", "国贸大厦").putExtra("url", "http://map.example/s.png")
				.putExtra("lat", new double[] { 39.9, 116.4 }));
		ChatServer.waitFor("the location at Bob's", () -> atBob(4).size() == 1 && sent("location").size() == 1);
		// The message data joins the URL, the name, then the array's second value and its first,
		// separated by "|". With {39.9, 116.4} that gives "...|116.4|39.9".
		assertEquals("http://map.example/s.png|国贸大厦|116.4|39.9", atBob(4).get(0).get("data").getAsString());
	}

	@Test
	public void theEarpieceSwitchOfAVoiceMessageLeavesTheDeviceAudioAloneWhileNothingPlays() throws Exception {
		PointChatActivity recorder = openChat();
		recordVoice(recorder);
		ChatServer.waitFor("the voice message sent", () -> sent("audio").size() == 1);
		// The first chat is finished, so the second one opens fresh and loads the stored voice
		// message from the table.
		recorder.finish();

		// back in the chat later, the voice message's long-press menu switches playback to the earpiece
		PointChatActivity chat = openChat();
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		// A one-element array lets the lambda pass the found bubble out.
		View[] bubble = new View[1];
		ChatServer.waitFor("the voice message on screen", () -> {
			// Scans the visible rows for one with an audio icon and takes that row's
			// message_content_layout as the bubble. Rows without the icon are skipped.
			for (int i = 0; i < list.getChildCount(); i++) {
				if (list.getChildAt(i).findViewById(R.id.iv_image_audio) != null) {
					bubble[0] = list.getChildAt(i).findViewById(R.id.message_content_layout);
					return bubble[0] != null;
				}
			}
			return false;
		});
		bubble[0].performLongClick();
		// The long-press opens the adapter's popup. The switch label is read before the click, so
		// the later check can compare against it.
		TextView switchItem = (TextView) chat.chatAdapter.popupWindow.getContentView().findViewById(R.id.tv_loudspeaker);
		String offered = switchItem.getText().toString();
		switchItem.performClick();

		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// With nothing playing, the device's audio mode must still be MODE_NORMAL after the
		// switch.
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		bubble[0].performLongClick();
		// the switch is kept for the next playback
		assertNotEquals(offered, ((TextView) chat.chatAdapter.popupWindow.getContentView().findViewById(R.id.tv_loudspeaker)).getText().toString());

		// a tap on the bubble plays the message (the device's player knows any clip as one second long)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		bubble[0].performClick();
		// Playback is detected through the MediaUtils singleton's playing state after the tap.
		ChatServer.waitFor("the playback", () -> MediaUtils.getInstance().isPlaying());
	}

	@Test
	public void aContactCardPickedFromTheFriendsGoesOut() {
		Account carol = ServerAccounts.register("13800000023", "Carol");
		// Carol in my friends as the contacts sync stores them
		DBFriendship friend = new DBFriendship();
		friend.setOwnerId(me.uid);
		friend.setUid(carol.uid);
		friend.setName("Carol");
		friend.setCompany("森林公司");
		friend.setPost("经理");
		friend.setAttention("2");
		// The friend row goes straight into T_FRIENDSRELATIONS of demaiThree.db, owned by the
		// logged-in account, so the picker has someone to list.
		new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiThree.db").insertObject(friend, "T_FRIENDSRELATIONS");

		PointChatActivity chat = openChat();
		chat.findViewById(R.id.btn_action).performClick();
		chat.findViewById(R.id.ch_select_card_btn).performClick();
		// The picker is built from the exact intent the chat started for it.
		SearchFriendsActivity picker = Robolectric.buildActivity(SearchFriendsActivity.class, ServerAccounts.started(SearchFriendsActivity.class))
				.setup().get();
		ListView friends = (ListView) picker.findViewById(R.id.contacts_listview);
		// Waits until the adapter holds more items than headers plus footers, that is, until at
		// least one row has loaded.
		ChatServer.waitFor("Carol in the picker", () -> friends.getCount() > friends.getHeaderViewsCount() + friends.getFooterViewsCount());
		// below the two headers: the "my groups" row, then the friends
		friends.performItemClick(null, 3, 0);
		// Picking a friend finishes the picker at once. The confirmation dialog then has to be
		// waited for, and its positive button sends the card.
		assertTrue(picker.isFinishing());
		ChatServer.waitFor("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// A contact card is data_type 5 on the server and "recommend" locally.
		ChatServer.waitFor("the card at Bob's", () -> atBob(5).size() == 1 && sent("recommend").size() == 1);
		// The card's data is itself a JSON string, so it is parsed a second time to read uid and
		// chatType.
		JsonObject card = JsonParser.parseString(atBob(5).get(0).get("data").getAsString()).getAsJsonObject();
		assertEquals(carol.uid, card.get("uid").getAsString());
		assertEquals("demaicontact", card.get("chatType").getAsString());
	}
}
