/*
 * Scales an image height to a target width by its aspect ratio.
 */
package com.sollazo.business.utils;

import android.content.Context;

public class DemaiDensityUtils {

	/** 按宽高比例算出给定宽度下的高度 */
	public static float getRatioHeight(int width, int ratioWidth, int ratioHeight) {
		// Example: width 1080 with ratio 4:3 gives 810; a zero ratio width returns 0 instead of
		// dividing by zero.
		return ratioWidth == 0 ? 0 : (float) width * ratioHeight / ratioWidth;
	}

	/** 铺满屏幕宽度时图片的高度 */
	public static int px2Height(Context context, int height, int width) {
		return (int) getRatioHeight(DeviceInfoUtils.getScreenWidth(context), width, height);
	}
}
