/*
 * Service connection that stores the IJiYuService interface in the static ServiceUtils.jiYuService
 * and then forwards connect and disconnect to an optional callback. On disconnect the static field
 * is cleared before the callback runs, so the callback already sees null.
 */
package com.sollazo.business.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sollazo.business.aidl.IJiYuService;
import com.sollazo.business.utils.ServiceUtils;

/**
 * 绑定 JiYuService 的连接：保存服务接口后转给调用者的回调
 */
public class ServiceBinder implements ServiceConnection {
	private final ServiceConnection mCallback;

	public ServiceBinder(ServiceConnection callback) {
		mCallback = callback;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		ServiceUtils.jiYuService = IJiYuService.Stub.asInterface(service);
		if (mCallback != null) {
			mCallback.onServiceConnected(className, service);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		ServiceUtils.jiYuService = null;
		if (mCallback != null) {
			mCallback.onServiceDisconnected(className);
		}
	}
}
