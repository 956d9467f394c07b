package com.sollazo.business.ui.supercard.edit;

import android.view.View;
import android.widget.EditText;

/**
 * The same behaviour as CropNewActivity's field listener, attached to the row container, so
 * tapping anywhere on the row acts like tapping its field.
 */
class EditBookActivity$MyAdapter$2 implements View.OnClickListener {
	final EditBookActivity$MyAdapter adapter;
	private final EditText editText;

	EditBookActivity$MyAdapter$2(EditBookActivity$MyAdapter myAdapter, EditText editText) {
		this.adapter = myAdapter;
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		int i;
		this.editText.setFocusableInTouchMode(true);
		this.editText.requestFocus();
		this.adapter.activity.inputMethodManager.showSoftInput(this.editText, 0);
		int position = ((Integer) v.getTag()).intValue();
		if (position == this.adapter.activity.bookList.size()) {
			for (i = 0; i < this.adapter.activity.bookList.size(); i++) {
				if (this.adapter.activity.bookList.get(i) == null || ((String) this.adapter.activity.bookList.get(i)).equals("")) {
					this.adapter.activity.bookList.remove(i);
				}
			}
			// The new empty entry is focused by getView through focusLast.
			this.adapter.activity.bookList.add("");
			position = this.adapter.activity.bookList.size() - 1;
			this.adapter.activity.focusLast = true;
			this.adapter.notifyDataSetChanged();
		}
		// The row index comes from the tag getView put on rl_book, or the new last entry.
		this.adapter.activity.editingPosition = position;
	}
}
