/*
 * Activity that gets an image from the camera or the gallery and returns it to its caller as a Uri
 * in the "data" extra. onCreate reads the crop options from the intent and fixes one target JPEG
 * path. onClick starts the camera or the gallery with a request code. onActivityResult sends
 * camera shots through the system crop action when cropping is on, then sets RESULT_OK with the
 * Uri and finishes. On cancel it finishes without setting a result.
 */
package com.sollazo.business.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.sollazo.business.R;
import com.sollazo.business.utils.FileUtils;

import java.io.File;

/**
 * 完全自定义的图片选择器，可拍照、相册
 */
public class ImagePickerActivity extends Activity implements View.OnClickListener {
	/**
	 * Request codes that send each returning result to its branch in onActivityResult.
	 */
	private final static int IMAGESELECTORTYPECAMERA = 1;
	private final static int IMAGESELECTORTYPEPIC = 2;
	private final static int IMAGESELECTORCUT = 3;
	boolean _cropImage = false;
	int _aspectX = 1, _aspectY = 1, _outputX = 400, _outputY = 400;
	String _imagePath = null;
	Uri _imageUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_imagepicker);

		// 设置剪切参数
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String crop = extras.getString("crop");
				if (crop != null) {
					// Only the exact string "true" turns cropping on.
					_cropImage = crop.equals("true");
				}
				// A missing aspect extra reads as 0 from getInt, while a missing or non-positive
				// output size falls back to 400.
				_aspectX = extras.getInt("aspectX");
				_aspectY = extras.getInt("aspectY");
				_outputX = extras.getInt("outputX");
				if (_outputX <= 0)
					_outputX = 400;
				_outputY = extras.getInt("outputY");
				if (_outputY <= 0)
					_outputY = 400;
			}
		}

		// 创建保存图片的路径
		File imagePath = FileUtils.getChatImagePath();
		// The file name is fixed once per picker from the current millis and kept across
		// recreation. Camera and crop results report this Uri; a gallery result reports the
		// chosen image's Uri instead when this file was not written.
		_imagePath = savedInstanceState != null ? savedInstanceState.getString("_imagePath") : null;
		if (_imagePath == null)
			_imagePath = imagePath.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
		_imageUri = Uri.parse("file://" + _imagePath);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the path keeps a camera result that arrives after the activity is recreated
		// pointing at the same file.
		outState.putString("_imagePath", _imagePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IMAGESELECTORTYPECAMERA) {
			switch (resultCode) {
			case RESULT_OK:
				try {
					// If external storage is not mounted, no result is set and the activity stays
					// open.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						if (_cropImage) {
							// The crop reads from and writes to the same file Uri, so the Uri
							// returned afterwards points to the cropped image.
							Intent intent = new Intent("com.android.camera.action.CROP");
							intent.setDataAndType(_imageUri, "image/*");
							intent.putExtra("output", _imageUri);
							intent.putExtra("crop", "true");
							intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
							intent.putExtra("return-data", false);
							intent.putExtra("noFaceDetection", true); // 去除人脸识别
							intent.putExtra("scale", true);
							if (_cropImage) {
								intent.putExtra("aspectX", _aspectX);
								intent.putExtra("aspectY", _aspectY);
								intent.putExtra("outputX", _outputX);
								intent.putExtra("outputY", _outputY);
							}
							startActivityForResult(intent, IMAGESELECTORCUT);
						} else {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putParcelable("data", _imageUri);
							intent.putExtras(bundle);
							setResult(resultCode, intent);
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case RESULT_CANCELED:
				finish();
				break;

			default:
				break;
			}
		} else if (requestCode == IMAGESELECTORTYPEPIC) {
			switch (resultCode) {
			case RESULT_OK:
				try {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Returns the planned file Uri when it was written, otherwise data.getData().
					Uri picked = _imageUri;
					if (!new File(_imagePath).exists() && data != null && data.getData() != null)
						picked = data.getData();
					bundle.putParcelable("data", picked);
					intent.putExtras(bundle);
					setResult(resultCode, intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case RESULT_CANCELED:
				finish();
				break;

			default:
				break;
			}
		} else if (requestCode == IMAGESELECTORCUT) {
			switch (resultCode) {
			case RESULT_OK:
				if (null != data) {
					try {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putParcelable("data", _imageUri);
						intent.putExtras(bundle);
						setResult(resultCode, intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case RESULT_CANCELED:
				finish();
				break;

			// Result codes other than OK or cancelled leave the activity open in every branch.
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera: { // 拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the photo straight to the planned file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, _imageUri);
			startActivityForResult(intent, IMAGESELECTORTYPECAMERA);
			break;
		}

		case R.id.btn_imagelibrary: { // 图库
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, _imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // 去除人脸识别
			intent.putExtra("scale", true);
			// Unlike the camera path, crop is requested here whether or not _cropImage is set;
			// only the aspect and size extras depend on it.
			intent.putExtra("crop", "true");
			if (_cropImage) {
				intent.putExtra("aspectX", _aspectX);
				intent.putExtra("aspectY", _aspectY);
				intent.putExtra("outputX", _outputX);
				intent.putExtra("outputY", _outputY);
			}
			startActivityForResult(intent, IMAGESELECTORTYPEPIC);
			break;
		}

		default:
			break;
		}

	}
}
