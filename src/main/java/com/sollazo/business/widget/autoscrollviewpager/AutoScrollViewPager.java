/*
 * Pages forward on a timer run by a main-thread Handler: scrollOnce moves one page and reposts
 * itself while autoScroll is set, so startAutoScroll begins the chain and stopAutoScroll ends it.
 * When stopScrollWhenTouch is set, a touch-down pauses a running chain and the lift or cancel
 * resumes it. dispatchTouchEvent also handles drags past the first or last page according to
 * slideBorderMode.
 */
package com.sollazo.business.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval, going round from the last page to the
 * first.
 */
public class AutoScrollViewPager extends ViewPager {

	public static final int SLIDE_BORDER_MODE_NONE = 0;
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	/**
	 * Delay between steps in milliseconds, as postDelayed takes it; it is also the wait before the
	 * first step.
	 */
	private long interval = 1500;
	private boolean borderAnimation = true;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private boolean stopScrollWhenTouch = true;
	private boolean autoScroll;
	/**
	 * Set only when a touch paused a running chain, so a lift resumes only a chain that this touch
	 * stopped.
	 */
	private boolean stoppedByTouch;
	private float downX;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollOnce = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				// Past the end wraps to page 0: with 4 pages and page 3 showing, next is 4, so the
				// pager jumps to 0, animated only if borderAnimation is set.
				if (next >= count) {
					setCurrentItem(0, borderAnimation);
				} else {
					setCurrentItem(next, true);
				}
			}
			// Reposts even when there were fewer than two pages, so pages added later start moving
			// without another start call.
			if (autoScroll) {
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first keeps at most one step pending; otherwise two start calls would run two
		// chains.
		handler.removeCallbacks(scrollOnce);
		handler.postDelayed(scrollOnce, interval);
	}

	private void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollOnce);
	}

	/** Whether going round from the last page to the first is animated. */
	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}

	/** What a drag past the first or last page does: nothing, go round, or let the parent scroll. */
	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (stopScrollWhenTouch) {
			if (action == MotionEvent.ACTION_DOWN && autoScroll) {
				stoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
				stoppedByTouch = false;
				startAutoScroll();
			}
		}
		if (slideBorderMode != SLIDE_BORDER_MODE_NONE && getAdapter() != null) {
			if (action == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
			}
			int count = getAdapter().getCount();
			int current = getCurrentItem();
			// downX is the x of the last down. On page 0, a finger right of it drags toward the
			// start; on the last page, a finger left of it drags toward the end.
			boolean pastStart = current == 0 && ev.getX() > downX;
			boolean pastEnd = current == count - 1 && ev.getX() < downX;
			if (pastStart || pastEnd) {
				// TO_PARENT lets the parent intercept the drag. Any other mode jumps to the far
				// end on lift, if there are two or more pages.
				if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else if (action == MotionEvent.ACTION_UP && count > 1) {
					setCurrentItem(pastStart ? count - 1 : 0, borderAnimation);
				}
				return super.dispatchTouchEvent(ev);
			}
		}
		// Inside the page range, the parent is kept from intercepting, so the drag stays with the
		// pager.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the chain while detached. autoScroll stays set, so onAttachedToWindow restarts the
		// chain.
		handler.removeCallbacks(scrollOnce);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}
}
