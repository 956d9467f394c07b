// Stand-in for Fresco's RoundingParams: round as a circle or by a corner radius, with an optional border.
package com.facebook.drawee.generic;

/**
 * Only circle, one radius and a border exist; Fresco's per-corner radii and overlay colour are
 * absent.
 */
public class RoundingParams {

	private boolean roundAsCircle;
	private float cornersRadius;
	private int borderColor;
	private float borderWidth;

	public static RoundingParams asCircle() {
		RoundingParams params = new RoundingParams();
		params.roundAsCircle = true;
		return params;
	}

	public static RoundingParams fromCornersRadius(float radius) {
		RoundingParams params = new RoundingParams();
		params.cornersRadius = radius;
		return params;
	}

	public RoundingParams setBorder(int color, float width) {
		this.borderColor = color;
		this.borderWidth = width;
		return this;
	}

	public boolean getRoundAsCircle() {
		return roundAsCircle;
	}

	public float getCornersRadius() {
		return cornersRadius;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public float getBorderWidth() {
		return borderWidth;
	}
}
