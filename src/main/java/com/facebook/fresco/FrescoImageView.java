/*
 * A Fresco SimpleDraweeView subclass that adds no behaviour of its own: each constructor passes
 * its arguments unchanged to the matching SimpleDraweeView constructor.
 */
package com.facebook.fresco;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoImageView extends SimpleDraweeView {

	public FrescoImageView(Context context) {
		super(context);
	}

	public FrescoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Builds the view around a hierarchy made in code rather than one read from layout attributes.
	 */
	public FrescoImageView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}
	
}
