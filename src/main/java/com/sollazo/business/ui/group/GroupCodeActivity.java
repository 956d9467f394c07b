/*
 * Shows a QR code either for a group or, when the "from" extra is 1, for the current user's card.
 * initData reads the group extras. initView picks the title, makes the QR image a square sized
 * from the screen width and loads the face image, and initListener then loads the QR image itself
 * through Fresco. The right-hand button opens a bottom dialog whose save action renders codeView
 * to a bitmap, writes it as a timestamped JPEG under DCIM/bizcard and tells the gallery about the
 * file. showCode loads a QR url from a JSON reply instead.
 */
package com.sollazo.business.ui.group;

import android.graphics.Bitmap;
import android.os.Environment;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.BitmapUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.ToastHelper;
import java.io.Serializable;

public class GroupCodeActivity extends BaseActivity implements View.OnClickListener {
	String tip;
	String groupIcon;
	String groupName;
	String qrCode;
	private int groupId;
	private int fromSource;// 1.来自于名片

	void showCode(String results) {
		// Loads the image only when the reply parses and success equals 1; any other reply leaves
		// the QR view as it was.
		CodeResult result = GsonUtils.fromJson(results, CodeResult.class);
		if (result != null) {
			if (result.success == 1) {
				FrescoImageHelper.getImage(result.url, (ImageView) findViewById(R.id.ivQrCode));
			}
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_group_qrcode);
		Intent i = getIntent();
		if (i != null) {
			groupId = i.getIntExtra("gid", 0);
			groupName = i.getStringExtra("name");
			qrCode = i.getStringExtra("qrcode");
			tip = i.getStringExtra("tip");
			groupIcon = i.getStringExtra("gicon");
			fromSource = i.getIntExtra("from", 0);
		}
	}

	@Override
	protected void initView() {
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btnBack).setOnClickListener(this);
		codeView = findViewById(R.id.myCodeView);
		if (fromSource == 1) {
			((TextView) findViewById(R.id.tvtiltle)).setText("我的二维码");
		} else {
			((TextView) findViewById(R.id.tvtiltle)).setText("群二维码");
		}

		((TextView) findViewById(R.id.tvName)).setText(groupName);
		((TextView) findViewById(R.id.tvTip)).setText(tip);

		ImageView btnRight = (ImageView) findViewById(R.id.btnRight);
		btnRight.setImageResource(R.drawable.code_more);
		btnRight.setOnClickListener(this);
		btnRight.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.ivQrCode)
				.getLayoutParams();
		// Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 1080
		// * 486 / 720 = 729, while 486 / 720 on its own would be 0.
		params.height = DeviceInfoUtils.getScreenWidth(this) * 486 / 720;
		params.width = params.height;
		findViewById(R.id.ivQrCode).setLayoutParams(params);
		// For the user's own card the face comes from the uid's small-size face URL instead of the
		// "gicon" extra.
		if (fromSource == 1) {
			groupIcon = URLs.buildFaceUrl(StringUtils.getUid(this), "s");
		}
		FrescoImageHelper.getImage(groupIcon, (ImageView) findViewById(R.id.ivFace));

	}

	@Override
	protected void initListener() {
		if (fromSource == 1) {
			// From a card, the QR image address is built from the current uid; otherwise the
			// "qrcode" extra is used as the address as it is.
			FrescoImageHelper.getImage(new FrescoParam("http://file.app.example/cardqrcode/"
					+ StringUtils.getUid(this) + ".png"), (ImageView) findViewById(R.id.ivQrCode));
		} else {
			FrescoImageHelper.getImage(new FrescoParam(qrCode), (ImageView) findViewById(R.id.ivQrCode));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnRight:
			MyDialog.showBottomDialog(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btnSave:
						// Snapshot of the whole myCodeView as drawn, not only the QR image.
						Bitmap bp = BitmapUtil.getViewBitmap(codeView);
						final String img_url = Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_DCIM).getPath()
								+ "/bizcard/";
						// A millisecond timestamp gives each save its own file name, so earlier
						// saves are not overwritten.
						final String file_name = System.currentTimeMillis() + ".jpg";
						final String storage_path = img_url + file_name;
						FileUtils.saveBitmap(img_url, file_name, bp);
						// Tells the gallery about the new file so it shows up in the album.
						FileUtils.notifyGallery(storage_path, GroupCodeActivity.this);
						ToastHelper.makeToastText(appContext, "成功保存到相册", Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}

				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Assigned in initView; the save action reads it, so it must be set before the dialog can be
	 * opened.
	 */
	View codeView;

	public static class CodeResult implements Serializable {

		public int success;
		public int uid;
		public String url;

		final GroupCodeActivity activity;

		public CodeResult(GroupCodeActivity activity) {
			this.activity = activity;
		}
	}

	private static class CodeResultCallback implements BaseActivity.DataCallback<String> {
		GroupCodeActivity activity;

		@Override
		public void onResult(String data, boolean needReLogin) {
			activity.dismissProgressDialog();
			// Null or empty replies only close the progress dialog and leave the screen unchanged.
			if (data != null && !data.equals("")) {
				activity.showCode(data);
			}
		}
	}
}
