/*
 * Builds a DragSortListView over five strings and drives it with raw touch events, using one
 * DragSortController as both touch listener and float-view manager. The drop and remove listeners
 * edit the backing list and notify the adapter. The test then reads that list, first after a drag
 * three rows down and then after a tap. layout gives the list a fixed 480 by 800 size so row
 * heights are real before the touches.
 */
package com.sollazo.business.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.sollazo.business.widget.dragsortlistview.DragSortController;
import com.sollazo.business.widget.dragsortlistview.DragSortListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rows dragged by their handle move to where they are dropped; a tap on the remove view removes them. */
@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

	@Test
	public void droppingARowLowerReordersTheListAndTapRemoves() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final DragSortListView list = new DragSortListView(activity);
		final List<String> items = new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e"));
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				android.R.id.text1, items);
		DragSortController controller = new DragSortController(list);
		// One view serves as both drag handle and click-remove target, so a drag on the text sorts
		// and a tap on it removes.
		controller.setDragHandleId(android.R.id.text1);
		controller.setClickRemoveId(android.R.id.text1);
		controller.setRemoveEnabled(true);
		controller.setSortEnabled(true);
		controller.setDragInitMode(0);
		controller.setRemoveMode(0);
		list.setFloatViewManager(controller);
		list.setOnTouchListener(controller);
		list.setAdapter(adapter);
		list.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// The drop listener moves the item from its old index to its new one in the
				// backing list.
				String item = items.remove(from);
				items.add(to, item);
				adapter.notifyDataSetChanged();
			}
		});
		list.setRemoveListener(new DragSortListView.RemoveListener() {
			@Override
			public void remove(int which) {
				items.remove(which);
				adapter.notifyDataSetChanged();
			}
		});
		activity.setContentView(list);
		layout(list);
		// Every row shares this height, which turns the drags and taps below into row positions.
		int rowHeight = list.getChildAt(0).getHeight();

		long now = SystemClock.uptimeMillis();
		// The touch starts in the middle of row 0 ("a").
		int y = rowHeight / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of 0.3 of a row add up to three rows down, and the release at three rows
			// drops "a" at index 3.
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, 50, y + i * rowHeight * 3 / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, y + 3 * rowHeight, 0));
		assertEquals(Arrays.asList("b", "c", "d", "a", "e"), items);

		// The reorder changed the data, so the list is laid out again before the next touch.
		layout(list);
		// The middle of the second row, which now holds "c". A tap there removes it.
		int second = rowHeight + rowHeight / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_DOWN, 50, second, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 31, MotionEvent.ACTION_UP, 50, second, 0));
		assertEquals(Arrays.asList("b", "d", "a", "e"), items);
	}

	/**
	 * Exact specs give every row a real size without a screen.
	 */
	private static void layout(View list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}
}
