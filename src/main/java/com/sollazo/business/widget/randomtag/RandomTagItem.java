/*
 * A plain holder for one tag's display text, which starts empty.
 */
package com.sollazo.business.widget.randomtag;

public class RandomTagItem {
	public String text = "";
}
