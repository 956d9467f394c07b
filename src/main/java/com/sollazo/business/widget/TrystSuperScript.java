/*
 * Draws a corner ribbon: a pink band turned 45 degrees about the top-left corner, with a fixed
 * label centred in white text. Its size comes from the view's bounds, recorded in onLayout.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TrystSuperScript extends View {
	float textSize = 40;
	int width = 80;
	int height = 80;
	Paint fillPaint;
	Paint backgroundPaint;

	public TrystSuperScript(Context context) {
		super(context);
		initPaints();
	}

	public TrystSuperScript(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		// Starts at 12dp, but onDraw replaces it with a size derived from the band.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getContext().getResources().getDisplayMetrics());
		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setDither(true); // 设置图像的抖动
		fillPaint.setAntiAlias(true);
		fillPaint.setTextSize(textSize);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(0xfff65177);
		backgroundPaint.setDither(true); // 设置图像的抖动
		backgroundPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 技能

		int w = (int) (Math.min(width, height) * 1.4142f);
		// The band is 0.4 of the diagonal length; an 80 by 80 view gives w 113 and h 45.
		int h = (int) (0.5f * w * 0.8f);
		// The rotation is about the canvas origin, so the rectangle from y = -h to 0 lies along
		// the diagonal, on the side of the axis towards the view.
		canvas.rotate(45);
		Rect r = new Rect(0, -h, w, 0);
		canvas.drawRect(r, backgroundPaint);

		// With h at 45 the text size is about 23.4.
		textSize = h * (float) 0.52;

		fillPaint.setTextSize(textSize);

		String text = "技能";

		float tw = fillPaint.measureText(text);

		// Centred along the band, with the baseline a quarter of the band height from the axis.
		canvas.drawText(text, (w - tw) / 2, -h * (float) 0.25, fillPaint);
		// Undoes the rotation for any drawing that follows.
		canvas.rotate(-45);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Until the first layout, the defaults of 80 by 80 are used.
		this.width = right - left;
		this.height = bottom - top;
	}
}
