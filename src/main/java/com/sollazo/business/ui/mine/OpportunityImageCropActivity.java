/*
 * Lets the user pan and zoom a picture, named by a URI in the launching intent, under a fixed crop
 * frame, then cuts out the visible part, scales it to widthLength × heightLength pixels, saves it
 * as a PNG and returns the file path as the activity result. processLogic shows the image through
 * the image loader, sizes the crop area and keeps mRect in step with every PhotoView matrix
 * change. onClickForSubmit decodes the full bitmap, applies the EXIF rotation, maps mRect back
 * onto bitmap pixels, crops, scales and writes the file. getBitmapForFix and calculateInSampleSize
 * decode plain-path images within the free heap.
 */
package com.sollazo.business.ui.mine;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.ExifHelper;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.widget.CropOverlayView;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressWarnings("deprecation")
public class OpportunityImageCropActivity extends BaseActivity implements View.OnClickListener {

	public static final float RATIO = 1024f;
	public ImageView _mMainHeadSupercard;
	public TextView _mMainHeadTitleSupercard, _mMain_head_title_text;
	private RelativeLayout _mRelativeLayoutTitle, _mRlCropImage;		// 页面标题栏,截图的范围view
	private PhotoView mPhotoView;										// 图片显示的view
	private RelativeLayout _mRelativeLayoutLeft = null;					// 左侧按钮的模块 包含左侧的图标
	private CropOverlayView mCropOverlay;								// 蒙版
	private Button mBtCropCancel, mBtCropSubmit;						// 取消、提交
	private Uri mUri;													// 外界传进来的uri，从其中提取bitmap
	private Bitmap mBitmap;												// 根据mUri,提取出来的bitmap
	public RectF mRect;													// 表示图片显示的边框，在matrix改变的时候，这个边框就随之改变
	public static final String IMAGE_CROP_URI = "OpportunityImageCropActivity_ImageCropUri"; // 原始图片的uri
	public static final String IMAGE_CROP_RESULT = "OpportunityImageCropActivity_ImageCropResultUri"; // 返回的结果图片的路径
	private ContentResolver mResolver;
	/**
	 * Target size in pixels of the saved image; it also sets the overlay's aspect ratio, the
	 * fallback memory threshold and the sample-size target in getBitmapForFix.
	 */
	public int widthLength = 720;
	public int heightLength = 296;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 网络质量检查 */
		if (!appContext.isNetworkConnected()){
			UIHelper.showToastRes(OpportunityImageCropActivity.this, R.string.network_not_connected);
		}

