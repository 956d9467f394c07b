// Stand-in for Fresco's SimpleDraweeView: an ImageView that shows the image of its URI through Universal Image Loader.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Each setController starts a Universal Image Loader request at once, cached in memory and on
 * disk, with the placeholder for the loading, empty and failed states. The progress drawable
 * covers the whole view until the load ends, and scale types are reapplied on every new drawable
 * and size change.
 */
public class SimpleDraweeView extends ImageView {

	private GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy();
	private DraweeController controller;
	private float aspectRatio;
	private boolean loading;

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public SimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context);
		setHierarchy(hierarchy);
	}

	public GenericDraweeHierarchy getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(GenericDraweeHierarchy hierarchy) {
		this.hierarchy = hierarchy;
		if (controller == null) {
			setImageDrawable(hierarchy.getPlaceholderImage());
		}
	}

	public void setAspectRatio(float aspectRatio) {
		if (aspectRatio != this.aspectRatio) {
			this.aspectRatio = aspectRatio;
			requestLayout();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		setController(Fresco.newDraweeControllerBuilder().setUri(uri).build());
	}

	public void setController(DraweeController controller) {
		this.controller = controller;
		// A null controller throws here, whereas Fresco accepts null to clear the view.
		final ControllerListener<? super ImageInfo> listener = controller.getControllerListener();
		Drawable placeholder = hierarchy.getPlaceholderImage();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
				.displayer(displayer(hierarchy.getRoundingParams())).build();
		loading = true;
		ImageLoader.getInstance().displayImage(loaderUri(controller.getUri()), this, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				loading = false;
				invalidate();
				if (listener == null) {
					return;
				}
				if (bitmap != null) {
					// The listener gets the loader URI string as its id, not a controller id, and
					// a missing bitmap reports failure with a null throwable.
					listener.onFinalImageSet(imageUri, new CloseableImage(bitmap), null);
				} else {
					listener.onFailure(imageUri, null);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loading = false;
				invalidate();
				if (listener != null) {
					listener.onFailure(imageUri, failReason.getCause());
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				loading = false;
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				Drawable progressBar = hierarchy.getProgressBarImage();
				if (progressBar != null && total > 0) {
					progressBar.setLevel((int) (10000L * current / total));
					invalidate();
				}
			}
		});
	}

	private static String loaderUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("res".equals(uri.getScheme())) {
			return "drawable://" + uri.getLastPathSegment();
		}
		if ("asset".equals(uri.getScheme())) {
			return "assets://" + uri.getPath().substring(1);
		}
		return uri.toString();
	}

	private static com.nostra13.universalimageloader.core.display.BitmapDisplayer displayer(RoundingParams rounding) {
		if (rounding == null) {
			return new SimpleBitmapDisplayer();
		}
		if (rounding.getRoundAsCircle()) {
			return new CircleBitmapDisplayer(rounding.getBorderWidth() > 0 ? rounding.getBorderColor() : null, rounding.getBorderWidth());
		}
		// Border settings reach only the circle displayer; corner rounding ignores them.
		return new RoundedBitmapDisplayer((int) rounding.getCornersRadius());
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		applyScaleType();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyScaleType();
	}

	private void applyScaleType() {
		Drawable drawable = getDrawable();
		if (hierarchy == null || drawable == null) {
			return;
		}
		ScalingUtils.ScaleType scaleType = drawable == hierarchy.getPlaceholderImage()
				? hierarchy.getPlaceholderImageScaleType() : hierarchy.getActualImageScaleType();
		if (scaleType == ScalingUtils.ScaleType.CENTER_INSIDE) {
			setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else if (scaleType == ScalingUtils.ScaleType.CENTER_CROP) {
			setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			setScaleType(ImageView.ScaleType.MATRIX);
			setImageMatrix(focusCropMatrix(drawable));
		}
	}

	private Matrix focusCropMatrix(Drawable drawable) {
		Matrix matrix = new Matrix();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (viewWidth <= 0 || viewHeight <= 0 || width <= 0 || height <= 0) {
			return matrix;
		}
		float scale = Math.max((float) viewWidth / width, (float) viewHeight / height);
		PointF focus = hierarchy.getActualImageFocusPoint();
		float dx = Math.max(viewWidth - width * scale, Math.min(0, viewWidth * 0.5f - focus.x * width * scale));
		float dy = Math.max(viewHeight - height * scale, Math.min(0, viewHeight * 0.5f - focus.y * height * scale));
		matrix.setScale(scale, scale);
		matrix.postTranslate(Math.round(dx), Math.round(dy));
		return matrix;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Only the height is derived, and only when it is wrap_content: a width of 300, a ratio of
		// 1.5 and no padding give 200.
		if (aspectRatio > 0 && lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
				&& MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
			int height = (int) (width / aspectRatio) + getPaddingTop() + getPaddingBottom();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable progressBar = hierarchy.getProgressBarImage();
		if (loading && progressBar != null) {
			progressBar.setBounds(0, 0, getWidth(), getHeight());
			progressBar.draw(canvas);
		}
	}
}
