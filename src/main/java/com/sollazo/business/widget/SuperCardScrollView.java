/*
 * A ScrollView that forwards every scroll position change to an optional public listener after the
 * normal scroll handling.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SuperCardScrollView extends ScrollView {
    /**
     * Assigned directly; while it is null, changes are not reported.
     */
    public OnScrollChanged scrollListener;

    public SuperCardScrollView(Context context) {
        super(context);
    }

    public SuperCardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperCardScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChanged {
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}
