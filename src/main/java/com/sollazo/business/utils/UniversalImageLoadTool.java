/*
 * Wraps the shared Universal-Image-Loader singleton. Every display call builds its options through
 * options(), which uses one placeholder for loading, an empty URI and failure, caches in memory
 * and on disk, and decodes to RGB_565. checkImageLoader reports whether the singleton has been
 * initialised.
 */
package com.sollazo.business.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollazo.business.R;

/**
 * Universal-Image-Loader 的显示封装
 */
public class UniversalImageLoadTool {

	private static DisplayImageOptions options(int defaultRes) {
		// RGB_565 uses two bytes per pixel and has no alpha, so transparent areas of loaded images
		// are not kept.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static boolean checkImageLoader() {
		return ImageLoader.getInstance().isInited();
	}

	public static void disPlayImg(String url, ImageView imageView) {
		disPlayImgSmall(url, imageView, 0);
	}

	/** defaultRes为加载中及失败时显示的图片, 0为不显示 */
	public static void disPlayImgSmall(String url, ImageView imageView, int defaultRes) {
		ImageLoader.getInstance().displayImage(url, imageView, options(defaultRes));
	}

	public static void disPlayUserFace(String url, ImageView imageView) {
		disPlayImgSmall(url, imageView, R.drawable.ownerface);
	}

	/** 加载时显示进度条 */
	public static void displayImage(String url, ImageView imageView, final ProgressBar progressBar) {
		// No placeholder is used. The progress bar is shown when loading starts and hidden on
		// failure or completion; these three callbacks are the only places its visibility changes.
		ImageLoader.getInstance().displayImage(url, imageView, options(0), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	public static void clearMemoryCache() {
		// Only the memory cache is dropped; disk-cached images stay.
		ImageLoader.getInstance().clearMemoryCache();
	}

}
