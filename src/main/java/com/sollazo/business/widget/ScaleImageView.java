/*
 * Lets the user drag and pinch-zoom an ImageView's picture by editing a Matrix in response to
 * touch events. onTouchEvent tracks a mode, and each gesture starts from savedMatrix and writes
 * its result into drawMatrix, which is applied at the end of every event. A second finger also
 * switches to matrix scaling and pre-scales by the screen width. MyHandler applies a further
 * screen-to-drawable width scale when a background polling thread posts to it.
 */
package com.sollazo.business.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {
    
	private PointF lastTouch = new PointF();
	MyHandler handler;
	Matrix drawMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * 0 is idle, 1 is dragging, 2 is zooming.
	 */
	private int touchMode = 0;
	private float oldDistance = 0f;
	/**
	 * Set together with touchMode 2, so it is never read before a pinch has started.
	 */
	private PointF midPoint;
	
	int screenWidth;
	int drawableWidth;
	
	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Distance between the first two pointers; it is only valid when the event has at least two.
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	private static PointF midPointOf(MotionEvent event) {
		float x = event.getX(1) + event.getX(0);
		float y = event.getY(1) + event.getY(0);
		PointF p = new PointF(x / 2, y / 2);
		return p;
	}
	
	public void init(Context context) {
	    DisplayMetrics dm = new DisplayMetrics();
	    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
	    screenWidth = dm.widthPixels;
	   
	    handler = new MyHandler();
	}
	@SuppressLint("NewApi") 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    switch (event.getAction() & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN:
		touchMode = 1;
		savedMatrix.set(getImageMatrix());
		lastTouch.set(event.getX(), event.getY());
		break;
	    case MotionEvent.ACTION_MOVE:
		// Drag: the offset from the down point is applied to the matrix saved at ACTION_DOWN, so
		// movement does not accumulate between events.
		if (touchMode == 1) {
		    float dx = event.getX() - lastTouch.x;
		    float dy = event.getY() - lastTouch.y;
		    drawMatrix.set(savedMatrix);
		    drawMatrix.postTranslate(dx, dy);
		} else if (touchMode == 2) {
		    float newDist = spacing(event);
		    // Scale is the ratio of the current finger distance to the starting one. It is applied
		    // only if the current matrix's x scale times that ratio stays at least 1; for example,
		    // 1.2 × 0.8 = 0.96 is ignored.
		    if (newDist > 10f) {
			float scale = newDist / oldDistance;
			float[] values = new float[9];
			getImageMatrix().getValues(values);
			float invScale = values[Matrix.MSCALE_X] * scale;
			if (invScale >= 1f) {
			    drawMatrix.set(savedMatrix);
			    drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
			}
		    }
		}
		break;
	    case MotionEvent.ACTION_UP:
		touchMode = 0;
		break;
	    // Lifting either finger of a pinch ends both zoom and drag until the next ACTION_DOWN.
	    case MotionEvent.ACTION_POINTER_UP:
		touchMode = 0;
		break;
	    case MotionEvent.ACTION_POINTER_DOWN: {
	    	setScaleType(ImageView.ScaleType.MATRIX);
	    	if(drawableWidth < 0) {
	    		// wait until the drawable has a width, then fit it to the screen width
	    		new Thread(){
	    		    @Override
	    		    public void run() {
	    		    	// Polls every 10 ms until the drawable's bounds width is non-zero and
	    		    	// differs from the screen width, then posts arg1 = 1 so the handler
	    		    	// changes the matrix on its own thread.
	    		    	while(drawableWidth == 0 || drawableWidth == screenWidth){
	    		    		try {
	    		    			Thread.sleep(10);
	    		    		} catch (InterruptedException e) {
	    		    			e.printStackTrace();
	    		    		}
	    		    		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
	    		    		if(drawable != null) {
	    		    			Rect rect = drawable.getCurrent().getBounds() ;
	    		    			drawableWidth = rect.width();
	    		    		}
	    		    	}
	    		    	Message msg = new Message();
	    		    	msg.arg1 = 1;
	    		    	handler.sendMessage(msg);
	    		    }
	    		}.start();
	    	}
		// Each second-finger press multiplies the existing drawMatrix again; for example, a
		// 1080-pixel screen gives 1080 / 400 = 2.7.
		float radio = screenWidth / 400.0f;
		drawMatrix.postScale(radio, radio);
		setImageMatrix(drawMatrix);
		oldDistance = spacing(event);
		// Zoom mode, midPoint and savedMatrix are set only when the fingers start more than 10px apart.
		if (oldDistance > 10f) {
		    touchMode = 2;
		    midPoint = midPointOf(event);
		    savedMatrix.set(getImageMatrix());
		}
	    }
		break;
	    }
	    // Always returns true, so the view receives the rest of every gesture.
	    setImageMatrix(drawMatrix);
	    return true;
	}

	/**
	 * Runs on the looper of the thread that built the view. It scales drawMatrix by screen width
	 * over drawable width; for example, 1080 / 540 = 2.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.arg1 == 1) {
				float radio = ((float)screenWidth) / drawableWidth;
				drawMatrix.postScale(radio, radio);
				setImageMatrix(drawMatrix);
			}
		}
	}
}
