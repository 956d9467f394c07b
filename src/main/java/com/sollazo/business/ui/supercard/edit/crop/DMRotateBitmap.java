/*
 * Pairs a bitmap with a rotation in degrees, reports its size as shown after that rotation, and
 * builds the matrix that turns it about its centre into that displayed box.
 */
package com.sollazo.business.ui.supercard.edit.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class DMRotateBitmap {
    private Bitmap bitmap;
    private int rotation;

    public DMRotateBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * A 400x200 bitmap at 90 degrees is moved by (-200, -100), rotated, then moved to (100, 200),
     * the centre of the 200x400 box.
     */
    public Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        if (this.rotation != 0) {
            int cx = this.bitmap.getWidth() / 2;
            int cy = this.bitmap.getHeight() / 2;
            matrix.preTranslate((float)(-cx), (float)(-cy));
            matrix.postRotate((float)this.rotation);
            matrix.postTranslate((float)(this.getDisplayWidth() / 2), (float)(this.getDisplayHeight() / 2));
        }

        return matrix;
    }

    /**
     * Integer division: 90 and 270 give odd counts and swap the sides, 180 does not, and 45 counts
     * as 0.
     */
    public boolean isQuarterTurned() {
        int quarterTurns = this.rotation / 90;
        return quarterTurns % 2 != 0;
    }

    public int getDisplayHeight() {
        return this.isQuarterTurned() ? this.bitmap.getWidth() : this.bitmap.getHeight();
    }

    public int getDisplayWidth() {
        return this.isQuarterTurned() ? this.bitmap.getHeight() : this.bitmap.getWidth();
    }
}
