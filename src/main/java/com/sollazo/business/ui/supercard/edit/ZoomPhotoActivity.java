/*
 * Lets the user pan and zoom a photo behind a fixed square frame, then saves the framed square to
 * a file and returns its Uri. initView measures the screen, and fitCropFrame pads the PhotoView so
 * the frame is centred. Fresco then loads the image, and the callback scales it so it covers the
 * frame. OK renders the PhotoView on a worker thread in saveCroppedImage, and the Handler gets the
 * resulting Uri back on the main thread, where it sets the result and finishes. finish also evicts
 * the image from Fresco's cache.
 */
package com.sollazo.business.ui.supercard.edit;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageHelper.CloseableImageCallback;
import com.facebook.fresco.FrescoParam;
import com.facebook.imagepipeline.image.CloseableImage;
import com.sollazo.business.R;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.ImageTools;
import com.sollazo.business.utils.ExifHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import uk.co.senab.photoview.PhotoView;

public class ZoomPhotoActivity extends BaseActivity implements OnClickListener {

    PhotoView photoView;
    /**
     * Full display width in pixels. The crop frame's size and margins are derived from it.
     */
    private int screenWidth4;
    private int screenHeight;
    /**
     * Horizontal gap each side of the square crop; fitCropFrame sets it to 14.16% of the screen
     * width.
     */
    float cropMargin = 0;
    int cropSize = 0;
    private ImageView cropView;

    private long lastClickTime = 0;
    String imageUri;
    /**
     * Set once the image has loaded. OK stays unclickable until then, including after onResume.
     */
    private boolean imageLoaded = false;

    /**
     * what 0 shows progress before the save starts. what 1 carries the saved Uri, which may be
     * null, sets the result and closes. If the Uri is null, the result Intent has no "data" extra.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showProgressDialog();
                    break;

                case 1:
                    Intent intent = new Intent();
                    Uri uri = (Uri) msg.obj;
                    if (uri != null)
                        intent.putExtra("data", uri.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    dismissProgressDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_zoom_photo);
        if (getIntent() != null) {
            imageUri = getIntent().getStringExtra("uri");
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.zoom_frame).setVisibility(View.VISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获得屏幕尺寸
        screenWidth4 = dm.widthPixels;
        // From API 19 the full height is used; older versions subtract the status bar, whose
        // height may come back as 0.
        if (Build.VERSION.SDK_INT >= 19) {
            screenHeight = dm.heightPixels;
        } else {
            screenHeight = dm.heightPixels - getStatusBarHeight(this);
        }
        photoView = (PhotoView) findViewById(R.id.photo_view);
        // Must run after the screen size is known and before the image callback, which reads
        // cropSize.
        fitCropFrame();
        FrescoImageHelper.getImage(new FrescoParam(imageUri), new CloseableImageCallback() {
            @Override
            public void callback(CloseableImage rawImage, Bitmap bitMap) {
                if (bitMap == null) return;

                System.out.println("call back");
                imageLoaded = true;
                ZoomPhotoActivity.this.findViewById(R.id.btn_ok).setClickable(true);
                // A photo with a positive EXIF rotation is turned upright before display, so the
                // size checks below use the rotated dimensions.
                int rotate = ExifHelper.getRotation(imageUri);
                if (rotate > 0) {
                    android.graphics.Matrix m = new android.graphics.Matrix();
                    m.postRotate(rotate);
                    bitMap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(),
                            bitMap.getHeight(), m, false);
                }
                photoView.setImageBitmap(bitMap);
                float imageHegiht = 0;
                float imageWidth = 0;
                // Fits the long side to cropSize. A square image hits both branches and stays at
                // cropSize by cropSize. These divisions are integer divisions, so the short side
                // is rounded down.
                if (bitMap.getWidth() >= bitMap.getHeight()) {
                    imageWidth = cropSize;
                    imageHegiht = cropSize * bitMap.getHeight() / bitMap.getWidth();
                }
                if (bitMap.getWidth() <= bitMap.getHeight()) {
                    imageHegiht = cropSize;
                    imageWidth = cropSize * bitMap.getWidth() / bitMap.getHeight();
                }
                // Chooses the smallest scale at which the short side fills the frame. Example:
                // 2000x1000 with cropSize 774 gives a 774x387 fit, so scale becomes 774/387 = 2.0.
                float scale = 1f;
                if (imageWidth < cropSize) {
                    scale = Math.max(1.0f, cropSize / imageWidth);
                }
                if (imageHegiht < cropSize) {
                    scale = Math.max(scale, cropSize / imageHegiht);
                }
                photoView.setMaximumScale(2.5f * scale);
                photoView.setMediumScale(1.75f * scale);
                photoView.setMinimumScale(scale);

                // Starts just above the minimum scale, so the frame begins fully covered.
                photoView.setScale(scale + 0.01f, cropSize / 2, cropSize / 2, false);
            }
        }, true);
        cropView = (ImageView) findViewById(R.id.cropView);
        ViewGroup.LayoutParams layoutParams = cropView.getLayoutParams();
        // Square container of screen-width height for the frame image.
        layoutParams.height = screenWidth4;
        cropView.setLayoutParams(layoutParams);
        cropView.setVisibility(View.VISIBLE);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.btn_ok).setClickable(imageLoaded);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void finish() {
        super.finish();
        FrescoImageHelper.evictFromCache(new FrescoParam(imageUri));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                long curTimeMillis = System.currentTimeMillis();
                // Both buttons share lastClickTime. Back needs 3 s since the last accepted click,
                // and OK needs 5 s, so repeated taps cannot start a second save.
                if ((curTimeMillis - lastClickTime) >= 3000) {
                    lastClickTime = curTimeMillis;
                    finish();
                }
                break;
            case R.id.btn_ok:
                curTimeMillis = System.currentTimeMillis();
                if ((curTimeMillis - lastClickTime) >= 5000) {
                    handler.sendEmptyMessage(0);
                    lastClickTime = curTimeMillis;
                    // Saving runs off the main thread. Its result returns through the Handler,
                    // because the result must be set and the screen finished on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            Uri uri = saveCroppedImage();
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = uri;
                            handler.sendMessage(msg);
                        }
                    }.start();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int flag = newConfig.orientation;
        if (flag == Configuration.ORIENTATION_PORTRAIT) {
            // Re-running the setup sequence re-measures the screen and rebuilds the frame and
            // image for the portrait size.
            initData();
            initView();
            initListener();
        }
    }

    /**
     * Reads the status bar dimension id by reflection. Any exception leaves the result at 0.
     */
    public static int getStatusBarHeight(Context context) {
        int sbar = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R.dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");

            int x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sbar;
    }

