/*
 * Builds circle chat screens and the secretary chat under Robolectric against a reset server. Each
 * test checks what the screen shows, what reaches the server and what lands in the local chat
 * tables. setUp logs me in with a cached card, registers Bob, and creates one circle containing
 * Bob; its cid is used in every circle test. row finds a row of the list by its text, and
 * groupMessages reads the circle's messages as Bob sees them. Assertions compare the screen, the
 * server's copy and the demaiOne.db table named for me and the circle or chat partner.
 */
package com.sollazo.business.ui.messages;

import static com.sollazo.business.ServerAccounts.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.ui.mine.LocationActivity;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Group chat: media, @-mentions, the circle's hint rows; and the chat with the service's secretary. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class GroupChatTest {

	private Account me;
	private Account bob;
	private String cid;

	@Before
	public void setUp() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000031", "我").logIn().withCardCached();
		bob = ServerAccounts.register("13800000032", "Bob");
		// The circle is created by me with Bob's uid as a member. The returned cid is what every
		// circle intent, table name and groupMessages call is built from.
		cid = me.postAs(URLs.tempBase + "createcircle", "name", "产品圈", "uids", bob.uid).get("cid").getAsString();
	}

	/** The row of the list that shows text. */
	private static View row(ListView list, String text) {
		// Returns the first child of the list whose subtree shows the text, or null. Only rows
		// currently laid out as children are searched, so a row scrolled off screen is not found;
		// the tall-screen qualifier leaves room for the rows these tests need.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void aLongPressOnAMemberMentionsHimInTheNextText() {
		// Bob's greeting is stored before the chat opens, so the list has a row with his avatar to
		// long-press.
		bob.postAs(URLs.chatGroupStoreUrl, "gid", cid, "data", "大家好", "verifystr", MD5.encode("大家好"), "data_type", 1, "uuid", "u-1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleChatActivity.class).putExtra("cid", Integer.parseInt(cid))
				.putExtra("cname", "产品圈");
		CircleChatActivity chat = Robolectric.buildActivity(CircleChatActivity.class, intent).setup().get();
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		ChatServer.waitFor("Bob's text in the group", () -> row(list, "大家好") != null);

		row(list, "大家好").findViewById(R.id.iv_userface).performLongClick();
		EditText input = (EditText) chat.findViewById(R.id.edit_input);
		// The expected input ends with a space after the name, so the appended text follows it
		// directly.
		assertEquals("@Bob ", input.getText().toString());
		input.append("看这里");
		chat.findViewById(R.id.btn_action).performClick();

		// Two messages at the server: Bob's greeting and my mention.
		ChatServer.waitFor("the mention at the server", () -> groupMessages(bob).size() == 2);
		// my own text is drawn, under my card's name
		ChatServer.waitFor("my text in the list", () -> row(list, "@Bob 看这里") != null);
		assertTrue(shows(row(list, "@Bob 看这里"), "我"));
		// Index 0 is taken as my text, so the show call is expected to list the newest message
		// first.
		JsonObject sent = groupMessages(bob).get(0).getAsJsonObject();
		assertEquals("@Bob 看这里", sent.get("data").getAsString());
		// The first entry of extra describes the mention. Type 1 is asserted, and its value array
		// must hold Bob's uid first.
		JsonObject mention = sent.getAsJsonArray("extra").get(0).getAsJsonObject();
		assertEquals(1, mention.get("type").getAsInt());
		assertEquals(bob.uid, mention.getAsJsonArray("value").get(0).getAsJsonObject().get("uid").getAsString());
		String table = StringUtils.getCircleTableName(me.uid, cid);
		// Ordering by time puts Bob's greeting at 0 and my text at 1, both kept in the circle's
		// local table.
		List<DBChat> stored = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db").queryEntities(DBChat.class,
				"SELECT * FROM " + table + " ORDER BY time", table);
		assertEquals(2, stored.size());
		assertEquals("@Bob 看这里", stored.get(1).getData());

		// a text typed without the mention carries none
		input.setText("没有提到谁");
		chat.findViewById(R.id.btn_action).performClick();
		ChatServer.waitFor("the plain text at the server", () -> groupMessages(bob).size() == 3);
		// After three messages the newest, at index 0, is the plain text, and it must have no
		// extra field at all.
		assertTrue(!groupMessages(bob).get(0).getAsJsonObject().has("extra"));
	}

	@Test
	public void aPictureAndALocationGoToTheWholeGroup() throws IOException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleChatActivity.class).putExtra("cid", Integer.parseInt(cid))
				.putExtra("cname", "产品圈");
		CircleChatActivity chat = Robolectric.buildActivity(CircleChatActivity.class, intent).setup().get();
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group.jpg");
		// The file holds plain text bytes, not an image; the picture path only needs an existing
		// file to send.
		Files.write(picked.toPath(), "group picture".getBytes(StandardCharsets.UTF_8));
		chat.findViewById(R.id.btn_action).performClick();
		chat.findViewById(R.id.ch_picture_btn).performClick();
		Intent gallery = ServerAccounts.started(LocalImageListTableActivity.class);
		ArrayList<String> paths = new ArrayList<>();
		paths.add(picked.getAbsolutePath());
		// The gallery result here uses the key extra_images, unlike the sticker add, which uses
		// uris.
		shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_images", paths));
		chat.findViewById(R.id.ch_location_share_btn).performClick();
		Intent map = ServerAccounts.started(LocationActivity.class);
		// lat is passed as an array of 39.9 then 116.4.
		shadowOf(chat).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("name", "国贸").putExtra("url", "http://map.example/g.png")
				.putExtra("lat", new double[] { 39.9, 116.4 }));

		ChatServer.waitFor("both in the group, as Bob reads it", () -> groupMessages(bob).size() == 2);
		JsonArray atBob = groupMessages(bob);
		// The two messages can come back in either order. The picture is whichever one has
		// data_type 2, and the location is the other object.
		JsonObject picture = atBob.get(0).getAsJsonObject().get("data_type").getAsInt() == 2 ? atBob.get(0).getAsJsonObject()
				: atBob.get(1).getAsJsonObject();
		JsonObject location = picture == atBob.get(0).getAsJsonObject() ? atBob.get(1).getAsJsonObject() : atBob.get(0).getAsJsonObject();
		assertTrue(picture.get("data").getAsString().startsWith("http://file."));
		assertEquals(4, location.get("data_type").getAsInt());
		// The location data joins the map image URL, the place name and the two coordinates with
		// bars. The array's second value, 116.4, comes before its first, 39.9.
		assertEquals("http://map.example/g.png|国贸|116.4|39.9", location.get("data").getAsString());
		String table = StringUtils.getCircleTableName(me.uid, cid);
		FinalDBDemai db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db");
		// Both rows must reach sendFlag 0, the state these tests wait for once the server has
		// answered.
		ChatServer.waitFor("both stored as sent", () -> db.queryEntities(DBChat.class, "SELECT * FROM " + table + " WHERE sendFlag=0", table)
				.size() == 2);
		// each once: a fetch while a send is in flight stores no second copy
		assertEquals(2, db.queryEntities(DBChat.class, "SELECT * FROM " + table, table).size());
	}

	@Test
	public void theCirclesHintRowsShowAsLinesBetweenTheMessages() {
		// Bob's text is stored on the server, while the hint below goes straight into the local
		// table; the chat must show both.
		bob.postAs(URLs.chatGroupStoreUrl, "gid", cid, "data", "欢迎", "verifystr", MD5.encode("欢迎"), "data_type", 1, "uuid", "u-2");
		// a hint as the push channel stores it in the circle's chat: from the circle, not from a member
		DBChat hint = new DBChat();
		// The hint's uid is the circle's cid, and name and msgId are empty, so it belongs to the
		// circle rather than to a member.
		hint.setUid(cid);
		hint.setName("");
		hint.setMsgId("");
		hint.setType("circlehint");
		hint.setData("Carol加入了圈子");
		hint.setTime(System.currentTimeMillis() * 10);
		hint.setSendFlag(1);
		hint.setAudPlay(0);
		hint.setLength(0L);
		// The row goes into the same circle table, named from my uid and the cid, that the chat
		// reads when it opens.
		new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db").insertObject(hint, StringUtils.getCircleTableName(me.uid, cid));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleChatActivity.class).putExtra("cid", Integer.parseInt(cid))
				.putExtra("cname", "产品圈");
		CircleChatActivity chat = Robolectric.buildActivity(CircleChatActivity.class, intent).setup().get();
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		ChatServer.waitFor("Bob's text and the hint", () -> row(list, "欢迎") != null && row(list, "Carol加入了圈子") != null);
		View line = row(list, "Carol加入了圈子");
		assertEquals("Carol加入了圈子", ((TextView) line.findViewById(R.id.tv_circle_msg_hint)).getText().toString());
		// No iv_userface view in the row means the hint is drawn with its own layout, not as a
		// member's bubble.
		assertEquals(null, line.findViewById(R.id.iv_userface));
	}

	private JsonArray groupMessages(Account account) {
		// Reads up to 100 of the circle's messages, with type 1, as the given account. The tests
		// pass Bob, so the list is what a member other than me receives.
		return account.postAs(URLs.chatGroupShowUrl, "gid", cid, "type", 1, "limit", 100).getAsJsonArray("data");
	}

	@Test
	public void theSecretaryChatSendsToTheServiceAccount() {
		// The secretary chat opens with uid 1374. The header must equal the secretary string
		// resource, and the question must reach that uid on the server and be kept in my point
		// table for 1374.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecretaryChatActivity.class).putExtra("uid", 1374).putExtra("name",
				"机遇小秘书");
		SecretaryChatActivity chat = Robolectric.buildActivity(SecretaryChatActivity.class, intent).setup().get();
		assertEquals(chat.getString(R.string.secretary), chat.headerTitle.getText().toString());
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		((EditText) chat.findViewById(R.id.edit_input)).setText("怎么创建圈子？");
		chat.findViewById(R.id.btn_action).performClick();

		ChatServer.waitFor("the question on screen", () -> row(list, "怎么创建圈子？") != null);
		String table = StringUtils.getPointTableName(me.uid, "1374");
		FinalDBDemai db = new FinalDBDemai(RuntimeEnvironment.getApplication(), "demaiOne.db");
		ChatServer.waitFor("the server's answer", () -> {
			List<DBChat> rows = db.queryEntities(DBChat.class, "SELECT * FROM " + table, table);
			// Exactly one row, the question, must be stored, and its sendFlag of 0 is taken as the
			// server's answer.
			return rows.size() == 1 && rows.get(0).getSendFlag() == 0;
		});
		JsonArray atSecretary = ChatServer.show(me, "1374");
		assertEquals("怎么创建圈子？", atSecretary.get(0).getAsJsonObject().get("data").getAsString());

		chat.findViewById(R.id.btnBack).performClick();
		// The back button must finish the activity.
		assertTrue(chat.isFinishing());
	}
}
