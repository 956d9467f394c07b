/*
 * Runs the local photo picker against a fake media store of three picture paths in two folders.
 * The albums screen groups them into an all-pictures album plus one album per folder, and opens
 * the first album itself. The grid screen enforces the limit passed as extra_selcount and returns
 * the chosen paths under uris. With a limit of one, a tap opens the large view instead, and a
 * confirmed picture goes on to CropNewActivity, whose result is passed back out. Results between
 * screens are delivered by hand with receiveResult, because the activities are built one by one
 * with Robolectric.
 */
package com.sollazo.business.ui.common;

import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ui.common.photo.LocalImageBrowseActivity;
import com.sollazo.business.ui.common.photo.LocalImageListActivity;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.ui.supercard.edit.CropNewActivity;
import com.sollazo.business.widget.imagechooser.ui.adapter.ImageGroupAdapter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The local photo picker's albums, grid and multi-select, and the one-picture path to the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

	/**
	 * A and B share the Camera folder and C sits alone in Screenshots, so the albums are Camera
	 * and Screenshots after the all-pictures one.
	 */
	static final String A = "/storage/emulated/0/DCIM/Camera/a.jpg";
	static final String B = "/storage/emulated/0/DCIM/Camera/b.jpg";
	static final String C = "/storage/emulated/0/Pictures/Screenshots/c.jpg";

	/** The device's media store: three pictures, newest first. */
	public static class Pictures extends ServerAccounts.QueryOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the DATA column is offered, and the projection, selection, arguments and order
			// asked for are ignored.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// Rows come as A, B, C. The tests rely on this order: the first two checked are A and
			// B, and grid position 2 is C.
			for (String p : new String[] { A, B, C }) {
				c.addRow(new Object[] { p });
			}
			return c;
		}
	}

	@Before
	public void device() {
		// Each test starts with a fresh server and a logged-in user, ahead of opening any picker
		// screen.
		ServerAccounts.fresh();
		ServerAccounts.register("13800000101", "李明").logIn();
		// Registers Pictures under the media authority, so MediaStore image queries from the
		// picker land in it.
		Robolectric.setupContentProvider(Pictures.class, "media");
		// Storage is mounted and the read and write permissions are granted before any screen
		// checks them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Opens the albums screen with the given intent and waits until its grid holds exactly as many
	 * albums as names given. It then checks each album's directory name in order, for example 全部图片
	 * at 0 and Camera at 1.
	 */
	private static LocalImageListTableActivity albums(Intent intent, String... names) {
		LocalImageListTableActivity table = Robolectric.buildActivity(LocalImageListTableActivity.class, intent).setup().get();
		GridView grid = (GridView) table.findViewById(R.id.image_grid);
		waitFor("the albums", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == names.length);
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((ImageGroupAdapter) grid.getAdapter()).getGroup(i).getDirName());
		}
		return table;
	}

	@Test
	public void albumsGridAndMultiSelect() {
		// A limit of two, so the third checkbox tap below must be refused.
		LocalImageListTableActivity table = albums(new Intent().putExtra("extra_selcount", 2).putExtra("extra_sel_jump_pages", 1),
				"全部图片", "Camera", "Screenshots");
		ShadowActivity tableShadow = shadowOf(table);
		// with a second album the first ("all pictures") opens by itself
		ShadowActivity.IntentForResult all = tableShadow.getNextStartedActivityForResult();
		assertEquals("全部图片", all.intent.getStringExtra("extra_title"));
		GridView groups = (GridView) table.findViewById(R.id.image_grid);
		// Position 1 is the Camera album, after all pictures at 0.
		groups.performItemClick(null, 1, 1);
		assertEquals("Camera", tableShadow.getNextStartedActivityForResult().intent.getStringExtra("extra_title"));

		// The intent the albums screen built for all pictures opens the grid screen, which lists
		// all three paths.
		LocalImageListActivity list = Robolectric.buildActivity(LocalImageListActivity.class, all.intent).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.activity_image_browse_grid);
		assertEquals(3, grid.getAdapter().getCount());
		TextView confirm = (TextView) list.findViewById(R.id.activity_image_browse_confirm);
		// Confirm stays disabled while nothing is checked.
		assertTrue(!confirm.isEnabled());
		for (int i = 0; i < 3; i++) {
			// The checkbox is the second child of each cell's root view; the lookup depends on
			// that layout.
			CheckBox box = (CheckBox) ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(1);
			box.performClick();
		}
		// the third is one too many
		assertTrue(ShadowToast.showedToast("最多选择2张图片"));
		assertEquals("2", ((TextView) list.findViewById(R.id.activity_image_browse_seled_pic_count)).getText().toString());
		// Confirming finishes the grid screen with RESULT_OK and the checked paths under uris, in
		// grid order.
		confirm.performClick();
		assertTrue(list.isFinishing());
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(Arrays.asList(A, B), picked.getStringArrayListExtra("uris"));

		// the albums screen hands the pictures to its caller
		tableShadow.receiveResult(all.intent, Activity.RESULT_OK, picked);
		assertTrue(table.isFinishing());
		assertEquals(Arrays.asList(A, B), tableShadow.getResultIntent().getStringArrayListExtra("uris"));
	}

	@Test
	public void onePictureGoesToTheCropScreen() {
		// A limit of one selects single-picture mode; the from value 2 is copied onto the album
		// intent, as checked below.
		LocalImageListTableActivity table = albums(new Intent().putExtra("extra_selcount", 1).putExtra("from", 2), "全部图片", "Camera",
				"Screenshots");
		Intent all = shadowOf(table).getNextStartedActivityForResult().intent;
		assertEquals(2, all.getIntExtra("from", 0));
		LocalImageListActivity list = Robolectric.buildActivity(LocalImageListActivity.class, all).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.activity_image_browse_grid);

		// one picture at a time: a tap shows it large, where it is checked and taken
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		ShadowActivity.IntentForResult large = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(LocalImageBrowseActivity.class.getName(), large.intent.getComponent().getClassName());
		LocalImageBrowseActivity browse = Robolectric.buildActivity(LocalImageBrowseActivity.class, large.intent).setup().get();
		// Checking and confirming in the large view ends it with the choice, which is handed back
		// to the grid by hand.
		browse.findViewById(R.id.checkbox).performClick();
		browse.findViewById(R.id.activity_image_browse_confirm).performClick();
		shadowOf(list).receiveResult(large.intent, Activity.RESULT_OK, shadowOf(browse).getResultIntent());

		ShadowActivity.IntentForResult crop = shadowOf(list).getNextStartedActivityForResult();
		assertNotNull(crop);
		assertEquals(CropNewActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(18, crop.requestCode);
		assertEquals("file://" + C, crop.intent.getStringExtra("uri"));
		assertEquals(1.0f, crop.intent.getFloatExtra("ratio", 0), 0);

		// the cropped picture goes back to the caller
		Intent cropped = new Intent().putExtra("cropImagePath", "/data/crop.png");
		shadowOf(list).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		assertTrue(list.isFinishing());
		assertEquals("/data/crop.png", shadowOf(list).getResultIntent().getStringExtra("cropImagePath"));
	}
}
