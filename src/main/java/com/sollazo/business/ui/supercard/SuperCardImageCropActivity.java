package com.sollazo.business.ui.supercard;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.ImageTools;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.widget.CropOverlayView;
import com.sollazo.business.utils.ExifHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * <br> 类描述: 超级名片图片裁剪  背景图
 */
public class SuperCardImageCropActivity extends BaseActivity implements View.OnClickListener {
    /**超级名片返回按钮*/
    private RelativeLayout _mRelativeLayoutLeft = null;
	/**头部父容器*/
	private RelativeLayout _mRelativeLayoutTitle;
    /**超级名片返回图标*/
    public ImageView _mMainHeadSupercard;
    /**超级名片返回文字*/
    public TextView _mMainHeadTitleSupercard;
    /**中间标题文字*/
	public TextView _mMain_head_title_text;
	/**装载图片的父容器*/
	private PhotoView mPhotoView;
	 /**裁剪边框*/
	private CropOverlayView mCropOverlay;
	/**取消按钮*/
	private Button mBtSuperCardCropCancel;
	/**确定按钮*/
	private Button mBtSuperCardCropSubmit;
	/**传递过来的图片路径uri*/
	private Uri mUri;
	private ContentResolver mResolver;
	/**
	 * Displayed image bounds in view coordinates, replaced on every matrix change; it stays null
	 * until the view reports one, and submit stops before cropping in that case.
	 */
	public RectF mRect;
	/**
	 * Intent extra key under which callers pass the image Uri.
	 */
	public static final String IMAGE_CROP_URI = "SuperCardImageCropActivity_ImageCropUri";
	public static final float RATIO = 1024.0f;
	/**
	 * Output size of the saved image, and also the requested size when getBitmapForFix has to
	 * downsample.
	 */
	public int widthLength = 640;
	public int heightLength = 640 ;
	/**
	 * Full decoded source image, rotated when needed; rebuilt on each submit.
	 */
	private Bitmap mBitmap ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (!appContext.isNetworkConnected()) {
            UIHelper.showToastRes(this, R.string.network_not_connected);
        }
        // These calls dereference the view fields, so they must run after the views are bound.
        initVisibility();
        initOnClickListener();
        initCropData();
    }
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.super_card_image_crop_activity);
	}
	
	@Override
	protected void findViewById() {
		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
		_mRelativeLayoutTitle= (RelativeLayout) findViewById(R.id.main_head_title_ll);
		
		_mMainHeadSupercard = (ImageView)findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView)findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView)findViewById(R.id.main_head_title_text);
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		_mRelativeLayoutTitle.setLayoutParams(param);
		
		mPhotoView = (PhotoView) findViewById(R.id.iv_super_card_crop_view);
		mCropOverlay = (CropOverlayView) findViewById(R.id.iv_super_card_crop_cropover);
		mBtSuperCardCropCancel = (Button) findViewById(R.id.bt_super_card_crop_cancel);
		mBtSuperCardCropSubmit = (Button) findViewById(R.id.bt_super_card_crop_submit);

	}
	
	@Override
	protected void processLogic() {
		System.gc();
		
		//获取图片路径
		mUri = getIntent().getParcelableExtra(IMAGE_CROP_URI);
		 if(mUri == null){
			 UIHelper.showToastRes(this, R.string.super_card_image_crop_error);
			 finish();
		 }

		 try {
			//加载图片
			if (!mUri.toString().startsWith("file://")){
				UniversalImageLoadTool.disPlayImgSmall("file://"+mUri.toString(), mPhotoView, 0);
			}else{
				UniversalImageLoadTool.disPlayImgSmall(mUri.toString(), mPhotoView, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 

		int w = (int) getResources().getDimension(R.dimen.super_card_image_crop_width);
		int h = (int) getResources().getDimension(R.dimen.super_card_image_crop_height);
		// Sizes the crop frame from the two dimension resources, converted to whole pixels.
		mCropOverlay.setCoordinateRect(w,h);
		
		// Zoom is limited to between 1x and 7x.
		mPhotoView.setMaximumScale(7); 
		mPhotoView.setMinimumScale(1);
		mPhotoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {	
			@Override
			public void onMatrixChanged(RectF rect) {
				mRect = rect;
			}
		});

	}
	
    private void initVisibility() {
		//显示头部返回图标
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		//显示头部返回文字
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
	}
	/**
	 * 初始化点击事件
	 */
	private void initOnClickListener(){
		_mRelativeLayoutLeft.setOnClickListener(this);
		
		mBtSuperCardCropCancel.setOnClickListener(this);
		mBtSuperCardCropSubmit.setOnClickListener(this);
	}

	private void initCropData(){
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);

		_mMainHeadTitleSupercard.setText(R.string.back);
		
		mResolver = getContentResolver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_head_title_ll_left:
			finish();
			break;
		case R.id.bt_super_card_crop_cancel:
			finish();
			break;
		case R.id.bt_super_card_crop_submit:
			onClickForSubmit();
			break;
		}	
	}
	
	private void onClickForSubmit() {
			Bitmap bitmap = null;
			// Rotation is read from the image's EXIF data, using the URI string exactly as given.
			int degree = ExifHelper.getRotation(mUri.toString());
			if (mUri.toString().startsWith("file://")){
 			   try {
 				  mBitmap = MediaStore.Images.Media.getBitmap(mResolver, mUri);
 			   } catch (OutOfMemoryError e) {
 					e.printStackTrace();
					System.gc();
					Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_ 1", Toast.LENGTH_SHORT).show();
					UniversalImageLoadTool.clearMemoryCache();
 				} catch (Exception e) {
 				  e.printStackTrace();
 				  Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_1", Toast.LENGTH_SHORT).show();
 				 mBitmap = null;
 				}	
			}else {
				try {
					mBitmap =getBitmapForFix();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
					UniversalImageLoadTool.clearMemoryCache();
				} catch (Exception e) {
					e.printStackTrace();
					mBitmap = null;
				}
			}
			// If decoding left mBitmap null, getWidth throws here, and the catch returns without
			// finishing the activity.
			if (degree != 0 ){
				try {
					Matrix m = new Matrix();  
				    m.postRotate(degree);  
				    mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);	   
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
			}
			if(mRect==null||mPhotoView==null)return;
			
			if (mBitmap != null){
				// mRect.left and top are zero or negative when the image is panned past the view
				// edge, so -left/width is the hidden fraction on that side; r and b are the
				// fraction reached by the view's far edge, or 1 when the image fits. E.g. left
				// -200, width 1000, view 500 give l 0.2 and r 0.7, so a 2000-pixel-wide bitmap is
				// cut from x 400 to 1400.
				try {
					/*根据mPhotoView中图片显示大小，得到裁剪框析素矩形位置*/
					float l = mRect.left/mRect.width();
					float t = mRect.top/mRect.height();
					float r = 1;
					float b = 1;
					if( mRect.width() >= mPhotoView.getWidth()) {
						r = (Math.abs(mRect.left) + mPhotoView.getWidth())/mRect.width();
					}
					if( mRect.height() >= mPhotoView.getHeight()) {
						b = (Math.abs(mRect.top) + mPhotoView.getHeight())/mRect.height();					
					}
					
					// A positive offset, where the image does not reach the left or top edge,
					// clamps to 0, and the sign is then dropped so l and t run from 0 upward.
					l = (l>=0.0f?0.0f:l);
					t = (t>=0.0f?0.0f:t);
					r = (r>=1.0f?1.0f:r);
					b = (b>=1.0f?1.0f:b);
					l = Math.abs(l);
					t = Math.abs(t);
					
					// The fractions are applied to the decoded bitmap's own pixel size, which
					// differs from the displayed size when getBitmapForFix downsampled.
					int initLeft = (int) (mBitmap.getWidth()* l);
					int initTop = (int) (mBitmap.getHeight()* t);
					int initRight = (int) (mBitmap.getWidth()*r);
					int initBottom = (int) (mBitmap.getHeight()*b);
					
					int initWidth = initRight - initLeft;
					int initHeight = initBottom - initTop;
					/*从原图中截取相应区域的bitmap*/
					try {
						bitmap = Bitmap.createBitmap(mBitmap,initLeft, initTop, initWidth, initHeight);
					} catch (OutOfMemoryError e) {
						bitmap = null;
						e.printStackTrace();							
						Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_ 5", Toast.LENGTH_SHORT).show();
						System.gc();
						UniversalImageLoadTool.clearMemoryCache();
					} catch (Exception e) {
						bitmap = null;
						e.printStackTrace();							
						Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_5", Toast.LENGTH_SHORT).show();
						System.gc();
						UniversalImageLoadTool.clearMemoryCache();
					}

					// This return, like the null check further down, skips the finish call below
					// and leaves the activity open.
					if (bitmap == null) return;
					try {
						int bitmapWidth = bitmap.getWidth();
						int bitmapHeight = bitmap.getHeight();
						// 设置想要的大小
						int newWidth = widthLength;
						int newHeight = heightLength;
						// 计算缩放比例
						float scaleWidth = ((float) newWidth) / bitmapWidth;
						float scaleHeight = ((float) newHeight) / bitmapHeight;
						// 取得想要缩放的matrix参数
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						// 得到新的图片
						try {
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
									bitmapHeight, matrix, true);
						} catch (OutOfMemoryError e) {
							bitmap = null;
							e.printStackTrace();
							Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_ 6", Toast.LENGTH_SHORT).show();
							System.gc();
							UniversalImageLoadTool.clearMemoryCache();
						} catch (Exception e) {
							bitmap = null;
							e.printStackTrace();
							Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_6", Toast.LENGTH_SHORT).show();
						}
					
												 
						/*将bitmap写入文件存储*/
						if (bitmap == null) return;
						// The file is named after the current time down to the second.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
						Date date = new Date();
						String str = formatter.format(date);					
						String filePath = Constants.GFile.portraitDir+str+".png";
						// Written at quality 100 before either service starts, since both receive
						// this path.
						FileUtils.writeImage(bitmap, filePath, 100);
						
						//上传背景图片
						Intent bin = new Intent();
						// The first service intent carries up=true, type 7 and an empty note; the
						// second carries up=false, the name super_bg and the same path under
						// "submit".
						bin.setClass(SuperCardImageCropActivity.this, PhotoUploadService.class);
						bin.putExtra("up", true);
						bin.putExtra("type", 7);
						bin.putExtra("uri", filePath);
						bin.putExtra("note", "");
						startService(bin);					
						//修改背景
						startService(new Intent(this,PhotoUploadService.class).putExtra("up", false).putExtra("name", "super_bg").putExtra("submit", filePath));
					} catch (OutOfMemoryError e) {
						bitmap = null;
						e.printStackTrace();							
						Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_7", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						bitmap = null;
						e.printStackTrace();
						Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_8", Toast.LENGTH_SHORT).show();
					}
				
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_7", Toast.LENGTH_SHORT).show();
					bitmap = null;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_8", Toast.LENGTH_SHORT).show();
				}					     				     
				// Reached after saving or after any exception caught above; skipped when mBitmap
				// is null or an earlier return fired.
				finish();
			}
		
	}
	
	public Bitmap getBitmapForFix() {
		BitmapFactory.Options options = new BitmapFactory.Options();		
		// This first pass fills in only outWidth and outHeight; no pixels are allocated and
		// decodeFile returns null.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(mUri.toString(),options);
		
		// Compares free memory in the current heap, in MB, with an estimate of 4 bytes per pixel;
		// e.g. a 3000 by 4000 image needs about 45.8 MB.
		float freeMemory = ((float)Runtime.getRuntime().freeMemory()/1024/1024);
		float preMemory2 = ((float)(options.outWidth*options.outHeight*4) / 1024/1024);
		if (freeMemory > preMemory2){						
			options.inJustDecodeBounds = false;				
			try {
				bitmap = BitmapFactory.decodeFile(mUri.toString(), options);					
			} catch (OutOfMemoryError e) {
				bitmap = null;
				e.printStackTrace();
				Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_ 2", Toast.LENGTH_SHORT).show();
				System.gc();
				UniversalImageLoadTool.clearMemoryCache();
			} catch (Exception e) {
				 bitmap = null;
				e.printStackTrace();
				Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_2", Toast.LENGTH_SHORT).show();
				System.gc();
				UniversalImageLoadTool.clearMemoryCache();
			}	
						
		}else{	
			// Otherwise a downsampled decode is tried only if a 640 by 640 image, about 1.56 MB,
			// would fit; if not, a toast is shown and null is returned.
			float preMemory3 = ((float)(widthLength*heightLength*4) / 1024/1024);
			if (freeMemory > preMemory3){
				// The float factor is truncated to an int, e.g. 4.6875 becomes 4.
				options.inSampleSize = (int) calculateInSampleSize(options, widthLength, heightLength);
				try {					
					options.inJustDecodeBounds = false;					
					bitmap = BitmapFactory.decodeFile(mUri.toString(), options);
				} catch (OutOfMemoryError e) {
					bitmap = null;
					e.printStackTrace();								
					Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_ 3", Toast.LENGTH_SHORT).show();
					System.gc();
					UniversalImageLoadTool.clearMemoryCache();
				} catch (Exception e) {
					bitmap = null;
					e.printStackTrace();
					Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_3", Toast.LENGTH_SHORT).show();
					System.gc();
					UniversalImageLoadTool.clearMemoryCache();
				}	
			}else{
				Toast.makeText(SuperCardImageCropActivity.this, "头像上传失败_4", Toast.LENGTH_SHORT).show();
				bitmap = null;					
				System.gc();
				UniversalImageLoadTool.clearMemoryCache();
			}
		}
		
		return bitmap;
	}
	
	 /**
	  * Returns the smaller of the height and width ratios to the requested size, or 1 when neither
	  * side exceeds it; taking the smaller ratio keeps both decoded sides at or above the request.
	  * E.g. a 3000 wide by 4000 high image against 640 by 640 gives ratios 6.25 and 4.6875 and
	  * returns 4.6875.
	  */
	 public float calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		// Raw height and width of image
		    int height = options.outHeight;
			int width = options.outWidth;
			
		    float inSampleSize = 1;
		        
		    if (height > reqHeight || width > reqWidth) {
		    	
		    	final float hheightRatio = (float) height / (float) reqHeight;
				final float widthRatio = (float) width / (float) reqWidth;
		    	
		        inSampleSize = hheightRatio < widthRatio ? hheightRatio : widthRatio;            
		    }		    
		    return inSampleSize;
	}

}
