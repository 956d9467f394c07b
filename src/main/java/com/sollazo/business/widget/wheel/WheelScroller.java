/*
 * Turns touches and programmatic scrolls into vertical pixel deltas for a ScrollingListener. Drags
 * are reported straight from ACTION_MOVE; a fling or startScroll drives a Scroller whose position
 * a Handler polls message by message, passing each change to onScroll. A finished scroll message
 * chains into justification, and a finished justify message ends the session with
 * onScrollFinished, which fires only after onScrollStarted did.
 */
package com.sollazo.business.widget.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public class WheelScroller {

	private GestureDetector gestureDetector;
	
	ScrollingListener listener;
	
	Handler handler;
	
	private Context context;

	private float lastTouchY;

	private boolean scrolling;
	
	Scroller scroller;
	int lastScrollY;

	private final int scrollMessage = 0;

	private final int justifyMessage = 1;

	public WheelScroller(Context context, ScrollingListener listener) {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				scroller.computeScrollOffset();
				int currY = scroller.getCurrY();
				// lastScrollY minus currY keeps signs equal to a drag: a downward fling runs the
				// scroller toward negative Y, so moving from 0 to -30 reports +30, while
				// startScroll(100) reports deltas summing to -100.
				int delta = lastScrollY - currY;
				lastScrollY = currY;
				if (delta != 0) {
					WheelScroller.this.listener.onScroll(delta);
				}

				// Within a pixel of the end counts as done, so the loop stops instead of polling
				// for a sub-pixel remainder.
				if (Math.abs(currY - scroller.getFinalY()) < 1) {
					currY = scroller.getFinalY();
					scroller.forceFinished(true);
				}
				if (!scroller.isFinished()) {
					handler.sendEmptyMessage(msg.what);
				} else if (msg.what == scrollMessage) {
					startJustify();
				} else {
					finishScrolling();
				}
			}
		};

		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		
		scroller = new Scroller(context);

		this.listener = listener;
		this.context = context;
	}
	
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Do scrolling in onTouchEvent() since onScroll() are not call
			// immediately
			// if user is hold the touch longer than expected.
			lastScrollY = 0;
			int maxY = Integer.MAX_VALUE;
			int minY = -maxY;
			scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY,
					maxY);
			sendScrollMessage(scrollMessage);
			return true;
		}
	};

	private void sendScrollMessage(int what) {
		// Clearing both kinds keeps a single polling loop alive.
		clearMessages();
		handler.sendEmptyMessage(what);
	}

	private void clearMessages() {
		handler.removeMessages(scrollMessage);
		handler.removeMessages(justifyMessage);
	}

	final void startJustify() {
		listener.onJustifyStarted();
		sendScrollMessage(justifyMessage);
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			listener.onScrollStarted();
		}
	}

	public void stopScrolling() {
		// A pending poll then sees the scroller finished and moves on to justify or finish.
		scroller.forceFinished(true);
	}

	public void startScroll(int distance, int duration) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		// Zero means the default of 400 ms.
		duration = (duration != 0) ? duration : 400;
		scroller.startScroll(0, 0, 0, distance, duration);
		sendScrollMessage(scrollMessage);
		startScrolling(); 
	}
	
	public boolean handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scroller.forceFinished(true);
			// A new touch halts any fling or justify in progress.
			clearMessages();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastTouchY moves only on a whole-pixel change, so fractions add up: 10.0 to 10.6
			// reports nothing, then 11.2 reports 1.
			int distance = (int) (event.getY() - lastTouchY);
			if (distance != 0) {
				startScrolling();
				listener.onScroll(distance);
				lastTouchY = event.getY();
			}
			break;
		}
		// A release that the detector does not consume, for example as a fling,
		// starts justification.
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			startJustify();
		}
		return true;
	}

	void finishScrolling() {
		if (scrolling) {
			listener.onScrollFinished();
			scrolling = false;
		}
	}

	public interface ScrollingListener {
		void onScroll(int distance);
		void onScrollStarted();
		void onScrollFinished();
		void onJustifyStarted();
	}
}
