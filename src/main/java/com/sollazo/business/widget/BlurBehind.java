/*
 * Passes a blurred snapshot from one activity to the next through a process-wide singleton.
 * execute draws the current window at one-eighth size on the calling thread, blurs it in an
 * AsyncTask, and stores the result before calling the listener. setBackground puts the stored
 * bitmap behind the next window and then drops it. Alpha and filter colour stay set across uses,
 * and calling setBackground before the listener fires does nothing.
 */
package com.sollazo.business.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

/**
 * Takes a blurred picture of one screen (execute) so the next screen can show it as its
 * background (setBackground).
 */
public class BlurBehind {

	/**
	 * A 1080×1920 window becomes a 135×240 bitmap, which keeps the blur loop small.
	 */
	private static final int SCALE = 8;
	/**
	 * Each output pixel averages a 7×7 block, which is 49 samples.
	 */
	private static final int RADIUS = 3;
	private static BlurBehind instance;

	private Bitmap blurred;
	private int alpha = 100;
	/**
	 * -1 means no filter. It is also opaque white as an int, so white cannot be chosen as a filter
	 * colour.
	 */
	private int filterColor = -1;

	public static BlurBehind getInstance() {
		if (instance == null) {
			instance = new BlurBehind();
		}
		return instance;
	}

	public BlurBehind withAlpha(int alpha) {
		this.alpha = alpha;
		return this;
	}

	public BlurBehind withFilterColor(int filterColor) {
		this.filterColor = filterColor;
		return this;
	}

	/** Blurs what activity shows now, then tells the listener. */
	public void execute(Activity activity, final OnBlurCompleteListener listener) {
		View decor = activity.getWindow().getDecorView();
		// The size is at least 1 pixel because createBitmap rejects zero sizes, as happens before
		// layout.
		int width = Math.max(1, decor.getWidth() / SCALE);
		int height = Math.max(1, decor.getHeight() / SCALE);
		final Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(small);
		canvas.scale(1f / SCALE, 1f / SCALE);
		// The view is drawn before the task starts, on the caller's thread; only the pixel
		// averaging runs in the background.
		decor.draw(canvas);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return boxBlur(small);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				blurred = result;
				listener.onBlurComplete();
			}
		}.execute();
	}

	/** Shows the last blurred picture, with the set alpha and filter colour, behind activity. */
	public void setBackground(Activity activity) {
		if (blurred == null) {
			return;
		}
		BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), blurred);
		drawable.setAlpha(alpha);
		if (filterColor != -1) {
			drawable.setColorFilter(filterColor, PorterDuff.Mode.DST_ATOP);
		}
		activity.getWindow().setBackgroundDrawable(drawable);
		blurred = null;
	}

	private static Bitmap boxBlur(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		bitmap.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int dy = -RADIUS; dy <= RADIUS; dy++) {
					// Out-of-range neighbours clamp to the edge row or column. So n is always 49,
					// and edge pixels count more than once.
					int yy = Math.min(h - 1, Math.max(0, y + dy));
					for (int dx = -RADIUS; dx <= RADIUS; dx++) {
						int c = in[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
						a += c >>> 24;
						r += (c >> 16) & 0xFF;
						g += (c >> 8) & 0xFF;
						b += c & 0xFF;
						n++;
					}
				}
				out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		bitmap.setPixels(out, 0, w, 0, 0, w, h);
		return bitmap;
	}

	public interface OnBlurCompleteListener {
		void onBlurComplete();
	}
}
