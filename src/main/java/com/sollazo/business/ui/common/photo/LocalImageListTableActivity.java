/*
 * Shows the device's local image folders as a grid and lets the user open one as a per-folder
 * image list. Startup runs setContentView, then view binding, then loadImages and readExtras.
 * loadImages checks storage, registers on EventBus and asks for storage permissions; only after
 * they are granted does it run an ImageLoadTask, whose listener reads the groups from the
 * LocalImages singleton. LocalImages is shared state filled during loading, and it posts
 * LoadImageEvent messages that onEventMainThread handles on the main thread. Results from the
 * folder screen come back through onActivityResult, keyed by jumpPages as the request code, and
 * are handed on to this activity's caller.
 */
package com.sollazo.business.ui.common.photo;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.widget.imagechooser.listener.OnTaskResultListener;
import com.sollazo.business.widget.imagechooser.model.ImageGroup;
import com.sollazo.business.widget.imagechooser.task.ImageLoadTask;
import com.sollazo.business.widget.imagechooser.ui.adapter.ImageGroupAdapter;
import com.sollazo.business.widget.imagechooser.utils.ChooserUtil;
import com.sollazo.business.widget.imagechooser.utils.SDcardUtil;
import com.sollazo.business.widget.imagechooser.utils.TaskUtil;
import com.sollazo.business.widget.imagechooser.widget.LoadingLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LocalImageListTableActivity extends BaseActivity
		 implements View.OnClickListener,AdapterView.OnItemClickListener {
	LoadingLayout loadingLayout = null;
	private GridView imageGrid = null;
	private ImageGroupAdapter groupAdapter = null;
	ImageLoadTask loadTask = null;
	/**
	 * Maximum number of images the folder screen may select; readExtras fills it from
	 * extra_selcount, default 9.
	 */
	public Integer selectCount = 0;
	/**
	 * Read from extra_sel_jump_pages (default 1) and passed both as an extra and as the request
	 * code of startActivityForResult, so it decides which case of onActivityResult handles the
	 * reply.
	 */
	public Integer jumpPages = 0;
	private ImageView actionIcon;
	private TextView actionText;

	/**
	 * The groups argument is used only when the adapter is first built; once an adapter exists,
	 * later calls just ask it to refresh the list it was built with.
	 */
	private void showGroups(final ArrayList<ImageGroup> groups) {
		if (groupAdapter == null) {
			// The adapter stays null here, so a later call with a non-empty list still creates it.
			if (groups == null || groups.size() == 0) {
				loadingLayout.showEmpty(getString(R.string.image_set_empty));
				imageGrid.setVisibility(View.GONE);
			} else {
				imageGrid.setVisibility(View.VISIBLE);
				groupAdapter = new ImageGroupAdapter(this, groups, imageGrid);
				imageGrid.setAdapter(groupAdapter);
				imageGrid.setOnItemClickListener(this);
			}
		} else {
			groupAdapter.notifyDataSetChanged();
			imageGrid.setVisibility(View.VISIBLE);
		}
	}

	private void bindViews() {
		loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
		imageGrid = (GridView) findViewById(R.id.image_grid);
		RelativeLayout hv = (RelativeLayout) findViewById(R.id.headerview);
		hv.setOnClickListener(this);
		
		findViewById(R.id.main_head_title_ll_right);
		View lv = findViewById(R.id.leftView);
		lv.setVisibility(View.VISIBLE);
		actionIcon = (ImageView) findViewById(R.id.righticon);
		actionIcon.setVisibility(View.VISIBLE);
		actionIcon.setImageResource(R.drawable.ic_parent_close);
		actionText = (TextView) findViewById(R.id.righttext);
		actionText.setText(R.string.image_cancel);
		
		loadingLayout.setRetryListener(new LoadingLayout.IRetryListener() {
			@Override
			public void onRetry() {
				loadImages();
			}
		});
	}

	/**
	 * Started from initListener and again from the loading layout's retry button. The grid stays
	 * hidden until the task result reaches showGroups.
	 */
	final void loadImages() {
		imageGrid.setVisibility(View.GONE);
		loadingLayout.showLoading(true);
		// Without an SD card the empty message replaces the spinner, and no subscriber or task is
		// set up.
		if (!SDcardUtil.hasSdcard()) {
			loadingLayout.showEmpty(getString(R.string.sdcard_no_exist));
			return;
		}
		
		// Registering the same subscriber twice throws in EventBus, so a retry must check first.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// While a task is still running it is left alone, and its own listener will end the
		// loading state.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new ImageLoadTask(this, new OnTaskResultListener() {

				@Override
				public void onTaskResult(boolean result, String errmsg,
						Object obj) {
					loadingLayout.showLoading(false);
					if (result && obj != null && obj instanceof ArrayList) {
						showGroups(LocalImages.getInstance().getGroups());
					} else {
						loadingLayout.showError(getString(R.string.sdcard_load_fail));
					}
				}
			});

			ArrayList<String> permissionRequestTypes = new ArrayList<>();
			permissionRequestTypes.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissionRequestTypes.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			// The task runs only when both storage permissions are granted. A refusal shows the
			// load error and the permission dialog, and the grid stays hidden.
			requestPermissions(new PermissionRequestObj(permissionRequestTypes) {
				@Override
				public void onResult(boolean result, List<String> permissionType, PermissionRequestObj requestObj) {
					if (result) {
						TaskUtil.execute(LocalImageListTableActivity.this.loadTask);
					} else {
						loadingLayout.showError(getString(R.string.sdcard_load_fail));
						// 拒绝显示权限
						requestObj.showPermissionDialog(LocalImageListTableActivity.this, "存储权限");
					}
				}
			});
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.pickphoto_group);
	}

	@Override
	protected void initView() {
		bindViews();
	}

	@Override
	protected void initListener() {
		loadImages();
		readExtras();
	}

	public void readExtras(){
		ChooserUtil.init(this);
		Intent i = getIntent();
		selectCount = i.getIntExtra("extra_selcount", 9);
		jumpPages = i.getIntExtra("extra_sel_jump_pages", 1);
		LogUtils.d("LocalImageListTableActivity", "_mSelCount:" + selectCount);
	}

	/**
	 * The running task first gets a null result delivered and is then cancelled, so its listener
	 * does not act on an activity that is closing.
	 */
	@Override
	public void finish() {
		super.finish();
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.deliverResult(null);
			loadTask.cancel();
			LogUtils.i("LocalImageListTableActivity", "finish ");
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// Request code 1 (jumpPages 1): the child's result intent is passed up unchanged.
			case 1:
				setResult(RESULT_OK, data);
				finish();
				break;
			case 2:
				// Request code 2: only the extra_images path list is copied into a new intent for
				// the caller.
				ArrayList<String> paths = data.getStringArrayListExtra("extra_images");
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("extra_images", paths));
				finish();
				break;
			default:
				break;
			}
		}else if(resultCode==RESULT_CANCELED){
			// After a cancelled child screen, the groups already held by LocalImages are shown
			// again without reloading.
			loadingLayout.showLoading(false);
			ArrayList<ImageGroup> groups = LocalImages.getInstance().getGroups();
			if (groups == null || groups.size() <=0) {
				loadingLayout.showError(getString(R.string.sdcard_load_fail));
			}else{
				showGroups(groups);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerview:
			finish();
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(LoadImageEvent event) {
		if (event != null) {
			switch (event.eventType) {
			// Sent by LocalImages.updateNewGroup while loading, so the first folder opens
			// automatically, using the same extras as a click.
			case 0: {

				Intent i = new Intent(this, LocalImageListActivity.class);
				i.putExtra("extra_title", event.message);
				i.putExtra("extra_selcount", selectCount);
				i.putExtra("extra_sel_jump_pages",jumpPages);
				i.putExtra("from", getIntent().getIntExtra("from", 0));
				startActivityForResult(i,jumpPages);
			}
				break;
			case 1:
			// Folder-added and image-update events only redraw an existing adapter; before the
			// adapter exists they are ignored.
			case 2:
				if (groupAdapter != null) {
					groupAdapter.notifyDataSetChanged();

				}
				break;
			case 3:
				// Once loading has finished, this activity stops listening for further events.
				EventBus.getDefault().unregister(this);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A null group at the clicked position leaves the screen unchanged.
		ImageGroup group = groupAdapter.getGroup(arg2);
		if (group == null)
			return;
		ArrayList<String> path = group.getImagePaths();

		Intent i = new Intent(this, LocalImageListActivity.class);
		i.putExtra("extra_title", group.getDirName());
		i.putExtra("extra_selcount", selectCount);
		i.putExtra("extra_sel_jump_pages",jumpPages);
		i.putExtra("from", getIntent().getIntExtra("from", 0));
		startActivityForResult(i,jumpPages);
	}

	public static class LoadImageEvent {
		
		// 0 open first group; 1 group added; 2 images updated; 3 load finished
		public int eventType = 0;
		/**
		 * Holds a directory name for type 0, the group name for type 1 and an image path for type
		 * 2. notifyLoadFinished passes null for type 3.
		 */
		public String message = "";
		public LoadImageEvent(int type,String msg){
			eventType=type;
			message=msg;
		}
		

	}

	/**
	 * Lazily created singleton that holds the image groups outside any activity, so the list
	 * survives between the loader and the screens that read it. getInstance has no locking.
	 */
	public static class LocalImages {
		private static LocalImages instance = null;
		private ArrayList<ImageGroup> imageGroups = null;
		/**
		 * Counts notifyImageUpdate calls so that only one event is posted per batch.
		 */
		int updateCounter = 0;	
		private LocalImages(){
			
		}
		public void updateNewGroup(String groupname){
			LogUtils.i("imageload", "event  updateNewGroup " +groupname);
			// When exactly two groups are held, event 0 opens the first one. Every other size
			// posts event 1 with the new group's name. Events are posted only while some
			// subscriber for LoadImageEvent is registered.
			if(imageGroups != null && imageGroups.size() == 2){
				ImageGroup g =imageGroups.get(0);
				if(g!=null && EventBus.getDefault().hasSubscriberForEvent(LoadImageEvent.class))
					EventBus.getDefault().post(new LoadImageEvent(0,g.getDirName()));

			}else if(EventBus.getDefault().hasSubscriberForEvent(LoadImageEvent.class))
				EventBus.getDefault().post(new LoadImageEvent(1,groupname));
		}
		public static LocalImages getInstance() {
			if (instance == null) {
				instance = new LocalImages();
			}
			return instance;
		}

		/**
		 * An earlier list is emptied before the reference is replaced, so any code still holding
		 * the old list sees it become empty.
		 */
		public  void setGroups(ArrayList<ImageGroup> groups) {
			if (imageGroups == null)
				imageGroups = groups;
			else {
				imageGroups.clear();
				imageGroups = groups;
			}
		}
		public void notifyLoadFinished(){
			LogUtils.i("imageload", "event  loadfinish");
			EventBus.getDefault().post(new LoadImageEvent(3,null));
		}
		public void notifyImageUpdate(String path){
			updateCounter++;
			// An event goes out on the 501st call, and then the counter starts again from zero, so
			// at most one refresh is posted per 501 updates.
			if(updateCounter > 500){
				LogUtils.i("imageload", "event  updateImage " +path);
				updateCounter=0;
				if(EventBus.getDefault().hasSubscriberForEvent(LoadImageEvent.class))
				EventBus.getDefault().post(new LoadImageEvent(2,path));
			}
		}

		public ArrayList<ImageGroup> getGroups() {
			return imageGroups;
		}

		public ArrayList<String> getImagePaths(String groupName) {

			if (imageGroups == null || groupName == null)
				return null;
			// The lookup relies on ImageGroup.equals matching a probe that carries only the
			// directory name. It returns null when no group matches.
			ImageGroup g = new ImageGroup();
			g.setDirName(groupName);
			int index = imageGroups.indexOf(g);
			if (index >= 0) {
				return imageGroups.get(index).getImagePaths();
			}
			return null;
		}
	}
}
