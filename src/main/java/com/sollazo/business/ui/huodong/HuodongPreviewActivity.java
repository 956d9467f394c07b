/*
 * Presents an activity preview screen and, on completion, hands the activity data to a background
 * upload service and leaves the screen. The activity data, a tid and an id are read from the
 * intent when listeners are set up, and fixed sample text fills the preview views. A completion
 * callback deletes this device's cached opportunity directory, but only when tid is "0".
 */
package com.sollazo.business.ui.huodong;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.OpportunityPostBean;
import com.sollazo.business.component.OpportunityController;
import com.sollazo.business.component.OpportunityController.OpportunityCallback;
import com.sollazo.business.config.Constants.GFile;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 活动预览
 */

public class HuodongPreviewActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout backLayout;
	private ImageView previewImage;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yy年MM月dd日");

	private String tid;
	private String huodongId;
	private OpportunityController controller = null;
	private OpportunityPostBean opportunityInfo;

	@Override
	protected void initData() {
		setContentView(R.layout.huodong_preview);
		controller = OpportunityController.getInstance();
	}

	@Override
	protected void initView() {

		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.right_icon))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right_text))
				.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.title))
				.setText(R.string.huodong_preview);
		((ImageView) findViewById(R.id.right_icon))
				.setImageResource(R.drawable.huodong_xiaohui);
		((TextView) findViewById(R.id.right_text))
				.setText(R.string.cancel);

		backLayout = (RelativeLayout) findViewById(R.id.back_btn_layout);
		previewImage = (ImageView) findViewById(R.id.huodong_preview_img);

		// The back area closes the screen without uploading; the complete area starts the upload.
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		findViewById(R.id.complete_layout).setOnClickListener(this);
	}

	@Override
	protected void initListener() {

        // These values are read here rather than in initData, so they stay null until initListener
        // has run. uploadHuodong serializes whatever opportunityInfo holds at that point.
        opportunityInfo = (OpportunityPostBean) getIntent()
				.getSerializableExtra("huodongInfo");
        tid = getIntent().getStringExtra("tid");
        huodongId = getIntent().getStringExtra("id");
        showPreviewInfo();
	}

	private OpportunityCallback callback = new OpportunityCallback() {

		@Override
		public void onComplete() {
			deleteCachedFile();
		}
	};


	private void showPreviewInfo(){
		((TextView) findViewById(R.id.huodong_title)).setText("奇巧魂牵梦萦魂牵梦萦");
		((TextView) findViewById(R.id.active_time_text)).setText("活动时间：2015年9月17日—2015年10月17日");
		((TextView) findViewById(R.id.huodong_time_text)).setText("2015年10月17日");
		((TextView) findViewById(R.id.huodong_place_text)).setText("北京国际饭店");
	}

	/**
	 * 删除缓存文件
	 */
	final void deleteCachedFile() {
		// Cached files are removed only when tid is exactly "0". A null tid or any other value
		// leaves them in place.
		if (isTidZero()) {
			// The path joins the separator, the opportunity directory constant and the device id,
			// with no separator between the last two.
			FileUtils.deleteFile(File.separator + GFile.opportunityDir
					+ deviceId);
		}
	}

	private boolean isTidZero() {
		return "0".equals(tid);
	}



	/**
	 *
	 *上传活动
	 */
	private void uploadHuodong(){
		Intent intent = new Intent(HuodongPreviewActivity.this,
				PhotoUploadService.class);
		// up is false, and data carries opportunityInfo as JSON. The service runs on its own,
		// apart from this screen, which backToMain and finish then leave.
		intent.putExtra("up", false).putExtra("type",
				16).putExtra("data",
				GsonUtils.toJson(opportunityInfo));
		startService(intent);

		backToMain();

		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_layout:

			finish();
			break;
		case R.id.complete_layout://完成
			uploadHuodong();

			break;
		default:
			break;
		}
	}
}
