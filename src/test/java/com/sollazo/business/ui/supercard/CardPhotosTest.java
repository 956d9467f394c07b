/*
 * Exercises the card's picture flows against the local server, with camera permission granted and
 * external storage mounted before each test. Robolectric starts no activity or service by itself,
 * so each flow takes the intents a screen starts for a result and builds the target activity from
 * them. Results are handed back in the order the real screens would pass them. Started services
 * are pulled from the application's shadow and run through PhotoUploadService.startCommand. Test
 * pictures are 64×64 JPEGs written with ImageIO, and the server-side card or photo list is polled
 * until the edit or upload shows up. The last test unmounts storage so the crop cannot be saved,
 * then checks that no upload service was started.
 */
package com.sollazo.business.ui.supercard;

import static com.sollazo.business.ServerAccounts.card;
import static com.sollazo.business.ServerAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sollazo.business.R;
import com.sollazo.business.ServerAccounts;
import com.sollazo.business.ServerAccounts.Account;
import com.sollazo.business.api.URLs;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.common.photo.LocalImageBrowseActivity;
import com.sollazo.business.ui.common.photo.LocalImageListActivity;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.ui.supercard.edit.CropNewActivity;
import com.sollazo.business.ui.supercard.edit.ShowPhotosActivity;
import com.sollazo.business.ui.supercard.edit.ZoomPhotoActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import localserver.LocalServer;

