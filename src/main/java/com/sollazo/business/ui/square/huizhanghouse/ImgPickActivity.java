package com.sollazo.business.ui.square.huizhanghouse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollazo.business.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Shows the picked image scaled to fit the screen. On save, it writes the ImgPickView bitmap to a
 * file and returns its uri with result code 200.
 */
public class ImgPickActivity extends Activity implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {
	private static final int FROM_CAMERA = 0;
	private static final int FROM_PHOTOS = 1;
	private Bitmap bitmap;
	private Uri uri;
	private int whereFrom;
	private ImageView iv;

	private Button btn_save;
	private ImgPickView myView;
	// scaleSize represents how many times the bitmap will be scaled
	// deltaW & deltaH represents the length of the rest part of the bitmap
	// that after scaling,cannot display in the ImageView

	private float imgContentH;
	private float imgContentW;
	private LinearLayout layout;
	private ViewTreeObserver vtobser;
	int state_height;// 状态栏的高度
	ViewGroup.LayoutParams lp;
	int screenW ;
	int screenH;
	private ViewTreeObserver btn_vto;
	/**
	 * Counts the passes through the sizing block in onGlobalLayout. The value decides whether a
	 * camera image's view gets added.
	 */
	int flag = 1; //图片居中只一次

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgpick);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		 screenW = dm.widthPixels;
		screenW = dm.widthPixels;
		imgContentW = dm.widthPixels;
		 screenH = dm.heightPixels;
		 btn_save = (Button) findViewById(R.id.btn_save);
			// 取出从CreateHuizhangWriteActivity传递来的数据
			uri = (Uri) getIntent().getParcelableExtra("imgUri");
			// Defaults to -1 when no "from" extra is given, which matches neither source.
			whereFrom = getIntent().getIntExtra("from", -1);
			
		 iv = (ImageView) findViewById(R.id.iv);
		 // Null if the uri cannot be opened.
		 bitmap = uriToBitmap(uri);
		 iv.setImageBitmap(bitmap);
		 btn_save.setOnClickListener(this);
			vtobser = iv.getViewTreeObserver();
			// Sizing needs real layout positions, so it waits for the first global layout pass.
			vtobser.addOnGlobalLayoutListener(this);
		

	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_save:// save button保存按钮
			File file = new File(Environment.getExternalStorageDirectory(),
					"backImgZsx.jpg");

			try {
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect.
				boolean b = myView.getBitmap().compress(
						Bitmap.CompressFormat.PNG, 100, fos);
				// The result is set and the screen closed only when compress succeeds. Otherwise
				// the screen stays open.
				if (b) {
					Intent intent = new Intent();
					intent.putExtra("backUri", Uri.fromFile(file));
					ImgPickActivity.this.setResult(200, intent);
					finish();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	// translate the uri into the bitmap
	public Bitmap uriToBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	public void onGlobalLayout() {
		// state_height is 0 until a pass records the status bar height. If that height is 0, the
		// block runs again on the next layout.
		if (state_height == 0) {
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			state_height = frame.top; // 状态栏高度 : state_height
			int content_top = getWindow().findViewById(android.R.id.content)
					.getTop(); // 上端空白高度：content_top
			int titleBarH = content_top - state_height; // 标题栏高度

			// Get the userful pixels of the ImageView（vertical）

			imgContentH = (screenH - content_top) / 6.0f * 5.0f;

			float scaleSize = 0.0f, deltaW = 0.0f, deltaH = 0.0f;// scaleSize就是要缩小的倍数，deltaW,deltaH是居中时两侧的留白
			// Set the bitmap fit view's size
			// 1.If the resize proportion of width is bigger than that of height
			if ((bitmap.getWidth() / imgContentW) > (bitmap.getHeight() / imgContentH)) {
					scaleSize = bitmap.getWidth() / imgContentW;
					deltaH = (imgContentH - bitmap.getHeight() / scaleSize) / 2;
			} else // 2.the resize proportion of width is smaller than that of
					// height
			{
				scaleSize = bitmap.getHeight() / imgContentH;
				deltaW = (imgContentW - bitmap.getWidth() / scaleSize) / 2;
			}

			myView = new ImgPickView(this, bitmap, scaleSize, deltaW, deltaH,
					imgContentW, imgContentH);
			myView.setTag(flag);
			myView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
			layout = new LinearLayout(this);
			layout.addView(myView);
			// The float height is truncated and then one pixel is added. For example, 1537.5
			// becomes 1538.
			lp = new ViewGroup.LayoutParams(screenW, (int)imgContentH+1);
			// A camera image's view is added only when flag is 1. A gallery image's
			// view is added on every pass through this block.
			if (whereFrom == FROM_CAMERA && flag == 1) {
				addContentView(layout, lp);
			}
			if (whereFrom == FROM_PHOTOS) {
				addContentView(layout, lp);
			}
			//判断是否是第一次，用flag标记
			flag ++;
		}
	}
	
}
