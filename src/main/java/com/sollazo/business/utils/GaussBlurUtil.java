/*
 * Approximates a Gaussian blur on a shrunken copy of a bitmap and sets the result as a view's
 * background. blur scales the bitmap and pulls out its ARGB pixel array. It then runs three rounds
 * of a horizontal box blur followed by a vertical one, and writes the pixels back. boxBlur changes
 * that shared array in place, one row or column at a time.
 */
package com.sollazo.business.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 高斯模糊(三次均值模糊近似), 结果设为view的背景
 */
public class GaussBlurUtil {

	public static void blur(Bitmap bkg, View view, float scaleFactor, float radius) {
		// Dividing by scaleFactor shrinks the work area. For example, 1080 px wide with
		// scaleFactor 8 gives 135 px, and Math.max keeps at least one pixel on each axis.
		int width = Math.max(1, (int) (bkg.getWidth() / scaleFactor));
		int height = Math.max(1, (int) (bkg.getHeight() / scaleFactor));
		Bitmap overlay = Bitmap.createScaledBitmap(bkg, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[width * height];
		overlay.getPixels(pixels, 0, width, 0, 0, width, height);
		// Three box passes of radius radius/3 spread about as far as one wider pass. For example,
		// radius 20 gives r = 6, and r never drops below 1.
		int r = Math.max(1, (int) (radius / 3));
		for (int i = 0; i < 3; i++) {
			boxBlur(pixels, width, height, r, true);
			boxBlur(pixels, width, height, r, false);
		}
		overlay.setPixels(pixels, 0, width, 0, 0, width, height);
		view.setBackground(new BitmapDrawable(view.getResources(), overlay));
	}

	private static void boxBlur(int[] pix, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int[] out = new int[len];
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, rr = 0, g = 0, b = 0, n = 0;
				// The window is clamped at the edges, so n counts only in-range pixels and edge
				// averages use fewer samples.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					// A horizontal line is read row by row (line*w+k). A vertical line walks down
					// one column (k*w+line).
					int c = pix[horizontal ? line * w + k : k * w + line];
					a += c >>> 24;
					rr += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// out holds the whole line, so each window reads only unblurred neighbours.
				// Writing into pix directly would feed already-averaged values into later windows.
				out[i] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
			}
			for (int i = 0; i < len; i++) {
				pix[horizontal ? line * w + i : i * w + line] = out[i];
			}
		}
	}
}
