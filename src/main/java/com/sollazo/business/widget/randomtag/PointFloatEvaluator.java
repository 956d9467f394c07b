/*
 * Linearly interpolates between two PointF values for property animation: each axis moves by
 * fraction times its distance, so fraction 0.5 from (0,0) to (10,-20) gives (5,-10).
 */
package com.sollazo.business.widget.randomtag;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class PointFloatEvaluator implements TypeEvaluator {


    public PointF interpolatePoint(float fraction, PointF startPointF, PointF endPointF) {
        float x = startPointF.x + (endPointF.x - startPointF.x) * fraction;
        float y = startPointF.y + (endPointF.y - startPointF.y) * fraction;

        return new PointF(x, y);
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolatePoint(fraction, (PointF) startValue, (PointF) endValue);
    }
}
