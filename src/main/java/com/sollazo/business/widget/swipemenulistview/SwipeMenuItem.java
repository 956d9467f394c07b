package com.sollazo.business.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class SwipeMenuItem {

	private Context mContext;
	private String title;
	private Drawable background;
	private int titleColor;
	private int titleSize;
	private int width;
	private int gravity = Gravity.CENTER;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setTitle(int resId) {
		title = mContext.getString(resId);
	}

	public String getTitle() {
		return title;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	/** Size in sp; 0 keeps the TextView's default. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	/** A drawable or colour resource. */
	public void setBackground(int resId) {
		background = mContext.getResources().getDrawable(resId);
	}

	public Drawable getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public int getGravity() {
		return gravity;
	}
}
