/*
 * Sets the launcher icon badge number by broadcasting a badge-count intent that names this app's
 * launch activity and package.
 */
package com.sollazo.business.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sollazo.business.AppContext;

/**
 * 桌面图标角标
 */
public class AppIconBadgeUtil {

	public static void setBadgeCount(int count) {
		Context context = AppContext.getInstance();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launch intent or its component there is nothing to name in the broadcast, so
		// it returns silently; negative counts are clamped to 0 below.
		ComponentName component = launch == null ? null : launch.getComponent();
		if (component == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", Math.max(count, 0));
		intent.putExtra("badge_count_package_name", component.getPackageName());
		intent.putExtra("badge_count_class_name", component.getClassName());
		context.sendBroadcast(intent);
	}

}
