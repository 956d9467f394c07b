/*
 * Draws only and handles no touch. Each onDraw centres the cropWidth × cropHeight rectangle anew,
 * so it follows view resizes. Until setCoordinateRect is called both sizes are 0, so the whole
 * view is dimmed around an empty centre.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** Dims everything but a centred crop window of the size given to setCoordinateRect. */
public class CropOverlayView extends View {

	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int cropWidth;
	private int cropHeight;

	public CropOverlayView(Context context) {
		super(context);
		init();
	}

	public CropOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		maskPaint.setColor(0x99000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The border is 2 dp wide at any screen density.
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setCoordinateRect(int width, int height) {
		cropWidth = width;
		cropHeight = height;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// In a 1080×1920 view, an 800×800 window starts at left 140, top 560.
		int left = (w - cropWidth) / 2;
		int top = (h - cropHeight) / 2;
		Rect crop = new Rect(left, top, left + cropWidth, top + cropHeight);
		canvas.drawRect(0, 0, w, crop.top, maskPaint);
		canvas.drawRect(0, crop.bottom, w, h, maskPaint);
		canvas.drawRect(0, crop.top, crop.left, crop.bottom, maskPaint);
		canvas.drawRect(crop.right, crop.top, w, crop.bottom, maskPaint);
		canvas.drawRect(crop, borderPaint);
	}
}
