/*
 * Started service that stops itself at once. Passing startId to stopSelf keeps it alive if a newer
 * start request has already arrived.
 */
package com.sollazo.business.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 消息免打扰、声音设置改变后启动。设置已写入偏好，SocketIO 发通知时直接读取，这里无需再做处理
 */
public class PravecySetVoiceService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
