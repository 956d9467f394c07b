/*
 * An EditText that shows smiley codes as pictures. Text is converted through the shared
 * SmileyParser when it is set or inserted, and backspace deletes a whole picture at once.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sollazo.business.parser.SmileyParser;

public class SmiliesEditView extends EditText {
	SmileyParser smileyParser;
	String smileyText;
	
	public SmiliesEditView(Context context) {
		super(context);
	}

	public SmiliesEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SmiliesEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSmileyText(String strText) {
		smileyText = strText;
		this.smileyParser = SmileyParser.getInstance(this.getContext());
		setText(SmileyParser.getInstance(getContext()).replaceSmileys(strText));
	}

	/** Puts a smiley code at the cursor (over the selection), shown as its picture. */
	public void insertSmileyText(String smiley) {
		// Selection positions can be -1 when there is none, so they are clamped to 0 and ordered,
		// which also lets a reversed selection be replaced.
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		getEditableText().replace(Math.min(start, end), Math.max(start, end),
				SmileyParser.getInstance(getContext()).replaceSmileys(smiley));
	}

	/** Deletes what stands before the cursor: a whole smiley, or one character. */
	public void removeSmileyText() {
		int cursor = getSelectionStart();
		if (cursor <= 0) {
			return;
		}
		Editable text = getEditableText();
		int start = cursor - 1;
		// Any ImageSpan ending at the cursor pulls the start back to its beginning; for example, a
		// span over 3..10 with the cursor at 10 deletes 3..10 instead of just 9..10.
		for (ImageSpan span : text.getSpans(start, cursor, ImageSpan.class)) {
			if (text.getSpanEnd(span) == cursor) {
				start = Math.min(start, text.getSpanStart(span));
			}
		}
		text.delete(start, cursor);
	}

	@Override
	public Editable getText() {
		return super.getEditableText();
	}

}
