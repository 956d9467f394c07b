/*
 * Started service that reads a NewVersionItem from the NOTIFICATION_ENTITY extra and starts a
 * DownloadNewVersionTask for it.
 */
package com.sollazo.business.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sollazo.business.bean.NewVersionItem;
import com.sollazo.business.task.afinal.DownloadNewVersionTask;

/**
 * 通知栏消息里的下载：下载 NOTIFICATION_ENTITY 指定的安装包，进度显示在通知栏
 */
public class NotificationDownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra skips the download. START_NOT_STICKY keeps the system
		// from restarting the service with a null intent after it is killed.
		NewVersionItem item = intent == null ? null : (NewVersionItem) intent.getSerializableExtra("NOTIFICATION_ENTITY");
		if (item != null) {
			new DownloadNewVersionTask(this, item);
		}
		return START_NOT_STICKY;
	}
}
