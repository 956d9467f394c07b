/*
 * Shows one album of local images in a grid and lets the user pick up to a maximum count, keeping
 * the count label and the confirm button in step with the selection. The album's paths come from
 * the shared LocalImageListTableActivity.LocalImages store, keyed by the "extra_title" extra, and
 * EventBus load events refresh the grid while that store fills. Tapping a cell opens
 * LocalImageBrowseActivity, whose result replaces the selection. Confirming stores the selection
 * through ChooserUtil, compressing it first in MyProgressDialog when jumpPages is 2. returnResult
 * then reads it back and either forwards to a zoom or crop screen or returns the list. readExtras
 * must run before initViews.
 */
package com.sollazo.business.ui.common.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.PublishActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.ZoomPhotoActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.ImageTools;
import com.sollazo.business.utils.ImageUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.widget.imagechooser.ui.adapter.ImageListAdapter;
import com.sollazo.business.widget.imagechooser.utils.ChooserUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import android.app.Activity;
import com.sollazo.business.AppContext;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.ui.messages.BaseChatActivity;
import com.sollazo.business.utils.UIUtils;

public class LocalImageListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {


	/**
	 * Pixel budget of 1024 × 1024 used by the second sampling pass in compressSelectedImages.
	 */
	private final int maxPixels = 1048576;

	/**
	 * Shared across the compression steps and reset to 1 for each image whose file exists.
	 */
	int sampleSize = 1;

	private GridView gridView = null;

	/**
	 * Replaced in readExtras by the paths stored for this album's title.
	 */
	private ArrayList<String> images = new ArrayList<String>();

	private ImageListAdapter adapter = null;

	private TextView titleView;
	private TextView rightText;

	private String title;

	// 最多选择几张
	private Integer maxSelectCount = 0;

	// 选图完成后的跳转方式
	private Integer jumpPages = 1;

	private RelativeLayout bottomBar;

	/** 是否是单选 */
	public boolean singleSelect = false;

	/**
	 * Set in onItemClick to the check box of the cell that was tapped.
	 */
	public CheckBox checkBox = null;

	@Override
	protected void initData() {
		// Only sets the layout; the views in it are looked up later by initViews.
		setContentView(R.layout.activity_image_browse);

	}

	/**
	 * Hides the bottom bar in single-select mode and enables multi-select on the adapter only when
	 * more than one image may be picked.
	 */
	private void setupAdapter(ArrayList<String> images) {

		bottomBar.setVisibility(singleSelect ? View.GONE : View.VISIBLE);

		adapter = new ImageListAdapter(this, images, gridView,
				maxSelectCount, this);
		// Called once with the adapter's initial selection, so the count and the confirm button's
		// enabled state are correct before any tap.
		selectListener.onSelectionChanged(adapter.getSelectedPaths());
		adapter.setSelectMode(!singleSelect);
		adapter.setSelectImgListener(selectListener);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView scrollView,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	private void initViews() {

		gridView = (GridView) findViewById(R.id.activity_image_browse_grid);

		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.title);
		// Falls back to the generic storage-photos title when no album title was passed.
		if (!TextUtils.isEmpty(title))
			titleView.setText(title);
		else
			titleView.setText(R.string.storage_photos);

		rightText = (TextView) findViewById(R.id.media_chooser_select_group);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(R.string.done);
		rightText.setTextColor(getResources().getColor(
				R.color.app_theme_green_text));

		bottomBar = (RelativeLayout) findViewById(R.id.activity_image_browse_layout);
		confirmView = (TextView) findViewById(R.id.activity_image_browse_confirm);
		selectedCountView = (TextView) findViewById(R.id.activity_image_browse_seled_pic_count);
		confirmView.setOnClickListener(this);

		// With an empty album no adapter is built, which is why saveSelection, saveImages and the
		// event handler all check for a null adapter.
		if (images != null && images.size() > 0) {
			setupAdapter(images);
		}

		// The confirm label depends on where the selection goes next: jumpPages 2 shows the send
		// label and every other value shows the editor label.
		if (jumpPages == 2) {
			confirmView.setText(R.string.send_super_card);
		} else {
			confirmView.setText(R.string.editor);
		}

	}

	@Override
	protected void initView()
	{

	}

	/**
	 * 图片选择事件回调
	 */
	private ImageListAdapter.SelectImgListener selectListener = new ImageListAdapter.SelectImgListener() {

		// A null list counts as zero. At zero the confirm view is greyed and disabled, and above
		// zero it is green and enabled; e.g. one selected path shows "1" and enables it.
		// confirmView is assigned in initViews before setupAdapter first calls this.
		@Override
		public void onSelectionChanged(ArrayList<String> paths) {
			int num = 0;
			if (paths != null) {
				num = paths.size();
			}
			if (selectedCountView != null) {
				selectedCountView.setText("" + num);
			}
			if (num <= 0) {
				confirmView.setTextColor(getResources().getColor(
						R.color.app_theme_disable_green_text));
				confirmView.setEnabled(false);
			} else {
				confirmView.setTextColor(getResources().getColor(
						R.color.app_theme_green_text));
				confirmView.setEnabled(true);
			}
		}
	};

