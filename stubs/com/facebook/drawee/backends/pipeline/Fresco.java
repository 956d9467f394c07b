// Stand-in for Fresco's entry point: images are loaded and cached by Universal Image Loader.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * initialize sets up Universal Image Loader's default configuration once; later calls change
 * nothing.
 */
public class Fresco {

	private static final ImagePipeline imagePipeline = new ImagePipeline();

	public static void initialize(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static ImagePipeline getImagePipeline() {
		return imagePipeline;
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
