/*
 * Exercises the group detail screen against the local server, for a two-person group that owner
 * creates with member and then logs into. Most checks read the server side back through info, a
 * groupinfo call made as a chosen account, and use waitFor until the app's request has landed. The
 * tests cover several features. Switches: mute, invitation and top, with their stored preferences
 * and message-list row. Other actions: clearing history, renaming, adding and removing a manager,
 * removing a member, the avatar upload and the QR card. Finally, the face-to-face group, including
 * a screen closed while a poll is still out. Screens are chained by taking each started intent,
 * building its activity by hand and returning results with receiveResult.
 */
package com.sollazo.business.ui.group;

import static com.sollazo.business.ServerAccounts.started;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.service.PravecySetVoiceService;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.ZoomPhotoActivity;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.widget.GroupManagerView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Group management from the group detail screen: the switches, clearing the history, renaming, managers and members. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {

	/**
	 * Set anew before each test: owner creates the group and is logged in, and member is its only
	 * other person.
	 */
	private Account owner;
	private Account member;
	/**
	 * The group's id as the server returned it at creation; every screen and info call below uses
	 * it.
	 */
	private int gid;

	@Before
	public void group() {
		ServerAccounts.fresh();
		owner = ServerAccounts.register("13800000041", "张伟");
		member = ServerAccounts.register("13800000042", "李明");
		// createcircle answers with the new group's cid, read here as an int.
		gid = owner.postAs(URLs.tempBase + "createcircle", "name", "读书会", "uids", member.uid).get("cid").getAsInt();
		owner.logIn();
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Group info as who sees it; some fields are per user, so tip differs between owner and member
	 * below.
	 */
	private JsonObject info(Account who) {
		return who.postAs(URLs.tempBase + "groupinfo", "gid", gid);
	}

	private GroupDetailActivity open() {
		// The title starting with 成员信息( marks the group's data as loaded.
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, new Intent().putExtra("gid", gid)).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.action_group_name);
		waitFor("the group", () -> title.getText().toString().startsWith("成员信息("));
		return detail;
	}

	/**
	 * Returns 1 if uid is in the child array of the first statics entry in the owner's view, and 2
	 * otherwise. The checks below expect 1 after making member a manager and 2 after taking that
	 * back.
	 */
	private int role(String uid) {
		for (JsonElement m : info(owner).getAsJsonArray("statics").get(0).getAsJsonObject().getAsJsonArray("child")) {
			if (m.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				return 1;
			}
		}
		return 2;
	}

	@Test
	public void switchesAndClearHistory() {
		GroupDetailActivity detail = open();
		// The admin panel is shown to owner. Privacy starts unchecked and invitation checked.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_admin_panel).getVisibility());
		CheckBox privacy = (CheckBox) detail.findViewById(R.id.cb_privacy);
		CheckBox invitation = (CheckBox) detail.findViewById(R.id.cb_invitation);
		CheckBox top = (CheckBox) detail.findViewById(R.id.cb_top);
		assertFalse(privacy.isChecked());
		assertTrue(invitation.isChecked());

		// Muting sets owner's tip to -1 on the server while member's stays 0, so the setting
		// applies to one user only.
		privacy.performClick();
		waitFor("the mute", () -> info(owner).get("tip").getAsInt() == -1);
		assertEquals(0, info(member).get("tip").getAsInt());
		// The mute is also stored locally, under owner's uid plus pref_mine_privacy_new plus gid.
		// It also starts PravecySetVoiceService, which is the next service started.
		waitFor("the stored setting", () -> FileUtils.SharePrefrenceUtil.get(detail, owner.uid + "pref_mine_privacy_new" + gid, 0).equals(-1));
		assertEquals(PravecySetVoiceService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// the stored list of muted groups holds each gid once, and a gid that is only part of another one is added
		assertEquals("1," + gid, FileUtils.SharePrefrenceUtil.get(detail, owner.uid + "pref_mine_privacy_set", ""));
		// Plants an entry that is gid with a 0 appended; with gid 5 the list becomes 1,50.
		// Unmuting and muting again must then give 1,50,5, so 50 must not count as already holding
		// 5.
		FileUtils.SharePrefrenceUtil.put(detail, owner.uid + "pref_mine_privacy_set", "1," + gid + "0");
		privacy.performClick();
		waitFor("the unmute", () -> info(owner).get("tip").getAsInt() == 0);
		privacy.performClick();
		waitFor("the second mute", () -> ("1," + gid + "0," + gid).equals(FileUtils.SharePrefrenceUtil.get(detail, owner.uid + "pref_mine_privacy_set", ""))
				&& info(owner).get("tip").getAsInt() == -1);

		// Turning invitation off sets the group's type on the server to 1.
		invitation.performClick();
		waitFor("the invitation rule", () -> info(owner).get("type").getAsInt() == 1);
		// The top switch is checked at once without any wait: one local message-list row for the
		// group, with top 1 and the group name as its title.
		top.performClick();
		List<DBMessageList> rows = new FinalDBDemai(detail, "demaiOne.db").queryList(DBMessageList.class,
				"select * from T_MESSAGELIST where ownerId=" + owner.uid + " and uid=" + gid, "T_MESSAGELIST");
		assertEquals(1, rows.size());
		assertEquals("1", rows.get(0).getTop());
		assertEquals("读书会", rows.get(0).getTitle());

		// Reopening shows privacy checked, invitation unchecked and top checked, matching what was
		// set above.
		GroupDetailActivity again = open();
		assertTrue(((CheckBox) again.findViewById(R.id.cb_privacy)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_invitation)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_top)).isChecked());

		// Clearing the history from the settings dialog closes the dialog and confirms with a
		// toast.
		again.findViewById(R.id.ll_setting_modify).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.tv_del_chat_history).performClick();
		assertFalse(options.isShowing());
		assertEquals("清除聊天记录成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renameManagersAndMembers() {
		GroupDetailActivity detail = open();
		// Both people are counted in the title.
		assertEquals("成员信息(2)", ((TextView) detail.findViewById(R.id.action_group_name)).getText().toString());

		// the name: the edit screen saves it on the server and hands it back
		detail.findViewById(R.id.ll_name_edit).performClick();
		Intent edit = started(GroupModifyActivity.class);
		GroupModifyActivity modify = Robolectric.buildActivity(GroupModifyActivity.class, edit).setup().get();
		EditText text = (EditText) modify.findViewById(R.id.et_content);
		assertEquals("读书会", text.getText().toString());
		text.setText("读书会二群");
		// Saving ends the edit screen only after the new name is on the server, as member's view
		// confirms. The result handed back then updates the name label.
		modify.findViewById(R.id.btnSave).performClick();
		waitFor("the rename", modify::isFinishing);
		assertEquals("读书会二群", info(member).get("gname").getAsString());
		shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
		assertEquals("读书会二群", ((TextView) detail.findViewById(R.id.group_name_label)).getText().toString());

		// a manager: "+" in the managers' row picks among the plain members
		GroupManagerView managers = findManagers(detail.findViewById(R.id.member_container));
		assertNotNull(managers);
		// The managers' row ends with a container of cells, and the last cell is the + that opens
		// the picker.
		ViewGroup cells = (ViewGroup) managers.getChildAt(managers.getChildCount() - 1);
		cells.getChildAt(cells.getChildCount() - 1).performClick();
		Intent pick = started(SelectContactActivity.class);
		// Only member can be picked, and saving with him picked makes him a manager.
		SelectContactActivity select = pickOnly(pick, member.uid);
		waitFor("the new manager", select::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals(1, role(member.uid));

		// the manager is taken back with the "×" on his avatar
		GroupDetailActivity again = open();
		GroupManagerView row = findManagers(again.findViewById(R.id.member_container));
		ViewGroup memberCells = (ViewGroup) row.getChildAt(row.getChildCount() - 1);
		// Three cells before the removal and two after; the cell at index 1 is the manager's, and
		// its last child is the ×.
		assertEquals(3, memberCells.getChildCount());
		ViewGroup cell = (ViewGroup) memberCells.getChildAt(1);
		cell.getChildAt(cell.getChildCount() - 1).performClick();
		waitFor("the removed manager", () -> memberCells.getChildCount() == 2);
		// The server then reports member as a plain member again.
		assertEquals(2, role(member.uid));

		// removing a member
		again.findViewById(R.id.ll_manage_info).performClick();
		SelectContactActivity remove = pickOnly(started(SelectContactActivity.class), member.uid);
		waitFor("the removal", remove::isFinishing);
		assertEquals("1", info(owner).get("total").getAsString());
	}

	@Test
	public void avatarAndQrCard() throws Exception {
		// With the camera permission and mounted storage, the capture option starts the camera
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GroupDetailActivity detail = open();
		// a new avatar: camera, then the crop screen, then the upload
		detail.findViewById(R.id.ll_group_modify_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_photo_capture).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is faked: an 8×8 PNG is written where the app expects the capture, and then
		// an OK result with no data comes back.
		File photo = new File(InfoMethod.getSavedCameraUri(detail).getPath());
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(ZoomPhotoActivity.class.getName(), crop.intent.getComponent().getClassName());
		// The crop result gives the file URI under data. The upload then shows the success toast,
		// and the server's logo becomes an http URL.
		shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", "file://" + photo.getPath()));
		waitFor("the upload", () -> "设置群头像成功".equals(ShadowToast.getTextOfLatestToast()));
		String logo = info(member).get("logo").getAsString();
		assertTrue(logo, logo.startsWith("http://"));

		// the QR card shows the group's code, which names the group
		detail.findViewById(R.id.top_split3).performClick();
		// The QR screen opens from the intent the detail screen started, titled 群二维码 and showing
		// the group's name.
		GroupCodeActivity card = Robolectric.buildActivity(GroupCodeActivity.class, started(GroupCodeActivity.class)).setup().get();
		assertEquals("群二维码", ((TextView) card.findViewById(R.id.tvtiltle)).getText().toString());
		assertEquals("读书会", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
		String qr = info(owner).get("qrcode").getAsString();
		// Fetches the server's QR image and decodes it with ZXing; it must encode the group link
		// carrying gid.
		Bitmap code = BitmapFactory.decodeStream(new URL(qr).openStream());
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))));
		assertEquals("demai://chatgroupinfo?id=" + gid, read.getText());
	}

	@Test
	public void faceToFaceGroup() {
		// far types a different number at the same spot, so only member should match.
		Account far = ServerAccounts.register("13800000043", "王芳");
		SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class,
				new Intent().putExtra("type", 4).putExtra("UI_HAS_FACE_TO_FACE", true)).setup().get();
		select.findViewById(R.id.face).performClick();
		GroupFaceCreateActivity face = Robolectric.buildActivity(GroupFaceCreateActivity.class, started(GroupFaceCreateActivity.class)).setup().get();
		// two others wait where this phone is: one typed the same number
		double[] at = LocationUtils.getInstance(face).getLocalJingWei();
		String latlng = at[1] + "," + at[0];
		member.postAs(URLs.feedBase + "user/findForGroup", "number", "2468", "latlng", latlng);
		far.postAs(URLs.feedBase + "user/findForGroup", "number", "1357", "latlng", latlng);
		// Keys 2, 4, 6, 9, then clear, then 8: the clear removes only the last digit, leaving
		// 2468, the number member typed.
		for (int id : new int[] {R.id.tv_2, R.id.tv_4, R.id.tv_6, R.id.tv_9, R.id.btnClear, R.id.tv_8}) {
			face.findViewById(id).performClick();
		}
		GridView waiting = (GridView) face.findViewById(R.id.gvFaceUsers);
		// the two with the same number, and the "more" cell
		waitFor("the others", () -> waiting.getAdapter().getCount() == 3);
		assertEquals("李明", ((GroupFaceCreateActivity.ResultDataBean) waiting.getAdapter().getItem(0)).name);

		face.findViewById(R.id.btnEnterGroup).performClick();
		Intent chat = started(CircleChatActivity.class);
		int cid = chat.getIntExtra("cid", 0);
		// The chat's name lists member, then owner. When member enters with the same number and
		// place, he joins that same group, which then has two people.
		assertEquals("李明、张伟", chat.getStringExtra("cname"));
		assertEquals(cid, member.postAs(URLs.feedBase + "user/enterGroup", "number", "2468", "latlng", latlng).get("gid").getAsInt());
		assertEquals("2", owner.postAs(URLs.tempBase + "groupinfo", "gid", cid).get("total").getAsString());
	}

	@Test
	public void faceToFacePollingEndsWithTheScreen() {
		// The picker is opened with the extras under which its face button starts the face-to-face
		// screen.
		SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class,
				new Intent().putExtra("type", 4).putExtra("UI_HAS_FACE_TO_FACE", true)).setup().get();
		select.findViewById(R.id.face).performClick();
		ActivityController<GroupFaceCreateActivity> screen = Robolectric.buildActivity(GroupFaceCreateActivity.class,
				started(GroupFaceCreateActivity.class)).setup();
		GroupFaceCreateActivity face = screen.get();
		GridView waiting = (GridView) face.findViewById(R.id.gvFaceUsers);
		// Four digits start the first poll, and no one else is waiting at this place.
		for (int id : new int[] {R.id.tv_2, R.id.tv_4, R.id.tv_6, R.id.tv_8}) {
			face.findViewById(id).performClick();
		}
		// back while the first poll is under way: its late answer schedules no further poll
		face.findViewById(R.id.btnBack).performClick();
		// Takes the screen through pause, stop and destroy while the poll is still out.
		screen.pause().stop().destroy();
		// the answer lists the one waiting here, beside the "more" cell
		waitFor("the late answer", () -> waiting.getAdapter().getCount() == 2);
		// After the late answer, no refreshTask is left queued on the handler, so the closed
		// screen does not poll again.
		assertFalse(face.handler.hasCallbacks(face.refreshTask));
	}

	/**
	 * Searches the view tree depth first and returns the first GroupManagerView found, or null if
	 * there is none.
	 */
	private static GroupManagerView findManagers(View v) {
		if (v instanceof GroupManagerView) {
			return (GroupManagerView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GroupManagerView found = findManagers(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the picker, checks that only uid may be picked (the owner may not), picks him and saves. */
	private static SelectContactActivity pickOnly(Intent intent, String uid) {
		// Both grid positions are clicked; the owner's tap has no effect, so only uid is picked
		// when the picker saves.
		SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.gridView);
		waitFor("the members", () -> grid.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(null, i, i);
		}
		select.findViewById(R.id.btnSave).performClick();
		return select;
	}
}
