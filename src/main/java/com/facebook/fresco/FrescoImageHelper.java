/*
 * Loads images either through a drawee controller or through the Universal Image Loader, chosen by
 * the runtime type of the target view, with a FrescoParam carrying the URI and display options.
 * For a SimpleDraweeView, getImage sets placeholder, scale type, focus point and rounding on its
 * hierarchy, then builds a new controller. Any other ImageView goes to ImageLoader with the shared
 * CACHED options. The bitmap callback path, the memory and disk cache lookups, the disk cache
 * seeding and the eviction all go through the ImageLoader singleton, so they act on whatever
 * caches that loader was set up with.
 */
package com.facebook.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sollazo.business.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Loads images into drawee views from a FrescoParam, and reads and fills the image caches.
 */
public class FrescoImageHelper {

	/**
	 * Shared base options with memory and disk caching on. Builders clone from it, so each call
	 * can add its own default images without changing this instance.
	 */
	private static final DisplayImageOptions CACHED = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Receives a decoded result. Both arguments are null when loading fails or yields no bitmap.
	 */
	public interface CloseableImageCallback {
		void callback(CloseableImage closeableImage, Bitmap bitmap);
	}

	/**
	 * Returns a FrescoImageView typed as SimpleDraweeView, so passing it to getImage takes the
	 * drawee path.
	 */
	public static SimpleDraweeView createView(Context context) {
		return new FrescoImageView(context);
	}

	/**
	 * Same as getImage, but with the small default head image as placeholder; getBigAvatar differs
	 * only in that image.
	 */
	public static void getAvatar(String url, ImageView view) {
		FrescoParam param = new FrescoParam(url);
		param.setDefaultImage(R.drawable.defaulthead);
		getImage(param, view);
	}

	public static void getBigAvatar(String url, ImageView view) {
		FrescoParam param = new FrescoParam(url);
		param.setDefaultImage(R.drawable.avatar_default);
		getImage(param, view);
	}

	public static void getImage(String url, ImageView view) {
		getImage(new FrescoParam(url), view);
	}

	/**
	 * Dispatches on the view's runtime type. For a plain ImageView, the one default image is shown
	 * while loading, for an empty URI and on failure.
	 */
	public static void getImage(FrescoParam param, ImageView view) {
		if (view instanceof SimpleDraweeView) {
			getImage(param, (SimpleDraweeView) view, null);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(CACHED)
					.showImageOnLoading(param.DefaultImageID).showImageForEmptyUri(param.DefaultImageID)
					.showImageOnFail(param.DefaultImageID).build();
			ImageLoader.getInstance().displayImage(param.getURI(), view, options);
		}
	}

	public static void getImage(FrescoParam param, SimpleDraweeView view, ControllerListener<ImageInfo> listener) {
		GenericDraweeHierarchy hierarchy = view.getHierarchy();
		// A DefaultImageID of 0 means no default image, so the placeholder already on the
		// hierarchy is kept.
		if (param.DefaultImageID != 0) {
			hierarchy.setPlaceholderImage(view.getResources().getDrawable(param.DefaultImageID));
		}
		hierarchy.setActualImageScaleType(param.getScaleType());
		// Without a focus point the hierarchy keeps the focus point it already has.
		if (param.getScaleFocusPoint() != null) {
			hierarchy.setActualImageFocusPoint(param.getScaleFocusPoint());
		}
		// Circle takes precedence over corner radius. With neither set, null is passed, so a
		// reused view does not keep rounding from an earlier param.
		RoundingParams rounding = null;
		if (param.isRoundAsCircle()) {
			rounding = RoundingParams.asCircle();
		} else if (param.getRoundedCornerRadius() > 0) {
			rounding = RoundingParams.fromCornersRadius(param.getRoundedCornerRadius());
		}
		// A border is applied only when there is rounding; a positive border width with no
		// rounding has no effect.
		if (rounding != null && param.getBorderWidth() > 0) {
			rounding.setBorder(param.getBorderColor(), param.getBorderWidth());
		}
		hierarchy.setRoundingParams(rounding);
		// A null URI string gives a null Uri instead of calling Uri.parse on null.
		Uri uri = param.getURI() == null ? null : Uri.parse(param.getURI());
		// The listener may be null. The new controller replaces the view's previous one.
		view.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(listener).build());
	}

	/**
	 * A minRatio of 0 sets no lower bound, since a width/height ratio is never negative.
	 */
	public static void getImage_ChangeRatio(FrescoParam param, SimpleDraweeView view) {
		getImage_ChangeRatio(param, view, 0);
	}

	/** Once the image is in, the view takes its width/height ratio, but not below minRatio. */
	public static void getImage_ChangeRatio(FrescoParam param, final SimpleDraweeView view, final float minRatio) {
		getImage(param, view, new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
				// Missing image info or a zero height leaves the aspect ratio unchanged and avoids
				// a division by zero. Example: a 300x600 image gives 0.5, and with minRatio 0.75
				// the view gets 0.75.
				if (imageInfo != null && imageInfo.getHeight() > 0) {
					view.setAspectRatio(Math.max(minRatio, (float) imageInfo.getWidth() / imageInfo.getHeight()));
				}
			}
		});
	}

	/** Decodes the image and hands it to the callback, on the main thread if uiThread, else on a worker. */
	public static void getImage(final FrescoParam param, final CloseableImageCallback callback, boolean uiThread) {
		// Only success and failure call back; a cancelled load never reaches the callback.
		if (uiThread) {
			ImageLoader.getInstance().loadImage(param.getURI(), CACHED, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					callback.callback(bitmap == null ? null : new CloseableImage(bitmap), bitmap);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					callback.callback(null, null);
				}
			});
		} else {
			// loadImageSync blocks, so it runs on the shared AsyncTask pool. The callback then
			// runs on that worker, and it must post to the main thread before touching views.
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(param.getURI(), CACHED);
					callback.callback(bitmap == null ? null : new CloseableImage(bitmap), bitmap);
				}
			});
		}
	}

	/**
	 * Returns the first memory cache entry matching the URI, or null when none is cached. No load
	 * is started.
	 */
	public static Bitmap getMemoryCachedImage(FrescoParam param) {
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(param.getURI(),
				ImageLoader.getInstance().getMemoryCache());
		return bitmaps.isEmpty() ? null : bitmaps.get(0);
	}

	/**
	 * Only looks the file up in the disk cache; nothing is downloaded.
	 */
	public static File getImageDiskCacheFile(String url) {
		return ImageLoader.getInstance().getDiskCache().get(url);
	}

	/** Stores a local image in the disk cache under url, so that url shows without a download. */
	public static void addDiskCacheFromLocalImg(String localPath, String url) {
		// Errors while opening, reading or saving are printed and swallowed, so the caller gets no
		// signal that the copy failed.
		try {
			InputStream in = new FileInputStream(localPath);
			try {
				// The listener argument is null, so no copy progress is reported.
				ImageLoader.getInstance().getDiskCache().save(url, in, null);
			} finally {
				// Closed in finally, so the stream is released even when save throws.
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the URI from both ImageLoader caches, so the next load fetches it again. Drawee
	 * views that already show the image are not touched.
	 */
	public static void evictFromCache(FrescoParam param) {
		MemoryCacheUtils.removeFromCache(param.getURI(), ImageLoader.getInstance().getMemoryCache());
		DiskCacheUtils.removeFromCache(param.getURI(), ImageLoader.getInstance().getDiskCache());
	}
}
