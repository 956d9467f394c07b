/*
 * Lets the user pan and zoom an image behind a crop band as wide as the screen and ratio times
 * that high, then writes the band as a PNG to the output uri the caller supplied. initData reads
 * the image uri and ratio from the intent. initView measures the screen, pads the PhotoView
 * through fitCropFrame and starts an asynchronous Fresco load, whose callback shows the image and
 * sets zoom limits from cropWidth and cropHeight. Tapping done posts what 0 for a progress dialog
 * and starts a thread running saveCroppedImage, which posts what 1 with the saved uri so the
 * handler sets the result and finishes. finish also evicts the image from Fresco's cache.
 */
package com.sollazo.business.ui.supercard.edit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.facebook.imagepipeline.image.CloseableImage;
import com.sollazo.business.R;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.ExifHelper;
import com.sollazo.business.utils.ImageTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;

import uk.co.senab.photoview.PhotoView;

public class CropNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Image location as a uri string from the intent extra uri; it is parsed for decoding, passed
     * to Fresco and ExifHelper, and used as the cache key that finish evicts.
     */
    String imageUri;

    PhotoView photoView;

    /**
     * Screen width in pixels, which is also the crop width, since fitCropFrame takes the full
     * width.
     */
    private int screenWidth3;
    /**
     * Height used by fitCropFrame to centre the crop band vertically.
     */
    private int screenHeight;

    /**
     * Crop height over width: 1 gives a square, and 0.75 on a 1080-pixel-wide screen gives a band
     * 810 pixels high.
     */
    private float ratio = 1f;
    private ImageView cropFrameView;

    /**
     * Horizontal inset of the crop band; with cropWidth equal to screenWidth3 it is always 0.
     */
    float offsetX = 0;
    int cropWidth = 0;
    int cropHeight = 0;

    /**
     * Time of the last accepted cancel or done tap, shared by both buttons; it starts at 0, so the
     * first tap of either kind passes.
     */
    private long lastClickTime = 0;

    @Override
    protected void initData() {

        setContentView(R.layout.activity_crop);

        /**
         * 接收图片路径
         */
        if (getIntent() != null) {
            imageUri = getIntent().getStringExtra("uri");
            // Defaults to 1, a square band, when the extra is absent.
            ratio = getIntent().getFloatExtra("ratio", 1f);
        }

    }

    /**
     * 通过反射获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the status_bar_height resource id by reflection on the platform's internal dimen
        // class and resolves it to pixels; any exception is printed and 0 is returned, leaving the
        // height uncorrected.
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R.dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Load the image specified by the given uri.
     *
     * @param uri the uri to the image obtained from android.content.Intent
     * @return the decoded bitmap, or null if it could not be loaded
     */
    public static Bitmap decodeUri(Context context, Uri uri) {

        // Decodes the image at full size with no sampling options; decodeStream itself also yields
        // null for data it cannot decode.
        try {
            // Open an input stream using the content resolver.
            InputStream input = context.getContentResolver().openInputStream(uri);
            // The bitmap to load the decoded image into.
            Bitmap bmp;

            bmp = BitmapFactory.decodeStream(input);

            // The bitmap is now loaded.
            return bmp;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Pads the PhotoView so its content area is the crop band, centred vertically: on a 1080x1920
     * screen with ratio 0.75, cropHeight is 810 and the top and bottom padding are each
     * (1920-810)/2 = 555.
     */
    private void fitCropFrame() {
        //屏幕宽度
        cropWidth = screenWidth3;
        offsetX = (screenWidth3 - cropWidth) / 2;
        int paddingHorizon = (int) offsetX;
        cropHeight = (int) (cropWidth * ratio);
        int paddingTop = (screenHeight - cropHeight) / 2;
        photoView.setPadding(paddingHorizon, paddingTop, paddingHorizon, paddingTop);
        /**
         * 把裁剪框变成相应比例
         */
    }


    /**
     * 把裁剪区域保存为图片
     */
    final Uri saveCroppedImage() {
        // Runs on SaveCropThread: it snapshots the PhotoView as shown, cuts out the crop band and
        // writes it as PNG, returning the file uri, or null on any failure so the result stays
        // cancelled.
        try {
            Bitmap mBitmap;


            mBitmap = decodeUri(CropNewActivity.this, Uri.parse(imageUri));


            // A null decode skips the save and falls through to return null; otherwise mBitmap's
            // pixels are not used, as the output comes from drawing the view.
            if (mBitmap != null) {

                int bmWid = photoView.getMeasuredWidth();
                int bmHei = photoView.getMeasuredHeight();
                Bitmap resizeBitmap;

                // Renders the whole view, padding included, at its measured size, so the saved
                // pixels have 4 bits per channel.
                Bitmap dstBmp = Bitmap.createBitmap(bmWid, bmHei, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(dstBmp);
                photoView.draw(canvas);
                int newPaddingHorizon = (int) offsetX;
                // Despite its name this is the band height, width times ratio; the band is cut
                // from the vertical centre to match fitCropFrame's padding, so a 1080x1920 view
                // with ratio 0.75 yields rows 555 to 1365 across the full width.
                int newPaddingTopBottom = (int) (bmWid * ratio);
                resizeBitmap = Bitmap.createBitmap(dstBmp, newPaddingHorizon, (bmHei - newPaddingTopBottom) / 2, bmWid - newPaddingHorizon * 2, newPaddingTopBottom);

                String filePath;

                //SD卡是否挂载
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // Both portraitDir and a new zoom plus millis directory are created, but the
                    // file written is the one named by the output uri below.
                    File directory = new File(Constants.GFile.portraitDir);

                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    filePath =
                            Constants.GFile.portraitDir + "zoom"
                                    + System.currentTimeMillis();
                    directory = new File(filePath);

                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    //取出请求的路径
                    Uri uri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);

                    // Without an EXTRA_OUTPUT extra the target is whatever uri
                    // InfoMethod.getSavedCameraUri returns.
                    if(uri == null) {
                        uri = InfoMethod.getSavedCameraUri(CropNewActivity.this);
                    }

                    URI uri1 = null;
                    try {
                        uri1 = new URI(uri.toString());
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        finish();
                    }
                    // The File constructor accepts only an absolute file: uri; any other kind
                    // throws, and the final catch turns that into a null return.
                    File avatar = new File(uri1);
                    //如果原来的file存在,就先删除
                    if (avatar.exists()) {
                        avatar.delete();
                    }

                    FileOutputStream fOut = new FileOutputStream(avatar, false);
                    // PNG is lossless, so the quality 100 has no effect.
                    resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

                    fOut.flush();
                    fOut.close();

                    // The returned uri is built from the written file, not taken from the incoming
                    // uri object.
                    return Uri.fromFile(avatar);
                } else {
                    //SD卡不可用

                    UIHelper.showToast(context, context.getString(R.string.SDCARD_NOT_MOUNTED));

                    // Returning null here makes the handler finish without setting RESULT_OK.
                    return null;
                }
            }
        } catch (FileNotFoundException e) {
            Log.w("ImageFileCache", "FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("ImageFileCache", "IOException");
        } catch (OutOfMemoryError error) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every caught failure, OutOfMemoryError included, ends here with null.
        return null;
    }

    @Override
    protected void initView() {

        findViewById(R.id.view1).setVisibility(View.VISIBLE);
        /**
         * 获取屏幕宽高
         */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth3 = dm.widthPixels;
        // From SDK 19 the full heightPixels is used; earlier versions subtract the reflected
        // status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            screenHeight = dm.heightPixels;
        } else {
            screenHeight = dm.heightPixels - getStatusBarHeight(this);
        }


        photoView = (PhotoView) findViewById(R.id.iv_photo);

        // Must follow the size and photoView setup; it fills cropWidth and cropHeight, which
        // ImageLoadedCallback reads when the image arrives.
        fitCropFrame();

        // Loads asynchronously; ImageLoadedCallback shows the image, sets zoom limits and enables
        // crop_done.
        FrescoImageHelper.getImage(new FrescoParam(imageUri), new ImageLoadedCallback(this), true);

        cropFrameView = (ImageView) findViewById(R.id.cover2);
        ViewGroup.LayoutParams lp = cropFrameView.getLayoutParams();
        // Gives the overlay frame the same height as the crop band, screen width times ratio, so
        // it lines up with the PhotoView padding.
        lp.height = (int) (screenWidth3 * ratio);
        cropFrameView.setLayoutParams(lp);
        cropFrameView.setVisibility(View.VISIBLE);

        findViewById(R.id.crop_cancel).setOnClickListener(this);

        findViewById(R.id.crop_done).setOnClickListener(this);


    }

    @Override
    protected void initListener() {

    }


    /**
     * Created while the activity is built on the main thread, so it uses the main looper;
     * SaveCropThread posts to it so the dialog and finish run there.
     */
    Handler handler = new SaveResultHandler(this);

    @Override
    public void finish() {
        super.finish();
        // Evicts the loaded image after finishing, so a later crop of the same uri loads it again.
        FrescoImageHelper.evictFromCache(new FrescoParam(imageUri));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_cancel: {
                long currentTime = System.currentTimeMillis();
                // A cancel within 3 seconds of the last accepted tap is ignored.
                if (currentTime - lastClickTime < 3000) {
                    break;
                }
                lastClickTime = currentTime;

                finish();
                break;
            }
            case R.id.crop_done: {
                long currentTime = System.currentTimeMillis();
                // Done needs at least 5 seconds since the last accepted tap of either button.
                if (currentTime - lastClickTime >= 5000) {

                } else {
                    break;
                }

                //对裁剪进行保存
                //不能在主线程处理这些

                handler.sendEmptyMessage(0);

                lastClickTime = currentTime;

                // Saving runs off the main thread; SaveCropThread posts what 1 when it ends.
                new SaveCropThread(this).start();
                break;
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returning to portrait rebuilds everything: the layout is set again, sizes are
        // remeasured, the image reloads and a new callback is attached; other orientations keep
        // the current views.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initData();
            initView();
            initListener();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Done stays disabled on resume until the image callback has shown the image.
        findViewById(R.id.crop_done).setClickable(photoView.getDrawable() != null);

    }

    /**
     * Holds the activity in a plain field and runs its messages on the looper it was created on.
     */
    private static class SaveResultHandler extends Handler {
        final CropNewActivity activity;

        SaveResultHandler(CropNewActivity cropNewActivity) {
            this.activity = cropNewActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            // what 0 shows progress. what 1 finishes and hides the dialog; it returns RESULT_OK
            // only when the save gave a uri in msg.obj, otherwise the result stays cancelled.
            switch (msg.what) {
                case 0:
                    this.activity.showProgressDialog();
                    break;
                case 1:
                    if (msg.obj != null) {
                        this.activity.setResult(Activity.RESULT_OK);
                    }
                    this.activity.finish();
                    this.activity.dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives Fresco's decoded bitmap; a null source leaves the view empty and done unclickable.
     */
    private static class ImageLoadedCallback implements FrescoImageHelper.CloseableImageCallback {
        final CropNewActivity activity;

        ImageLoadedCallback(CropNewActivity cropNewActivity) {
            this.activity = cropNewActivity;
        }

        @Override
        public void callback(CloseableImage result, Bitmap source) {
            if (source != null) {
                System.out.println("call back");
                this.activity.findViewById(R.id.crop_done).setClickable(true);
                // A positive EXIF rotation is applied by building a rotated copy, so width and
                // height swap for 90 and 270 degrees before the fit below.
                int orientation = ExifHelper.getRotation(this.activity.imageUri);
                if (orientation > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate((float) orientation);
                    source = Bitmap.createBitmap(source, 0, 0,
                            source.getWidth(), source.getHeight(),
                            matrix, false);
                }
                this.activity.photoView.setImageBitmap(source);
                // 获取最小适应宽高
                float minW = 0.0f;
                float minH = 0.0f;
                if (source.getWidth() >= source.getHeight()) {
                    if (((float) source.getWidth()) / ((float) source.getHeight()) <= ((float) this.activity.cropWidth)
                            / ((float) this.activity.cropHeight)) {
                        minH = (float) this.activity.cropHeight;
                        minW = (((float) source.getWidth()) * minH) / ((float) source.getHeight());
                    } else {
                        minW = (float) this.activity.cropWidth;
                        minH = (((float) source.getHeight()) * minW) / ((float) source.getWidth());
                    }
                }
                if (source.getWidth() < source.getHeight()) {
                    if (((float) source.getHeight()) / ((float) source.getWidth()) <= ((float) this.activity.cropHeight)
                            / ((float) this.activity.cropWidth)) {
                        minW = (float) this.activity.cropWidth;
                        minH = (((float) source.getHeight()) * minW) / ((float) source.getWidth());
                    } else {
                        minH = (float) this.activity.cropHeight;
                        minW = (((float) source.getWidth()) * minH) / ((float) source.getHeight());
                    }
                }
                // scale is the extra zoom that makes the fitted image cover the whole band: a
                // 3000x1000 image in a 1080x810 band fits as 1080x360, so scale is 810/360 = 2.25.
                float scale = 1.0f;
                if (minW < ((float) this.activity.cropWidth)) {
                    scale = Math.max(1.0f, ((float) this.activity.cropWidth) / minW);
                }
                if (minH < ((float) this.activity.cropHeight)) {
                    scale = Math.max(scale, ((float) this.activity.cropHeight) / minH);
                }
                // The minimum zoom equals scale, so zooming out stops at the covering size; medium
                // and maximum are 1.75 and 2.5 times it.
                this.activity.photoView.setMaximumScale(2.5f * scale);
                this.activity.photoView.setMediumScale(1.75f * scale);
                this.activity.photoView.setMinimumScale(scale);
                // Starts at scale plus 0.01, focused on the centre of the crop size, without
                // animation.
                this.activity.photoView.setScale(0.01f + scale,
                        this.activity.cropWidth / 2, this.activity.cropHeight / 2, false);
            }
        }
    }

    /**
     * Posts what 1 once saveCroppedImage returns, with obj null when saving failed.
     */
    private static class SaveCropThread extends Thread {
        final CropNewActivity activity;

        SaveCropThread(CropNewActivity cropNewActivity) {
            this.activity = cropNewActivity;
        }

        @Override
        public void run() {
            Uri uri = this.activity.saveCroppedImage();
            Message msg = new Message();
            msg.what = 1;
            msg.obj = uri;
            this.activity.handler.sendMessage(msg);
        }
    }
}
