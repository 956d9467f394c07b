/*
 * Shows a publish preview of the DynamicInfo passed as "info", drawn with the same header view
 * used for detail pages, and hands it to the publish pipeline on confirm. Confirming sets its
 * success field to 0, queues it, starts PhotoUploadService, posts a PublishLoadingEvent carrying
 * it, then returns RESULT_OK and closes.
 */
package com.sollazo.business.ui.discover;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.common.DynamicQueue;
import com.sollazo.business.event.PublishLoadingEvent;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.tryst.TrystDetailHeader;

import de.greenrobot.event.EventBus;

/**
 * 技能发布预览: 按详情页的样子展示"info", 确认后排队发布并返回RESULT_OK
 */
public class MeetingPreviewActivity extends BaseActivity implements View.OnClickListener {
	private DynamicInfo meetingInfo;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_meeting_preview);
		// Callers must pass "info": header.setData and the confirm handler both use it without a
		// null check.
		meetingInfo = (DynamicInfo) getIntent().getSerializableExtra("info");
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_navigation)).setText("发布预览");
		findViewById(R.id.btn_navi_back).setOnClickListener(this);
		findViewById(R.id.btn_op).setOnClickListener(this);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Inflated with the scroll view as parent so its layout params come from it, but not
		// attached; it is added explicitly on the next line.
		TrystDetailHeader header = (TrystDetailHeader) LayoutInflater.from(this).inflate(
				R.layout.header_tryst_detail, scrollView, false);
		scrollView.addView(header);
		header.setData(meetingInfo);
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navi_back:
			finish();
			break;
		case R.id.btn_op:
			// success is reset before queueing, so the queued item carries 0 in that field.
			meetingInfo.success = 0;
			DynamicQueue.getInstance(this).getSaveQueue().toSend(meetingInfo, this);
			startService(new Intent(this, PhotoUploadService.class).putExtra("up", false).putExtra("type", 15));
			EventBus.getDefault().post(new PublishLoadingEvent(meetingInfo));
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
}
