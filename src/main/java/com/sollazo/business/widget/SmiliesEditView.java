package com.sollazo.business.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sollazo.business.parser.SmileyParser;

/**
 * An EditText whose shown text has smiley codes replaced by SmileyParser's output.
 */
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

	/**
	 * The raw string is kept in smileyText; only the parsed result is placed in the editor.
	 */
	public void setSmileyText(String strText) {
		smileyText = strText;
		this.smileyParser = SmileyParser.getInstance(this.getContext());
		setText(SmileyParser.getInstance(getContext()).replaceSmileys(strText));
	}

	@Override
	public Editable getText() {
		// Returns the editor's own buffer, which holds the parsed text, not smileyText.
		return super.getEditableText();
	}

}
