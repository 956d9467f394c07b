/*
 * Shows the image whose file path arrives in the "uriImg" extra in a crop view, with 640 and 960
 * passed as the crop dimensions. When the confirm button is tapped, a background thread writes the
 * cropped bitmap into the portrait directory under a time-stamped name. It then returns that full
 * path as "cropImagePath" with RESULT_OK and closes the screen.
 */
package com.sollazo.business.ui.common.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.sollazo.business.R;
import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.widget.CropImageView2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Tip 裁剪页面
 */
public class CropImageActivity extends Activity{
	public String imagePath = "";
	public Integer selectIndex = 0;
	public CropImageView2 cropView;
	public Button confirmButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		selectIndex = intent.getIntExtra("indexSel", 0);
		imagePath = intent.getStringExtra("uriImg");
		setContentView(R.layout.activity_crop_image);
		cropView = (CropImageView2) findViewById(R.id.cropview);
		confirmButton = (Button) findViewById(R.id.crop_confirm);
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		// BitmapFactory.decodeFile returns null when the path is null or cannot be decoded, and
		// the drawable is built from whatever it returns.
		cropView.setDrawable(new BitmapDrawable(bitmap), 640, 960);
		confirmButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						// The name is the current time down to the second plus ".png", so confirms
						// in different seconds write to different files.
						final String imageName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".png";
						FileUtils.writeImage(cropView.getCropImage(),
								Constants.GFile.portraitDir + imageName, 100);
						
						Intent intent = new Intent();
						// The same directory and name passed to writeImage are returned here, so
						// the caller receives the file that was just written.
						intent.putExtra("cropImagePath", Constants.GFile.portraitDir+imageName);
						setResult(RESULT_OK, intent);
						finish();
					}
				}).start();
				
				
			}
		});
	}

}
