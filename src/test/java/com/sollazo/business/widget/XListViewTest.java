/*
 * Each test builds a 50-row list in an activity and attaches a listener that counts refresh and
 * load callbacks in two fields. It then forces a 480 by 800 layout. One test drags down from the
 * top using dispatched touch events, then follows the header from refreshing back to normal after
 * stopRefresh. The other test jumps to the last row and feeds scroll-state changes straight to the
 * list, checking that a second load waits for stopLoadMore.
 */
package com.sollazo.business.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The list that refreshes when pulled down and loads the next page at its end. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private XListView listView;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new XListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 50; i++) {
			rows.add("row " + i);
		}
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(listView);
		layout();
	}

	/**
	 * Measures and lays out by hand at a fixed 480 by 800, so rows get positions without a real
	 * window pass.
	 */
	private void layout() {
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
	}

	/**
	 * Each event is built, sent through dispatchTouchEvent and then recycled; all events share
	 * x=100 and use their own send time as the down time.
	 */
	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
		ev.setLocation(100, y);
		listView.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void aPullDownAtTheTopCallsRefreshUntilStopRefresh() {
		touch(MotionEvent.ACTION_DOWN, 100);
		// Starting from y=100, the finger moves in 20 px steps to 700, a 600 px pull down from the
		// top of the list.
		for (int y = 120; y <= 700; y += 20) {
			touch(MotionEvent.ACTION_MOVE, y);
		}
		touch(MotionEvent.ACTION_UP, 700);
		assertEquals(1, refreshes);
		// mHeaderView is read directly, which relies on package access, since the test shares the
		// list's package.
		assertEquals(XListViewHeader.STATE_REFRESHING, listView.mHeaderView.getState());

		listView.stopRefresh();
		// Gives the header's return animation up to one second of looper time before its state is
		// read.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(XListViewHeader.STATE_NORMAL, listView.mHeaderView.getState());
	}

	@Test
	public void scrollingToTheEndCallsLoadMoreOnce() {
		listView.setSelection(listView.getCount() - 1);
		// setSelection takes effect at the next layout, so layout is run again before the last row
		// is counted as visible.
		layout();
		// A fling followed by idle is passed straight to the list's own scroll-state handler, with
		// no real scrolling involved.
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(listView.getLastVisiblePosition() == listView.getCount() - 1);
		assertEquals(1, loads);

		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("no second load while the first one runs", 1, loads);

		listView.stopLoadMore();
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, loads);
	}
}
