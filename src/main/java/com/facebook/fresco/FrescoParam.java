/*
 * Holds the options that FrescoImageHelper reads when loading into a drawee view. Every field
 * starts unset except the scale type, which starts as CENTER_CROP. Zero values mean off: no
 * default image, no corner radius and no border.
 */
package com.facebook.fresco;

import android.graphics.PointF;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * What to load into a drawee view and how to show it: URI, default image, scale type, focus point
 * and rounding.
 */
public class FrescoParam {

	private String uri;
	/**
	 * 0 means no default image. The field is public and FrescoImageHelper reads it directly.
	 */
	public int DefaultImageID;
	private ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.CENTER_CROP;
	/**
	 * Null keeps whatever focus point the hierarchy already has.
	 */
	private PointF focusPoint;
	private boolean roundAsCircle;
	/**
	 * Used only when roundAsCircle is false and the value is above 0.
	 */
	private float roundedCornerRadius;
	private int borderColor;
	/**
	 * Applied only together with rounding, and only when above 0.
	 */
	private float borderWidth;

	public FrescoParam() {
	}

	public FrescoParam(String uri) {
		this.uri = uri;
	}

	public String getURI() {
		return uri;
	}

	public void setURI(String uri) {
		this.uri = uri;
	}

	public void setDefaultImage(int defaultImageID) {
		this.DefaultImageID = defaultImageID;
	}

	public ScalingUtils.ScaleType getScaleType() {
		return scaleType;
	}

	public void setScaleType(ScalingUtils.ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public PointF getScaleFocusPoint() {
		return focusPoint;
	}

	public void setScaleFocusPoint(float x, float y) {
		this.focusPoint = new PointF(x, y);
	}

	public boolean isRoundAsCircle() {
		return roundAsCircle;
	}

	public void setRoundAsCircle(boolean roundAsCircle) {
		this.roundAsCircle = roundAsCircle;
	}

	public float getRoundedCornerRadius() {
		return roundedCornerRadius;
	}

	public void setRoundedCornerRadius(float roundedCornerRadius) {
		this.roundedCornerRadius = roundedCornerRadius;
	}

	/**
	 * Sets colour and width together. The width must be above 0 for the border to show.
	 */
	public void setBorde(int color, float width) {
		this.borderColor = color;
		this.borderWidth = width;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public float getBorderWidth() {
		return borderWidth;
	}
}
