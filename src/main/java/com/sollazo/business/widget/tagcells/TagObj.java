/*
 * Data for one tag: display text, selection flag, numeric type and any payload, plus a weak link
 * to the TextView that TagCells last built for it, so a dropped view is not kept alive.
 */
package com.sollazo.business.widget.tagcells;

import android.view.View;

import java.lang.ref.WeakReference;

public class TagObj {
	public boolean selected = false;
	public int type;
	public Object tag;
	public String text;

	public TagObj(int type, String text, boolean selected) {
		super();
		this.type = type;
		this.text = text;
		this.selected = selected;

	}

	public TagObj(int type, String text, boolean selected, Object tag) {
		this(type, text, selected);
		this.tag = tag;
	}

	public WeakReference<View> viewRef;

	public View getView() {
		return viewRef != null ? viewRef.get() : null;
	}

	public void setView(View view) {
		if (view != null) {
			viewRef = new WeakReference<View>(view);
		} else {
			viewRef = null;
		}
	}

	/**
	 * Two TagObjs are equal when their text matches; type, payload and selection are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj == this)
				return true;
			return (obj instanceof TagObj) ? ((TagObj) obj).text.equals(text)
					: super.equals(obj);
		} else {
			return false;
		}
	}
}
