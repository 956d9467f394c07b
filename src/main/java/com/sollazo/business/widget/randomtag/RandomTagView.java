/*
 * Scatters a list of tag strings across two horizontal rows of drifting, clickable cells, and
 * grows wider than the screen when there are many tags. Tags arrive through setTags, but cells are
 * built only once the view has a nonzero height, either at once or on the next onLayout; tagsBuilt
 * stops later layout passes from rebuilding them. layoutTags inflates each cell, places it after
 * the last cell in its row with random jitter, starts its drift and then schedules a relayout so
 * that onMeasure can widen the view to fit. Clicks map back to tags through the cell id.
 */
package com.sollazo.business.widget.randomtag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RandomTagView extends FrameLayout implements View.OnClickListener {

	private List<String> tags = null;
	private int cellSize = 0;
	private static final int horizontalGap = DeviceInfoUtils.dip2px(AppContext.getInstance(), 22.0F);
	private static final int edgeGap = DeviceInfoUtils.dip2px(AppContext.getInstance(), 17.0F);

	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Cells per row, keyed 0 and 1, in insertion order; the last cell in a row gives the x where
	 * the next one begins.
	 */
	private SparseArray<List<RandomTagCell>> rowCells = null;
	/**
	 * True once cells exist for the current tags; setTags clears it so that the next layout with a
	 * height rebuilds them.
	 */
	private boolean tagsBuilt = false;
	private OnItemClickListener itemClickListener;


	public RandomTagView(Context context) {
		super(context);
		initView();
	}

	public RandomTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RandomTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public RandomTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}


	private void initView() {
		rowCells = new SparseArray<>();
		cellSize = getResources().getDimensionPixelSize(R.dimen.random_cell_size);
		// Keeps the measured width at least the screen width, even when there are only a few tags.
		setMinimumWidth(DeviceInfoUtils.getScreenWidth(getContext()));
	}

	private void layoutTags() {
		if (tags == null || tags.size() <= 0) {
			return;
		}
		removeAllViews();
		rowCells.clear();
		LogUtils.d("random", "h:"+ viewHeight+"--items:"+tags.size());
		tagsBuilt = true;
		int cellCount = tags.size();
		for (int i = 0; i < cellCount; i++) {
			String tag = tags.get(i);
			RandomTagCell cell = (RandomTagCell) LayoutInflater.from(getContext()).inflate(R.layout.layout_random_tag_cell, null);
			cell.setText(tag);
			// addViewInLayout adds the cell without requesting another layout, since this can run
			// inside onLayout; measuring at once gives the width that the next cell in the row
			// needs.
			addViewInLayout(cell, -1, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			cell.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Cells alternate between two rows
			int row = i % 2;
			List<RandomTagCell> currentRowCells = rowCells.get(row);
			int startX = 0;
			if (currentRowCells == null) {
				currentRowCells = new ArrayList<>();
				rowCells.put(row, currentRowCells);
				startX = edgeGap;
			} else {
				RandomTagCell lastCell = currentRowCells.get(currentRowCells.size() - 1);
				startX = (int) (lastCell.getX() + lastCell.getMeasuredWidth() + horizontalGap);
			}
			// Row centres sit at one third and two thirds of the height, pushed 10 px further
			// apart. With a height of 300 and a cellSize of 60, row 0 gets 100-30-10=60 and row 1
			// gets 200-30+10=180.
			int baseY = viewHeight/3 * (row+1) - cellSize/2;
			if (row == 0) {
				baseY = baseY - 10;
			} else {
				baseY = baseY + 10;
			}
			// Background and text alpha follow a repeating cycle of six cells.
			if (i % 6 == 0) {
				cell.setBackgroundAlpha(0.4f);
				cell.setTextAlpha(1.0f);
			} else if (i % 6 == 1) {
				cell.setBackgroundAlpha(0.2f);
				cell.setTextAlpha(0.8f);
			} else if (i % 6 == 2) {
				cell.setBackgroundAlpha(0.1f);
				cell.setTextAlpha(0.6f);
			} else if (i % 6 == 3) {
				cell.setBackgroundAlpha(0.3f);
				cell.setTextAlpha(0.9f);
			} else if (i % 6 == 4) {
				cell.setBackgroundAlpha(0.2f);
				cell.setTextAlpha(0.9f);
			} else if (i % 6 == 5) {
				cell.setBackgroundAlpha(0.1f);
				cell.setTextAlpha(0.6f);
			}
			// The id equals the tag's index in the list, which onClick uses to look the tag up.
			cell.setId(i);
			cell.setOnClickListener(this);
			// Adds jitter of up to 30 px either way; a cell pushed left of edgeGap is moved right
			// by half of edgeGap.
			startX = (int) (startX + Math.random()*60 - 30);
			if (startX < edgeGap) {
				startX = startX + edgeGap/2;
			}
			// i/2 is the cell's column within its row. Even columns drop by up to 30 px and odd
			// columns rise by up to 30 px, so neighbouring cells in a row are staggered.
			if (i/2%2 == 0) {
				baseY = (int) (baseY + Math.random()*30);
			} else {
				baseY = (int) (baseY + Math.random()*30 - 30);
			}

			cell.setX(startX);
			cell.setY(baseY);
			// The jittered position becomes the anchor that the cell drifts around.
			cell.setItemInfo(i/2,row,startX, baseY, 1.0f);
			cell.startMoving();
			currentRowCells.add(cell);
		}
		// Posted so that the relayout runs after the current pass; onMeasure then sees the placed
		// children and widens the view.
		post(new Runnable() {
			@Override
			public void run() {
				forceLayout();
				requestLayout();
				invalidate();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LogUtils.d("random", "onAttachedToWindow:w:"+getWidth()+"--h:"+getHeight());
	}

	public void pauseAll() {
		int cCount = getChildCount();
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			if (child instanceof RandomTagCell) {
				((RandomTagCell) child).pauseAnimation();
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.itemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			int id = v.getId();
			// The cell id is the tag's index, so it indexes tags directly.
			itemClickListener.onItemClick(id, tags.get(id));
		}
	}

	/**
	 * A null list clears everything, and a list equal to the current one is ignored so the running
	 * animations are not rebuilt. Otherwise the cells are built now if a height is known, or else
	 * on the next onLayout.
	 */
	public void setTags(List<String> tags){
		if (tags == null) {
			this.tags = null;
			rowCells.clear();
			removeAllViews();
			return;
		}
		if (this.tags != null) {
			if (this.tags.equals(tags)) {
				return;
			}
		}
		tagsBuilt = false;
		this.tags = tags;
		if (viewHeight > 0) {
			layoutTags();
		}
	}

	public void resumeAll(){
		int cCount = getChildCount();
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			if (child instanceof RandomTagCell) {
				((RandomTagCell) child).resumeAnimation();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewHeight = getHeight();
		viewWidth = getWidth();
		LogUtils.d("random", "onLayout:"+tagsBuilt+"--h:"+viewHeight+"--w:"+getWidth());
		if (viewHeight > 0 && !tagsBuilt) {
			layoutTags();
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the right edge of the farthest child plus edgeGap, and at least the minimum
		// width. Children are measured unspecified so each keeps its natural size. For example, a
		// child at x 900 with width 200 and an edgeGap of 50 gives 1150.
		int childCount = getChildCount();
		int totalWidth = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalWidth = Math.max(totalWidth, (int) (child.getX() + child.getMeasuredWidth() + edgeGap));
		}
		totalWidth = Math.max(totalWidth,getMinimumWidth());
		int newSpec = MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY);
		LogUtils.d("random", "onMeasure width:" + totalWidth);
		setMeasuredDimension(newSpec, heightMeasureSpec);
	}

	/**
	 * Receives the tapped tag's index in the list and its text.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position, String tag);
	}

}
