package com.sollazo.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class PackageUtils {

	/** 调起系统安装界面安装apk */
	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
