/*
 * Dialog-style activity that offers an app upgrade. onCreate reads a NewVersionItem from the
 * EXTRA_VERSION_ITEM intent extra, shows its update log and wires the two buttons. The right
 * button creates a DownloadNewVersionTask_okhttp when external storage is mounted, or otherwise
 * shows a toast. Both buttons finish the activity. Touches outside the window do not close it:
 * either finish-on-touch-outside is disabled in onCreate or onTouchEvent consumes the outside
 * press, depending on StringUtils.canFinishOnTouchOutside().
 */
package com.sollazo.business.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.bean.NewVersionItem;
import com.sollazo.business.task.afinal.DownloadNewVersionTask_okhttp;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.ToastHelper;

/**
 * 版本升级
 * 
 */
@SuppressLint("NewApi")
public class DownloadDialogActivity extends BaseActivity implements View.OnClickListener {

	public NewVersionItem versionItem;
	public static String EXTRA_VERSION_ITEM = "DownloadDialogActivityBean";

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_left:
			finish();
			break;
		case R.id.btn_dialog_right:
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if(versionItem!=null){
					// The task object is created with this activity and the item and is not kept.
					// The activity finishes right after, whatever the outcome.
					new DownloadNewVersionTask_okhttp(this, versionItem);
				}
			} else {
				ToastHelper.makeToastText(getApplicationContext(), "没检测到sd卡", Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_orderconfirm_dialog);
		try {
			if (StringUtils.canFinishOnTouchOutside()) {
				this.setFinishOnTouchOutside(false);
			}
			versionItem = (NewVersionItem) this.getIntent().getSerializableExtra(EXTRA_VERSION_ITEM);
			// Without the extra, neither button gets a listener and the layout's default texts
			// stay.
			if (versionItem != null) {
				TextView message = ((TextView) this.findViewById(R.id.txt_dialog_message));
				TextView updatebtn = (TextView) this.findViewById(R.id.btn_dialog_right);
				TextView cancelbtn = (TextView) this.findViewById(R.id.btn_dialog_left);
				cancelbtn.setVisibility(View.VISIBLE);
				cancelbtn.setOnClickListener(this);
				updatebtn.setText("立即升级");
				cancelbtn.setText("下次再说");
				message.setText(versionItem.getUpdateLog());
				updatebtn.setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (StringUtils.canFinishOnTouchOutside()) {
			return super.onTouchEvent(event);
		}
		// 点击窗口外部时拦截事件，不关闭对话框
		if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isTouchOutside(Activity activity, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Coordinates are relative to the window, so a point lies outside only when it is past an
		// edge by more than the slop. For example, with width 600 and slop 16, x=620 counts as
		// outside but x=610 does not.
		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decorView = activity.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

}
