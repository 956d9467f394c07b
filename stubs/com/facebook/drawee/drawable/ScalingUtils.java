// Stand-in for Fresco's ScalingUtils: the scale types a drawee view can give its image.
package com.facebook.drawee.drawable;

public class ScalingUtils {

	public enum ScaleType {
		CENTER_INSIDE, CENTER_CROP, FOCUS_CROP
	}
}
