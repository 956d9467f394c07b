/*
 * A filter popup with three swappable panels stacked in one container: two single-choice tag lists
 * and the calendar time panel. setFilterMode shows one panel and clears its selection. A tag pick
 * or a confirmed date range is stored in the selected fields or in rangeStart and rangeEnd, and
 * the view is then hidden through setPanelVisible. That call reports all current filter values to
 * the TrystFilterListener when the view goes from visible to hidden. restoreState sets hasFilter,
 * which setItems reads afterwards to decide whether to keep the restored values or clear them.
 */
package com.sollazo.business.ui.tryst;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.tagcells.TagCells;
import com.sollazo.business.widget.tagcells.TagObj;

import java.util.ArrayList;

public class TrystFilterView extends LinearLayout {	
	
	private FrameLayout container = null;
	
	View firstPanel = null;
	View secondPanel = null;
	TrystFilterTimeChildview timePanel = null;
	
	TagCells firstTags = null;
	TagCells secondTags = null;
	/**
	 * 0x101 shows the first panel, 0x102 the second and 0x103 the time panel, as set by
	 * setFilterMode.
	 */
	public int filterMode = 0x101;
	
	ArrayList<BusinessTrystActivity.TObj> firstItems = null;
	ArrayList<BusinessTrystActivity.TObj> secondItems = null;
	
	/**
	 * The leading tag of each list, which setItems adds first and which reset and setFilterMode
	 * preselect; picking it stores its payload, a new empty TObj, rather than null.
	 */
	TagObj allFirstTag = new TagObj(-1, "全部", true, new BusinessTrystActivity.TObj());
	TagObj allSecondTag = new TagObj(-1, "全部", true, new BusinessTrystActivity.TObj());
	BusinessTrystActivity.TObj selectedFirst = null;
	BusinessTrystActivity.TObj selectedSecond = null;
	/**
	 * A value of zero means no time range.
	 */
	long rangeStart = 0;
	long rangeEnd = 0;
	boolean hasFilter = false;
	
	TagCells.OnItemSelectListener tagSelectListener = new TagSelectListener(this);
	
	TrystFilterTimeChildview$OnceSelectListener timeSelectListener = new TimeRangeListener(this);
	
	TrystFilterListener listener;
	
	public TrystFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	public TrystFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void findViews() {
		container = (FrameLayout)findViewById(R.id.container);
	}
	
	public void setFilterMode(int filterModel) {			
		switch (filterModel) {
		// Each mode shows its own panel, hides the other two and clears that panel's previous
		// choice.
		case 0x102:		
			secondPanel.setVisibility(View.VISIBLE);
			firstPanel.setVisibility(View.GONE);
			timePanel.setVisibility(View.GONE);
			this.filterMode = filterModel;						
			selectedSecond = null;			
			secondTags.clearSelection();
			if (allSecondTag != null && allSecondTag.getView() != null) {
				allSecondTag.getView().setSelected(true);
			}
			break;
		case 0x103:
			timePanel.setVisibility(View.VISIBLE);
			firstPanel.setVisibility(View.GONE);
			secondPanel.setVisibility(View.GONE);		
			this.filterMode = filterModel;	
			this.rangeStart = 0;
			this.rangeEnd = 0;			
			timePanel.setSelection(null, null);			
			break;
		// Any other value falls back to the first panel and stores 0x101.
		default:
			firstPanel.setVisibility(View.VISIBLE);
			timePanel.setVisibility(View.GONE);
			secondPanel.setVisibility(View.GONE);
			this.filterMode = 0x101;
			selectedFirst = null;			
			firstTags.clearSelection();
			if (allFirstTag != null && allFirstTag.getView() != null) {
				allFirstTag.getView().setSelected(true);
			}
			break;
		}
	}
	
	public void setListener(TrystFilterListener listener) {
		this.listener = listener;
	}
	
	public void restoreState(String orgId, String userId, long start, long end) {
		// Only non-empty ids and a range with both ends positive count as a filter; the restored
		// TObjs carry the given id string in name only.
		hasFilter = false;
		if (!StringUtils.isEmpty(orgId)) {
			selectedFirst = new BusinessTrystActivity.TObj();
			selectedFirst.name = orgId;
			hasFilter = true;
		}
		
		if (!StringUtils.isEmpty(userId)) {
			selectedSecond = new BusinessTrystActivity.TObj();
			selectedSecond.name = userId;
			hasFilter = true;
		}
		
		if (start > 0 && end > 0) {
			rangeStart = start;
			rangeEnd = end;
			hasFilter = true;
		}		
	}
	
	public void setItems(ArrayList<BusinessTrystActivity.TObj> orgs, 
			ArrayList<BusinessTrystActivity.TObj> users) {
		firstItems = orgs;
		secondItems = users;
		
		ArrayList<TagObj> temp = new ArrayList<TagObj>();			
		// Each list starts with its leading tag. orgs and users must not be null, because the
		// loops iterate them directly.
		temp.add(allFirstTag);
		
		for (BusinessTrystActivity.TObj org : orgs) {
			TagObj tag = new TagObj(org.id, org.name, false, org);
			temp.add(tag);
		}
		firstTags.setTags(temp);
		
		temp = new ArrayList<TagObj>();
		temp.add(allSecondTag);
		
		for (BusinessTrystActivity.TObj user : users) {
			TagObj tag = new TagObj(user.id, user.name, false, user);
			temp.add(tag);
		}
		secondTags.setTags(temp);		

		// Without restored state, earlier choices are cleared so that the new lists start
		// unfiltered.
		if (!hasFilter) {
			selectedFirst = null;
			selectedSecond = null;
			rangeStart = 0;
			rangeEnd = 0;
		}
	}
	
