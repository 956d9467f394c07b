/*
 * Draws a barcode-scanner overlay: a dimmed mask around the framing rectangle, a frame image
 * inside it, a laser line that bounces up and down inside the frame, two tip lines below it and a
 * status line above it. onMeasure takes the framing rectangle from the CameraManager and derives
 * every rectangle from it, so setCameraManager must be called before layout. Without it, all
 * rectangles stay empty. onDraw moves the laser one step per call and re-posts an invalidation of
 * the frame area every 10 ms. A delayed handler message turns the status line on 40 s after
 * construction.
 */
package org.brametra.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.sollazo.business.R;

import org.brametra.camera.CameraManager;

@SuppressLint("HandlerLeak")
public final class ViewfinderView extends View {

	public CameraManager cameraManager;
    private Paint maskPaint;

    private Paint statusPaint;

    private Paint hintPaint;

    private Drawable frameDrawable;

    private Drawable laserDrawable;

    private int laserHeight;

    /**
     * Pixels the laser moves per onDraw call, in both directions.
     */
    private int laserStep = 7;

    private String statusText;
    private String tipText;
    private String subTipText;

    private Rect topRect = new Rect();

    private Rect bottomRect = new Rect();

    private Rect rightRect = new Rect();

    private Rect leftRect = new Rect();

    private Rect frameRect = new Rect();

    private Rect laserRect = new Rect();

    private int viewWidth;
    private int viewHeight;

	/**
	 * Set only by the handler message, so the status line stays hidden for the first 40 s.
	 */
	boolean showStatus = false;

	/**
     * 画顶部状态栏提示
     * 到点后，画提示语
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);

    		showStatus = true;
    		
			// A full-view invalidate is needed here because onDraw re-posts invalidation only for
			// frameRect, and the status text is drawn above that rectangle.
			invalidate();
    	};
    };

    private boolean laserMovingDown = true;

    public ViewfinderView(Context context) {
        super(context);
        init(context);
    }

    public ViewfinderView(Context context,AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    private void init(Context context) {
        int maskColor = context.getResources().getColor(R.color.viewfinder_mask);
        int hintColor = context.getResources().getColor(R.color.possible_result_points);
        int statusColor = context.getResources().getColor(R.color.status_text);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);

        statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        statusPaint.setTextSize(30);
        statusPaint.setColor(statusColor);
        statusPaint.setTextAlign(Paint.Align.CENTER);

        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setTextSize(30);
        hintPaint.setColor(hintColor);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        frameDrawable = context.getResources().getDrawable(R.drawable.scan_frame_bg);
        laserDrawable = context.getResources().getDrawable(R.drawable.scan_laser);

        laserHeight = 7;
        statusText = context.getResources().getString(R.string.status_text);
        tipText = context.getResources().getString(R.string.tip_text_1);
        subTipText = context.getResources().getString(R.string.tip_text_2);
        // Posted from every constructor through init, 40000 ms after the view is created;
        // handleMessage ignores the message contents.
        handler.sendEmptyMessageDelayed(0,40000);
    }

    public void refresh() {
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        return;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画取景框外的背景
        canvas.drawRect(leftRect, maskPaint);
        canvas.drawRect(topRect, maskPaint);
        canvas.drawRect(rightRect, maskPaint);
        canvas.drawRect(bottomRect, maskPaint);

        //画取景框内的图片
        frameDrawable.setBounds(frameRect);
        frameDrawable.draw(canvas);
        // 移动扫描线
        if(laserMovingDown) {
            // The laser keeps moving while its bottom edge is above the stop line, for example
            // frame 100..400, laser 100..107: it steps down 7 px per draw until the bottom reaches
            // 386 (400 - 2*7), then turns, and rises until its top is no longer above 114.
            if(laserRect.bottom < frameRect.bottom - 2*laserHeight){
                // Bounds are set before the move, so each frame draws the previous position; on a
                // turnaround call the bounds are left unchanged and the last ones are drawn again.
                laserDrawable.setBounds(laserRect);
                laserRect.top = laserRect.top + laserStep;
                laserRect.bottom = laserRect.bottom + laserStep;
            } else {
                laserMovingDown = false;
            }
        }else{
            if(laserRect.top > frameRect.top + 2*laserHeight){
                laserDrawable.setBounds(laserRect);
                laserRect.top = laserRect.top - laserStep;
                laserRect.bottom = laserRect.bottom - laserStep;
            } else {
                laserMovingDown = true;
            }
        }
        laserDrawable.draw(canvas);

        // 画顶部状态栏提示
        if (showStatus) {
        	// With Align.CENTER the x value is the text centre; the line sits 45 px above the
        	// frame, while the tips sit 45 and 90 px below it.
        	canvas.drawText(statusText, viewWidth / 2, frameRect.top - 45, statusPaint);
        }
        canvas.drawText(tipText, frameRect.centerX(), frameRect.bottom + 45, hintPaint);
        canvas.drawText(subTipText, frameRect.centerX(), frameRect.bottom + 90, hintPaint);

        // 只刷新扫描框的内容，其他地方不刷新
        postInvalidateDelayed(10L,frameRect.left,frameRect.top,frameRect.right,frameRect.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        // Only the spec sizes are used, so the mask spans whatever size the parent offered.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
 
        if (cameraManager != null) {
            Rect rect = cameraManager.getFramingRect();
            // If no framing rect is available yet, the rectangles keep their old values, which are
            // empty before the first successful measure.
            if (rect != null) {
                frameRect.set(rect.left,rect.top,rect.right,rect.bottom);
                laserRect.set(frameRect);
                // The laser starts at the frame top, laserHeight (7 px) tall, moving down.
                laserRect.bottom = laserRect.top + laserHeight;
                // Left and right masks cover only the frame's rows, and top and bottom span the
                // full width, for example view 1080x1920 with frame (240,600,840,1200) gives top
                // (0,0,1080,600), bottom (0,1200,1080,1920), left (0,600,240,1200), right
                // (840,600,1080,1200).
                leftRect.set(0,frameRect.top,frameRect.left,frameRect.bottom);
                topRect.set(0,0,viewWidth,frameRect.top);
                rightRect.set(frameRect.right,frameRect.top,viewWidth,frameRect.bottom);
                bottomRect.set(0,frameRect.bottom,viewWidth,viewHeight);
            }
        }
    }

}
