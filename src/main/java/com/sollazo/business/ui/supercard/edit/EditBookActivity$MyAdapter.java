/*
 * Backs the activity's list with one row per entry in bookList, an add row after them, and blank
 * padding rows so the list reaches visibleCount. Each getView inflates a fresh row, tags it with
 * its position and attaches click listeners and a text watcher. These edit the activity's
 * bookList, editingPosition and focusLast directly. Tapping the add row appends an empty entry,
 * sets focusLast and refreshes, so the next getView focuses that new last field; clearing a
 * field's text removes the entry being edited and refreshes.
 */
package com.sollazo.business.ui.supercard.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;

public class EditBookActivity$MyAdapter extends BaseAdapter {

	final EditBookActivity activity;

	public EditBookActivity$MyAdapter(EditBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Returns the entries plus one for the add row, or visibleCount when that is larger: with
		// visibleCount 20 and 3 entries, rows 0 to 2 are entries, row 3 is the add row and rows 4
		// to 19 are padding.
		if (this.activity.visibleCount <= this.activity.bookList.size()) {
			return this.activity.bookList.size() + 1;
		}
		return this.activity.visibleCount;
	}

	@Override
	public Object getItem(int position) {
		// Rows are identified by position only; row contents are read from bookList directly.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so its listeners and watcher belong only to this
		// position.
		convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_edit_book, null);
		TextView tvCount = (TextView) convertView.findViewById(R.id.tv_num);
		final EditText editText = (EditText) convertView.findViewById(R.id.ev_book);
		editText.setMaxWidth(DeviceInfoUtils.getScreenWidth(this.activity.activity) - DeviceInfoUtils.dip2px(this.activity.activity, 60.0f));
		this.activity.infoMethod.addLengthLimit(editText, 20);
		TextView tvAdd = (TextView) convertView.findViewById(R.id.tv_add_book);
		// Fields start unfocusable by touch, so a touch reaches the click listeners; only a tap,
		// the focusLast case or editingPosition makes them editable.
		editText.setFocusableInTouchMode(false);
		if (position > this.activity.bookList.size()) {
			// Padding rows keep their height but show nothing.
			convertView.findViewById(R.id.rl_book).setVisibility(View.INVISIBLE);
		} else {
			convertView.findViewById(R.id.rl_book).setVisibility(View.VISIBLE);
			// Position equal to the size is the add row: its field stays empty and both texts take
			// the add colour.
			if (position == this.activity.bookList.size()) {
				// 添加
				tvCount.setTextColor(this.activity.getResources().getColor(R.color.add_item_text));
				tvAdd.setTextColor(this.activity.getResources().getColor(R.color.add_item_text));
			} else {
				// 输入框
				if (InfoMethod.isValidString(this.activity.bookList.get(position))) {
					editText.setText((CharSequence) this.activity.bookList.get(position));
				}
				tvCount.setTextColor(this.activity.getResources().getColor(R.color.edit_item_text));
				tvAdd.setTextColor(this.activity.getResources().getColor(R.color.edit_item_text));
				// 新加的最后一项获取焦点
				if (this.activity.focusLast && position == this.activity.bookList.size() - 1) {
					editText.setFocusableInTouchMode(true);
					editText.requestFocus();
					editText.setSelection(0);
					this.activity.focusLast = false;
				}
			}
			convertView.findViewById(R.id.rl_book).setTag(Integer.valueOf(position));
			editText.setTag(Integer.valueOf(position));
			// Restores focus and the keyboard to the edited row each time the list is rebuilt, for
			// example after notifyDataSetChanged.
			if (this.activity.editingPosition == position) {
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				this.activity.inputMethodManager.showSoftInput(editText, 0);
			}
			editText.setOnClickListener(new FieldClickListener(this, editText));
			convertView.findViewById(R.id.rl_book).setOnClickListener(new RowClickListener(this, editText));
			// The watcher is added after setText, so the initial text does not trigger it.
			editText.addTextChangedListener(new EntryTextWatcher(this, position));
		}
		return convertView;
	}

	/**
	 * Tapping a field makes it editable and opens the keyboard; on the add row it first drops
	 * empty entries, appends one empty entry and refreshes so getView focuses it.
	 */
	private static class FieldClickListener implements View.OnClickListener {
		final EditBookActivity$MyAdapter adapter;
		private final EditText editText;

		FieldClickListener(EditBookActivity$MyAdapter myAdapter, EditText editText) {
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
				// Null or empty entries are removed before the new empty one is appended.
				for (i = 0; i < this.adapter.activity.bookList.size(); i++) {
					if (this.adapter.activity.bookList.get(i) == null || this.adapter.activity.bookList.get(i).equals("")) {
						this.adapter.activity.bookList.remove(i);
					}
				}
				this.adapter.activity.bookList.add("");
				position = this.adapter.activity.bookList.size() - 1;
				this.adapter.activity.focusLast = true;
				this.adapter.notifyDataSetChanged();
			}
			// Taken from the view tag that getView set to the row index, or the new last entry.
			this.adapter.activity.editingPosition = position;
		}
	}

	/**
	 * The same behaviour as FieldClickListener, attached to the row container, so
	 * tapping anywhere on the row acts like tapping its field.
	 */
	private static class RowClickListener implements View.OnClickListener {
		final EditBookActivity$MyAdapter adapter;
		private final EditText editText;

		RowClickListener(EditBookActivity$MyAdapter myAdapter, EditText editText) {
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
					if (this.adapter.activity.bookList.get(i) == null || this.adapter.activity.bookList.get(i).equals("")) {
						this.adapter.activity.bookList.remove(i);
					}
				}
				this.adapter.activity.bookList.add("");
				position = this.adapter.activity.bookList.size() - 1;
				this.adapter.activity.focusLast = true;
				this.adapter.notifyDataSetChanged();
			}
			// The row index comes from the tag getView put on rl_book, or the new last entry.
			this.adapter.activity.editingPosition = position;
		}
	}

	private static class EntryTextWatcher implements TextWatcher {
		final EditBookActivity$MyAdapter adapter;
		private final int position;

		EntryTextWatcher(EditBookActivity$MyAdapter myAdapter, int position) {
			this.adapter = myAdapter;
			this.position = position;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Newlines and | are removed and the result trimmed before storing, so " a|b\n"
			// becomes "ab".
			String content = s.toString().replaceAll("\n", "").replaceAll("\\|", "").trim();
			// The add row's watcher, whose position equals the size, does nothing.
			if (this.position < this.adapter.activity.bookList.size()) {
				if (content.length() > 0) {
					this.adapter.activity.bookList.set(this.position, content);
					return;
				}
				// An emptied field removes the entry at editingPosition, which can differ from
				// this watcher's position, then refreshes the list.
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
}
