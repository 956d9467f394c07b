/*
 * Lists circles (groups) by avatar and name in a reused contact row layout, with the job and
 * certification parts hidden. It keeps its own copy of the circles, filled by the constructor,
 * addCircles and setCircles, and every change redraws the list.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.bean.db.DBMyCircle;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子（群）列表
 */
public class RecMoreCircleListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter's own list. Callers' lists are copied into it, so changing them afterwards does
	 * not change the rows.
	 */
	private List<DBMyCircle> circles = new ArrayList<DBMyCircle>();

	public RecMoreCircleListAdapter(Context context, List<DBMyCircle> circles) {
		this.context = context;
		this.circles.addAll(circles);
	}

	public List<DBMyCircle> getCircles() {
		// Returns the live inner list, not a copy, so edits made through it need
		// notifyDataSetChanged before they show.
		return circles;
	}

	public DBMyCircle getCircle(int position) {
		return circles.get(position);
	}

	public void addCircles(List<DBMyCircle> list) {
		circles.addAll(list);
		notifyDataSetChanged();
	}

	public void setCircles(List<DBMyCircle> list) {
		// Clearing and then adding keeps the same list object that getCircles may already have
		// handed out.
		circles.clear();
		circles.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		circles.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return circles.size();
	}

	@Override
	public DBMyCircle getItem(int position) {
		return circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_item_layout2, parent, false);
			// These parts are hidden once, at inflation, and nothing shows them again, so recycled
			// rows stay hidden too.
			convertView.findViewById(R.id.user_job).setVisibility(View.GONE);
			convertView.findViewById(R.id.auth_info).setVisibility(View.GONE);
			convertView.findViewById(R.id.auth_info_txt).setVisibility(View.GONE);
		}
		DBMyCircle circle = getItem(position);
		FrescoImageHelper.getImage(circle.getHeadimg(), (FrescoImageView) convertView.findViewById(R.id.header_img));
		((TextView) convertView.findViewById(R.id.user_name)).setText(circle.getName());
		return convertView;
	}
}
