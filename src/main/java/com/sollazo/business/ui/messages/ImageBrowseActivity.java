/*
 * Shows one image, taken from the "url" extra, in a zoomable PhotoView with a back control.
 * findViewById reads the extras, wires the clicks and calls setViewImage. setViewImage shows a
 * placeholder and queues the download with ImageLoader. A save option appears only when the "uid"
 * extra differs from the logged-in user's uid.
 */
package com.sollazo.business.ui.messages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.cache.ImageLoader;
import com.sollazo.business.ui.main.BaseActivity;

import uk.co.senab.photoview.PhotoView;

public class ImageBrowseActivity extends BaseActivity implements View.OnClickListener {
	private PhotoView photo_view;
	private LinearLayout ll_browse_back; // 返回按钮
	private TextView btn_image_browse_back;// 返回按钮上的文字
	private TextView pic_save_local; // 保存图片到本地

	/**
	 * Owner of the image; it controls whether saving is offered.
	 */
	private java.lang.String uid;
	private java.lang.String url;

	private int defaultIcon = R.drawable.ic_image_default;

	@Override
	protected void findViewById() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		uid = intent.getStringExtra("uid");

		btn_image_browse_back = (TextView) findViewById(R.id.btn_image_browse_back);
		pic_save_local = (TextView) findViewById(R.id.pic_save_local);
		ll_browse_back = (LinearLayout) findViewById(R.id.ll_browse_back);

		photo_view = (PhotoView) findViewById(R.id.photo_view);
		setViewImage(photo_view, url);

		ll_browse_back.setOnClickListener(this);

		// 只有浏览他人的图片时才可保存到本地
		if (!TextUtils.equals(uid, appContext.getLoginInfo().getUid())) {
			pic_save_local.setVisibility(View.VISIBLE);
			pic_save_local.setOnClickListener(this);
		} else {
			pic_save_local.setVisibility(View.GONE);
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_browse_image);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_browse_back:
			finish();
			break;
		case R.id.pic_save_local: // 保存图片到本地
			// Inserts whatever bitmap ImageLoader holds for url into the gallery. The toast shows
			// without checking insertImage's return value.
			Bitmap bitmap = ImageLoader.getInstance(this).getBitmap(url);
			MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "DemaiPhoto", "Photo");
			Toast.makeText(this, getString(R.string.save_img_to_local), Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	private void setViewImage(ImageView imageView, java.lang.String url) {
		// The placeholder fills the view until the loader's task sets the real image.
		imageView.setImageResource(defaultIcon);
		ImageLoader.getInstance(this).addTask(url, imageView);
	}
}
