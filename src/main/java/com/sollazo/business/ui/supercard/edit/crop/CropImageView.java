/*
 * Shows a bitmap behind a fixed crop frame and lets the user drag it with one finger and
 * pinch-zoom it with two. initBaseMatrix fits the rotated bitmap to the view in baseMatrix, the
 * gesture methods build up pan and zoom in suppMatrix, and getDisplayMatrix joins the two for
 * setImageMatrix. setRotateBitmap needs a laid-out view, so before the first layout it stores a
 * runnable that onLayout runs, and each later layout refits the base matrix. onDraw then darkens
 * everything outside a centred frame, which is as wide as the view and aspectRatio times as tall,
 * and draws its border and two dashed guide lines.
 */
package com.sollazo.business.ui.supercard.edit.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * baseMatrix holds only the fit-to-view transform and suppMatrix only the user's pan and zoom,
     * so the gesture state survives a refit and a forced reset can drop it alone.
     */
    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch array shared by every getMatrixValue call, so a value must be read before the next
     * call overwrites it.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Holds the bitmap currently shown; setBitmapRotated recycles the bitmap it held before
     * whenever a different one replaces it.
     */
    protected final DMRotateBitmap rotateBitmap = new DMRotateBitmap(null);
    private float scale;
    private int scaledWidth;
    private int scaledHeight;
    private float offsetX;
    private float offsetY;
    /**
     * Upper bound for the suppMatrix scale, set by setRotateBitmap from calculateMaxScale.
     */
    float maxScale;
    float zoomedWidth;
    float zoomedHeight;
    float lastTouchX;
    float lastTouchY;
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger pinch, as set in onTouchEvent.
     */
    int touchMode;
    float lastSpacing;
    /**
     * Copies of suppMatrix's translation terms, refreshed after each fit, zoom, shrink or pan.
     */
    float translateX;
    float translateY;
    int cropLeft;
    int cropTop;
    int cropRight;
    int cropBottom;
    /**
     * Set in onLayout and used by calculateMaxScale and by the clip in onDraw.
     */
    private int layoutWidth;
    private int layoutHeight;
    private Runnable pendingRunnable = null;
    int cropWidth = 0;
    int cropHeight = 0;
    int cropMarginLeft = 0;
    int cropMarginTop = 0;
    /**
     * Crop frame height divided by its width; at 1.0 the frame is square.
     */
    private float aspectRatio = 1.0F;
    Paint maskPaint = new Paint();
    private Paint borderPaint;
    private Paint guidePaint;
    private boolean showGuides = true;
    int strokeWidth = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints();
    }

    /**
     * The view is given the bitmap before rotateBitmap switches to it, and the old bitmap is
     * recycled last, so anything still holding that old bitmap must not draw it afterwards.
     */
    private void setBitmapRotated(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        Drawable d = this.getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        Bitmap oldBmp = this.rotateBitmap.getBitmap();
        this.rotateBitmap.setBitmap(bitmap);
        this.rotateBitmap.setRotation(rotation);
        if (oldBmp != null && oldBmp != bitmap) {
            oldBmp.recycle();
        }

    }

    /**
     * Writes into matrix a transform that rotates the bitmap upright, scales it and centres it in
     * the view, and records scale, offsets and scaled size in fields.
     */
    private void initBaseMatrix(DMRotateBitmap bitmap, Matrix matrix) {
        float imageWidth = (float) this.getWidth();
        float imageHeight = (float) this.getHeight();
        float w = (float) bitmap.getDisplayWidth();
        float h = (float) bitmap.getDisplayHeight();
        matrix.reset();
        // Images smaller than the view are enlarged by at least 1.25x
        float widthScale;
        if (imageWidth > w) {
            // For example a 1000 px wide view and a 900 px wide image give a ratio of 1.11, raised
            // to 1.25, so the image becomes 1125 px wide and overhangs the view.
            widthScale = Math.max(1.0F * imageWidth / w, 1.25F);
        } else widthScale = imageWidth / w;

        float heightScale;
        if (imageHeight > h) {
            heightScale = Math.max(1.0F * imageHeight / h, 1.25F);
        } else heightScale = imageHeight / h;

        // The smaller factor wins: a 1080x1920 view and a 2160x1920 image give 0.5 and 1.0, so the
        // scale is 0.5, the image is 1080x960 and offsetY is (1920 - 960) / 2 = 480.
        this.scale = Math.min(widthScale, heightScale);
        // Rotation comes first so that the scaling and centring that follow work on the displayed,
        // possibly swapped, width and height.
        matrix.postConcat(bitmap.getRotationMatrix());
        matrix.postScale(this.scale, this.scale);
        this.offsetX = (imageWidth - this.scale * w) / 2.0F;
        this.offsetY = (imageHeight - this.scale * h) / 2.0F;
        this.scaledWidth = (int) (this.scale * w);
        this.scaledHeight = (int) (this.scale * h);
        matrix.postTranslate(this.offsetX, this.offsetY);
        float[] values = new float[9];
        // Translation is read from suppMatrix, not from the base matrix just built, so translateX
        // and translateY keep the user's current pan.
        this.suppMatrix.getValues(values);
        this.translateX = values[2];
        this.translateY = values[5];
    }

    @SuppressLint("NewApi") private void initPaints() {
        try {
            // The layer-type call is wrapped so that an Error thrown by it leaves the paints still
            // set up.
            if (Build.VERSION.SDK_INT >= 11) {
                this.setLayerType(1, (Paint) null);
            }
        } catch (Error ignored) {
        }

        this.borderPaint = new Paint();
        this.borderPaint.setColor(-1);
        this.borderPaint.setStrokeWidth((float) this.strokeWidth);
        this.guidePaint = new Paint();
        this.guidePaint.setStyle(Paint.Style.STROKE);
        // Dashes of 5 px drawn and 5 px gap, phase 1.
        DashPathEffect effect = new DashPathEffect(new float[]{5.0F, 5.0F, 5.0F, 5.0F}, 1.0F);
        this.guidePaint.setAntiAlias(true);
        this.guidePaint.setPathEffect(effect);
        this.guidePaint.setColor(-1);
        this.guidePaint.setStrokeWidth(2.5F);
        // Without MATRIX scale type the view ignores the matrices passed to setImageMatrix.
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * With a bitmap, the zoom limit is ten times the larger bitmap-to-layout ratio: a 4000x3000
     * bitmap in a 1000x1000 layout gives max(4, 3) * 10 = 40; with no bitmap it is 1.
     */
    protected float calculateMaxScale() {
        float maxScale = 1.0F;
        if (this.rotateBitmap.getBitmap() != null) {
            float reqW = (float) this.layoutWidth;
            float reqH = (float) this.layoutHeight;
            maxScale = Math.max((float) this.rotateBitmap.getDisplayWidth() / reqW, (float) this.rotateBitmap.getDisplayHeight() / reqH) * 10.0F;
        }

        return maxScale;
    }

    /**
     * Reads the x-scale term; when the matrix is turned by a quarter turn that term is 0 and the
     * scale sits in the skew term at index 1, so that magnitude is returned instead.
     */
    protected float getMatrixScale(Matrix matrix) {
        float s = Math.abs(this.getMatrixValue(matrix, 0));
        return s == 0.0F ? Math.abs(this.getMatrixValue(matrix, 1)) : s;
    }

    protected float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(this.matrixValues);
        return this.matrixValues[whichValue];
    }

    /**
     * Distance between the first two pointers, so the event must carry at least two.
     */
    float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * The check runs before the step, so the final step can carry the scale past maxScale; zooming
     * is about the view centre, so the centre point stays put on screen.
     */
    protected void zoom(float scale) {
        float currentScale = this.getCurrentScale();
        if (!(currentScale >= this.maxScale) && this.rotateBitmap.getBitmap() != null) {
            int oldScaledWidth = this.scaledWidth;
            int oldScaledHeight = this.scaledHeight;
            this.scaledWidth = (int) ((float) this.scaledWidth * scale);
            this.scaledHeight = (int) ((float) this.scaledHeight * scale);
            float oldTranslateX = this.translateX;
            float oldTranslateY = this.translateY;
            float cornerX = (float) this.getWidth() / 2.0F;
            float cornerY = (float) this.getHeight() / 2.0F;
            float[] before = new float[9];
            float[] after = new float[9];
            this.suppMatrix.getValues(before);
            this.suppMatrix.postScale(scale, scale, cornerX, cornerY);
            this.suppMatrix.getValues(after);
            // These hold the view size times this single step's factor, not the total zoom.
            this.zoomedWidth = (float) this.getWidth() * scale;
            this.zoomedHeight = (float) this.getHeight() * scale;
            this.translateX = after[2];
            this.translateY = after[5];
            this.setImageMatrix(this.getDisplayMatrix());
            this.invalidate();
        }
    }

    /**
     * Only updates suppMatrix and the translation copies; the new display matrix takes effect when
     * the caller sets it, as panBy does.
     */
    protected void translate(float dx, float dy) {
        this.suppMatrix.preTranslate(0.0F, 0.0F);
        this.suppMatrix.postTranslate(dx, dy);
        float[] matrix = new float[9];
        this.suppMatrix.getValues(matrix);
        this.translateX = matrix[2];
        this.translateY = matrix[5];
        this.invalidate();
    }

    public void setRotateBitmap(final DMRotateBitmap bitmap, final boolean force) {
        if (this.getWidth() <= 0) {
            // Not laid out yet: retry from onLayout
            this.pendingRunnable = new Runnable() {
                public void run() {
                    CropImageView.this.setRotateBitmap(bitmap, force);
                }
            };
        } else {
            // A holder with a null bitmap clears the base matrix and the shown image instead of
            // fitting anything.
            if (bitmap.getBitmap() != null) {
                this.initBaseMatrix(bitmap, this.baseMatrix);
                this.setBitmapRotated(bitmap.getBitmap(), bitmap.getRotation());
            } else {
                this.baseMatrix.reset();
                this.setImageBitmap((Bitmap) null);
            }

            // Without force the previous pan and zoom stay applied on top of the new fit.
            if (force) {
                this.suppMatrix.reset();
            }

            this.setImageMatrix(this.getDisplayMatrix());
            this.maxScale = this.calculateMaxScale();
        }
    }

    /**
     * Measures suppMatrix alone, so 1.0 means the fitted size whatever the base scale is.
     */
    public float getCurrentScale() {
        return this.getMatrixScale(this.suppMatrix);
    }

    /**
     * scale is a divisor above 1; a trial copy of suppMatrix is shrunk first and the step is
     * dropped if the result falls below 0.6, e.g. 0.7 / 1.25 = 0.56 is refused.
     */
    protected void shrink(float scale) {
        if (this.rotateBitmap.getBitmap() != null) {
            float cornerX = (float) this.getWidth() / 2.0F;
            float cornerY = (float) this.getHeight() / 2.0F;
            Matrix tempMatrix = new Matrix(this.suppMatrix);
            tempMatrix.postScale(1.0F / scale, 1.0F / scale, cornerX, cornerY);
            int oldScaledWidth = this.scaledWidth;
            int oldScaledHeight = this.scaledHeight;
            float[] before = new float[9];
            float[] scaled = new float[9];
            float[] after = new float[9];
            this.suppMatrix.getValues(before);
            tempMatrix.getValues(scaled);
            if (this.getMatrixScale(tempMatrix) < 0.6F) {
                ;
            } else {
                this.suppMatrix.postScale(1.0F / scale, 1.0F / scale, cornerX, cornerY);
                this.scaledWidth = (int) ((float) this.scaledWidth * (1.0F / scale));
                this.scaledHeight = (int) ((float) this.scaledHeight * (1.0F / scale));
                this.setImageMatrix(this.getDisplayMatrix());
                this.suppMatrix.getValues(after);
                this.translateX = after[2];
                this.translateY = after[5];
                this.invalidate();
            }
        }
    }

    public void panBy(float dx, float dy) {
        this.translate(dx, dy);
        this.setImageMatrix(this.getDisplayMatrix());
    }

    /**
     * Base is applied first and suppMatrix after it, so pan and zoom act in view coordinates and
     * zooming pivots on the view centre.
     */
    protected Matrix getDisplayMatrix() {
        this.displayMatrix.set(this.baseMatrix);
        this.displayMatrix.postConcat(this.suppMatrix);
        return this.displayMatrix;
    }

    /**
     * For a 1080x1920 view at aspect ratio 1 the frame is 1080x1080 with margins 0 left and (1920
     * - 1080) / 2 = 420 top.
     */
    void updateCropRect() {
        this.cropWidth = (int) (1.0F * (float) this.getWidth());
        this.cropHeight = (int) ((float) this.cropWidth * this.aspectRatio);
        this.cropMarginLeft = (this.getWidth() - this.cropWidth) / 2;
        this.cropMarginTop = (this.getHeight() - this.cropHeight) / 2;
        this.maskPaint.setColor(-256);
        this.maskPaint.setStrokeWidth(20.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        super.onDraw(canvas);
        // The frame is recomputed on every draw, so a size or aspect-ratio change shows up on the
        // next frame.
        this.updateCropRect();
        this.cropLeft = this.cropMarginLeft;
        this.cropTop = this.cropMarginTop;
        this.cropRight = this.cropLeft + this.cropWidth;
        this.cropBottom = this.cropTop + this.cropHeight;
        // Darken everything outside the crop rectangle
        canvas.clipRect(this.cropLeft, this.cropTop, this.cropRight, this.cropBottom, Region.Op.DIFFERENCE);
        canvas.clipRect(0, 0, this.layoutWidth, this.layoutHeight);
        canvas.drawColor(-822083584);
        canvas.restore();
        // Guides sit at 1.2 times cropTop and 200 px lower: with cropTop 420 they are at y 504 and
        // 704 across the full width.
        if (this.showGuides) {
            canvas.drawLine(0.0F, (float) ((int) ((double) this.cropTop * 1.2D)), (float) this.getMeasuredWidth(), (float) ((int) ((double) this.cropTop * 1.2D)), this.guidePaint);
            canvas.drawLine(0.0F, (float) ((int) ((double) this.cropTop * 1.2D) + 200), (float) this.getMeasuredWidth(), (float) ((int) ((double) this.cropTop * 1.2D) + 200), this.guidePaint);
        }

        // The left and top edges are pushed out by strokeWidth, so the border lies just outside
        // the frame on those sides and on its right and bottom edges.
        canvas.drawLine((float) this.cropLeft - (float) this.strokeWidth, (float) this.cropTop - (float) this.strokeWidth, (float) this.cropLeft - (float) this.strokeWidth, (float) this.cropBottom + 0.0F, this.borderPaint);
        canvas.drawLine((float) this.cropLeft - (float) this.strokeWidth, (float) this.cropTop - (float) this.strokeWidth, (float) this.cropRight + 0.0F, (float) this.cropTop - (float) this.strokeWidth, this.borderPaint);
        canvas.drawLine((float) this.cropRight + 0.0F, (float) this.cropTop - (float) this.strokeWidth, (float) this.cropRight + 0.0F, (float) this.cropBottom + 0.0F, this.borderPaint);
        canvas.drawLine((float) this.cropRight + 0.0F, (float) this.cropBottom + 0.0F, (float) this.cropLeft - (float) this.strokeWidth, (float) this.cropBottom + 0.0F, this.borderPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.layoutWidth = right - left;
        this.layoutHeight = bottom - top;
        // The pending setRotateBitmap runs only after the size is recorded, so its width check
        // passes and it does not queue itself again.
        Runnable r = this.pendingRunnable;
        if (r != null) {
            this.pendingRunnable = null;
            r.run();
        }

        // Refitting on every layout keeps the base fit matched to the current view size.
        if (this.rotateBitmap.getBitmap() != null) {
            this.initBaseMatrix(this.rotateBitmap, this.baseMatrix);
            this.setImageMatrix(this.getDisplayMatrix());
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the low byte of the action selects the case, so the pointer index packed in the
        // higher bits is ignored.
        switch (event.getAction() & 255) {
            case 0:
                this.touchMode = 1;
                break;
            case 2:
                if (this.touchMode == 2) {
                    float spacing = this.getSpacing(event);
                    // Ratio to the previous spacing: 300 after 200 zooms by 1.5, and 150 after 200
                    // gives 0.75, which is passed to shrink as 1.333.
                    float scale = spacing / this.lastSpacing;
                    if (scale > 1.0F) {
                        this.zoom(scale);
                    } else {
                        this.shrink(1.0F / scale);
                    }

                    this.lastSpacing = spacing;
                } else if (this.touchMode == 1) {
                    float dx = event.getX() - this.lastTouchX;
                    float dy = event.getY() - this.lastTouchY;
                    this.panBy(dx, dy);
                }
                break;
            case 5:
                // The pinch starts only when exactly two pointers are down, and the spacing stored
                // here is the baseline for the first ratio.
                if (event.getPointerCount() == 2) {
                    this.touchMode = 2;
                    this.lastSpacing = this.getSpacing(event);
                }
                break;
            default:
                // Every other action ends the gesture, so later moves neither pan nor zoom until a
                // new one starts.
                this.touchMode = 0;
        }

        // Stored on each event, so each drag delta is measured from the previous event; returning
        // true keeps the rest of the gesture coming here.
        this.lastTouchX = event.getX();
        this.lastTouchY = event.getY();
        return true;
    }

}
