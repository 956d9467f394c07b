/*
 * Runs a MediaStore query on a background thread and puts each image path into the all-pictures
 * album and into the album of its parent folder, in one pass over the cursor. LocalImages gets the
 * live list at the start and is told of each new album and each path as it is added, so it can
 * show progress before the task ends. The finished list then reaches the listener through
 * deliverResult on the main thread. deliverResult can also be called directly, and only the first
 * result is passed on.
 */
package com.sollazo.business.widget.imagechooser.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.sollazo.business.ui.common.photo.LocalImageListTableActivity.LocalImages;
import com.sollazo.business.widget.imagechooser.listener.OnTaskResultListener;
import com.sollazo.business.widget.imagechooser.model.ImageGroup;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the device's pictures, newest first, into albums: "全部图片" with every picture, then one
 * per folder. The albums go to LocalImages as they fill, and the list to the listener at the end.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, ArrayList<ImageGroup>> {

	public static final String ALL_IMAGES = "全部图片";

	private final Context context;
	private final OnTaskResultListener listener;
	private boolean delivered;

	public ImageLoadTask(Context context, OnTaskResultListener listener) {
		// Application context, so a running task does not hold on to an Activity.
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	@Override
	protected ArrayList<ImageGroup> doInBackground(Void... params) {
		ArrayList<ImageGroup> groups = new ArrayList<ImageGroup>();
		LocalImages images = LocalImages.getInstance();
		images.setGroups(groups);
		ImageGroup all = new ImageGroup();
		all.setDirName(ALL_IMAGES);
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// With a null cursor the empty list is returned and notifyLoadFinished is not called.
		if (cursor == null) {
			return groups;
		}
		try {
			while (cursor.moveToNext() && !isCancelled()) {
				String path = cursor.getString(0);
				if (path == null) {
					continue;
				}
				// The all-pictures album is added with the first readable path, so it is always
				// first and never appears when no path is read.
				if (groups.isEmpty()) {
					groups.add(all);
					images.updateNewGroup(ALL_IMAGES);
				}
				all.getImagePaths().add(path);
				File parent = new File(path).getParentFile();
				String dirName = parent == null ? "" : parent.getName();
				ImageGroup group = null;
				// Linear search by folder name; skipping the all album lets a folder named like
				// ALL_IMAGES still get its own group. The cost grows with the number of albums for
				// each picture.
				for (ImageGroup g : groups) {
					if (g != all && dirName.equals(g.getDirName())) {
						group = g;
						break;
					}
				}
				if (group == null) {
					group = new ImageGroup();
					group.setDirName(dirName);
					groups.add(group);
					images.updateNewGroup(dirName);
				}
				group.getImagePaths().add(path);
				images.notifyImageUpdate(path);
			}
		} finally {
			cursor.close();
		}
		images.notifyLoadFinished();
		return groups;
	}

	@Override
	protected void onPostExecute(ArrayList<ImageGroup> groups) {
		deliverResult(groups);
	}

	/** Hands obj to the listener (null: failure), once; later results are dropped. */
	public void deliverResult(Object obj) {
		if (delivered) {
			return;
		}
		delivered = true;
		if (listener != null) {
			listener.onTaskResult(obj != null, null, obj);
		}
	}

	public void cancel() {
		cancel(true);
	}
}
