// Stand-in for PhotoView: an ImageView whose fitted image zooms by pinch and double tap between its min/medium/max scales and drags within bounds, reporting the shown rectangle.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private float minScale = 1.0f;
	private float midScale = 1.75f;
	private float maxScale = 3.0f;
	private PhotoViewAttacher.OnMatrixChangedListener matrixChangeListener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = Math.max(minScale / scale, Math.min(maxScale / scale, detector.getScaleFactor()));
				suppMatrix.postScale(factor, factor, detector.getFocusX() - getPaddingLeft(),
						detector.getFocusY() - getPaddingTop());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!scaleDetector.isInProgress()) {
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				float next = scale < midScale ? midScale : scale < maxScale ? maxScale : minScale;
				setScale(next, e.getX() - getPaddingLeft(), e.getY() - getPaddingTop(), true);
				return true;
			}
		});
		resetMatrix();
	}

	public void setMinimumScale(float minimumScale) {
		this.minScale = minimumScale;
	}

	public void setMediumScale(float mediumScale) {
		this.midScale = mediumScale;
	}

	public void setMaximumScale(float maximumScale) {
		this.maxScale = maximumScale;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public void setScale(float scale, float focalX, float focalY, boolean animate) {
		scale = Math.max(minScale, Math.min(maxScale, scale));
		suppMatrix.setScale(scale, scale, focalX, focalY);
		applyMatrix();
	}

	public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
		this.matrixChangeListener = listener;
	}

	public RectF getDisplayRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private void resetMatrix() {
		if (scaleDetector == null) {
			return;
		}
		suppMatrix.reset();
		updateBaseMatrix();
		applyMatrix();
	}

	private void updateBaseMatrix() {
		baseMatrix.reset();
		Drawable drawable = getDrawable();
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable != null && viewWidth > 0 && viewHeight > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
	}

	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = getDisplayRect();
		if (rect == null) {
			setImageMatrix(drawMatrix);
			return;
		}
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		suppMatrix.postTranslate(boundShift(rect.left, rect.right, viewWidth), boundShift(rect.top, rect.bottom, viewHeight));
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
		if (matrixChangeListener != null) {
			matrixChangeListener.onMatrixChanged(getDisplayRect());
		}
	}

	private static float boundShift(float start, float end, float viewSize) {
		if (end - start <= viewSize) {
			return (viewSize - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < viewSize ? viewSize - end : 0;
	}
}
