/*
 * Binds JiYuService through a ServiceBinder that wraps the caller's ServiceConnection, creating
 * the service on demand via BIND_AUTO_CREATE.
 */
package com.sollazo.business.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.sollazo.business.aidl.IJiYuService;
import com.sollazo.business.service.JiYuService;
import com.sollazo.business.service.ServiceBinder;

public class ServiceUtils {

	public static IJiYuService jiYuService = null;
	
	/**
	 * 绑定service
	 * @param callback	回调
	 */
	public static void bindJiYuService(Context ctx, ServiceConnection callback) {
		ServiceBinder scb = new ServiceBinder(callback);
		ContextWrapper contextWrapper = new ContextWrapper(ctx);
		Intent service = new Intent().setClass(contextWrapper, JiYuService.class);
		// bindService returns before any connection exists; the wrapped callback fires later, so
		// this log marks only the request.
		contextWrapper.bindService(service, scb, Context.BIND_AUTO_CREATE);
		LogUtils.d("ServiceUtils", "service 绑定结束...");
	}
}
