/*
 * A bound service whose onBind returns the same IJiYuService stub to every client. The stub body
 * declares no methods of its own.
 */
package com.sollazo.business.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sollazo.business.aidl.IJiYuService;

/**
 * 应用的后台服务，绑定后由 ServiceUtils.jiYuService 持有
 */
public class JiYuService extends Service {

	private final IJiYuService.Stub binder = new IJiYuService.Stub() {
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
