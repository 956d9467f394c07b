/*
 * Full-screen image viewer. readExtras and initListener take a JSON list of image URLs, a start
 * position and context ids from the launching Intent, then feed the URLs to a ViewPager.
 * PageChangerdListener keeps the position field and the "n / total" counter in step. The save
 * button and the action sheet fetch the current image through Fresco and write it to the media
 * store, either as a decoded bitmap or by copying the disk-cache file as a GIF. The sheet can also
 * register the URL as an emoticon or open AddDianpingActivity.
 */
package com.sollazo.business.ui.haveveins;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.facebook.imagepipeline.image.CloseableImage;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.PictureViewPagerAdapter;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.EmoticonController;
import com.sollazo.business.dialog.ActionSheet;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.ImageUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.imagechooser.widget.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class HaveveinShowPicturePreviewActivity extends BaseActivity implements View.OnClickListener {
	
    private PictureViewPagerAdapter adapter;
    TextView pageCounter;
    private HackyViewPager viewPager;
    
    private TextView saveButton;
	private Intent intent;
    /**
     * Index of the page on screen: set from the "position" extra, updated on each page change, and
     * read by the action sheet to pick the URL.
     */
    int position;
    private String uid;
    private boolean fromChat = false;
    /**
	 * 键盘管理
	 */
	private InputMethodManager inputMethodManager;
    
    /**
     * URLs shown in the pager; initListener replaces this list with the one parsed from the
     * "imgJsonArray" extra when that extra is non-empty.
     */
    List<String> imageUrls = ListUtils.newArrayList();
    
    List<String> reserveList = ListUtils.newArrayList();
    
    //带有图片的消息的id集合
    List<String> msgIds = ListUtils.newArrayList();
    
    //目标ID
  	private String targetId = "0";
  	/**
  	 * Picks the branch in openDianping: 5, 6 and 1 start AddDianpingActivity, and any other value
  	 * does nothing.
  	 */
  	private int type = 0;
  	
    /**
     * Shows a one-based page over the total, e.g. position 0 with 5 URLs gives "1 / 5".
     */
    private void updatePageIndicator(int count) {
        pageCounter.setText((position+1)+" / "+imageUrls.size());
    }
    
    private MyHandler handler = new MyHandler(this);
    
	/**
	 * Treats each message's obj as a Bitmap and hands it to saveBitmapToGallery on the thread of
	 * the Looper it was created on; a null obj saves nothing.
	 */
	private static class MyHandler extends Handler {
    	
    	final HaveveinShowPicturePreviewActivity activity;
    	
		MyHandler(HaveveinShowPicturePreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap = (Bitmap) msg.obj;
			activity.saveBitmapToGallery(bitmap);
		}
    }
    
    /**
     * Inserts the bitmap through MediaStore.Images.Media.insertImage and shows a success toast. It
     * then resolves the returned content URI to a file path and asks the media scanner, by
     * broadcast and by scanFile, to index both. Any exception is only printed.
     */
    private void saveBitmapToGallery(Bitmap bitmap) {
    	try {
			if (bitmap != null) {
				String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "DemaiPhoto", "Photo");
				UIUtils.showToast(R.string.msg_savephoto_success);
				String path = ImageUtils.getRealPathFromUri(context, Uri.parse(url));
		        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
				MediaScannerConnection.scanFile(activity, new String[]{url, path}, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Registers an existing file as a GIF. It inserts an image row, reads the path the media store
	 * assigned, swaps a .jpg or .png ending for .gif, copies the file there and points the row's
	 * _data at the new path.
	 */
	private void saveFileToGallery(File file) {
		if (file != null && file.exists()) {
			String title = "jiyu";
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, title);
			values.put(MediaStore.Images.Media.DESCRIPTION, "photo");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
			ContentResolver resolver = this.getContentResolver();
			Uri uri = null;
			try {
				uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				String[] proj = { MediaStore.Images.Media.DATA };
				// The new row's _data column gives the path where the store expects the file to
				// live.
				Cursor cursor = resolver.query(uri, proj, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String dataPath = cursor.getString(columnIndex);
				cursor.close();
				String gifPath = dataPath;
				// Example: a row path ending in /123.jpg becomes /123.gif, so the copy carries a
				// GIF extension; any other ending is kept.
				if (dataPath.endsWith(".jpg")) {
					gifPath = dataPath.replace(".jpg", ".gif");
				} else if (dataPath.endsWith(".png")) {
					gifPath = dataPath.replace(".png", ".gif");
				}
				FileUtils.copyFile(file, new File(gifPath));
				ContentValues updateValues = new ContentValues();
				updateValues.put(MediaStore.Images.Media.DATA, gifPath);
				// The selection matches on the old path, so this runs after the copy and uses
				// dataPath, not gifPath.
				resolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, updateValues, "_data=?", new String[] { dataPath });
				UIUtils.showToast("\u4fdd\u5b58\u6210\u529f");
			} catch (Exception e) {
				Log.e("HaveveinShowPicturePreviewActivity", "Failed to insert image", e);
				// Removes the half-made row so no entry points at a missing file, and clearing uri
				// skips the scan below.
				if (uri != null) {
					resolver.delete(uri, null, null);
					uri = null;
				}
			}
			String uriString = uri != null ? uri.toString() : null;
			// 插入失败时没有可扫描的图片
			if (uriString != null) {
				String path = ImageUtils.getRealPathFromUri(context, Uri.parse(uriString));
		        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(uriString)));
				MediaScannerConnection.scanFile(activity, new String[]{uriString, path}, null, null);
			}
		}
	}

	/**
     * 获取参数
     */
    private void readExtras() {
		// Kept in a field because initListener reads more extras from it after this call.
		intent = getIntent();
		position = intent.getIntExtra("position", 0);
		uid = intent.getStringExtra("uid");
		fromChat = intent.getBooleanExtra("from_chat", false);
		// Missing extras fall back differently: position to 0 and type to 1, while target_id
		// replaces the "0" field default with null.
		type = intent.getIntExtra("type", 1);
		targetId = intent.getStringExtra("target_id");
	}
    
    /**
     * 添加点评
     */
    final void openDianping() {
    	// The pager index, not the position field, picks the message id.
    	int currentItem = viewPager.getCurrentItem();
		if (type == 5) {
			String msgId = "";
			// A null list or out-of-range index leaves msgId empty instead of throwing.
			if (msgIds != null && currentItem >= 0 && currentItem < msgIds.size()) {
				msgId = msgIds.get(currentItem);
			}
			Intent intent = new Intent(this, AddDianpingActivity.class);//发布点评界面
			intent.putExtra("requestCode", 11);
			// A null or non-numeric targetId makes parseInt throw, and the empty catch means no
			// screen opens.
			try {
				intent.putExtra("tid", Integer.parseInt(targetId));
				intent.putExtra("second_id", msgId);
				intent.putExtra("type", 5);
				this.startActivity(intent);
			} catch (Exception e) {
			}
		} else if (type == 6) {
			String msgId = "";
			if (msgIds != null && currentItem >= 0 && currentItem < msgIds.size()) {
				msgId = msgIds.get(currentItem);
			}
			try {
				int tid = Integer.parseInt(targetId);
				Intent intent = new Intent(this, AddDianpingActivity.class);//发布点评界面
				intent.putExtra("requestCode", 11);
				intent.putExtra("tid", tid);
				intent.putExtra("second_id", msgId);
				intent.putExtra("type", 6);
				this.startActivity(intent);
			} catch (Exception e) {
			}
		} else if (type == 1) {
			// Type 1 sends only the parsed target id, without second_id.
			try {
				int tid = Integer.parseInt(targetId);
				Intent intent = new Intent(this, AddDianpingActivity.class);
				intent.putExtra("requestCode", 11);
				intent.putExtra("tid", tid);
				intent.putExtra("type", 1);
				this.startActivity(intent);
			} catch (Exception e) {
			}
		}
    }

   
	@Override
	protected void initData() {
		setContentView(R.layout.show_photo_preview);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * 添加表情、保存、举报
	 * @param z 为true时直接保存磁盘缓存中的图片文件
	 */
	public void showActionSheet(final boolean z) {
		List<Object[]> list = new ArrayList<Object[]>();
		list.add(new Object[] { "\u6dfb\u52a0\u8868\u60c5", Integer.valueOf(2) });
		list.add(new Object[] { "\u4fdd\u5b58", Integer.valueOf(0) });
		list.add(new Object[] { "\u4e3e\u62a5", Integer.valueOf(1) });
		ActionSheet sheet = new ActionSheet(this, list, new MyDialog.OnActionSheetSelected() {
			@Override
			public void onClick(int index) {
				switch (index) {
				case 0://保存
					if(z){
						// Copies the cached file unchanged instead of re-encoding a decoded
						// bitmap; nothing is saved if the cache file is absent.
						File imageCacheFile = FrescoImageHelper.getImageDiskCacheFile(imageUrls.get(position));
						if (imageCacheFile.exists()) {
							saveFileToGallery(imageCacheFile);
						}
					}else{
						// Otherwise Fresco decodes the image and the callback saves the bitmap; a
						// null bitmap saves nothing.
						FrescoImageHelper.getImage(new FrescoParam(imageUrls.get(position)), new FrescoImageHelper.CloseableImageCallback() {
							@Override
							public void callback(CloseableImage closeableImage, Bitmap bitmap) {
								if (bitmap != null) {
									saveBitmapToGallery(bitmap);
								}
							}
						}, false);
					}
					break;
				case 1://举报
					openDianping();
					break;
				case 2://添加表情
					EmoticonController emoticonController = new EmoticonController(context, null);
					String path = imageUrls.get(position);
					// Only URLs starting with http (which includes https) go to the emoticon
					// controller; local paths are skipped.
					if (InfoMethod.isValidString(path) && path.startsWith("http")) {
						emoticonController.addEmoticonByUrl(HaveveinShowPicturePreviewActivity.this, path);
					}
					break;
				}
			}
		});
		sheet.show();
	}

	@Override
	protected void initView() {
		pageCounter = (TextView) findViewById(R.id.pageCounter);
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        saveButton = (TextView) findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		// Needs initView to have run, since it uses viewPager and saveButton, and reads the extras
		// first so intent and fromChat are set.
		readExtras();
		String files = intent.getStringExtra("imgJsonArray");
		if(files != null && !files.equals("")) {
            imageUrls = GsonUtils.fromJson(files, new TypeToken<List<String>>(){});
		}
		
		// May be null when the extra is absent, which openDianping checks for.
		msgIds = intent.getStringArrayListExtra("msg_ids");
		
		updatePageIndicator(imageUrls.size());
		
		adapter = new PictureViewPagerAdapter(this, imageUrls,this, fromChat);
		
		viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangerdListener(this));
        
        // Re-reads the same extra that readExtras stored in position, so the pager opens on that
        // page and the counter already matches it.
        int current = intent.getIntExtra("position", 0);
		viewPager.setCurrentItem(current);
		
		saveButton.setText("\u4fdd\u5b58");
	}
	
	/**
	 * On each selection, stores the new index in position and rewrites the counter in the same
	 * format as updatePageIndicator.
	 */
	static final class PageChangerdListener implements ViewPager.OnPageChangeListener{

		final HaveveinShowPicturePreviewActivity activity;
		public PageChangerdListener(HaveveinShowPicturePreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			activity.position = position;
			activity.pageCounter.setText((position+1)+" / "+activity.imageUrls.size());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_button:
			// The button always takes the decoded-bitmap route, unlike the action sheet's
			// cache-file option.
			FrescoImageHelper.getImage(new FrescoParam(imageUrls.get(viewPager.getCurrentItem())), new FrescoImageHelper.CloseableImageCallback() {
				@Override
				public void callback(CloseableImage closeableImage, Bitmap bitmap) {
					if (bitmap != null) {
						saveBitmapToGallery(bitmap);
					}
				}
			}, false);
			break;

		default:
			break;
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flag are set before super.onCreate, because
        // requestWindowFeature must precede any setContentView, such as the one in initData.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        
        // With no network only a toast is shown; the screen still loads.
        if (!appContext.isNetworkConnected()) {
        	UIHelper.showToastRes(this, R.string.no_internet_connection_normal);
		}

    }
    
}
