/*
 * Lets the user take a photo or pick one from the gallery, sends that image to ImgPickActivity,
 * and returns the crop screen's reply to its own caller. The dialog index doubles as the request
 * code. onActivityResult chains the steps: camera or gallery, then TO_CROP, then finish. Any other
 * reply or a cancellation ends the activity.
 */
package com.sollazo.business.ui.square.huizhanghouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 选择从相机或图库取图, 裁剪后把"backUri"交回调用者
 */
public class DialogSelectActivity extends Activity {
	private static final int DATA_FROM_CAMERA = 0;
	private static final int DATA_FROM_GALLERY = 1;
	private static final int TO_CROP = 200;
	/**
	 * The camera writes to this fixed file URI, and the same URI is handed to the crop step.
	 */
	private Uri imageUri = Uri.parse("file:///sdcard/tempzsx.jpg");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DATA_FROM_CAMERA) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(intent, DATA_FROM_CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, DATA_FROM_GALLERY);
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The crop reply is passed back as RESULT_OK whenever it carries data, whatever its own
		// result code is.
		if (requestCode == TO_CROP && data != null) {
			setResult(RESULT_OK, data);
			finish();
		} else if (requestCode == DATA_FROM_CAMERA && resultCode == RESULT_OK) {
			// The camera reply gives no URI in data, so the fixed imageUri is sent on.
			startActivityForResult(new Intent(this, ImgPickActivity.class).putExtra("imgUri", imageUri)
					.putExtra("from", DATA_FROM_CAMERA), TO_CROP);
		} else if (requestCode == DATA_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
			// For the gallery, the picked image's URI comes from data.getData().
			startActivityForResult(new Intent(this, ImgPickActivity.class).putExtra("imgUri", data.getData())
					.putExtra("from", DATA_FROM_GALLERY), TO_CROP);
		} else {
			// Every other case, such as a cancelled camera, finishes without setting a result, so
			// the caller gets Activity's default RESULT_CANCELED.
			finish();
		}
	}
}
