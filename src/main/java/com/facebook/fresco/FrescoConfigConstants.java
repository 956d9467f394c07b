package com.facebook.fresco;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class FrescoConfigConstants {

	/**
	 * Hears when the image of a drawee view is in and hands on its size: animated, width, height and
	 * width/height ratio.
	 */
	public abstract static class FrescoPreHandleListener extends BaseControllerListener<ImageInfo> {

		protected final SimpleDraweeView draweeView;

		public FrescoPreHandleListener(SimpleDraweeView draweeView) {
			this.draweeView = draweeView;
		}

		@Override
		public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
			if (imageInfo == null || imageInfo.getHeight() == 0) {
				handle(imageInfo, animatable != null, 0, 0, 0);
				return;
			}
			handle(imageInfo, animatable != null, imageInfo.getWidth(), imageInfo.getHeight(),
					(float) imageInfo.getWidth() / imageInfo.getHeight());
		}

		public abstract void handle(ImageInfo imageInfo, boolean animated, int width, int height, float ratio);
	}
}
