/*
 * Adapts a list of ImageGroup albums to a GridView, building each cell in code as a vertical
 * LinearLayout of a picture and a one-line label. The list is held by reference, so changes made
 * elsewhere show after notifyDataSetChanged. The picture's height is the grid's current width
 * divided by its column count.
 */
package com.sollazo.business.widget.imagechooser.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.widget.imagechooser.model.ImageGroup;

import java.util.List;

/** The album grid: each cell shows the album's newest picture, its name and how many pictures it has. */
public class ImageGroupAdapter extends BaseAdapter {

	private final Context context;
	private final List<ImageGroup> groups;
	private final GridView gridView;

	public ImageGroupAdapter(Context context, List<ImageGroup> groups, GridView gridView) {
		this.context = context;
		this.groups = groups;
		this.gridView = gridView;
	}

	public ImageGroup getGroup(int position) {
		// Out-of-range positions give null instead of throwing, unlike getView, which indexes the
		// list directly.
		return position >= 0 && position < groups.size() ? groups.get(position) : null;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			// Picture height is grid width over columns, e.g. 720 px over 3 columns gives 240 px.
			// Before the grid is laid out its width is 0 and the height falls back to
			// MATCH_PARENT. A reused cell keeps the height it was built with.
			int columns = Math.max(1, gridView.getNumColumns());
			int size = gridView.getWidth() > 0 ? gridView.getWidth() / columns : ViewGroup.LayoutParams.MATCH_PARENT;
			FrescoImageView image = new FrescoImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			TextView name = new TextView(context);
			name.setSingleLine(true);
			cell.addView(name);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView = cell;
		}
		ImageGroup group = groups.get(position);
		LinearLayout cell = (LinearLayout) convertView;
		// The first path is the newest picture, because the loader reads newest first; the label
		// shows name and count, e.g. Camera(12).
		if (!group.getImagePaths().isEmpty()) {
			FrescoImageHelper.getImage("file://" + group.getImagePaths().get(0), (ImageView) cell.getChildAt(0));
		}
		((TextView) cell.getChildAt(1)).setText(group.getDirName() + "(" + group.getImagePaths().size() + ")");
		return convertView;
	}
}
