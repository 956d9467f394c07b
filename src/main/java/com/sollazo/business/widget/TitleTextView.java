/*
 * On its first draw, a TextView whose text runs past one line moves the first line break to a
 * punctuation mark or whitespace within the last five characters that fit. It replaces that
 * character with a newline, and keeps a question mark before the newline. setWrapped(false) allows
 * the adjustment again, and any error is printed while drawing goes on.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TitleTextView extends TextView {

	private boolean wrapped = false;

	/**
	 * Matches a single comma, full stop, exclamation or question mark in ASCII or full-width form,
	 * or any whitespace.
	 */
	String punctuationPattern = "(,|，|\\.|。|!|！|\\?|？|\\s)";

	public TitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isPunctuation(char c) {

		Pattern pattern = Pattern.compile(punctuationPattern);
		Matcher m = pattern.matcher(c + "");
		System.out.println(c + "---");
		return m.matches();
	}

	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	protected void onDraw(Canvas canvas) // 重绘
	{
		out: try {
			if (!wrapped) {
				Layout layout = super.getLayout();
				// Set before setText, so the redraw that setText triggers does not adjust the text
				// again.
				wrapped = true;
				int lw = layout.getWidth();
				CharSequence str = getText();
				if (layout.getLineCount() > 1) {
					int mid = 0;
					for (int i = 0; i < str.length(); i++) {
						// Finds the first index whose prefix is wider than the layout, which is
						// where the first line overflows.
						if (Layout.getDesiredWidth(str, 0, i, super.getPaint()) > lw) {
							when: {
								// With five or fewer characters there is not enough text to look
								// back over, so the text stays as is.
								if (i <= 5) {
									break when;
								}
								int sIndex = i;
								sIndex--;
								String before = str.subSequence(0, sIndex)
										.toString();
								char c = ' ';
								boolean hasBreak = false;
								// Looks back up to five characters from the end of the fitting
								// text; mid counts how far back the mark was found.
								for (int lIndex = 0; lIndex <= 4; lIndex++) {
									c = before.charAt(before.length() - 1
											- lIndex);
									if (isPunctuation(c)) {
										mid = lIndex;
										hasBreak = true;
										break;
									}
								}
								if (!hasBreak) {
									break when;
								}
								String kiBreak = "\n";

								if ("?".equals(c + "") || "？".equals(c + "")) {
									kiBreak = c + "\n";
								}

								// For example, with before of length 10 and mid 2, the mark is at
								// index 7, so the text becomes before[0..7), the break, and str
								// from index 8.
								super.setText(before.substring(0, before.length()
										- 1 - mid)
										+ kiBreak
										+ str.subSequence(before.length() - mid,
										str.length()));
							}
							// Only the first overflow point is handled, whether or not a break was
							// inserted.
							break out;
						}
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		super.onDraw(canvas);
	}

}
