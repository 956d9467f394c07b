// Stand-in for Fresco's GenericDraweeHierarchy: what a drawee view shows around its image (placeholder, progress, scale, rounding).
package com.facebook.drawee.generic;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils.ScaleType;

/**
 * Setters only store values, and the view reads them on its next setController, setHierarchy or
 * layout pass, whereas Fresco's hierarchy updates the shown drawable at once.
 */
public class GenericDraweeHierarchy {

	private Drawable placeholderImage;
	private ScaleType placeholderImageScaleType = ScaleType.CENTER_INSIDE;
	private Drawable progressBarImage;
	private ScaleType actualImageScaleType = ScaleType.CENTER_CROP;
	private final PointF actualImageFocusPoint = new PointF(0.5f, 0.5f);
	private RoundingParams roundingParams;

	public void setPlaceholderImage(Drawable drawable) {
		this.placeholderImage = drawable;
	}

	public void setPlaceholderImage(Drawable drawable, ScaleType scaleType) {
		this.placeholderImage = drawable;
		this.placeholderImageScaleType = scaleType;
	}

	public Drawable getPlaceholderImage() {
		return placeholderImage;
	}

	public ScaleType getPlaceholderImageScaleType() {
		return placeholderImageScaleType;
	}

	public void setProgressBarImage(Drawable drawable) {
		this.progressBarImage = drawable;
	}

	public Drawable getProgressBarImage() {
		return progressBarImage;
	}

	public void setActualImageScaleType(ScaleType scaleType) {
		this.actualImageScaleType = scaleType;
	}

	public ScaleType getActualImageScaleType() {
		return actualImageScaleType;
	}

	public void setActualImageFocusPoint(PointF focusPoint) {
		actualImageFocusPoint.set(focusPoint);
	}

	public PointF getActualImageFocusPoint() {
		return actualImageFocusPoint;
	}

	public void setRoundingParams(RoundingParams roundingParams) {
		this.roundingParams = roundingParams;
	}

	public RoundingParams getRoundingParams() {
		return roundingParams;
	}
}
