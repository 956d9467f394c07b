/*
 * mStatus goes from INIT to PREPARE (a pull or autoRefresh has begun), then to LOADING
 * (startRefresh called the handler), then to COMPLETE (refreshComplete, or a pull let go short).
 * It returns to INIT once the close animation reaches offset 0. mOffset is how far the header and
 * content are pushed down; moveTo shifts both children by each change and onLayout places them
 * with it, so the two agree. scrollTo animates mOffset with a Scroller stepped each frame by
 * mScrollStep.
 */
package com.sollazo.business.widget.cobe.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.sollazo.business.widget.cobe.CodePullHandler;

/**
 * Holds a header above one content view. Pulling the content down past the header's height and
 * letting go starts a refresh; {@link #refreshComplete()} closes the header again.
 */
public class PtrFrameLayout extends ViewGroup {

	protected final static int STATUS_INIT = 0;
	protected final static int STATUS_PREPARE = 1;
	protected final static int STATUS_LOADING = 2;
	protected final static int STATUS_COMPLETE = 3;

	/**
	 * Finger movement is divided by this: a 17 px drag moves the header 10 px.
	 */
	private final static float RESISTANCE = 1.7f;
	private final static int DURATION_CLOSE = 300;

	private View mHeaderView;
	private View mContent;
	private CodePullHandler mPtrHandler;
	private int mHeaderHeight;
	private int mOffset;
	private int mStatus = STATUS_INIT;
	private float mLastY;
	private boolean mPulling;
	/**
	 * Set when autoRefresh is called before the header was measured; onLayout then posts
	 * autoRefresh again.
	 */
	private boolean mAutoRefreshPending;
	private final Scroller mScroller;
	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// Each frame moves to the scroller's position and reposts. Once the scroll has ended
			// at 0 after a completed refresh, the status returns to INIT and onUIReset runs.
			if (mScroller.computeScrollOffset()) {
				moveTo(mScroller.getCurrY());
				postOnAnimation(this);
			} else if (mOffset == 0 && mStatus == STATUS_COMPLETE) {
				mStatus = STATUS_INIT;
				onUIReset();
			}
		}
	};

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			// The first child that is not the header becomes the content; any later children are
			// not moved by the pull.
			if (getChildAt(i) != mHeaderView) {
				mContent = getChildAt(i);
				break;
			}
		}
	}

	protected void setHeaderView(View header) {
		if (mHeaderView != null) {
			removeView(mHeaderView);
		}
		mHeaderView = header;
		addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected View getContentView() {
		return mContent;
	}

	protected void setContentView(View content) {
		mContent = content;
	}

	public void setPtrHandler(CodePullHandler handler) {
		mPtrHandler = handler;
	}

	public boolean isRefreshing() {
		return mStatus == STATUS_LOADING;
	}

	/** Opens the header and starts a refresh as if the user had pulled. */
	public void autoRefresh() {
		if (mStatus != STATUS_INIT) {
			return;
		}
		// A height of 0 means no measure has happened yet, so the request is kept and replayed
		// from onLayout.
		if (mHeaderHeight == 0) {
			mAutoRefreshPending = true;
			requestLayout();
			return;
		}
		mStatus = STATUS_PREPARE;
		onUIRefreshPrepare();
		startRefresh();
		scrollTo(mHeaderHeight);
	}

	public void refreshComplete() {
		if (mStatus != STATUS_LOADING) {
			return;
		}
		mStatus = STATUS_COMPLETE;
		onUIRefreshComplete();
		scrollTo(0);
	}

	private void startRefresh() {
		mStatus = STATUS_LOADING;
		onUIRefreshBegin();
		if (mPtrHandler != null) {
			mPtrHandler.onRefreshBegin(this);
		}
	}

	private void scrollTo(int to) {
		removeCallbacks(mScrollStep);
		mScroller.forceFinished(true);
		mScroller.startScroll(0, mOffset, 0, to - mOffset, DURATION_CLOSE);
		postOnAnimation(mScrollStep);
	}

	private void moveTo(int offset) {
		// Offsets below 0 are clamped, so the content never moves above its resting place.
		if (offset < 0) {
			offset = 0;
		}
		int delta = offset - mOffset;
		if (delta == 0) {
			return;
		}
		mOffset = offset;
		if (mHeaderView != null) {
			mHeaderView.offsetTopAndBottom(delta);
		}
		if (mContent != null) {
			mContent.offsetTopAndBottom(delta);
		}
		invalidate();
		onUIPositionChange(mOffset, mHeaderHeight);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mContent == null || mHeaderView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPulling = false;
			mScroller.forceFinished(true);
			removeCallbacks(mScrollStep);
			// The down is passed on, but true is returned so the rest of the gesture comes here
			// even if no child takes it; any running close animation is stopped first.
			super.dispatchTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			// A pull starts only on a downward move from rest in INIT, and only when the handler
			// agrees, usually when the content is at its top.
			if (!mPulling && dy > 0 && mOffset == 0 && mStatus == STATUS_INIT && mPtrHandler != null
					&& mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
				mPulling = true;
				mStatus = STATUS_PREPARE;
				onUIRefreshPrepare();
				// Children get a cancel, so the list drops its press and scroll state while the
				// frame moves.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// An open header outside LOADING also follows the finger upward. dy / RESISTANCE is
			// cut toward zero, so a 1 px move gives 0 and does not shift it.
			if (mPulling || (mOffset > 0 && mStatus != STATUS_LOADING)) {
				moveTo(mOffset + (int) (dy / RESISTANCE));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// COMPLETE is included because a down stops the close animation; this lift restarts
			// it, so the header closes and the status can reach INIT.
			if (mPulling || (mStatus != STATUS_LOADING && (mOffset > 0 || mStatus == STATUS_COMPLETE))) {
				mPulling = false;
				// Letting go at or past the header height starts the refresh and holds the header
				// open at its height; a shorter pull closes it.
				if (mStatus == STATUS_PREPARE && mOffset >= mHeaderHeight) {
					startRefresh();
					scrollTo(mHeaderHeight);
				} else {
					if (mStatus == STATUS_PREPARE) {
						mStatus = STATUS_COMPLETE;
					}
					scrollTo(mStatus == STATUS_LOADING ? mHeaderHeight : 0);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
		if (mHeaderView != null) {
			MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
			// The header height includes its vertical margins: 96 px measured with 12 px above and
			// below gives 120.
			mHeaderHeight = mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childLeft = left + lp.leftMargin;
			int childTop = top + lp.topMargin + mOffset;
			if (child == mHeaderView) {
				// The header sits a full header height above the content, so at offset 0 it is
				// just out of view and at an offset equal to its height it is fully shown.
				childTop -= mHeaderHeight;
			}
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
		}
		if (mAutoRefreshPending && mHeaderHeight > 0) {
			mAutoRefreshPending = false;
			// Posted so that autoRefresh runs after this layout pass, not inside it.
			post(new Runnable() {
				@Override
				public void run() {
					autoRefresh();
				}
			});
		}
	}

	protected void onUIRefreshPrepare() {
	}

	protected void onUIRefreshBegin() {
	}

	protected void onUIRefreshComplete() {
	}

	protected void onUIReset() {
	}

	protected void onUIPositionChange(int offset, int headerHeight) {
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
