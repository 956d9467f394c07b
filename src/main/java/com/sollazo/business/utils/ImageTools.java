/*
 * Resizes a bitmap to an exact width and height and rotates it by degree, in one createBitmap
 * call. The matrix scales first and then rotates.
 */
package com.sollazo.business.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageTools {

	/** 缩放到width x height, 并按degree旋转 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, int degree) {
		Matrix matrix = new Matrix();
		// Each axis gets its own factor. For example, 400 px scaled to width 200 gives 0.5, so the
		// aspect ratio changes when the two factors differ.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		matrix.postRotate(degree);
		// For 90 or 270 degrees, the result's width and height are swapped relative to the
		// requested size.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

}
