/*
 * Receiver that reacts only to a system-dialogs-close broadcast whose reason extra is "homekey".
 * For that broadcast it queues an AppUseLongTimeTaskRead tagged "HomeKeyApp" on ThreadPoolQueue.
 * Other reasons are ignored.
 */
package com.sollazo.business.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollazo.business.common.ThreadPoolQueue;

/**
 * 监听Home键：按下时记录应用进入后台
 */
public class HomeKeyEventBroadCastReceiverTask extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			ThreadPoolQueue.execute(new AppUseLongTimeTask.AppUseLongTimeTaskRead(context, "HomeKeyApp"));
		}
	}
}
