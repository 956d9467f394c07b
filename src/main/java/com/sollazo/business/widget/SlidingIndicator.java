/*
 * Shows a horizontal row of small indicator views, one per tab, and marks one of them as selected.
 * setTabCount must run first: it rebuilds the children from copies of the indicator drawable and
 * fills tabViews, which setCurrentIndex walks to set the selected states. onMeasure forces each
 * child to the drawable's intrinsic size.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sollazo.business.R;

public class SlidingIndicator extends LinearLayout {

    private int tabCount;
    private int selectedIndex;

    /**
     * Replaced by the drawable from attribute 0 when one is given; attribute 1 gives tabSpacing.
     */
    private Drawable indicatorDrawable = new ColorDrawable();
    private int tabSpacing = 0;
    private View[] tabViews;

    private LayoutInflater inflater;

    public SlidingIndicator(Context context, AttributeSet attrs) {
	super(context, attrs);
	TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.indicator);
	Drawable d = ta.getDrawable(0);
	if (d != null) {
	    indicatorDrawable = d;
	}
	tabSpacing = (int) ta.getDimension(1, 0);
	inflater = LayoutInflater.from(context);
	ta.recycle();

	setOrientation(LinearLayout.HORIZONTAL);
    }

    public synchronized void setTabCount(int count) {
	this.tabCount = count;
	removeAllViews();

	int width = indicatorDrawable.getIntrinsicWidth();
	int height = indicatorDrawable.getIntrinsicHeight();

	tabViews = new View[tabCount];
	for (int i = 0; i < tabCount; i++) {
	    tabViews[i] = new View(getContext());
	    // Each view gets its own drawable copy from the constant state, so selected state and
	    // bounds are not shared between dots.
	    tabViews[i].setBackgroundDrawable(indicatorDrawable.getConstantState().newDrawable());
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lp.width = width;
	    lp.height = height;
	    // Spacing is applied on both sides, so neighbouring dots end up 2 × tabSpacing apart.
	    lp.setMargins(tabSpacing, 0, tabSpacing, 0);
	    lp.gravity = Gravity.CENTER_VERTICAL;
	    addView(tabViews[i], lp);
	}
    }

    /**
     * set the current position
     * 
     * @param currentIndex
     *            current position
     */
    public synchronized void setCurrentIndex(int currentIndex) {
	selectedIndex = currentIndex;
	// Selects only the matching view; an index outside 0 to tabCount - 1 leaves every dot
	// unselected.
	for (int i = tabCount - 1; i >= 0; i--) {
	    boolean active = selectedIndex == i ? true : false;
	    tabViews[i].setSelected(active);
	}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	int childCount = getChildCount();

	int width = indicatorDrawable.getIntrinsicWidth();
	int height = indicatorDrawable.getIntrinsicHeight();
	for (int i = 0; i < childCount; i++) {
	    View child = getChildAt(i);
	    // Replaces the sizes super gave the children with exact intrinsic drawable sizes.
	    child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
    }

}