		// Both calls use view fields that are assigned only in findViewById, so that method must
		// already have run here, or these calls throw a NullPointerException.
		initVisibility();
		initOnClickListener();

	}

	/**
	 * 加载视图
	 */
	protected void loadViewLayout() {
		setContentView(R.layout.opportunity_image_crop_activity);
	}

	/**
	 * 查找视图
	 */
	protected void findViewById() {
		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left); // 左边布局
		_mRelativeLayoutTitle = (RelativeLayout) findViewById(R.id.main_head_title_ll); // 头,这个最大.
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard); // 返回图标
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);// 返回文字
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		_mRelativeLayoutTitle.setLayoutParams(param);

		_mRlCropImage = (RelativeLayout) findViewById(R.id.rl_opportunity_crop_layout);
		mPhotoView = (PhotoView) findViewById(R.id.iv_opportunity_crop_view);
		mCropOverlay = (CropOverlayView) findViewById(R.id.iv_opportunity_crop_cropover);
		mBtCropCancel = (Button) findViewById(R.id.bt_opportunity_crop_cancel);
		mBtCropSubmit = (Button) findViewById(R.id.bt_opportunity_crop_submit);

	}

	/**
	 * 加载逻辑
	 */
	@SuppressWarnings("deprecation")
	protected void processLogic() {
		System.gc();
		/* 获取从外部传递的uri,如果没有则需要告诉用户并退出 */
		mUri = getIntent().getParcelableExtra(IMAGE_CROP_URI);
		if (mUri == null) {
			UIHelper.showToastRes(this, R.string.super_card_image_crop_error);
			finish();
		}
		/* 显示图片 */
		try{
			if(!mUri.toString().startsWith("file://")){
				UniversalImageLoadTool.disPlayImgSmall("file://" +mUri.toString(),mPhotoView, 0);
			}else{
				UniversalImageLoadTool.disPlayImgSmall(mUri.toString(),mPhotoView, 0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		/* 设置截图区域view的大小 */
		ViewGroup.LayoutParams params = _mRlCropImage.getLayoutParams();
		// Equals heightLength / widthLength (296 / 720), so the crop area has the same shape as
		// the output image; with a 1080 px screen and a 30 px margin, w = 1020 and h = 419.
		float ratio = 0.41111112f;
		final int imgpadding = (int) getResources().getDimension(
				R.dimen.opportunity_common_crop_margin);
		int w = DeviceInfoUtils.getScreenWidth(OpportunityImageCropActivity.this)- imgpadding * 2;
		int h = (int) (w * ratio);
		if (params == null) {
			params = new ViewGroup.LayoutParams(w, h);
		} else {
			params.width = w;
			params.height = h;
		}
		// The overlay is given the same w and h as the crop layout, so the frame it draws matches
		// the area the user is framing.
		mCropOverlay.setCoordinateRect(w, h);
		/* 设置有关photoview的一些配置信息 图片的放大缩小的范围 */
		mPhotoView.setMaximumScale(7);
		mPhotoView.setMinimumScale(1);
		/* 设置matrixchanged监听 */
		mPhotoView
				.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

					@Override
					public void onMatrixChanged(RectF rect) {
						// mRect holds the image's displayed bounds in view coordinates and stays
						// null until the first matrix change, so until then submit does nothing.
						mRect = rect;
					}
				});
	}

	/**
	 * 显示返回键的图标和文字
	 */
	private void initVisibility() {
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
	}

	private void initOnClickListener() {
		_mRelativeLayoutLeft.setOnClickListener(this);
		mBtCropCancel.setOnClickListener(this);
		mBtCropSubmit.setOnClickListener(this);
	}

	protected void initData() {
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		mResolver = this.getContentResolver();
	}

	/**
	 * 返回、取消、提交按钮监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_head_title_ll_left:
		case R.id.bt_opportunity_crop_cancel:
			finish();
			break;
		case R.id.bt_opportunity_crop_submit:
			onClickForSubmit();
			break;

		}
	}

	/**
	 * 提交截图的时候，根据mRect、photoview的宽高、bitmap的宽高，截取bitmap，最后返回保存的文件路径
	 */
	private void onClickForSubmit() {
		/** 如果图片方向不对，这里做了处理 **/
		int degree = ExifHelper.getRotation(mUri.toString());// 读取图片的旋转角度

		if (mUri.toString().startsWith("file://")) {

			/** 获取bitmap **/
			try{
				mBitmap = MediaStore.Images.Media.getBitmap(mResolver, mUri);
			}catch(OutOfMemoryError outofe){
				outofe.printStackTrace();
				System.gc();
				Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_ 1", Toast.LENGTH_SHORT).show();
				UniversalImageLoadTool.clearMemoryCache();
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_1", Toast.LENGTH_SHORT).show();
				mBitmap = null;
			}
		} else {
			try {
				mBitmap = getBitmapForFix();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				UniversalImageLoadTool.clearMemoryCache();
			} catch (Exception e) {
				e.printStackTrace();
				mBitmap = null;
			}
		}
		/* 如果存在方向,则旋转相应度数 */
		if (degree != 0) {
			// Rotating creates a new bitmap. If decoding failed and mBitmap is null, getWidth
			// throws, the general handler catches it and the method returns without finishing.
			try {
				Matrix matrixRotate = new Matrix();
				matrixRotate.postRotate(degree);
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap
						.getWidth(), mBitmap.getHeight(), matrixRotate, true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				UniversalImageLoadTool.clearMemoryCache();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		// If any of these is null, nothing is cropped and the activity stays open.
		if (mRect != null && mPhotoView != null && mBitmap != null) {
			try {
				/** 获取比例 **/
				float left, right, top, bottom;
				// Turns the view-space offset into a fraction of the displayed image. For example,
				// with rect.left = -200 and width 2000 the result is -0.1, meaning 10% of the
				// image is scrolled off to the left.
				left = mRect.left / mRect.width();// matrix的偏移除以图片的宽高获得比例
				top = mRect.top / mRect.height();
				// 图片宽度是否不小于photoview的宽度,如果是则获取比例，否则比例修正为1
				if (mRect.width() >= mPhotoView.getWidth()) {
					// The right edge of the visible window as a fraction of the image: with |left|
					// 200, view width 1000 and image width 2000, right = 0.6. An image narrower
					// than the view keeps its full width (1).
					right = (Math.abs(mRect.left) + mPhotoView.getWidth())/ mRect.width();
				} else {
					right = 1;
				}
				// 图片高度是否不小于photoview的高度,如果是则获取比例，否则比例修正为1
				if (mRect.height() >= mPhotoView.getHeight()) {
					bottom = (Math.abs(mRect.top) + mPhotoView.getHeight())/ mRect.height();
				} else {
					bottom = 1;
				}
				/* 比例修正 */
				left = left >= 0 ? 0 : left;
				top = top >= 0 ? 0 : top;
				right = right >= 1 ? 1 : right;
				bottom = bottom >= 1 ? 1 : bottom;
				// bitmap的绝对距离： 宽度乘以比例,得到要截取的bitmap的绝对边距
				/** 获取要截取的bitmap的宽、高、初始left、top **/
				left = Math.abs(left);
				top = Math.abs(top);
				/* 提取出要截图的bitmap的偏移量、宽度、高度 */
				final int initLeft = (int) (mBitmap.getWidth() * left);
				final int initTop = (int) (mBitmap.getHeight() * top);
				int initRight = (int) (mBitmap.getWidth() * right);
				int initBottom = (int) (mBitmap.getHeight() * bottom);
				final int initWidth = initRight - initLeft;
				final int initHeight = initBottom - initTop;

				/** 截取最终的结果bitmap **/
				Bitmap cacheBitmap = null;
				/** --finalBitmap最终需要的结果图片start **/
				Bitmap finalBitmap = null;
				try {
					// createBitmap needs the region to lie inside the source. Capping right and
					// bottom at 1 and left and top at 0 keeps it there, apart from int truncation.
					cacheBitmap = Bitmap.createBitmap(mBitmap, initLeft,initTop, initWidth, initHeight);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_ 5", Toast.LENGTH_SHORT).show();
					System.gc();
					UniversalImageLoadTool.clearMemoryCache();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_5", Toast.LENGTH_SHORT).show();
					System.gc();
					UniversalImageLoadTool.clearMemoryCache();
					cacheBitmap = null;
				}

				if (cacheBitmap == null) {
					return;
				}
				/* 根据比例进行重新设置 */
				int width = cacheBitmap.getWidth();
				int height = cacheBitmap.getHeight();
				// Width and height are scaled separately, so the crop is stretched to exactly
				// widthLength × heightLength even when its aspect ratio differs.
				float scaleWidth = ((float) widthLength) / width;
				float scaleHeight = ((float) heightLength) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				
				try{
					finalBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, width, height,matrix, true);
				}catch(OutOfMemoryError outofe){
					outofe.printStackTrace();
					Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_ 6", Toast.LENGTH_SHORT).show();
					System.gc();
					UniversalImageLoadTool.clearMemoryCache();	
				}catch(Exception e){
					e.printStackTrace();
					finalBitmap = null;
					Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_6", Toast.LENGTH_SHORT).show();
				}
				
				if (finalBitmap == null) {
					return;
				}
				/** --finalBitmap最终需要的结果图片end **/
				/** 写入到本地 **/
				if (null != finalBitmap) {
					String fileName = null;
					// The name has one-second precision, so two saves within the same second
					// produce the same path.
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					fileName = df.format(new Date())+".png";
					String fileUri = Constants.GFile.portraitDir+ fileName;
					FileUtils.writeImage(finalBitmap, fileUri, 100);
					final Intent intent = new Intent();
					intent.putExtra(IMAGE_CROP_RESULT, fileUri);
					// RESULT_OK and the path under IMAGE_CROP_RESULT are set only after writeImage
					// returns without throwing. Any failure above finishes with no result set.
					setResult(RESULT_OK, intent);
				}
			} catch(OutOfMemoryError outofe){
				outofe.printStackTrace();
				Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_7", Toast.LENGTH_SHORT).show();
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_8", Toast.LENGTH_SHORT).show();
			}
			// Once the guard passes, the activity finishes whether or not saving succeeded.
			finish();
		}
	}

	/**
	 * Decodes a plain-path image at full size when the free heap allows it, otherwise at a reduced
	 * sample size, and returns null when even the output size doesn't fit or decoding fails.
	 */
	public Bitmap getBitmapForFix() {
		/** 先解析图片大小 **/
		Bitmap finalBitmap = null;
		// 解析图片尺寸
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
		// allocated.
		BitmapFactory.decodeFile(mUri.toString(), options);
		// 可用内存,1024个字节为1KB,1024kb为1mb
		final float maxMemory = Runtime.getRuntime().freeMemory() / 1024f / 1024f;
		// 如果不采取任何压缩格式,每个像素4个字节
		final float width = options.outWidth;
		final float height = options.outHeight;
		// Estimated size in MB at 4 bytes per pixel: a 4000 × 3000 image needs about 45.8 MB.
		final float nums = width * height * 4 / 1024f / 1024f;

		// Compares against freeMemory, the currently unused part of the heap that is already
		// allocated, and not against the maximum heap size.
		if (maxMemory > nums) {
			// 直接解析
			options.inJustDecodeBounds = false;

			try {
				finalBitmap = BitmapFactory.decodeFile(mUri.toString(), options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_ 2", Toast.LENGTH_SHORT).show();
				System.gc();
				UniversalImageLoadTool.clearMemoryCache();	
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_2", Toast.LENGTH_SHORT).show();
				System.gc();
				UniversalImageLoadTool.clearMemoryCache();
			}

		} else if (maxMemory > (widthLength * heightLength * 4 / 1024f / 1024f)) {
			// 可用内存足够存放结果图片时仍尝试解析
			try {
				options.inJustDecodeBounds = false;
				// Reuses the bounds that the first decode left in options. Example: for 4000 ×
				// 3000 the sample size is 5, and BitmapFactory treats values that are not powers
				// of two as a nearby power of two.
				options.inSampleSize = (int) calculateInSampleSize(options, widthLength, heightLength);
				finalBitmap = BitmapFactory.decodeFile(mUri.toString(), options);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_ 3", Toast.LENGTH_SHORT).show();
				System.gc();
				UniversalImageLoadTool.clearMemoryCache();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_3", Toast.LENGTH_SHORT).show();
				System.gc();
				UniversalImageLoadTool.clearMemoryCache();
			}
		} else {
			// This branch is reached when the free heap is below about 0.81 MB (720 × 296 × 4
			// bytes). The null return makes the crop step in onClickForSubmit skip.
			Toast.makeText(OpportunityImageCropActivity.this, "海报上传失败_4", Toast.LENGTH_SHORT).show();
			System.gc();
			UniversalImageLoadTool.clearMemoryCache();	
		}
		return finalBitmap;
	}

	/**
	 * 计算抽样比例
	 */
	public float calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		float inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;

		// An image no larger than the request in both dimensions keeps the sample size 1.
		if (height > reqHeight || width > reqWidth) {
			final float heightRatio = (float) height / (float) reqHeight;
			final float widthRatio = (float) width / (float) reqWidth;

			// Takes the smaller ratio so the decoded image stays at least as large as the request
			// on one side: for 4000 × 3000 against 720 × 296, the ratios are 10.14 (height) and
			// 5.56 (width), so the result is 5.56, which the caller truncates to 5.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}



}
