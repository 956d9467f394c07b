/*
 * Shows upload progress for a photo by binding PhotoUploadService and exchanging Messenger
 * messages with it. initListener builds the reply Messenger and binds the service.
 * onServiceConnected then sends a request carrying the uri from the launching intent and the reply
 * address. Replies reach ActivityHandler: arg1 100 swaps in the error layout with a button to
 * MineCountManageActivity, and arg1 99 toasts the message text and closes the screen. The binding
 * lasts until onDestroy.
 */
package com.sollazo.business.ui.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.ToastHelper;

public class ShowProgressCardActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the "uri" intent extra. It stays null if the extra is missing and is sent to the
	 * service as it is.
	 */
	String uri;

	ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder binder) {
			serviceMessenger = new Messenger(binder);
			// The request is what 1 and arg1 1, with obj carrying the uri. replyTo lets the
			// service answer into ActivityHandler.
			Message msg = Message.obtain(null, 1);
			msg.replyTo = replyMessenger;
			msg.obj = uri;
			msg.arg1 = 1;
			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				// A failed send is only logged, and the screen stays on the progress layout.
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName arg0) {
		}
	};
	Messenger replyMessenger;

	Messenger serviceMessenger;

	@Override
	protected void initData() {
		setContentView(R.layout.show_progress_card_activity);
		if (getIntent() != null) {
			uri = getIntent().getStringExtra("uri");
		}
	}

	private ProgressBar progressBar;

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.navi_center_text)).setText(getString(R.string.my_score));
		progressBar = (ProgressBar) findViewById(R.id.uploading_progress_bar);
	}

	@Override
	protected void initListener() {
		// Must come before bindService, because onServiceConnected puts this Messenger into
		// replyTo.
		replyMessenger = new Messenger(new ActivityHandler(this));
		Intent intent = new Intent();
		intent.setClass(this, PhotoUploadService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	protected void onDestroy() {
		super.onDestroy();
		unbindService(serviceConnection);
	}

	@Override
	public void onClick(View v) {
		// Reached only from uploading_manage, whose listener is set in the error case of
		// ActivityHandler.
		startActivity(new Intent(this, MineCountManageActivity.class));
	}

	class ActivityHandler extends Handler {
		final ShowProgressCardActivity activity;

		ActivityHandler(ShowProgressCardActivity a) {
			activity = a;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any other arg1 value is ignored.
			if (msg.arg1 == 100) {
				activity.findViewById(R.id.show_progress_bar_layout).setVisibility(View.GONE);
				activity.findViewById(R.id.show_upload_error_layout).setVisibility(
						View.VISIBLE);
				activity.findViewById(R.id.uploading_manage).setOnClickListener(activity);
			} else if (msg.arg1 == 99) {

				ToastHelper.makeToastText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
				activity.finish();
			}
		}
	}
}