    /**
     * 根据Uri解码图片
     */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: width 1080 gives a margin of about 152.9, so cropSize is 774 and the side padding
     * is 152. A height of 1920 then gives top and bottom padding of (1920 - 774) / 2 = 573.
     */
    private void fitCropFrame() {
        cropMargin = ((screenWidth4) * 0.1416f);
        cropSize = (int) (screenWidth4 - cropMargin * 2);
        int pading = (int) (cropMargin);
        int pading1 = (screenHeight - cropSize) / 2;
        photoView.setPadding(pading, pading1, pading, pading1);
    }

    /**
     * Returns the saved file's Uri, or null if decoding or writing fails or external storage is
     * not mounted.
     */
    final Uri saveCroppedImage() {
        Bitmap bitmap = null;
        Uri uri = null;
        try {
            // The decoded bitmap only decides whether saving goes ahead. The saved pixels come
            // from drawing photoView, so the output matches what is shown inside the frame.
            Bitmap original = decodeBitmap(this, Uri.parse(imageUri));
            if (original != null) {
                bitmap = Bitmap.createBitmap(photoView.getMeasuredWidth(), photoView.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                photoView.draw(canvas);
                int pixels = (int) cropMargin;
                int l = screenWidth4 - pixels * 2;
                // Cuts the centred square starting at the left margin. With width 1080, pixels is
                // 152, so l is 776.
                bitmap = Bitmap.createBitmap(bitmap, pixels, (screenHeight - l) / 2, l, l);
                String storageState = Environment.getExternalStorageState();
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    File file = new File(Constants.GFile.portraitDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The time suffix makes each save's name unique. A directory is also created
                    // at that base path, and the image is written next to it with a .jpg suffix.
                    String addrPath = Constants.GFile.portraitDir + "zoom" + System.currentTimeMillis();
                    File dirFile = new File(addrPath);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    addrPath += ".jpg";
                    File myCaptureFile = new File(addrPath);
                    if (!myCaptureFile.exists())
                        myCaptureFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(myCaptureFile, false);
                    bitmap.compress(CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    uri = Uri.fromFile(myCaptureFile);
                } else {
                    UIHelper.showToast(context, context.getString(R.string.sdcard_not_exist));
                }
            }
        } catch (FileNotFoundException e) {
            Log.w("ImageFileCache", "FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            Log.w("ImageFileCache", "IOException");
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return uri;
    }
}
