/*
 * A ViewPager that never intercepts touch events, so its children always get them first and it
 * pages only on touches that reach it directly.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SuperEditViewPager extends ViewPager{
    public SuperEditViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
