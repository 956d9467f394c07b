/*
 * startDrag draws the row into a bitmap, hides the row and marks a drag. While dragging, the list
 * intercepts every touch, onTouchEvent moves mFloatTop with the finger, and dispatchDraw paints
 * the bitmap over the rows. A lift picks the target under the bitmap's middle and reports from and
 * to to the DropListener; a cancel restores the row without reporting.
 */
package com.sollazo.business.widget.dragsortlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place (reported to the DropListener) or removed
 * (reported to the RemoveListener). Positions are those of the adapter's data, headers not
 * counted. A DragSortController decides from the touches when a drag or a remove starts.
 */
public class DragSortListView extends ListView {

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private DragSortController mController;

	private boolean mDragging;
	private int mDragPos;
	private View mDragView;
	private Bitmap mFloatBitmap;
	private int mFloatTop;
	private int mTouchOffset;
	private final Paint mFloatPaint = new Paint();

	public DragSortListView(Context context) {
		super(context);
		// Alpha 200 of 255 lets the rows under the floating copy show through.
		mFloatPaint.setAlpha(200);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFloatPaint.setAlpha(200);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFloatPaint.setAlpha(200);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setFloatViewManager(DragSortController controller) {
		mController = controller;
	}

	public boolean isDragging() {
		return mDragging;
	}

	/** Lifts the row at list position (headers counted) and lets it follow the finger from y. */
	public boolean startDrag(int position, int y) {
		int dataPos = position - getHeaderViewsCount();
		// getAdapter here counts header and footer rows, so they are taken off to get the data
		// count.
		if (mDragging || dataPos < 0 || getAdapter() == null
				|| dataPos >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
			return false;
		}
		mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mFloatBitmap));
		mDragView = row;
		mDragView.setVisibility(View.INVISIBLE);
		mDragPos = dataPos;
		// Keeps the finger at the same point on the floating copy: a down at y 230 on a row whose
		// top is 200 keeps the copy's top 30 px above the finger.
		mTouchOffset = y - row.getTop();
		mFloatTop = row.getTop();
		mDragging = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		// A cancel sent to ListView's own handling ends its press and scroll, so it does not act
		// on the gesture while the row is dragged.
		super.onTouchEvent(cancel);
		cancel.recycle();
		invalidate();
		return true;
	}

	/** Removes the row at list position (headers counted) through the RemoveListener. */
	public void removeItem(int position) {
		int dataPos = position - getHeaderViewsCount();
		if (mRemoveListener != null && dataPos >= 0) {
			mRemoveListener.remove(dataPos);
		}
	}

	private void stopDrag(boolean drop) {
		mDragging = false;
		if (mDragView != null) {
			mDragView.setVisibility(View.VISIBLE);
			mDragView = null;
		}
		int to = mDragPos;
		if (drop) {
			int center = mFloatTop + (mFloatBitmap != null ? mFloatBitmap.getHeight() / 2 : 0);
			// The target is the row under the copy's middle: a top of 150 and a height of 60 look
			// at y 180, at mid width.
			int listPos = pointToPosition(getWidth() / 2, center);
			int last = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() - 1;
			if (listPos == INVALID_POSITION) {
				// No row there means a gap or a point outside the rows: above the top goes to 0,
				// and anything else goes to the last data position.
				to = center < 0 ? 0 : last;
			} else {
				// Headers are taken off and the result is clamped to the data rows; with one
				// header, list position 4 becomes data position 3.
				to = Math.max(0, Math.min(last, listPos - getHeaderViewsCount()));
			}
		}
		if (mFloatBitmap != null) {
			mFloatBitmap.recycle();
			mFloatBitmap = null;
		}
		invalidate();
		if (drop && mDropListener != null) {
			// Called even when to equals from.
			mDropListener.drop(mDragPos, to);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While dragging, the list takes every touch, so rows and their children get none.
		return mDragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mFloatTop = (int) ev.getY() - mTouchOffset;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			mFloatTop = (int) ev.getY() - mTouchOffset;
			stopDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(false);
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mFloatBitmap != null) {
			canvas.drawBitmap(mFloatBitmap, 0, mFloatTop, mFloatPaint);
		}
	}

	public interface DropListener {
		/** The item at data position from was dropped at data position to. */
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}
}
