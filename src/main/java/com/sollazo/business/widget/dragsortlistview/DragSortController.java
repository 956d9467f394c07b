/*
 * On down, it records which row's drag handle lies under the finger (or, in ON_DRAG mode, which
 * row), and which row's remove view does. A move past the touch slop drops the remove candidate
 * and starts a drag of the recorded row through DragSortListView.startDrag. A lift still on the
 * same row's remove view calls removeItem. It returns false except when a drag starts, so the list
 * still handles the touches.
 */
package com.sollazo.business.widget.dragsortlistview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * Touch listener for a DragSortListView: a drag that begins on a row's drag handle moves the
 * row; a tap on a row's remove view removes it.
 */
public class DragSortController implements View.OnTouchListener {

	public final static int ON_DOWN = 0;
	public final static int ON_DRAG = 1;
	/**
	 * ON_DOWN and CLICK_REMOVE share the value 0, but they are read by different setters.
	 */
	public final static int CLICK_REMOVE = 0;

	private final DragSortListView mDslv;
	private final int mTouchSlop;
	private int mDragHandleId;
	private int mClickRemoveId;
	private boolean mRemoveEnabled;
	private boolean mSortEnabled = true;
	private int mDragInitMode = ON_DOWN;
	private int mRemoveMode = CLICK_REMOVE;

	private int mHitPos = AdapterView.INVALID_POSITION;
	private int mClickRemoveHitPos = AdapterView.INVALID_POSITION;
	private float mDownX;
	private float mDownY;

	public DragSortController(DragSortListView dslv) {
		mDslv = dslv;
		mTouchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setClickRemoveId(int id) {
		mClickRemoveId = id;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	/** ON_DOWN: a drag starts from the handle; ON_DRAG: from anywhere on the row. */
	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	public void setRemoveMode(int mode) {
		mRemoveMode = mode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// While the list is dragging a row, touches are left to the list.
		if (mDslv.isDragging()) {
			return false;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mHitPos = AdapterView.INVALID_POSITION;
			mClickRemoveHitPos = AdapterView.INVALID_POSITION;
			if (mSortEnabled) {
				// Positions here count header rows; startDrag rejects header and footer positions.
				mHitPos = mDragInitMode == ON_DRAG ? mDslv.pointToPosition(x, y) : viewIdHitPosition(x, y, mDragHandleId);
			}
			if (mRemoveEnabled && mRemoveMode == CLICK_REMOVE) {
				mClickRemoveHitPos = viewIdHitPosition(x, y, mClickRemoveId);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - mDownY) > mTouchSlop || Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mClickRemoveHitPos = AdapterView.INVALID_POSITION;
				if (mHitPos != AdapterView.INVALID_POSITION) {
					int pos = mHitPos;
					mHitPos = AdapterView.INVALID_POSITION;
					// mHitPos is cleared first, so one gesture starts at most one drag; the drag
					// starts from the down point, not the current one.
					return mDslv.startDrag(pos, (int) mDownY);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mClickRemoveHitPos != AdapterView.INVALID_POSITION
					&& mClickRemoveHitPos == viewIdHitPosition(x, y, mClickRemoveId)) {
				mDslv.removeItem(mClickRemoveHitPos);
			}
			mHitPos = AdapterView.INVALID_POSITION;
			mClickRemoveHitPos = AdapterView.INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			mHitPos = AdapterView.INVALID_POSITION;
			mClickRemoveHitPos = AdapterView.INVALID_POSITION;
			break;
		}
		return false;
	}

	/** The list position of the row under (x, y) if (x, y) falls on its child with id, else INVALID_POSITION. */
	private int viewIdHitPosition(int x, int y, int id) {
		int position = mDslv.pointToPosition(x, y);
		// Id 0 means no view was set; header and footer rows never count as hits.
		if (position == AdapterView.INVALID_POSITION || id == 0 || position < mDslv.getHeaderViewsCount()
				|| position >= mDslv.getCount() - mDslv.getFooterViewsCount()) {
			return AdapterView.INVALID_POSITION;
		}
		View row = mDslv.getChildAt(position - mDslv.getFirstVisiblePosition());
		View target = row == null ? null : row.findViewById(id);
		if (target == null || target.getVisibility() != View.VISIBLE) {
			return AdapterView.INVALID_POSITION;
		}
		Rect rect = new Rect();
		target.getHitRect(rect);
		// getHitRect is in the parent's coordinates, so each ancestor's offset up to the row is
		// added, then the row's offset in the list. A view at (10, 5) in a group at (100, 0), in a
		// row at top 200, ends at (110, 205).
		if (target != row) {
			View parent = (View) target.getParent();
			while (parent != row) {
				rect.offset(parent.getLeft(), parent.getTop());
				parent = (View) parent.getParent();
			}
			rect.offset(row.getLeft(), row.getTop());
		}
		return rect.contains(x, y) ? position : AdapterView.INVALID_POSITION;
	}
}
