// Stand-in for Fresco's ImagePipeline: its caches are those of Universal Image Loader.
package com.facebook.imagepipeline.core;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImagePipeline {

	public void clearMemoryCaches() {
		ImageLoader.getInstance().clearMemoryCache();
	}
}
