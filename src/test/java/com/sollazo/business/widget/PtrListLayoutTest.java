/*
 * Wraps a 40-row ListView in a PtrListLayout and gives it one CodePullHandler that counts
 * refreshes and load-more requests. Touches are dispatched to the layout, and the scroll callbacks
 * are called by hand on the list's parent. layout builds the tree in inflation order and lays it
 * out at 480 by 800, then stores the list for the tests. One test covers a refresh followed by
 * load-more, and the stop once the last page reports there is no more. The other checks that a tap
 * while the header is closing leaves a later pull still working.
 */
package com.sollazo.business.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sollazo.business.widget.cobe.CodePullHandler;
import com.sollazo.business.widget.cobe.PtrListLayout;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.ptr.PtrDefaultHandler;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Pull-to-refresh with load-more around a list: one handler answers both. */
@RunWith(RobolectricTestRunner.class)
public class PtrListLayoutTest {

	/**
	 * JUnit creates a new instance for each test, so these counts start at zero in each one.
	 */
	private int refreshes;
	private int loads;

	/** As a layout file would build it: the list is added first, then inflation finishes. */
	static class InflatedPtrListLayout extends PtrListLayout {
		InflatedPtrListLayout(Context context) {
			super(context);
		}

		void finishInflate() {
			onFinishInflate();
		}
	}

	private ListView listView;

	private InflatedPtrListLayout layout() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ListView listView = new ListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		final InflatedPtrListLayout layout = new InflatedPtrListLayout(activity);
		// The list must be added before finishInflate, which takes up the child already present.
		layout.addView(listView);
		layout.finishInflate();
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		layout.setPullHandler(new CodePullHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer container) {
				loads++;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshes++;
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is allowed only while the list can be pulled down, that is, while it is
				// at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}
		});
		activity.setContentView(layout);
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
		this.listView = listView;
		return layout;
	}

	private static void touch(View view, int action, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}

	/**
	 * Down at 100, moves in steps of 20 up to 600, and up there: a 500 px pull.
	 */
	private static void pull(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 100);
		for (int y = 120; y <= 600; y += 20) {
			touch(view, MotionEvent.ACTION_MOVE, y);
		}
		touch(view, MotionEvent.ACTION_UP, 600);
	}

	@Test
	public void aPullRefreshesAndTheEndOfTheListLoadsMore() {
		InflatedPtrListLayout layout = layout();
		pull(layout);
		assertEquals(1, refreshes);
		assertTrue(layout.isRefreshing());
		layout.refreshComplete();
		// Closing the header is animated, so a second of looper time lets it finish.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(layout.isRefreshing());

		// Selecting the second-to-last row scrolls to the end of the list.
		listView.setSelection(listView.getCount() - 2);
		ShadowLooper.idleMainLooper();
		// The list's parent is the load-more container. Its scroll callbacks are called directly,
		// and an idle state at the end asks for more.
		AbsListView.OnScrollListener container = (AbsListView.OnScrollListener) listView.getParent();
		container.onScroll(listView, listView.getFirstVisiblePosition(), listView.getChildCount(), listView.getCount());
		container.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads);
		// After this, an idle scroll at the end no longer asks for more.
		layout.loadMoreFinish(false, false);
		container.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("the last page said there is no more", 1, loads);
	}

	@Test
	public void aTouchWhileTheHeaderClosesLeavesPullToRefreshWorking() {
		InflatedPtrListLayout layout = layout();
		// The list's parent is the content view; its top shows how far the header still pushes it
		// down.
		View content = (View) listView.getParent();
		pull(layout);
		layout.refreshComplete(); // the header starts to close
		assertTrue(content.getTop() > 0);
		// A tap lands while the header is closing. After the close ends, the content is back at 0
		// and a new pull refreshes again.
		touch(layout, MotionEvent.ACTION_DOWN, 300);
		touch(layout, MotionEvent.ACTION_UP, 300);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, content.getTop());
		pull(layout);
		assertEquals(2, refreshes);
	}
}
