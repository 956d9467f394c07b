/*
 * Reports screen on, screen off and unlock events to one listener. startObserver registers a
 * receiver for the three broadcasts and immediately reports the current on or off state from
 * PowerManager. stopObserver unregisters the receiver, so each startObserver needs exactly one
 * later stopObserver on the same context.
 */
package com.sollazo.business.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 监听屏幕亮、灭和解锁
 */
public class ScreenObserverTask {
	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
	private ScreenStateListener mScreenStateListener;

	public ScreenObserverTask(Context context) {
		mContext = context;
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onScreenIdle();
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				// Unlock, which is ACTION_USER_PRESENT, is reported as onScreenIdle.
				mScreenStateListener.onScreenIdle();
			}
		}
	}

	/**
	 * 开始监听，并立即报告当前屏幕状态
	 */
	public void startObserver(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen on and off broadcasts reach only receivers registered in code, which is why
		// registration happens here.
		mContext.registerReceiver(mScreenReceiver, filter);
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// Gives the listener an initial state without waiting for the next broadcast. A locked but
		// lit screen reports onScreenOn.
		if (pm.isScreenOn()) {
			listener.onScreenOn();
		} else {
			listener.onScreenOff();
		}
	}

	public void stopObserver() {
		mContext.unregisterReceiver(mScreenReceiver);
	}
}
