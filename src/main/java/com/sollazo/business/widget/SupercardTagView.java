/*
 * Places children in rows from left to right, wrapping to a new row when the next child does not
 * fit, and stops after maxLines rows unless allowOverflow is set. onMeasure measures every child
 * and then takes the total height from measureContentHeight. onLayout repeats the same wrapping
 * walk to position the children, and both reuse the lineWidth and lineIndex fields after resetting
 * them.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SupercardTagView extends ViewGroup {

	public SupercardTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SupercardTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
	}

	public int topOffset = 0;

	public int bottomPadding = 0;
	/**
	 * With allowOverflow false, children from the row after this count onward are neither counted
	 * in the height nor laid out.
	 */
	private int maxLines = 3;//默认最多显示3行
	private boolean allowOverflow = false;
	private int horizontalSpacing;
	private int verticalSpacing;

	/**
	 * Children flow left to right and wrap when they don't fit. Height is topOffset, plus the
	 * row's tallest child + verticalSpacing per wrap, plus the last row's tallest child, plus bottomPadding. For
	 * example, three 40 px children with the second wrapping and spacing 10 give 0 + 50 + 40 + 0 =
	 * 90.
	 */
	private int measureContentHeight() {
		long startTime = System.currentTimeMillis();
		int h = 0;
		int curLineWidth = 0;
		int childCount = getChildCount();
		h += topOffset;

		lineWidth = getMeasuredWidth();
		lineIndex = 0;

		// 当前行子View的最大高度
		int childH = 0;

		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			int childHeight = childView.getMeasuredHeight();
			int childWidth = childView.getMeasuredWidth();
			// Strict comparison: a child that would end exactly at the right edge wraps to the
			// next row.
			if (curLineWidth + childWidth < lineWidth) {
				childH = Math.max(childHeight, childH);
				curLineWidth += childWidth + horizontalSpacing;
			} else {
				// A first child wider than the view has nowhere to wrap, so it stays on row 0 and
				// adds no height.
				if (i == 0) {
					lineIndex = 0;
				} else {
					lineIndex++;
				}
				if (maxLines > 0 && lineIndex == maxLines && !allowOverflow) {
					break;
				}

				if (lineIndex == 0) {
					if (i == 0) {
						curLineWidth = childWidth + horizontalSpacing;
						h += 0;
					} else {
						curLineWidth = childWidth + horizontalSpacing;
						h += childH + verticalSpacing;
					}
				} else {
					curLineWidth = childWidth + horizontalSpacing;
					h += childH + verticalSpacing;
				}
				childH = childHeight;

			}
		}
		h += childH + bottomPadding;
		return h;
	}

	private int lineWidth;
	private int lineIndex;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int curLineWidth = 0;
		int childCount = getChildCount();
		int top = topOffset;
		int height = topOffset;

		lineWidth = getMeasuredWidth();
		lineIndex = 0;

		// 当前行子View的最大高度
		int childH = 0;

		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			int childHeight = childView.getMeasuredHeight();
			int childWidth = childView.getMeasuredWidth();
			// Example: width 300, three 120 px children, spacing 10. The first is placed at x 0,
			// the second at x 130 (curLineWidth becomes 260), and the third wraps to x 0 because
			// 260 + 120 >= 300.
			if (curLineWidth + childWidth < lineWidth) {
				childH = Math.max(childHeight, childH);
				childView.layout(curLineWidth, top, curLineWidth + childWidth,
						top + childHeight);
				curLineWidth += childWidth + horizontalSpacing;
			} else {
				if (i == 0) {
					lineIndex = 0;
				} else {
					lineIndex++;
				}
				// Children after the cut-off get no layout call, so they keep the bounds they had
				// before.
				if (lineIndex == maxLines && !allowOverflow) {
					break;
				}

				if (lineIndex == 0) {
					if (i == 0) {
						top += 0;
					} else {
						top += childH + verticalSpacing;
					}
				} else {
					top += childH + verticalSpacing;
				}
				childH = childHeight;
				childView.layout(0, top, childWidth, top + childHeight);
				curLineWidth = childWidth + horizontalSpacing;
			}
		}
		height = top + childH + bottomPadding;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child is measured with this view's own specs; the width then comes straight from
		// the spec size and the height from the row walk.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = measureContentHeight();
		setMeasuredDimension(width, height);
	}

}
