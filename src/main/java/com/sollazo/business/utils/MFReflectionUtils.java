/*
 * Reads one meta-data value declared on this app's application element in the manifest. It returns
 * null when there is no bundle or no such key. The value keeps the type the manifest gives it, so
 * a numeric entry comes back as a number, not a String.
 */
package com.sollazo.business.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MFReflectionUtils {

	/** AndroidManifest中application的meta-data值, 没有时为null */
	public static Object getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			return data == null ? null : data.get(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
