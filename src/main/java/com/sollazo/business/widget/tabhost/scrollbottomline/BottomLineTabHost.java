/*
 * A row of equal-width tab labels with an underline strip along the bottom that can slide between
 * tabs. setTitles rebuilds everything: a horizontal tab row whose views use their index as id, and
 * a line container holding one coloured strip as wide as a tab, or four fifths of it and centred.
 * A click only reports the tab index to the listener; the caller must call selectTab to change the
 * highlighted tab. Once setTitles has built the line container, scrollIndicator and the overridden
 * scrollTo and scrollBy move only that container. All widths are taken from the screen width, not
 * from this view's own width.
 */
package com.sollazo.business.widget.tabhost.scrollbottomline;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;

public class BottomLineTabHost extends RelativeLayout implements
		View.OnClickListener {
	// 标签文字数组
	String[] titles;
	// 是否下划线是全宽度
	boolean fullWidthLine = true;
	// 下划线颜色
	private int lineColor = Color.parseColor("#10ba28");
	// 下划线高度
	private float lineHeight = 1f;
	private OnTabCheckedChangeListener listener;
	// tab指示容器
	LinearLayout lineContainer;
	// tab所在布局容器
	LinearLayout tabContainer;
	private Context context;

	public BottomLineTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Replaces the field's default colour. setTitles reads lineColor when it builds the strip,
		// so a strip built earlier would keep the old colour.
		lineColor = getContext().getResources().getColor(R.color.title_red_bg);
		// Sample titles so the layout editor has tabs to draw.
		if (isInEditMode()) {
			this.setTitles(new String[] { "全部分类", "地区选择", "按日期" });
			this.selectTab(0);
		}
	}

	@SuppressWarnings("deprecation")
	public void setTitles(String[] titles) {
		// Old tab and line views are dropped before rebuilding, so repeated calls do not stack
		// rows; null or empty titles leave the host empty.
		this.removeAllViews();
		this.titles = titles;
		if (this.titles != null && this.titles.length > 0) {
			LayoutParams layoutParams;
			RelativeLayout layout;
			// 标签文字容器
			tabContainer = new LinearLayout(getContext());
			for (int i = 0; i < this.titles.length; i++) {
				tabContainer.setOrientation(LinearLayout.HORIZONTAL);
				layout = (RelativeLayout) inflate(getContext(),
						R.layout.item_botton_line_tab, null);
				TextView textView = (TextView) layout
						.findViewById(R.id.title_tv);
				textView.setText(this.titles[i]);
				layout.setClickable(true);
				// The id is the tab index that onClick passes to the listener.
				layout.setId(i);
				layout.setOnClickListener(this);
				// Weight 1 with equal params gives every tab the same share of the row.
				LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
				tabContainer.addView(layout, tabParams);
			}
			this.addView(tabContainer, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			// 下划线容器
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			lineContainer = new LinearLayout(getContext());
			lineContainer.setOrientation(LinearLayout.HORIZONTAL);

			// 实际下划线
			View underLine = new View(getContext());
			underLine.setBackgroundColor(lineColor);
			LinearLayout.LayoutParams layoutParams2;
			// Example: on a 1080 px wide screen with 3 titles the strip is 360 px; without full
			// width it becomes 288 px and the left margin is (360 - 288) / 2 = 36, which centres
			// it under the first tab.
			int utw = getResources().getDisplayMetrics().widthPixels
					/ titles.length;
			if (!this.fullWidthLine)
				utw = utw * 4 / 5;
			layoutParams2 = new LinearLayout.LayoutParams(utw,
					DeviceInfoUtils.dip2px(context, lineHeight));
			layoutParams2.leftMargin = (getResources().getDisplayMetrics().widthPixels / titles.length - utw) / 2;
			lineContainer.addView(underLine, layoutParams2);

			// 滚动下划线容器
			layoutParams = new LayoutParams(layoutParams2.width
					* (titles.length + 1), LayoutParams.WRAP_CONTENT);
			// The scroll container is the strip width times (tab count + 1), so with 3 tabs of 360
			// px it is 1440 px wide.
			layoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			this.addView(lineContainer, layoutParams);
		}
	}

	/**
	 * Only the selected state changes and no listener fires; an index outside 0..count-1 leaves
	 * every tab deselected.
	 */
	public void selectTab(int index) {
		if (tabContainer != null) {
			int childCount = tabContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View childAt = tabContainer.getChildAt(i);
				if (i == index) {
					childAt.setSelected(true);
				} else {
					childAt.setSelected(false);
				}
			}
		}
	}

	/**
	 * The view id is the tab index set in setTitles; selection is not changed here.
	 */
	public void onClick(View v) {
		if (listener != null)
			listener.onTabChecked(v.getId());
	}

	public void setTabSelectListener(OnTabCheckedChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Moves the underline with a drag between pages: position plus offset tab widths from the
	 * first tab.
	 */
	public void scrollIndicator(int position, float offset) {
		if (titles != null && titles.length > 0) {
			// A negative scroll shifts the content right. Example: 3 tabs on a 1080 px screen,
			// position 1 and offset 0.5 give scrollTo(-540), which puts the strip halfway between
			// the second and third tabs.
			scrollTo(-(int) ((position + offset) * getResources().getDisplayMetrics().widthPixels / titles.length), 0);
		}
	}

	public static interface OnTabCheckedChangeListener {
		void onTabChecked(int id);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Scrolling the line container moves only the strip and leaves the tab labels in place;
		// before setTitles the host itself scrolls.
		if (lineContainer != null)
			lineContainer.scrollTo(x, y);
		else
			super.scrollTo(x, y);
	}

	@Override
	public void scrollBy(int x, int y) {
		if (lineContainer != null)
			lineContainer.scrollBy(x, y);
		else
			super.scrollBy(x, y);
	}
}
