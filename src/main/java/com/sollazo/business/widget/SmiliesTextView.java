package com.sollazo.business.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.parser.SmileyParser;

/**
 * TextView that shows smiley codes as images and can make the links in its text tappable.
 */
public class SmiliesTextView extends TextView {

	public SmiliesTextView(Context context) {
		super(context);
	}

	public SmiliesTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmiliesTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows text with its smileys; parseLinks also makes its links tappable. */
	public void setSmiliesText(CharSequence text, boolean parseLinks) {
		_setText(text);
		if (parseLinks) {
			autoLinkParse();
		}
	}

	public void _setText(CharSequence text) {
		setText(SmileyParser.getInstance(getContext()).replaceSmileys(text));
	}

	/** Marks the web addresses, e-mails and phone numbers in the shown text as links. */
	public void autoLinkParse() {
		Spannable text = new SpannableStringBuilder(getText());
		if (Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS)) {
			setText(text);
			setMovementMethod(new LinkTextView.LocalLinkMovementMethod());
			setFocusable(false);
		}
	}

	public void setOnTextLongClickListener(final OnTextLongClickListener l) {
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				l.onLongClick();
				return true;
			}
		});
	}

	public interface OnTextLongClickListener {
		void onLongClick();
	}
}
