/*
 * A RelativeLayout whose height is always its width times aspectRatio, with both dimensions forced
 * exact before normal child layout.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sollazo.business.R;

public class SquareLayout extends RelativeLayout {
    /**
     * Stays 0.5 when the view is built in code; inflated views read attribute 0, which defaults to
     * 1, a true square.
     */
    private float aspectRatio = 0.5f;

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context,attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec size in any mode; for example, width 400 with ratio 0.75 gives
        // height 300, truncated to an int.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int newWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int newHeightSpec = MeasureSpec.makeMeasureSpec((int)(width * aspectRatio), MeasureSpec.EXACTLY);

        super.onMeasure(newWidthSpec, newHeightSpec);
    }

    private void readAttributes(Context context,AttributeSet attributeSet) {
        TypedArray styledAttr = context.obtainStyledAttributes(attributeSet,R.styleable.SquareLayout);
        aspectRatio = styledAttr.getFloat(0,1.f);
        styledAttr.recycle();
    }
}