	/**
	 * Clears every panel and stored value without notifying the listener.
	 */
	public void reset() {
		firstTags.clearSelection();
		secondTags.clearSelection();
		if (allFirstTag != null && allFirstTag.getView() != null) {
			allFirstTag.getView().setSelected(true);
		}
		if (allSecondTag != null && allSecondTag.getView() != null) {
			allSecondTag.getView().setSelected(true);
		}
		timePanel.setSelection(null, null);
		selectedFirst = null;
		selectedSecond = null;
		rangeStart = 0;
		rangeEnd = 0;
	}
	
	public void setPanelVisible(int visible) {
		int before = getVisibility();
		super.setVisibility(visible);
		// Reports only on a change from visible to not visible, so hiding a view that is already
		// hidden sends nothing.
		if (visible != View.VISIBLE && before == View.VISIBLE && listener != null) {
			listener.onFilterChanged(selectedFirst, selectedSecond, rangeStart, rangeEnd);
		}
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
		findViews();
		
		int headerHieght = DeviceInfoUtils.dip2px(getContext(), 194);
		
		int width = DeviceInfoUtils.getScreenWidth(getContext());
		int padding = getContext().getResources().getDimensionPixelSize(R.dimen.DP30);
		
		// header plus six calendar rows
		ViewGroup.LayoutParams params = container.getLayoutParams();
		// Example: a width of 720 with DP30 at 30 px gives a row height of 660 / 7 * 0.633, about
		// 59.7, so six rows add about 358 px to the 194 dp header. The 0.633 factor matches the
		// cell height ratio used by the time panel's adapter.
		params.height = (int)(headerHieght + (width - padding * 2) / 7.0f * 6.0f * 0.633f);
		container.setLayoutParams(params);
		
		
		firstPanel = LayoutInflater.from(getContext()).inflate(R.layout.tryst_filter_panel, null);
		firstTags = (TagCells)firstPanel.findViewById(R.id.tags);
		firstTags.setSingleChoice(true);
		
		secondPanel = LayoutInflater.from(getContext()).inflate(R.layout.tryst_filter_panel, null);
		secondTags = (TagCells)secondPanel.findViewById(R.id.tags);
		secondTags.setSingleChoice(true);
		
		// Inflating runs the panel's onFinishInflate, which creates its adapter, so setSelection
		// can be called right away.
		timePanel = (TrystFilterTimeChildview)LayoutInflater.from(getContext()).inflate(R.layout.tryst_filter_time_panel, null);
		timePanel.setSelection(null, null);
		
		container.addView(firstPanel);
		container.addView(secondPanel);
		container.addView(timePanel);
		
		// All panels start invisible until setFilterMode chooses which one shows.
		secondPanel.setVisibility(View.INVISIBLE);
		firstPanel.setVisibility(View.INVISIBLE);
		timePanel.setVisibility(View.INVISIBLE);
		// Being clickable, the container consumes taps on its empty space.
		container.setClickable(true);
		
		firstTags.setOnItemSelectListener(tagSelectListener);		
		secondTags.setOnItemSelectListener(tagSelectListener);
		timePanel.setSelectListener(timeSelectListener);
	}

    public interface TrystFilterListener {
    	public void onFilterChanged(BusinessTrystActivity.TObj selectedFirst, BusinessTrystActivity.TObj selectedSecond, long start, long end);
    }

	private static class TagSelectListener implements TagCells.OnItemSelectListener {
		final TrystFilterView owner;

		TagSelectListener(TrystFilterView view) {
			owner = view;
		}

		@Override
		public void onItemSelect(TagCells cells, View view, int index, TagObj tag) {
			// Re-tapping a tag that is already selected still records it and closes the view.
			if (!view.isSelected()) {
				view.setSelected(true);
				tag.selected = true;
			}
			if (cells == owner.firstTags) {
				owner.selectedFirst = (BusinessTrystActivity.TObj) tag.tag;
			} else if (cells == owner.secondTags) {
				owner.selectedSecond = (BusinessTrystActivity.TObj) tag.tag;
			}

			// The view is hidden, which reports the choice, only when a listener is set; without
			// one the choice is stored silently.
			if (owner.listener != null) {
				owner.setPanelVisible(View.GONE);
			}
		}
	}

	private static class TimeRangeListener implements TrystFilterTimeChildview$OnceSelectListener {
		final TrystFilterView owner;

		TimeRangeListener(TrystFilterView view) {
			owner = view;
		}

		@Override
		public void onRangeSelected(long start, long end) {
			// Without a listener the range is not stored at all.
			if (owner.listener != null) {
				owner.rangeStart = start;
				owner.rangeEnd = end;
				// move the end to the last second of its day
				if (owner.rangeStart > 0 && owner.rangeEnd > 0) {
					// (3600 * 24 - 1) * 1000 is 86,399,000 ms, one day less one second; a start
					// with no end gets the same span added to the start.
					owner.rangeEnd += (3600 * 24 - 1) * 1000;
				} else if (owner.rangeStart > 0 && owner.rangeEnd <= 0) {
					owner.rangeEnd = owner.rangeStart + (3600 * 24 - 1) * 1000;
				}

				owner.setPanelVisible(View.GONE);
			}
		}
	}
}
