/*
 * Hook TagCells calls before selecting a tag; returning false blocks the selection.
 */
package com.sollazo.business.widget.tagcells;

import android.widget.TextView;

public interface TagOnClickListener {
	public boolean onTagClick(TagObj obj, TextView view, int index);
}
