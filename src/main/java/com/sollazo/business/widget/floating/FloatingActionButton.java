/*
 * Draws an ImageButton on a white oval background with its image scaled to fit inside, whichever
 * constructor builds it; setIcon swaps the picture by drawable resource id.
 */
package com.sollazo.business.widget.floating;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** A round button showing one icon. */
public class FloatingActionButton extends ImageButton {

	public FloatingActionButton(Context context) {
		super(context);
		init();
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both constructors end here, so the oval background replaces any background set from XML
	 * attributes.
	 */
	private void init() {
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0xFFFFFFFF);
		setBackground(circle);
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	public void setIcon(int resId) {
		setImageResource(resId);
	}
}
