/*
 * Puts a 24-item wheel in an activity with five items visible and item 3 selected. It measures,
 * lays out and draws the wheel at 300 px wide, then drags it up by about two item heights with
 * touch events sent straight to onTouchEvent. The shadow clock and the main looper are then
 * stepped one millisecond at a time, so the scroller's animation can run to its end. Last, the
 * test checks the current item, the count of change callbacks, and the item reported when
 * scrolling finished.
 */
package com.sollazo.business.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sollazo.business.widget.wheel.OnWheelChangedListener;
import com.sollazo.business.widget.wheel.OnWheelScrollListener;
import com.sollazo.business.widget.wheel.WheelView;
import com.sollazo.business.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** A wheel that scrolls under the finger and reports the item it stops on. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	/**
	 * Gives 24 items, each labelled with its index plus a fixed suffix, using the platform's
	 * simple list row and its text view id.
	 */
	static class HourAdapter extends AbstractWheelTextAdapter {
		HourAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1, android.R.id.text1);
		}

		@Override
		public int getItemsCount() {
			return 24;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return index + "点";
		}
	}

	/** The wheel's scroller re-sends its message at once until its animation ends, so time is moved on between messages. */
	private static void runFrames(int millis) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// When called with 2000, this allows up to 2000 tasks spread over 2 simulated seconds.
		for (int t = 0; t < millis; t++) {
			// Runs at most one task per step, so a message re-posted with no delay waits for the
			// next millisecond instead of spinning inside a single step.
			if (!looper.isIdle()) {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}

	/**
	 * Counts onChanged calls; the test expects two for the move from item 3 to item 5.
	 */
	private int changes;
	/**
	 * Stays -1 until onScrollingFinished runs, so a missing finish callback fails the last
	 * assertion.
	 */
	private int finishedAt = -1;

	@Test
	public void draggingTheWheelUpChoosesALaterItemAndReportsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final WheelView wheel = new WheelView(activity);
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(new HourAdapter(activity));
		wheel.setCurrentItem(3);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wv, int oldValue, int newValue) {
				changes++;
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wv) {
			}

			@Override
			public void onScrollingFinished(WheelView wv) {
				finishedAt = wv.getCurrentItem();
			}
		});
		activity.setContentView(wheel);
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
		wheel.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, Math.max(1, wheel.getMeasuredHeight()),
				android.graphics.Bitmap.Config.ARGB_8888)));
		// The measured height is split over the five visible items; for example, a 250 px wheel
		// gives 50 px per item.
		int itemHeight = wheel.getMeasuredHeight() / 5;

		long down = SystemClock.uptimeMillis();
		int y = 400;
		wheel.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150, y, 0));
		for (int i = 0; i < 10; i++) {
			// Each of the ten moves goes up a fifth of an item (integer division), about two items
			// in all; with 50 px items that is 10 px a step and 100 px in total.
			y -= itemHeight / 5;
			wheel.onTouchEvent(MotionEvent.obtain(down, down + 2000 + i, MotionEvent.ACTION_MOVE, 150, y, 0));
		}
		wheel.onTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, 150, y, 0));
		runFrames(2000);

		assertEquals(5, wheel.getCurrentItem());
		assertEquals(2, changes);
		assertEquals(5, finishedAt);
	}
}
