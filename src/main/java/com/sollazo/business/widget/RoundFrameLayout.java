/*
 * Clips a FrameLayout's drawing to a rounded rectangle with per-corner radii, optionally with a
 * triangular arrow on one side, and strokes a border around that shape. init reads the radii,
 * border and arrow settings from XML attributes, and onLayout caches the view size. draw renders
 * the children into an offscreen layer, then paints a mask path with DST_OUT so that everything
 * outside the rounded content and the arrow is erased before the layer is composited back. Corner
 * changes reach drawing only through the cornerRadii array, which setRadii rebuilds.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Path.FillType;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.sollazo.business.R;

public class RoundFrameLayout extends FrameLayout {
	/**
	 * line width in pixel
	 */
	private float borderWidth = 0f;
	/**
	 * line color
	 */
	private int borderColor = Color.TRANSPARENT;
	/**
	 * Corner radii in pixels; draw never reads these four fields directly, only the cornerRadii
	 * array built from them.
	 */
	private float cornerTopLeft = 0f;
	private float cornerTopRight = 0f;
	private float cornerBottomRight = 0f;
	private float cornerBottomLeft = 0f;
	/**
	 * Eight values in the x/y pairs Path.addRoundRect expects, ordered top-left, top-right,
	 * bottom-right, bottom-left; built from the zero initial values, so it stays all zeros until
	 * setRadii replaces it.
	 */
	private float[] cornerRadii = { cornerTopLeft, cornerTopLeft,
			cornerTopRight, cornerTopRight, cornerBottomRight,
			cornerBottomRight, cornerBottomLeft, cornerBottomLeft };
	/**
	 * Arrow size in pixels; an arrow is drawn only when both are above zero and arrowGravity
	 * matches one of the four sides.
	 */
	private float arrowWidth = 0f;
	private float arrowHeight = 0f;
	/**
	 * Stays 0 unless the arrow position attribute is one of the four recognised words; 0 matches
	 * no case in draw, so no arrow is cut out.
	 */
	private int arrowGravity = 0;// Gravity.LEFT, Gravity.TOP;
	/**
	 * Only the margins across the arrow's side are used: top, then bottom, for left and right
	 * arrows; left, then right, for top and bottom arrows. A positive first margin wins, and two
	 * zero margins centre the arrow.
	 */
	private Rect arrowMargin = new Rect();

	/**
	 * Erases with DST_OUT wherever the mask path is drawn, so only the alpha of its white colour
	 * matters.
	 */
	Paint maskPaint = new Paint();
	Paint borderPaint = new Paint();

	/**
	 * Cached by onLayout; draw falls back to the canvas size while these are still 0.
	 */
	int viewWidth = 0;
	int viewHeight = 0;

	public RoundFrameLayout(Context context) {
		super(context);
		init(context, null, 0);
	}

	public RoundFrameLayout(Context paramContext, AttributeSet paramAttrs) {
		super(paramContext, paramAttrs);
		init(paramContext, paramAttrs, 0);
	}

	public RoundFrameLayout(Context paramContext, AttributeSet paramAttrs,
			int paramInt) {
		super(paramContext, paramAttrs, paramInt);
		init(paramContext, paramAttrs, paramInt);
	}

	/**
	 * Strokes the outline of the view area left after removing the mask path, which is the rounded
	 * content plus any arrow. The width is doubled because the mask drawn afterwards erases the
	 * outer half of the stroke, leaving borderWidth visible. Nothing is drawn if the width is 0 or
	 * the colour is 0 (fully transparent).
	 */
	private void drawBorderPath(Canvas canvas, Path path) {
		if (borderWidth == 0 || borderColor == 0)
			return;
		borderPaint.setStrokeWidth(borderWidth * 2);
		Path bgPath = new Path();
		bgPath.setFillType(FillType.EVEN_ODD);
		bgPath.addRect(new RectF(0, 0, viewWidth, viewHeight), Direction.CW);
		bgPath.op(path, Path.Op.DIFFERENCE);
		canvas.drawPath(bgPath, borderPaint);
	}

	/**
	 * Strokes the rounded rectangle used when there is no arrow. As in drawBorderPath, the stroke
	 * is doubled because its outer half lies beyond the view edge or under the mask. Skipped for a
	 * zero width or a fully transparent colour.
	 */
	private void drawBorderRect(Canvas canvas, RectF rect) {
		if (borderWidth == 0 || this.borderColor == 0)
			return;

		borderPaint.setStrokeWidth(borderWidth * 2);
		RectF borderRect = new RectF(rect);
		// In the layout editor the right and bottom edges are pulled in by one pixel.
		if (isInEditMode()) {
			borderRect.right -= 1;
			borderRect.bottom -= 1;
		}
		Path path = new Path();
		path.addRoundRect(borderRect, cornerRadii, Direction.CCW);
		canvas.drawPath(path, borderPaint);
	}

	/**
	 * Applies one radius to all four corners.
	 */
	public void setRadius(float radius) {
		setRadii(radius, radius, radius, radius);
	}

	/**
	 * The argument order is left-top, right-top, left-bottom, right-bottom, while the array is
	 * stored clockwise with bottom-right before bottom-left. No invalidate is issued, so the
	 * change shows on the next draw.
	 */
	public void setRadii(float lt, float rt, float lb, float rb) {
		cornerTopLeft = lt;
		cornerTopRight = rt;
		cornerBottomRight = rb;
		cornerBottomLeft = lb;
		cornerRadii = new float[] { cornerTopLeft, cornerTopLeft,
				cornerTopRight, cornerTopRight, cornerBottomRight,
				cornerBottomRight, cornerBottomLeft, cornerBottomLeft };
	}

	/**
	 * Called from every constructor. Prepares the mask paint, reads the styled attributes when the
	 * view is inflated from XML, then configures the border paint from the values read.
	 */
	public void init(Context context, AttributeSet attrs, int defStyle) {
		if (this.getBackground() == null) {
			this.setBackgroundColor(Color.TRANSPARENT);
		}
		maskPaint.setColor(Color.WHITE);
		maskPaint.setDither(true);
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.RoundedLayout, defStyle, 0);
			if (a != null) {
				// A radius value of at least 0 sets all four corners. When the attribute is
				// absent, the default of -1 falls through to the four per-corner attributes, each
				// defaulting to 0.
				int radius = a.getDimensionPixelSize(0, -1);
				if (radius >= 0) {
					this.setRadius(radius);
				} else {
					cornerTopLeft = a.getDimensionPixelSize(1, 0);
					cornerTopRight = a.getDimensionPixelSize(2, 0);
					cornerBottomRight = a.getDimensionPixelSize(3, 0);
					cornerBottomLeft = a.getDimensionPixelSize(4, 0);

					this.setRadii(cornerTopLeft, cornerTopRight,
							cornerBottomLeft, cornerBottomRight);
				}

				borderWidth = a.getDimensionPixelSize(5, 0);
				borderColor = a.getColor(6, Color.TRANSPARENT);
				// Unrecognised or missing text leaves arrowGravity at 0, which means no arrow.
				String arrowPosition = a.getString(7);
				if ("left".equals(arrowPosition)) {
					arrowGravity = Gravity.LEFT;
				} else if ("top".equals(arrowPosition)) {
					arrowGravity = Gravity.TOP;
				} else if ("right".equals(arrowPosition)) {
					arrowGravity = Gravity.RIGHT;
				} else if ("bottom".equals(arrowPosition)) {
					arrowGravity = Gravity.BOTTOM;
				}
				arrowMargin.left = a.getDimensionPixelSize(8, 0);
				arrowMargin.top = a.getDimensionPixelSize(9, 0);
				arrowMargin.right = a.getDimensionPixelSize(10, 0);
				arrowMargin.bottom = a.getDimensionPixelSize(11, 0);
				arrowWidth = a.getDimensionPixelSize(12, 0);
				arrowHeight = a.getDimensionPixelSize(13, 0);
			}
		}
		// The stroke width set here is overwritten with twice borderWidth before each border draw.
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeCap(Cap.ROUND);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	public void draw(Canvas canvas) {
		// Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas,
		// children included.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (viewWidth == 0) {
			viewWidth = canvas.getWidth();
		}
		if (viewHeight == 0) {
			viewHeight = canvas.getHeight();
		}
		RectF rect = new RectF(0, 0, viewWidth, viewHeight);
		Path path = new Path();
		// Opens an offscreen layer covering the view. Children, border and mask all go into it, so
		// the DST_OUT mask erases only this layer's pixels until restore() composites it.
		canvas.saveLayerAlpha(rect, 255, 999);
		// With EVEN_ODD, the full rectangle plus the rounded content rectangle added below leaves
		// only the area between them filled: the corners and the strip reserved for an arrow.
		path.setFillType(FillType.EVEN_ODD);
		path.addRect(rect, Direction.CW);

		// Starts as the whole view and is shrunk on the arrow's side by the arrow's depth, so the
		// rounded rectangle sits beside the arrow.
		RectF content = new RectF(0, 0, viewWidth, viewHeight);
		Path arrowPath = null;
		RectF arrowRect = null;
		if (arrowWidth > 0 && arrowHeight > 0) {
			switch(arrowGravity){
			// Example: arrowWidth 20, arrowHeight 30, view height 200 and no margins give
			// content.left = 20 and an arrow box from y 85 to 115; the triangle's tip is at (0,
			// 100), with its base on x = 20.
			case Gravity.LEFT:
				content.left = arrowWidth;
				arrowRect = new RectF(0, 0, arrowWidth, arrowHeight);
				if (arrowMargin.top > 0) {
					arrowRect.top = arrowMargin.top;
					arrowRect.bottom = arrowMargin.top + arrowHeight;
				} else if (arrowMargin.bottom > 0) {
					arrowRect.bottom = viewHeight - arrowMargin.bottom;
					arrowRect.top = arrowRect.bottom - arrowHeight;
				} else {
					arrowRect.top = (viewHeight - arrowHeight) / 2f;
					arrowRect.bottom = arrowRect.top + arrowHeight;
				}
				// draw arrow
				arrowPath = new Path();
				arrowPath.moveTo(arrowRect.left, arrowRect.top
						+ (arrowRect.bottom - arrowRect.top) / 2f);
				arrowPath.lineTo(arrowRect.right, arrowRect.top);
				arrowPath.lineTo(arrowRect.right, arrowRect.bottom);
				arrowPath.close();
				break;
			// Mirror of the left case: the box takes the last arrowWidth pixels and the tip points
			// at the right edge.
			case Gravity.RIGHT:
				content.right -= arrowWidth;
				arrowRect = new RectF(content.right, 0, viewWidth, arrowHeight);
				if (arrowMargin.top > 0) {
					arrowRect.top = arrowMargin.top;
					arrowRect.bottom = arrowMargin.top + arrowHeight;
				} else if (arrowMargin.bottom > 0) {
					arrowRect.bottom = viewHeight - arrowMargin.bottom;
					arrowRect.top = arrowRect.bottom - arrowHeight;
				} else {
					arrowRect.top = (viewHeight - arrowHeight) / 2f;
					arrowRect.bottom = arrowRect.top + arrowHeight;
				}
				// draw arrow
				arrowPath = new Path();
				arrowPath.moveTo(arrowRect.right, arrowRect.top
						+ (arrowRect.bottom - arrowRect.top) / 2f);
				arrowPath.lineTo(arrowRect.left, arrowRect.top);
				arrowPath.lineTo(arrowRect.left, arrowRect.bottom);
				arrowPath.close();
				break;
			// For top and bottom arrows, arrowHeight is the depth taken from content and
			// arrowWidth is the base length along the edge.
			case Gravity.TOP:
				content.top = arrowHeight;
				arrowRect = new RectF(0, 0, arrowWidth, arrowHeight);
				if (arrowMargin.left > 0) {
					arrowRect.left = arrowMargin.left;
					arrowRect.right = arrowMargin.left + arrowWidth;
				} else if (arrowMargin.right > 0) {
					arrowRect.right = viewWidth - arrowMargin.right;
					arrowRect.left = arrowRect.right - arrowWidth;
				} else {
					arrowRect.left = (viewWidth - arrowWidth) / 2f;
					arrowRect.right = arrowRect.left + arrowWidth;
				}
				// draw arrow
				arrowPath = new Path();
				arrowPath.moveTo(arrowRect.left
						+ (arrowRect.right - arrowRect.left) / 2f,
						arrowRect.top);
				arrowPath.lineTo(arrowRect.right, arrowRect.bottom);
				arrowPath.lineTo(arrowRect.left, arrowRect.bottom);
				arrowPath.close();
				break;
			case Gravity.BOTTOM:
				content.bottom -= arrowHeight;
				arrowRect = new RectF(0, content.bottom, arrowWidth, viewHeight);
				if (arrowMargin.left > 0) {
					arrowRect.left = arrowMargin.left;
					arrowRect.right = arrowMargin.left + arrowWidth;
				} else if (arrowMargin.right > 0) {
					arrowRect.right = viewWidth - arrowMargin.right;
					arrowRect.left = arrowRect.right - arrowWidth;
				} else {
					arrowRect.left = (viewWidth - arrowWidth) / 2f;
					arrowRect.right = arrowRect.left + arrowWidth;
				}
				// draw arrow
				arrowPath = new Path();
				arrowPath.moveTo(arrowRect.left
						+ (arrowRect.right - arrowRect.left) / 2f,
						arrowRect.bottom);
				arrowPath.lineTo(arrowRect.right, arrowRect.top);
				arrowPath.lineTo(arrowRect.left, arrowRect.top);
				arrowPath.close();
				break;
			}
		}
		// The content is added counter-clockwise against the clockwise outer rectangle, which
		// completes the even-odd hole.
		path.addRoundRect(content, cornerRadii, Direction.CCW);
		// In the layout editor the arrow is not cut from the mask, so the mask erases it; it is
		// overlaid after restore below instead.
		if (arrowRect != null && arrowPath != null && !isInEditMode()) {
			// keep the arrow area out of the mask
			path.op(arrowPath, Path.Op.DIFFERENCE);
		}
		// Background and children go into the layer before the border and mask, so both are
		// applied on top of them.
		super.draw(canvas);
		// With an arrow, the border follows the combined content-and-arrow outline; otherwise it
		// is a plain rounded rectangle.
		if (arrowPath != null) {
			drawBorderPath(canvas, path);
		} else {
			drawBorderRect(canvas, rect);
		}
		// Erases the masked area from the layer, cutting away the corners and any part of the
		// border outside the shape.
		canvas.drawPath(path, maskPaint);
		canvas.restore();
		// Editor-only preview: fills the arrow triangle in translucent blue on top of the
		// composited view.
		if (arrowPath != null && this.isInEditMode()) {
			Paint arrowPaint = new Paint();
			arrowPaint.setColor(0x990099ff);
			canvas.drawPath(arrowPath, arrowPaint);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}

	/**
	 * Caches the laid-out size that draw uses for the mask and arrow geometry.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
	}
}
