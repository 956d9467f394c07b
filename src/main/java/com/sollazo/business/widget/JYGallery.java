/*
 * Adds no behaviour to Gallery: each of its three constructors passes its arguments straight to
 * the matching Gallery constructor.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class JYGallery extends Gallery {

	public JYGallery(Context context) {
		super(context);
	}

	public JYGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JYGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
