/*
 * Opens the system installer for an apk file. From API 24 the file is handed over as a content Uri
 * through FileProvider, under an authority made of the package name plus ".fileprovider", with a
 * read grant. Older versions get a file Uri.
 */
package com.sollazo.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PackageUtils {

	/** 调起系统安装界面安装apk; Android 7 起文件经 FileProvider 交给安装界面 */
	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File apk = new File(apkPath);
		Uri uri = Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the content Uri. NEW_TASK lets a non-Activity
		// context start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
