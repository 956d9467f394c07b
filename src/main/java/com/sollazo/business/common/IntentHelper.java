/*
 * Broadcasts a bare Intent that carries only the given action string, with no extras and no target
 * component.
 */
package com.sollazo.business.common;

import android.content.Context;
import android.content.Intent;

/**
 * 发送广播的Intent工具类
 */
public class IntentHelper {

	public static void sendAction(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}
}