	TextView confirmView;
	TextView selectedCountView;

	@Override
	protected void initListener()
	{
		// readExtras must run first, because initViews reads title, jumpPages, singleSelect and
		// images set there.
		readExtras();
		initViews();
	}

	public void readExtras() {
		Intent intent = getIntent();
		// Defaults to 9 images and to jump mode 1; single-select is on exactly when the maximum is
		// 1.
		maxSelectCount = intent.getIntExtra("extra_selcount",
				9);
		jumpPages = intent.getIntExtra("extra_sel_jump_pages",
				1);
		singleSelect = maxSelectCount == 1;
		title = intent.getStringExtra("extra_title");

		// Takes the paths for this title from the shared store, which may still be filling; load
		// events then refresh the grid.
		images = LocalImageListTableActivity.LocalImages.getInstance().getImagePaths(title);

		// Registration lets onEventMainThread receive load events; it is undone when load-finished
		// (type 3) arrives or in finish.
		EventBus.getDefault().register(this);

	}

	/**
	 * 相册展示上选择的图片
	 */
	public void saveSelection() {
		// Stores the current selection for returnResult to read back through
		// ChooserUtil.getSelectedImages.
		if (adapter != null) {
			// 存储被选择的图片
			ChooserUtil.saveSelectedImages(this, adapter.getSelectedPaths());
		}
	}

	/**
	 * 相册上取消图片
	 */
	public void cancelSelection() {
		// 清除图片储存器中的内容
		ChooserUtil.clearSelectedImages(this);
		// Clears the stored selection and closes both the album table screen and this grid.
		AppManager.getInstance().finishActivity(LocalImageListTableActivity.class);
		finish();
	}

	@Override
	public void finish() {
		super.finish();

		EventBus.getDefault().unregister(this);
	}

