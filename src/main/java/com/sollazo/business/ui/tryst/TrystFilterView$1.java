package com.sollazo.business.ui.tryst;

import android.view.View;

import com.sollazo.business.widget.tagcells.TagCells;
import com.sollazo.business.widget.tagcells.TagObj;

/**
 * A tap never deselects a tag. The tag's TObj becomes the selection for its list, then the view
 * hides and reports, but only when a listener is set.
 */
class TrystFilterView$1 implements TagCells.OnItemSelectListener {
	final TrystFilterView owner;

	TrystFilterView$1(TrystFilterView view) {
		owner = view;
	}

	@Override
	public void onItemSelect(TagCells cells, View view, int index, TagObj tag) {
		if (!view.isSelected()) {
			view.setSelected(true);
			tag.selected = true;
		}
		if (cells == owner.firstTags) {
			owner.selectedFirst = (BusinessTrystActivity.TObj) tag.tag;
		} else if (cells == owner.secondTags) {
			owner.selectedSecond = (BusinessTrystActivity.TObj) tag.tag;
		}

		if (owner.listener != null) {
			owner.setPanelVisible(View.GONE);
		}
	}
}
