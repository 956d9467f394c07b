package com.sollazo.business.ui.supercard.edit;

import android.view.View;
import android.widget.EditText;

/**
 * Tapping a row's field makes it editable and shows the keyboard. Tapping the "add" row at index
 * size drops blank entries and appends a new empty one.
 */
class EditBookActivity$MyAdapter$1 implements View.OnClickListener {
	final EditBookActivity$MyAdapter adapter;
	private final EditText editText;

	EditBookActivity$MyAdapter$1(EditBookActivity$MyAdapter myAdapter, EditText editText) {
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
			// focusLast makes getView focus this new last entry on the next bind.
			this.adapter.activity.bookList.add("");
			position = this.adapter.activity.bookList.size() - 1;
			this.adapter.activity.focusLast = true;
			this.adapter.notifyDataSetChanged();
		}
		// Taken from the view tag that getView set to the row index, or the new last entry.
		this.adapter.activity.editingPosition = position;
	}
}
