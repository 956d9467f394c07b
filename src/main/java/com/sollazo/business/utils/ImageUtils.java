package com.sollazo.business.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {

	/** file:// 的路径, 其他uri返回null */
	public static String getPathFromUri(Uri uri) {
		return uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : null;
	}

	/** 从媒体库查出content:// 对应的文件路径 */
	public static String queryPathFromUri(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			// Only the DATA column is requested. With null selection, arguments and sort order,
			// every row the Uri points to matches, and only the first is read.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			LogUtils.d("ImageUtils", "queryPathFromUri:" + e.getMessage());
		} finally {
			// This runs on every path, including the return from inside the try.
			StringUtils.closeCursor(cursor);
		}
		return null;
	}

	public static String getRealPathFromUri(Context context, Uri uri) {
		String path = getPathFromUri(uri);
		return path != null ? path : queryPathFromUri(context, uri);
	}

	public static Bitmap decodeSampledBitmap(String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With sampleSize 4, about every fourth pixel per axis is kept, so a 4000x3000 file
		// decodes to roughly 1000x750.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
