/*
 * Draws a filled hump: a cubic curve from bottom-left to bottom-right, with both control points at
 * the horizontal centre, a third of the height above the top. The fill colour comes from a solid
 * background colour, which is then cleared to transparent so only the curve shows. A missing or
 * non-colour background gives white.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TrystTopArc extends View {
	int width = 0;
	int height = 0;
	int defaultColor = Color.WHITE;
	int fillColor = defaultColor;

	public TrystTopArc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isInEditMode()) {
			Drawable background = getBackground();
			if (background != null &&  ColorDrawable.class.isInstance(background)) {
				int backgroundColor = ((ColorDrawable) background).getColor();
				// The first draw takes the colour and clears the background; later draws see
				// transparent and keep the stored fillColor.
				if (backgroundColor != Color.TRANSPARENT) {
					setBackgroundColor(Color.TRANSPARENT);
					fillColor = backgroundColor;
				}
			} else {
				fillColor = defaultColor;
			}
		}

		int h = height;
		int w = width;

		int right = w / 2;
		// For example, a height of 90 puts the control points at y = -29, above the view, which
		// raises the curve's peak.
		int top = (int) (-h * 0.33f);
		int bottom = height;
		int newRight = w;

		int newLeft = 0;
		int newTop = h;

		Path path = new Path();

		path.moveTo(newLeft, newTop);

		path.cubicTo(right, top, right, top, newRight, bottom);

		path.moveTo(newLeft, newTop);
		// Filling joins the curve's end back to its start, so the area between the curve and the
		// bottom edge is painted.
		path.close();

		Paint fillPaint = new Paint();
		fillPaint.setColor(fillColor);
		fillPaint.setDither(true); // 设置图像的抖动
		fillPaint.setAntiAlias(true);
		canvas.drawPath(path, fillPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.width = right - left;
		// Until the first layout both sizes are 0, which draws nothing visible.
		this.height = bottom - top;
	}

}
