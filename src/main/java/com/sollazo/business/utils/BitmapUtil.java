/*
 * Takes a snapshot of a view by drawing it onto a new ARGB_8888 bitmap of its current size; a view
 * that has not been laid out has zero size, which createBitmap rejects.
 */
package com.sollazo.business.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtil {

	/** view当前显示内容的截图 */
	public static Bitmap getViewBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