	// 选图完成转场
	public void returnResult() {

		// Extra "from" values 1 to 3 act only on the first selected image: 1 opens
		// ZoomPhotoActivity (request 8), while 2 and 3 crop at aspect 1.0 and 0.65 (request 18).
		// onActivityResult forwards those results. Any other value returns the whole list or opens
		// PublishActivity, depending on jumpPages.
		if (getIntent().getIntExtra("from", 0) == 1)
		{
			List<String> photoUrls = ChooserUtil.getSelectedImages(this);
			if (photoUrls != null)
			{
				try {
					if (photoUrls.size() > 0) {
						String imagePath = photoUrls.get(0);
						String lastFix = imagePath;
						if (imagePath.startsWith("/storage/")
								|| imagePath.startsWith("/system")
								|| imagePath.startsWith("/mnt")) {
							lastFix = "file://" + imagePath;
						}
						startActivityForResult(
								new Intent(this, ZoomPhotoActivity.class).putExtra(
										"uri", lastFix), 8);
					}

				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if (getIntent().getIntExtra("from", 0) == 2)
		{
			List<String> photoUrls = ChooserUtil.getSelectedImages(this);
			if (photoUrls != null)
			{
				try {
					if (photoUrls.size() > 0) {
						String imagePath = photoUrls.get(0);
						String lastFix = imagePath;
						if (imagePath.startsWith("/storage/")
								|| imagePath.startsWith("/system")
								|| imagePath.startsWith("/mnt")) {
							lastFix = "file://" + imagePath;
							new InfoMethod().cropImage(Uri.parse(lastFix), this, 18, 1.f);
						}
						else if(imagePath.startsWith("file:/"))
						{
							new InfoMethod().cropImage(Uri.parse(imagePath), this, 18, 1.f);
						}
						else
						{
							new InfoMethod().pickImage(this);
						}
					}

				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if (getIntent().getIntExtra("from", 0) == 3)
		{
			List<String> photoUrls = ChooserUtil.getSelectedImages(this);
			if (photoUrls != null) {
				try {
					if ((photoUrls.size() > 0)) {
						String imagePath = photoUrls.get(0);
						String lastFix = imagePath;
						if (imagePath.startsWith("/storage/")
								|| imagePath.startsWith("/system")
								|| imagePath.startsWith("/mnt")) {
							lastFix = "file://" + imagePath;
							new InfoMethod().cropImage(Uri.parse(lastFix), this, 18, 0.65f);
						}
						else if(imagePath.startsWith("file:/"))
						{
							new InfoMethod().cropImage(Uri.parse(imagePath), this, 18, 0.65f);
						}
						else
						{
							new InfoMethod().pickImage(this);
						}
					}			
				
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else
			if (jumpPages == 1) {
				setResult(RESULT_OK,
						new Intent().putStringArrayListExtra("uris",
								ChooserUtil.getSelectedImages(this)));
				this.finish();
		}
		else if (jumpPages == 2) {

			setResult(RESULT_OK,
					new Intent().putStringArrayListExtra(
							"extra_images",
							ChooserUtil.getSelectedImages(this)));
			finish();

		}
		else {

			// Any other jump mode opens the publish screen with the selection and closes the album
			// table as well as this screen.
			Intent intent = new Intent(this, PublishActivity.class);
			intent.putStringArrayListExtra("extra_images",
					ChooserUtil.getSelectedImages(this));

			startActivity(intent);

			AppManager.getInstance().finishActivity(
					LocalImageListTableActivity.class);
			this.finish();
		}

	}

	// 选图退出转场
	public void exitWithSelection() {
		// Keeps the selection stored while reporting a cancel; callers finish the screen
		// themselves.
		saveSelection();
		setResult(RESULT_CANCELED, new Intent());
	}

	private MyProgressDialog progressDialog2;

	/**
	 * 开始发布
	 */
	@SuppressWarnings("deprecation")
	public void submitSelection() {
		// Mode 2 compresses in a background loading dialog before returning; other modes return at
		// once.
		if (jumpPages == 2) {
			progressDialog2 = new MyProgressDialog(this, this, R.string.image_compressing, R.string.image_compress_failed);
			progressDialog2.execute();
		} else {
			saveSelection();
			returnResult();
		}
	}

	/**
	 * 这里进行图片的压缩处理
	 */
	@SuppressLint("NewApi")
	public ArrayList<String> compressSelectedImages() {
		// Each failing image is skipped by the inner catch, so the result may hold fewer paths
		// than were selected. The outer catch logs and returns whatever was collected so far.
		ArrayList<String> files = new ArrayList<String>();
		try {
			for (String path : adapter.getSelectedPaths()) {

				try {
					// gif not compress!
					boolean isGif = false;
					// Only GIFs under 600 × 1024 = 614,400 bytes keep their original path; larger
					// GIFs are re-encoded like any other image.
					if (path.trim().toLowerCase().endsWith(".gif")) {
						// 支持到 600K的gif动图
						File file = new File(path);
						if (file.length() < 600 * 1024)
							isGif = true;
					}
					if (isGif == false) {
						File cacheDiro = FileUtils.getCacheDir();
						String thumbFileName = cacheDiro.getAbsolutePath() + "/"
								+ System.currentTimeMillis() + ".jpg";


						File item = new File(path);
						if (item.exists()) {

							BitmapFactory.Options opts = new BitmapFactory.Options();

							// With inJustDecodeBounds set, decodeFile reads only the width and
							// height into opts without allocating pixels.
							opts.inJustDecodeBounds = true;

							BitmapFactory.decodeFile(item.getAbsolutePath(),
									opts);

							int w = opts.outWidth;
							int h = opts.outHeight;

							sampleSize = 1;
							float sd = 1024.0f;
							// The longer side is divided by 1024. For 4000x3000, sampleSize =
							// (int)(4000 / 1024) = 3. Square images use their height.
							if (w > h && w > sd) {
								sampleSize = (int) (opts.outWidth / sd);
							}
							else if (w <= h && h > sd) {
								sampleSize = (int) (opts.outHeight / sd);
							}

							// The integer cast truncates, so a 2000 × 1500 image gives (int)(2000
							// / 1024) = 1 and is decoded at full size.
							if (sampleSize <= 1)

								sampleSize = 1;
						}

						Bitmap bitmap1 = ImageUtils.decodeSampledBitmap(path, sampleSize);
						// bitmap2 stays the same object as bitmap1 unless the second pass decodes
						// again.
						Bitmap bitmap2 = bitmap1;

						// If a side is still over 4096, the sample size comes from the square root
						// of pixels / 1048576, rounded up and scaled by the first sample size. For
						// 5000x4000, that is ceil(sqrt(20,000,000 / 1048576)) = 5.
						if (bitmap1.getWidth() > 4096
								|| bitmap1.getHeight() > 4096) {
							sampleSize = sampleSize * (int) Math.ceil(Math.sqrt(
									(double) bitmap1.getWidth() * bitmap1.getHeight() / maxPixels));

							bitmap2 = ImageUtils.decodeSampledBitmap(path, sampleSize);
						}

						// The compressed copy is written at quality 100 into the cache directory
						// under a millisecond time-stamp name.
						FileUtils.writeImage(bitmap2, thumbFileName, 100);
						bitmap1.recycle();
						bitmap2.recycle();

						// The compressed copy's path replaces the original in the returned list.
						path = thumbFileName;

					}// end if isGif

					files.add(path);
				}
				catch (Exception e) {
					// 压缩失败的图片跳过
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("图片选择太大报错：" + e);
		}
		return files;
	}

	public void saveImages(ArrayList<String> compressedFiles) {
		if (adapter != null) {
			// Overwrites the stored selection with the compressed paths, which is what
			// returnResult later hands back.
			ChooserUtil.saveSelectedImages(this, compressedFiles);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored, leaving the selection unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 100 comes from the browse screen: its selection replaces the grid's and the
			// counts are refreshed. When "extra_finish" is true, the selection is submitted
			// immediately.
			case 100:
				try {
					if (data.hasExtra("seled_imgs")) {
						ArrayList<String> selectedList = data
								.getStringArrayListExtra("seled_imgs");
						adapter.setSelectedPaths(selectedList);
						adapter.notifyDataSetChanged();
						selectListener.onSelectionChanged(selectedList);

						if (data.getBooleanExtra("extra_finish", false)) {
							submitSelection();
							return;
						}

					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return;
			// Results of the zoom (8) and crop (18) screens are passed straight back to this
			// screen's caller.
			case 8:
			case 18:
				try{
					setResult(RESULT_OK, data);
					finish();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				break;
			default:

				break;
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the cancel button: the selection stays stored and RESULT_CANCELED is
		// returned.
		exitWithSelection();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel keeps the stored selection, done clears it and closes the album table too, and
		// confirm submits it.
		case R.id.cancel:
			exitWithSelection();
			finish();
			break;

		case R.id.done:
			cancelSelection();
			break;

		case R.id.activity_image_browse_confirm:
			submitSelection();
			break;

		default:
			break;
		}
	}

	public void onEventMainThread(LocalImageListTableActivity.LoadImageEvent  event) {

		if (event == null)
			return;
		// Type 2 refreshes only when the event's message matches this album's title or the title
		// is the fixed literal in the condition. Type 3 marks loading as finished, so the screen
		// stops listening and refreshes once more.
		switch (event.eventType) {
		case 2:
			if(title == null) return;
			if (adapter != null && (title.equals(event.message) || "全部图片".equals(title)))
				adapter.notifyDataSetChanged();
			break;
		case 3:

			LogUtils.d("cccmax", "event imagelist loadfinish");
			EventBus.getDefault().unregister(this);

			if (adapter != null)
					adapter.notifyDataSetChanged();

		default:
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 在这里查看大图
		Intent intent = new Intent(this, LocalImageBrowseActivity.class);
		// The browse screen gets the album, the tapped position and the current selection and
		// limits. Its result returns through request 100 in onActivityResult.
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_index", position);
		intent.putExtra("seled_number", adapter.getSelectedPaths().size());
		intent.putExtra("seled_imgs", adapter.getSelectedPaths());
		intent.putExtra("extra_sel_jump_pages", jumpPages);
		intent.putExtra("extra_selcount", maxSelectCount);

		ImageListAdapter.ViewHolder holder = null;

		// Each cell's view holder is kept in its tag, which is how the tapped cell's check box is
		// reached.
		holder = (ImageListAdapter.ViewHolder) view.getTag();
		checkBox = holder.checkBox;

		startActivityForResult(intent, 100);
	}

	/**
	 * Runs compression in the dialog's background step and then calls back into the activity it
	 * was given.
	 */
	static class MyProgressDialog extends BaseLoadingDialog<Void, String> {

	        final LocalImageListActivity activity;

	        public MyProgressDialog(LocalImageListActivity activity, Activity context, int tip1, int tip2) {
	            super(context, tip1, tip2);
	            this.activity = activity;
	        }

	        @Override
	        public String doInBackground(Void... params) {

	            long start = System.currentTimeMillis();
	            ArrayList<String> compressedFiles = activity.compressSelectedImages();
	            long end = System.currentTimeMillis();
	            activity.saveImages(compressedFiles);

	            // When the current screen is a BaseChatActivity, each compressed path is passed to
	            // its sendPlainText.
	            BaseActivity ac = BaseActivity.getCurrentActivity();
	            if(ac != null && ac instanceof BaseChatActivity)
	            {
	                for(int i = 0; i < compressedFiles.size(); i++)
	                {
	                    ((BaseChatActivity)ac).sendPlainText(compressedFiles.get(i));
	                }
	            }
	            return "";
	        }

	        @Override
	        public void doStuffWithResult(String o) {
	            // The string result carries nothing used; completion just triggers returnResult.
	            onImagesReady(o);
	        }

	        public void onImagesReady(String p) {
	            activity.returnResult();
	        }
	    }
}
