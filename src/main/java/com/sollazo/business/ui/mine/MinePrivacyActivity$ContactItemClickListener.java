/*
 * Opens EditContacItemActivity for a contact row. It splits the row's tag, which
 * refreshContactItems built as "index,privacy,title,text", into the editor's extras.
 */
package com.sollazo.business.ui.mine;

import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.supercard.edit.EditContacItemActivity;

class MinePrivacyActivity$ContactItemClickListener implements View.OnClickListener {
	final MinePrivacyActivity activity;

	MinePrivacyActivity$ContactItemClickListener(MinePrivacyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if (tag != null) {
			// the text part is last, so it keeps any commas it contains
			String[] items = tag.split(",", 4);
			// A tag with fewer than three parts is ignored. A missing fourth part gives an empty
			// text.
			if ((items != null) && (items.length > 2)) {
				this.activity.startActivity(new Intent(this.activity,
                        EditContacItemActivity.class)
                        .putExtra("from", -1 - Integer.parseInt(items[0]))
						.putExtra("privacy", Integer.parseInt(items[1]))
						.putExtra("title", items[2] == null ? "" : items[2])
						.putExtra("text",
								(items.length > 3) && (items[3] != null) ? items[3]
										: ""));
			}
		}
	}
}
