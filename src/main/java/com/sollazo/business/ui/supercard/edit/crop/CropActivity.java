package com.sollazo.business.ui.supercard.edit.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.ExifHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class CropActivity extends BaseActivity implements View.OnClickListener {

	private CropImageView cropView;
	private Button saveButton, cancelButton;

	private long lastClickTime = 0;
	Handler handler = new CropHandler(this);
	String filePath;

	/**
	 * The first guess divides the shorter side (height if landscape, else width). inSampleSize
	 * then grows until the pixel count is at most twice the requested area. For example, 4000x3000
	 * for 1080x1920 gives round(3000/1920) = 2, and 12,000,000/4 = 3,000,000 ≤ 4,147,200, so 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;

		int inSampleSize = 1;
		if (width > reqWidth || height > reqHeight) {
			if (width > height) {
				inSampleSize = Math.round((float) height
						/ (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;

	};

	final void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 从Uri中获取Bitmap
	 */
	protected Bitmap decodeBitmap(Uri uri, int width, int height) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options bo = new BitmapFactory.Options();
			ContentResolver resolver = getContentResolver();
			// The first pass reads only the bounds. Its stream is consumed, so the uri is opened
			// again for the real decode.
			bo.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new BufferedInputStream(
					resolver.openInputStream(uri), 16384), null, bo);
			bo.inJustDecodeBounds = false;
			bo.inSampleSize = calculateInSampleSize(bo, width, height);
			bitmap = BitmapFactory.decodeStream(new BufferedInputStream(
					resolver.openInputStream(uri), 16384), null, bo);
			Matrix matrix = new Matrix();
			int angle = ExifHelper.getRotation(uri.toString());
			matrix.postRotate(angle);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			bitmap = null;
		} catch (Error e) {
			bitmap = null;
		}
		return bitmap;

	};

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	void saveCroppedImage() {
		Bitmap crop = null;
		try {
			// The crop rectangle is cut from the view's drawing cache in view coordinates: width =
			// right − left, height = bottom − top.
			cropView.setDrawingCacheEnabled(true);
			crop = cropView.getDrawingCache();
			crop = Bitmap.createBitmap(crop);
			crop = Bitmap.createBitmap(crop, cropView.getCropLeft(), cropView.getCropTop(),
					cropView.getCropRight() - cropView.getCropLeft(), cropView.getCropBottom()
							- cropView.getCropTop());
			cropView.setDrawingCacheEnabled(false);
		} catch (Exception e) {
		} catch (Error e) {
		}
		if (crop != null) {
			// With no "output" extra a new image uri is created. File(URI) accepts only file:
			// uris.
			Uri output = getIntent().getParcelableExtra("output");
			if (null == output) {
				output = InfoMethod.createImageUri((Context) this);
			}

			URI uri;
			try {
				uri = new URI(output.toString());
			} catch (URISyntaxException e) {
				e.printStackTrace();
				finish();
				uri = null;
				return;
			}

			File file = new File(uri);
			filePath = file.getPath();
			// Any existing file is replaced; written as JPEG at quality 100.
			if (file.exists()) {
				file.delete();
			}
			OutputStream os;
			try {
				os = new FileOutputStream(file);
				crop.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_p2ct_save_p2ct_x:
			long currentTime = System.currentTimeMillis();
			// Further save clicks are ignored for 5 seconds after the last accepted one.
			if (currentTime - lastClickTime < 1000 * 5) {// 防止连续点击
				break;
			}
			lastClickTime = currentTime;

			// The handler gets what=0 before the save thread starts.
			handler.sendEmptyMessage(0);
			CropSaveThread cst = new CropSaveThread(this);
			cst.start();
			break;
		case R.id.ib_p2ct_cancle_p2ct_x:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_p2_crop);
		cropView = (CropImageView) findViewById(R.id.ic_p2ct_img_p2ct_x);
		saveButton = (Button) findViewById(R.id.ib_p2ct_save_p2ct_x);
		cancelButton = (Button) findViewById(R.id.ib_p2ct_cancle_p2ct_x);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		cropView.setFixedAspectRatio(false);

		Uri uri = getIntent().getParcelableExtra("uri");
		if (null == uri) {
			finish();
			return;
		}
		// Defaults to 1 when the "ratio" extra is absent.
		float ratio = getIntent().getFloatExtra("ratio", 1f);
		cropView.setAspectRatio(ratio);
		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();

			// The image is decoded to roughly screen size.
			Bitmap bitmap = decodeBitmap(uri,
					dm.widthPixels, dm.heightPixels);
			if (bitmap != null) {
				cropView.setBitmap(bitmap, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	};

}
