package com.sollazo.business.ui.cell;

import android.view.View;

import com.sollazo.business.bean.SearchTagBean$TrystObj;
import com.sollazo.business.common.UIHelper;

/**
 * Opens the profile card of obj's uid. cell and obj must both be set before a click.
 */
class SearchYueCell$AvatarClickListener implements View.OnClickListener{
	SearchYueCell cell;
	private SearchTagBean$TrystObj obj;
	@Override
	public void onClick(View v) {
		UIHelper.openSuperCardFrom(cell.getContext(), obj.uid, 52);
	}
	
}
