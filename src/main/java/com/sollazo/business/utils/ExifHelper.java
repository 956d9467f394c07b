/*
 * Maps a photo's EXIF orientation tag to 0, 90, 180 or 270 degrees.
 */
package com.sollazo.business.utils;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifHelper {

	/** 图片exif中记录的旋转角度 */
	public static int getRotation(String path) {
		if (path == null) {
			return 0;
		}
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
