/*
 * imageRect is where the fitted, centred picture sits, and cropRect is the frame; both are in view
 * pixels. layoutImage rebuilds both whenever the drawable or the view size changes, which also
 * re-centres the frame. Touch moves only cropRect, and getCropImage maps cropRect back to the
 * picture's intrinsic pixels.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture with a crop frame of a fixed aspect ratio that the finger moves over it;
 * getCropImage returns the framed part at the picture's own resolution.
 */
public class CropImageView2 extends View {

	private Drawable drawable;
	private int ratioWidth = 1;
	private int ratioHeight = 1;
	private final Rect imageRect = new Rect();
	private final RectF cropRect = new RectF();
	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX;
	private float lastY;

	public CropImageView2(Context context) {
		super(context);
		init();
	}

	public CropImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		maskPaint.setColor(0x99000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/** The picture to crop, and the crop frame's aspect ratio as width : height. */
	public void setDrawable(Drawable drawable, int width, int height) {
		this.drawable = drawable;
		ratioWidth = width;
		ratioHeight = height;
		layoutImage();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// layoutImage needs a nonzero size, so a drawable set before layout is placed here.
		layoutImage();
	}

	private void layoutImage() {
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Fits the picture inside without cropping: a 2000×1000 picture in a 1080×1200 view gives
		// scale 0.54, shown as 1080×540 at top 330.
		float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		int w = (int) (drawable.getIntrinsicWidth() * scale);
		int h = (int) (drawable.getIntrinsicHeight() * scale);
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		imageRect.set(left, top, left + w, top + h);
		drawable.setBounds(imageRect);
		float cropW = w;
		// Starts with the picture's full width. For 4:3 that gives a height of 810, more than 540,
		// so the frame becomes 720×540 instead.
		float cropH = cropW * ratioHeight / ratioWidth;
		if (cropH > h) {
			cropH = h;
			cropW = cropH * ratioWidth / ratioHeight;
		}
		cropRect.set(imageRect.centerX() - cropW / 2, imageRect.centerY() - cropH / 2,
				imageRect.centerX() + cropW / 2, imageRect.centerY() + cropH / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawable == null) {
			return;
		}
		drawable.draw(canvas);
		// The four dim bands cover only the picture around the frame, not the empty margins of the
		// view.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, maskPaint);
		canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, maskPaint);
		canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
		canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, maskPaint);
		canvas.drawRect(cropRect, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			float dy = event.getY() - lastY;
			// Clamps the move so the frame stays on the picture: with the frame 10 px from the
			// left edge, a drag of -30 moves it only -10.
			dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
			dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
			cropRect.offset(dx, dy);
			// The last position takes the real finger point even after clamping, so the finger and
			// the frame drift apart at an edge.
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	public Bitmap getCropImage() {
		// Needs a drawable and a laid-out view, since the scale below divides by imageRect's
		// width.
		Bitmap full = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(full);
		Rect bounds = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, full.getWidth(), full.getHeight());
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		// Converts view pixels to picture pixels: 2000/1080 ≈ 1.85, so a frame 180 px in starts at
		// x 333.
		float scale = (float) full.getWidth() / imageRect.width();
		int x = (int) ((cropRect.left - imageRect.left) * scale);
		int y = (int) ((cropRect.top - imageRect.top) * scale);
		// Rounding after scaling can overshoot by a pixel. The min keeps the region inside the
		// bitmap, which createBitmap requires.
		int w = Math.min(full.getWidth() - x, (int) (cropRect.width() * scale));
		int h = Math.min(full.getHeight() - y, (int) (cropRect.height() * scale));
		return Bitmap.createBitmap(full, x, y, w, h);
	}
}
