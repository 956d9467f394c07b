package com.sollazo.business.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Progress drawable for an image that is loading: a bar along the bottom whose length follows
 * the drawable's level (0 to 10000); nothing is drawn before the start or after the end.
 */
public class CustomProgressBar extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomProgressBar() {
		paint.setColor(0xFF2FA7E0);
	}

	@Override
	protected boolean onLevelChange(int level) {
		invalidateSelf();
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		int level = getLevel();
		if (level <= 0 || level >= 10000) {
			return;
		}
		Rect bounds = getBounds();
		int height = Math.max(4, bounds.height() / 40);
		canvas.drawRect(bounds.left, bounds.bottom - height,
				bounds.left + bounds.width() * level / 10000f, bounds.bottom, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
