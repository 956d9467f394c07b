/*
 * True only when external storage is mounted with read and write access.
 */
package com.sollazo.business.widget.imagechooser.utils;

import android.os.Environment;

public class SDcardUtil {

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
