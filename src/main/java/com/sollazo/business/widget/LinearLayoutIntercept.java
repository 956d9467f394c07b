/*
 * A LinearLayout that intercepts every touch event. Its children never receive touches, and the
 * layout's own onTouchEvent handles all gestures instead.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutIntercept extends LinearLayout {

    public LinearLayoutIntercept(Context context) {
        super(context);
    }

    public LinearLayoutIntercept(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutIntercept(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