/**
 * The card's pictures: the photo pager (note, delete), photos picked for the card, an avatar zoomed from the album, a
 * cover taken and cropped; each uploaded through PhotoUploadService and put on the card.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPhotosTest {

	/**
	 * The logged-in card owner, registered again after each reset.
	 */
	private Account me;

	@Before
	public void account() {
		ServerAccounts.fresh();
		me = ServerAccounts.register("13800000051", "李明");
		me.logIn();
		// Granting the camera permission and mounting storage lets the capture and crop flows
		// write their files.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	private static void picture(File file) throws java.io.IOException {
		// Creates any missing parent folders, then writes an all-black 64x64 RGB JPEG, so screens
		// that decode the file get a real image.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** The card's photos with their notes, as the pager loads them. */
	private JsonArray userPhotos() {
		// Posts as the owner, asking for the owner's own photos, and returns the photos array;
		// each call is a fresh request, so polling sees new data.
		return me.postAs(URLs.tempBase + "userphotos", "otherId", me.uid).getAsJsonArray("photos");
	}

	@Test
	public void thePhotoPagerOpensOnTheTappedPhotoSavesItsNoteAndDeletesIt() {
		// Three photos, p1 to p3, with empty notes are saved onto the card before it is opened.
		List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 3; i++) {
			Map<String, Object> photo = new HashMap<String, Object>();
			photo.put("url", "http://img.example/p" + i + ".jpg");
			photo.put("note", "");
			photos.add(photo);
		}
		me.postAs(URLs.tempBase + "editcard", "photos", photos);
		SuperCardActivity own = Robolectric.buildActivity(SuperCardActivity.class).setup().get();
		ViewGroup row = (ViewGroup) own.findViewById(R.id.llayout_superresult_photo);
		// Clicking the second thumbnail opens the pager on it, so once loaded the indicator reads
		// 2 / 3.
		waitFor("the photos", () -> row.getChildCount() == 3);
		row.getChildAt(1).performClick();
		IntentForResult started = shadowOf(own).getNextStartedActivityForResult();
		assertEquals(ShowPhotosActivity.class.getName(), started.intent.getComponent().getClassName());
		ShowPhotosActivity pager = Robolectric.buildActivity(ShowPhotosActivity.class, started.intent).setup().get();
		TextView indicator = (TextView) pager.findViewById(R.id.tv_info);
		waitFor("the pager", () -> "2 / 3".equals(indicator.getText().toString()));

		((EditText) pager.findViewById(R.id.et_info)).setText("在北京");
		// The note is saved for the photo at index 1, the one that was opened.
		pager.findViewById(R.id.tv_save_info).performClick();
		waitFor("the note", () -> "在北京".equals(userPhotos().get(1).getAsJsonObject().get("note").getAsString()));

		// deleting asks first, then the card drops that photo
		pager.findViewById(R.id.info_more).performClick();
		// Confirming the popup finishes the pager; the server then keeps p1 and p3, so index 1 is
		// now p3.
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_dialog).performClick();
		assertTrue(pager.isFinishing());
		waitFor("the deletion", () -> userPhotos().size() == 2);
		assertEquals("http://img.example/p3.jpg", userPhotos().get(1).getAsJsonObject().get("url").getAsString());
		shadowOf(own).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
		// The host row is rebuilt from the result with the two remaining photos.
		assertEquals(2, row.getChildCount());
	}

	@Test
	public void photosPickedForTheCardAreUploadedAndListed() throws Exception {
		// With from set to 1, the screen is expected to show addphotogrid.
		EditSuperCardActivity edit = Robolectric.buildActivity(EditSuperCardActivity.class, new Intent().putExtra("from", 1)).setup().get();
		waitFor("the photos tab", () -> edit.findViewById(R.id.addphotogrid) != null);
		GridView grid = (GridView) edit.findViewById(R.id.addphotogrid);
		// the cell after the last photo picks more
		grid.performItemClick(null, 0, 0);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(LocalImageListTableActivity.class.getName(), pick.getComponent().getClassName());
		// With no photos on the card yet, the picker gets 9 as extra_selcount.
		assertEquals(9, pick.getIntExtra("extra_selcount", 0));
		// Two real JPEGs are written into the app's files folder and returned as the picker's uris
		// list, giving two photos plus the add cell: 3 adapter items.
		ArrayList<String> picked = new ArrayList<String>();
		for (String n : new String[] { "a.jpg", "b.jpg" }) {
			File f = new File(edit.getFilesDir(), n);
			picture(f);
			picked.add(f.getAbsolutePath());
		}
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("uris", picked));
		assertEquals(3, grid.getAdapter().getCount());

		// one upload a photo, then one that puts them all on the card
		ServiceController<PhotoUploadService> service = null;
		Intent upload;
		int id = 0;
		// Started services are drained in order. The first intent builds and creates the service,
		// later ones reuse it with their own intent, and each run gets a rising start id. Every
		// intent must carry type 2, and there must be three in all.
		while ((upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			assertEquals(2, upload.getIntExtra("type", 0));
			service = service == null ? Robolectric.buildService(PhotoUploadService.class, upload).create() : service.withIntent(upload);
			service.startCommand(0, ++id);
		}
		assertEquals(3, id);
		waitFor("the photos on the card", () -> card(me, null).getAsJsonArray("photos").size() == 2);
		for (JsonElement url : card(me, null).getAsJsonArray("photos")) {
			// Each entry must be a server address beginning with http, not the local file path
			// that was picked.
			assertTrue(url.getAsString().startsWith("http"));
		}
	}

	/** The face picture on the device. */
	private static File face() {
		// Stored under the app's files folder at DCIM/face.jpg; picture() writes it before the
		// provider is registered.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/face.jpg");
	}

	/**
	 * The device's media store: the face picture, listed by its file URI (the picker gives a device's /storage paths
	 * that scheme itself and passes a file URI on as it is).
	 */
	public static class Album extends ServerAccounts.QueryOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri, projection, selection and order are all ignored; every query returns one
			// row whose only column, DATA, holds the face file's URI as text.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { Uri.fromFile(face()).toString() });
			return c;
		}
	}

	@Test
	public void anAvatarFromTheAlbumIsZoomedToASquareUploadedAndShown() throws Exception {
		picture(face());
		// Registered under the media authority, so the picker's media queries reach Album.
		Robolectric.setupContentProvider(Album.class, "media");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		EditSuperCardActivity edit = Robolectric.buildActivity(EditSuperCardActivity.class).setup().get();
		waitFor("the first tab", () -> edit.findViewById(R.id.avatar_item) != null);
		edit.findViewById(R.id.avatar_item).performClick();
		// The avatar click opens a dialog, and choosing its album option starts the picker with an
		// extra_selcount of 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_photo_from_album).performClick();
		IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(LocalImageListTableActivity.class.getName(), album.intent.getComponent().getClassName());
		assertEquals(1, album.intent.getIntExtra("extra_selcount", 0));

		// the albums screen opens "all pictures" by itself; the face is tapped, taken, then zoomed to a square
		LocalImageListTableActivity table = Robolectric.buildActivity(LocalImageListTableActivity.class, album.intent).setup().get();
		// The albums screen starts the all-pictures list on its own after loading, so the wait is
		// for a started activity, not for a view.
		waitFor("the albums", () -> shadowOf(table).peekNextStartedActivityForResult() != null);
		IntentForResult all = shadowOf(table).getNextStartedActivityForResult();
		LocalImageListActivity list = Robolectric.buildActivity(LocalImageListActivity.class, all.intent).setup().get();
		GridView pictures = (GridView) list.findViewById(R.id.activity_image_browse_grid);
		// The only picture, at position 0, is opened large, checked and confirmed, and its result
		// goes back to the list, which then starts the zoom screen.
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		IntentForResult large = shadowOf(list).getNextStartedActivityForResult();
		LocalImageBrowseActivity browse = Robolectric.buildActivity(LocalImageBrowseActivity.class, large.intent).setup().get();
		browse.findViewById(R.id.checkbox).performClick();
		browse.findViewById(R.id.activity_image_browse_confirm).performClick();
		shadowOf(list).receiveResult(large.intent, Activity.RESULT_OK, shadowOf(browse).getResultIntent());
		IntentForResult zoomed = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(ZoomPhotoActivity.class.getName(), zoomed.intent.getComponent().getClassName());
		ActivityController<ZoomPhotoActivity> zoomer = Robolectric.buildActivity(ZoomPhotoActivity.class, zoomed.intent).setup();
		ZoomPhotoActivity zoom = zoomer.get();
		// The OK button becomes clickable only once the picture has loaded.
		waitFor("the picture in the zoom screen", () -> zoom.findViewById(R.id.btn_ok).isClickable());
		// the user looks at another app and comes back
		zoomer.pause().stop().restart().start().resume();
		// The button is still clickable after the pause, stop, restart, start and resume cycle.
		assertTrue(zoom.findViewById(R.id.btn_ok).isClickable());
		zoom.findViewById(R.id.btn_ok).performClick();
		waitFor("the square", zoom::isFinishing);
		// Results travel back one step at a time, from zoom to list and from list to the albums
		// screen, which then finishes. Its data extra is the square picture's string, matched
		// later against the avatar's bitmap.
		shadowOf(list).receiveResult(zoomed.intent, Activity.RESULT_OK, shadowOf(zoom).getResultIntent());
		shadowOf(table).receiveResult(all.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertTrue(table.isFinishing());
		String square = shadowOf(table).getResultIntent().getStringExtra("data");
		shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, shadowOf(table).getResultIntent());

		// Only one started service is read here, and it must carry type 11.
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(11, upload.getIntExtra("type", 0));
		Robolectric.buildService(PhotoUploadService.class, upload).create().startCommand(0, 1);
		waitFor("the new face", () -> card(me, null).get("face").getAsString().startsWith("http"));
		ImageView avatar = (ImageView) edit.findViewById(R.id.avatar);
		// The avatar counts only when its drawable is a bitmap that the image loader's memory
		// cache holds for the square's string, which ties the shown face to the square picture.
		waitFor("the square as the face", () -> avatar.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils
				.findCachedBitmapsForImageUri(square, ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) avatar.getDrawable()).getBitmap()));
	}

	@Test
	public void aNewCoverIsTakenCroppedAndUploaded() throws Exception {
		SuperCardActivity own = Robolectric.buildActivity(SuperCardActivity.class).setup().get();
		TextView name = (TextView) own.findViewById(R.id.text_superresult_name);
		// The cover is clicked only after the card has loaded, which the name text shows.
		waitFor("the own card", () -> "李明".equals(name.getText().toString()));
		own.findViewById(R.id.image_supercard_background_cover).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_photo_capture).performClick();
		Intent camera = shadowOf(own).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// EXTRA_OUTPUT names the file the shot should go to; writing a picture there and returning
		// RESULT_OK with an empty intent plays the camera's part.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(shot);
		shadowOf(own).receiveResult(camera, Activity.RESULT_OK, new Intent());

		// the shot is cropped square into a file of its own
		Intent crop = shadowOf(own).getNextStartedActivityForResult().intent;
		assertEquals(CropNewActivity.class.getName(), crop.getComponent().getClassName());
		// The controller is kept so the cropper's lifecycle can be cycled below.
		ActivityController<CropNewActivity> controller = Robolectric.buildActivity(CropNewActivity.class, crop).setup();
		CropNewActivity cropper = controller.get();
		waitFor("the shot in the cropper", () -> cropper.findViewById(R.id.crop_done).isClickable());
		// the user looks at another app and comes back
		controller.pause().stop().restart().start().resume();
		assertTrue(cropper.findViewById(R.id.crop_done).isClickable());
		cropper.findViewById(R.id.crop_done).performClick();
		waitFor("the crop", cropper::isFinishing);
		// The crop intent's own EXTRA_OUTPUT file must hold data once the cropper finishes.
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(cropped.length() > 0);
		shadowOf(own).receiveResult(crop, Activity.RESULT_OK, new Intent());

		// the upload service takes the picture, then puts its address on the card as the cover
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PhotoUploadService.class.getName(), upload.getComponent().getClassName());
		assertEquals(7, upload.getIntExtra("type", 0));
		ServiceController<PhotoUploadService> service = Robolectric.buildService(PhotoUploadService.class, upload).create();
		service.startCommand(0, 1);
		// The first run is expected to start a second service, which runs on the same controller
		// with start id 2 before the cover is checked.
		service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
		// has is checked first because the card may have no cover at all until the upload ends.
		waitFor("the cover", () -> card(me, null).has("cover") && card(me, null).get("cover").getAsString().startsWith("http"));
	}

	@Test
	public void aCoverCropThatCannotBeSavedIsNotUploaded() throws Exception {
		SuperCardActivity own = Robolectric.buildActivity(SuperCardActivity.class).setup().get();
		TextView name = (TextView) own.findViewById(R.id.text_superresult_name);
		waitFor("the own card", () -> "李明".equals(name.getText().toString()));
		own.findViewById(R.id.image_supercard_background_cover).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_photo_capture).performClick();
		Intent camera = shadowOf(own).getNextStartedActivityForResult().intent;
		// The camera step is played as in the test above: a picture is written to EXTRA_OUTPUT and
		// RESULT_OK is returned.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(own).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(own).getNextStartedActivityForResult().intent;
		CropNewActivity cropper = Robolectric.buildActivity(CropNewActivity.class, crop).setup().get();
		waitFor("the shot in the cropper", () -> cropper.findViewById(R.id.crop_done).isClickable());

		// the storage is gone when the crop is saved: no cropped file, so the card gets no result to upload
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		cropper.findViewById(R.id.crop_done).performClick();
		waitFor("the crop", cropper::isFinishing);
		// The cropper reports RESULT_CANCELED, and passing that code to the card starts no
		// service, so the next started service is null.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
		shadowOf(own).receiveResult(crop, shadowOf(cropper).getResultCode(), new Intent());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
