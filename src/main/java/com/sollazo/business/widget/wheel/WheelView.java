package com.sollazo.business.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel of items: drag or fling it to choose one; the chosen item sits in the middle, under
 * the foreground drawable.
 */
public class WheelView extends View {

	private static final int ITEM_OFFSET_PERCENT = 10;
	private static final int PADDING = 10;

	private int currentItem = 0;
	private int visibleItems = 5;
	private int itemHeight = 0;
	private Drawable centerDrawable;
	private int[] shadowColors = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private WheelScroller scroller;
	private boolean isScrollingPerformed;
	private int scrollingOffset;
	boolean isCyclic = false;

	private LinearLayout itemsLayout;
	private int firstItem;
	private WheelAdapter viewAdapter;
	private WheelRecycle recycle = new WheelRecycle(this);

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel(false);
		}

		@Override
		public void onInvalidated() {
			invalidateWheel(true);
		}
	};

	WheelScroller.ScrollingListener scrollingListener = new WheelScroller.ScrollingListener() {
		@Override
		public void onScrollStarted() {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(WheelView.this);
			}
		}

		@Override
		public void onScroll(int distance) {
			doScroll(distance);
			int height = getHeight();
			if (scrollingOffset > height) {
				scrollingOffset = height;
				scroller.stopScrolling();
			} else if (scrollingOffset < -height) {
				scrollingOffset = -height;
				scroller.stopScrolling();
			}
		}

		@Override
		public void onScrollFinished() {
			if (isScrollingPerformed) {
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(WheelView.this);
				}
				isScrollingPerformed = false;
			}
			scrollingOffset = 0;
			invalidate();
		}

		@Override
		public void onJustifyStarted() {
			if (Math.abs(scrollingOffset) > 1) {
				scroller.startScroll(scrollingOffset, 0);
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		scroller = new WheelScroller(context, scrollingListener);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new WheelScroller(context, scrollingListener);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new WheelScroller(context, scrollingListener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
	}

	public WheelAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel(true);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int itemCount = viewAdapter.getItemsCount();
		if (index < 0 || index >= itemCount) {
			if (!isCyclic) {
				return;
			}
			while (index < 0) {
				index += itemCount;
			}
			index %= itemCount;
		}
		if (index != currentItem) {
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidateWheel(false);
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		centerDrawable = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	public void setShadowColor(int start, int middle, int end) {
		shadowColors = new int[] { start, middle, end };
		topShadow = null;
		bottomShadow = null;
		invalidate();
	}

	private void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			recycle.clearAll();
			if (itemsLayout != null) {
				itemsLayout.removeAllViews();
			}
			scrollingOffset = 0;
		} else if (itemsLayout != null) {
			recycle.recycleOutOfRange(itemsLayout, firstItem, new ItemsRange());
		}
		invalidate();
	}

	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
			itemHeight = itemsLayout.getChildAt(0).getHeight();
			if (itemHeight != 0) {
				return itemHeight;
			}
		}
		return getHeight() / visibleItems;
	}

	private int getDesiredHeight(LinearLayout layout) {
		if (layout != null && layout.getChildAt(0) != null) {
			itemHeight = layout.getChildAt(0).getMeasuredHeight();
		}
		int desired = itemHeight * visibleItems - itemHeight * ITEM_OFFSET_PERCENT / 50;
		return Math.max(desired, getSuggestedMinimumHeight());
	}

	private int calculateLayoutWidth(int widthSize, int mode) {
		itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = itemsLayout.getMeasuredWidth();
		if (mode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width += 2 * PADDING;
			width = Math.max(width, getSuggestedMinimumWidth());
			if (mode == MeasureSpec.AT_MOST && widthSize < width) {
				width = widthSize;
			}
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 2 * PADDING, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		buildViewForMeasuring();
		int width = calculateLayoutWidth(widthSize, widthMode);
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = getDesiredHeight(itemsLayout);
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems(r - l, b - t);
	}

	private void layoutItems(int width, int height) {
		itemsLayout.layout(0, 0, width - 2 * PADDING, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			if (rebuildItems()) {
				calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
				layoutItems(getWidth(), getHeight());
			}
			canvas.save();
			int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
			canvas.translate(PADDING, -top + scrollingOffset);
			itemsLayout.draw(canvas);
			canvas.restore();
			drawCenterRect(canvas);
		}
		drawShadows(canvas);
	}

	private void drawShadows(Canvas canvas) {
		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
		}
		int height = (int) (1.5 * getItemHeight());
		topShadow.setBounds(0, 0, getWidth(), height);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	private void drawCenterRect(Canvas canvas) {
		if (centerDrawable == null) {
			return;
		}
		int center = getHeight() / 2;
		int offset = (int) (getItemHeight() / 2 * 1.2);
		centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
		centerDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return scroller.handleTouch(event);
	}

	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		if (itemHeight == 0) {
			return;
		}
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemCount = viewAdapter.getItemsCount();
		int fixPos = scrollingOffset % itemHeight;
		if (Math.abs(fixPos) <= itemHeight / 2) {
			fixPos = 0;
		}
		if (isCyclic && itemCount > 0) {
			if (fixPos > 0) {
				pos--;
				count++;
			} else if (fixPos < 0) {
				pos++;
				count--;
			}
			while (pos < 0) {
				pos += itemCount;
			}
			pos %= itemCount;
		} else {
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemCount) {
				count = currentItem - itemCount + 1;
				pos = itemCount - 1;
			} else if (pos > 0 && fixPos > 0) {
				pos--;
				count++;
			} else if (pos < itemCount - 1 && fixPos < 0) {
				pos++;
				count--;
			}
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * itemHeight;
		if (scrollingOffset > getHeight() && getHeight() > 0) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	private ItemsRange getItemsRange() {
		if (getItemHeight() == 0) {
			return null;
		}
		int first = currentItem;
		int count = 1;
		while (count * getItemHeight() < getHeight()) {
			first--;
			count += 2;
		}
		if (scrollingOffset != 0) {
			int extra = Math.abs(scrollingOffset) / getItemHeight() + 1;
			first -= extra;
			count += 2 * extra;
		}
		return new ItemsRange(first, count);
	}

	private boolean rebuildItems() {
		ItemsRange range = getItemsRange();
		if (range == null) {
			return false;
		}
		boolean updated;
		if (itemsLayout != null) {
			int first = recycle.recycleOutOfRange(itemsLayout, firstItem, range);
			updated = firstItem != first;
			firstItem = first;
		} else {
			createItemsLayout();
			updated = true;
		}
		if (!updated) {
			updated = firstItem != range.getFirst() || itemsLayout.getChildCount() != range.getCount();
		}
		if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
			for (int i = firstItem - 1; i >= range.getFirst(); i--) {
				if (!addViewItem(i, true)) {
					break;
				}
				firstItem = i;
			}
		} else {
			firstItem = range.getFirst();
		}
		int first = firstItem;
		for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
			if (!addViewItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
				first++;
			}
		}
		firstItem = first;
		return updated;
	}

	private void createItemsLayout() {
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
	}

	private void buildViewForMeasuring() {
		if (itemsLayout != null) {
			recycle.recycleOutOfRange(itemsLayout, firstItem, new ItemsRange());
		} else {
			createItemsLayout();
		}
		int addItems = visibleItems / 2;
		for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
			if (addViewItem(i, true)) {
				firstItem = i;
			}
		}
	}

	private boolean addViewItem(int index, boolean first) {
		View view = getItemView(index);
		if (view == null) {
			return false;
		}
		if (first) {
			itemsLayout.addView(view, 0);
		} else {
			itemsLayout.addView(view);
		}
		return true;
	}

	private View getItemView(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return null;
		}
		int count = viewAdapter.getItemsCount();
		if (!isCyclic && (index < 0 || index >= count)) {
			return null;
		}
		while (index < 0) {
			index += count;
		}
		index %= count;
		return viewAdapter.getItem(index, recycle.getCachedView(), itemsLayout);
	}
}
