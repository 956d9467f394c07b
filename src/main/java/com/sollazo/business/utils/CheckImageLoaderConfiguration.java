/*
 * Initializes the Universal Image Loader singleton once, with a weak-reference memory cache and a
 * disk cache under Constants.GFile.imageCacheDir whose files expire after a fixed age. The
 * UniversalImageLoadTool check keeps repeated calls from initializing it a second time.
 */
package com.sollazo.business.utils;

import android.content.Context;

import com.sollazo.business.config.Constants;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class CheckImageLoaderConfiguration {
	/**
	 * Maximum age of a disk-cache file in seconds: 3600*24*2 = 172800, two days.
	 */
	private final static long discCacheLimitTime = 3600*24*2L;
	
	public static void checkImageLoaderConfiguration(Context context){
		if (!UniversalImageLoadTool.checkImageLoader()) { // 不存在才初始化，防止重复
			File cacheDir = new File(Constants.GFile.imageCacheDir);
			// LIFO serves the most recently requested image first.
			// denyCacheImageMultipleSizesInMemory keeps one decoded size per image in memory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new WeakMemoryCache()) // 可以通过自己的内存缓存实现
			.diskCache(new LimitedAgeDiskCache(cacheDir,null,new Md5FileNameGenerator(),discCacheLimitTime)) //有效期
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
			ImageLoader.getInstance().init(config);
		}
	}
}
