/*
 * Binder interface for a service, with a Stub base class that registers itself under a fixed
 * descriptor.
 */
package com.sollazo.business.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * JiYuService 对外的接口
 */
public interface IJiYuService extends IInterface {

	public static abstract class Stub extends Binder implements IJiYuService {
		private static final String DESCRIPTOR = "com.sollazo.business.aidl.IJiYuService";

		public Stub() {
			// Registers this object under the descriptor so that queryLocalInterface finds it
			// within the same process.
			attachInterface(this, DESCRIPTOR);
		}

		public static IJiYuService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Only an object in this process that implements IJiYuService is returned. Any other
			// binder gives null.
			return iin instanceof IJiYuService ? (IJiYuService) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
