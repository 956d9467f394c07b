/*
 * Shows one album's image paths in a GridView, each cell a Fresco picture with a check box in its
 * top-right corner. The checked set is a list of paths loaded from ChooserUtil's stored choice
 * when the adapter is built. Taps change that list in place, and the listener gets the same list
 * after each change. Check boxes are hidden when select mode is off, and maxCount is enforced at
 * tap time, with a toast when it is reached.
 */
package com.sollazo.business.widget.imagechooser.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.widget.imagechooser.utils.ChooserUtil;

import java.util.ArrayList;

/**
 * The pictures of one album. In select mode each cell has a check box; at most maxCount pictures
 * can be checked, starting from the choice kept by ChooserUtil.
 */
public class ImageListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> images;
	private final GridView gridView;
	private final int maxCount;
	/**
	 * Shared by reference with getSelectedPaths callers and the listener, so they see later taps.
	 */
	private ArrayList<String> selectedPaths;
	private boolean selectMode = true;
	private SelectImgListener selectImgListener;

	public ImageListAdapter(Context context, ArrayList<String> images, GridView gridView, int maxCount,
			Activity activity) {
		this.context = context;
		this.images = images;
		this.gridView = gridView;
		this.maxCount = maxCount;
		selectedPaths = ChooserUtil.getSelectedImages(activity);
	}

	public ArrayList<String> getSelectedPaths() {
		return selectedPaths;
	}

	public void setSelectedPaths(ArrayList<String> paths) {
		// A null argument becomes an empty choice, so the contains calls in getView never meet
		// null.
		selectedPaths = paths == null ? new ArrayList<String>() : paths;
	}

	/** true: several pictures can be checked; false: no check boxes. */
	public void setSelectMode(boolean multiple) {
		selectMode = multiple;
		notifyDataSetChanged();
	}

	public void setSelectImgListener(SelectImgListener l) {
		selectImgListener = l;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			FrameLayout cell = new FrameLayout(context);
			int columns = Math.max(1, gridView.getNumColumns());
			// Cell height equals one column's width, e.g. 1080 px over 4 columns gives 270 px, or
			// MATCH_PARENT before the grid has a width.
			int size = gridView.getWidth() > 0 ? gridView.getWidth() / columns : ViewGroup.LayoutParams.MATCH_PARENT;
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			holder = new ViewHolder();
			holder.imageView = new FrescoImageView(context);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(holder.imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			holder.checkBox = new CheckBox(context);
			cell.addView(holder.checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String path = images.get(position);
		FrescoImageHelper.getImage("file://" + path, holder.imageView);
		holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
		holder.checkBox.setOnClickListener(null);
		// Check state comes from the list, not from the recycled view, since cells are reused for
		// other positions.
		holder.checkBox.setChecked(selectedPaths.contains(path));
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled itself when onClick runs, so the list is
				// brought in line with it, and at the limit the fresh check is undone. E.g. with
				// maxCount 9 and 9 chosen, a tenth tap unchecks the box and shows the toast, and
				// the listener is not told.
				if (selectedPaths.contains(path)) {
					selectedPaths.remove(path);
				} else if (selectedPaths.size() >= maxCount) {
					holder.checkBox.setChecked(false);
					Toast.makeText(context, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					selectedPaths.add(path);
				}
				if (selectImgListener != null) {
					selectImgListener.onSelectionChanged(selectedPaths);
				}
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public CheckBox checkBox;
	}

	public interface SelectImgListener {
		void onSelectionChanged(ArrayList<String> paths);
	}
}
