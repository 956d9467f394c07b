/*
 * Shows up to eight circle tiles in a grid, each with a head image and name, plus a "more" tile in
 * the eighth slot once seven or more circles are loaded. Tile size comes from a screen width
 * stored in shared preferences.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.CircleFirstList;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleGridAdapter extends BaseAdapter {

	private List<CircleFirstList.ItemList.BranchCircle> contents
	=new ArrayList<CircleFirstList.ItemList.BranchCircle>();
	private LayoutInflater inflater;
	private Context context;
	private int width;
	
	public CircleGridAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
		// Stored width less 20 px; each tile is a quarter of this.
		width=(Integer)(FileUtils.SharePrefrenceUtil.get(context, "width", 0));
		width=width-20;
	}
	public void addData(List<CircleFirstList.ItemList.BranchCircle> contents ){
		this.contents.addAll(contents);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Seven or more items yield eight cells, so positions 0 to 6 show items and position 7
		// shows the more tile; with 10 items, items 7 to 9 are not shown.
		return contents.size()>=7?8:contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=inflater.inflate(R.layout.item_phote, null);
		ImageView img=(ImageView)view.findViewById(R.id.grid_img_photo);
		TextView textView=(TextView)view.findViewById(R.id.grid_text_photo);
		RelativeLayout layout=(RelativeLayout)view.findViewById(R.id.item_phote_layout);
		ViewGroup.LayoutParams params=layout.getLayoutParams();
		// With a stored width of 740, width is 720 and h is 180: the more tile is 180 by 180,
		// while item tiles are 180 wide and 180 px plus 25 dp tall, with a square image of h minus
		// 8 dp.
		if(position==7){
			int h=width/4;
			params.height=h;
			params.width=h;
			textView.setVisibility(View.GONE);
			img.setImageResource(R.drawable.recommend_formore);
		}else {
			int h=width/4;
			ViewGroup.LayoutParams pa=img.getLayoutParams();
			pa.height=h-DeviceInfoUtils.dip2px(context, 8);
			pa.width=h-DeviceInfoUtils.dip2px(context, 8);
			img.setLayoutParams(pa);
			textView.setVisibility(View.VISIBLE);
			PicassoUtils.withDefault(img, contents.get(position).headimg);
			textView.setText(contents.get(position).name);
			params.height=DeviceInfoUtils.dip2px(context, 25)+h;
			params.width=h;
		}
		layout.setLayoutParams(params);
		return view;
	}

}
