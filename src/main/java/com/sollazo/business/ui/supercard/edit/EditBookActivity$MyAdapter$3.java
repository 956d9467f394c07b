package com.sollazo.business.ui.supercard.edit;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps bookList in step with one row's text.
 */
class EditBookActivity$MyAdapter$3 implements TextWatcher {
	final EditBookActivity$MyAdapter adapter;
	private final int position;

	EditBookActivity$MyAdapter$3(EditBookActivity$MyAdapter myAdapter, int position) {
		this.adapter = myAdapter;
		this.position = position;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Newlines and "|" are stripped, so each entry stays one line without the separator used
		// when saving.
		String content = s.toString().replaceAll("\n", "").replaceAll("\\|", "").trim();
		// Rows at or beyond size (the add row and padding rows) never write to the list.
		if (this.position < this.adapter.activity.bookList.size()) {
			if (content.length() > 0) {
				this.adapter.activity.bookList.set(this.position, content);
				return;
			}
			// Clearing a field removes the entry at editingPosition, the last tapped row, then
			// rebinds all rows.
			if (this.adapter.activity.editingPosition >= 0 && this.adapter.activity.editingPosition < this.adapter.activity.bookList.size()) {
				this.adapter.activity.bookList.remove(this.adapter.activity.editingPosition);
			}
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
