/*
 * Builds a three-row list inside a real activity, gives each row one 150 px menu button, and lets
 * the main looper run layout. It then drives a left swipe across the second row with raw touch
 * events sent through dispatchTouchEvent. After the slide has had a second of looper time, it
 * checks where the row's content and menu ended up. Finally it clicks the button, whose listener
 * records the row position and the button index in the two fields.
 */
package com.sollazo.business.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sollazo.business.widget.swipemenulistview.SwipeMenu;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuCreator;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuItem;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Swiping a row left opens its menu; a tap on a menu button reports the row and the button. */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

	/**
	 * Both stay -1 until the menu listener runs, so if the callback never fires the asserts
	 * compare against -1.
	 */
	private int clickedPosition = -1;
	private int clickedIndex = -1;

	@Test
	public void aSwipeOpensTheMenuAndItsButtonReportsTheRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final SwipeMenuListView list = new SwipeMenuListView(activity);
		final List<String> items = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delete = new SwipeMenuItem(menu.getContext());
				delete.setBackground(android.R.color.holo_red_light);
				delete.setWidth(150);
				delete.setTitle(android.R.string.cancel);
				delete.setTitleColor(Color.WHITE);
				menu.addMenuItem(delete);
			}
		});
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				clickedPosition = position;
				clickedIndex = index;
				return false;
			}
		});
		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(false);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		activity.setContentView(list);
		// Runs the queued layout pass, so the rows have positions before any touch is sent.
		ShadowLooper.idleMainLooper();

		// Adding getHeaderViewsCount() skips header views, and the + 1 picks the second data row,
		// position 1, which the click assertion expects.
		View row = list.getChildAt(list.getHeaderViewsCount() + 1);
		int y = row.getTop() + row.getHeight() / 2;
		int right = list.getWidth() - 10;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, y, 0));
		// There are ten moves of 20 px, from right-20 to right-200, so the finger travels 200 px
		// left in all, more than the 150 px menu.
		for (int x = right - 20; x >= right - 200; x -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 2, MotionEvent.ACTION_UP, right - 200, y, 0));
		// Gives the menu's open animation up to one second of looper time to settle before
		// positions are read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		ViewGroup swiped = (ViewGroup) list.getChildAt(list.getHeaderViewsCount() + 1);
		View content = swiped.getChildAt(0);
		View menu = swiped.getChildAt(1);
		assertEquals("the row slid left by the menu's width", -150, content.getLeft());
		// The menu sits flush with the list's right edge, so its left equals the list width minus
		// the 150 px button width set in the creator.
		assertEquals(list.getWidth() - 150, menu.getLeft());

		((ViewGroup) menu).getChildAt(0).performClick();
		// Position 1 is the swiped row, and index 0 is the only button the creator adds.
		assertEquals(1, clickedPosition);
		assertEquals(0, clickedIndex);
	}
}
