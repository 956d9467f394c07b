/*
 * Lists circle members with face, nickname and post or company in a recycled row layout. addData
 * either appends or, when its tag is true, replaces the list first. showCheck toggles the checkbox
 * on every row at once, and both calls redraw the list.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberAdapter extends BaseAdapter{
	private List<CircleDetail> member=new ArrayList<CircleDetail>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Applies to all rows at once; only showCheck changes it.
	 */
	private boolean show=false;
	private InfoMethod method =new InfoMethod();
	
	public CircleMemberAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	/**
	 * A true tag clears the current members before adding, so the call replaces the list; false
	 * appends.
	 */
	public void addData(List<CircleDetail> member,boolean tag){
		if(tag){
			this.member.clear();
		}
		this.member.addAll(member);
		notifyDataSetChanged();
	}
	public void showCheck(boolean show){
		this.show=show;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return member.size();
	}

	@Override
	public Object getItem(int position) {
		return member.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		CircleDetail detail=member.get(position);
		// Rows are reused: child views are looked up once and kept in the tag, so each field set
		// below carries the previous member's value unless it is set again on this call.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.search_friends_item, null);
			holder=new ViewHolder();
			holder.name=(TextView)convertView.findViewById(R.id.userItem_tv_name);
			holder.post=(TextView)convertView.findViewById(R.id.userItem_tv_belowName);
			holder.img=(ImageView)convertView.findViewById(R.id.userItem_iv_icon);
			holder.phone=(ImageView)convertView.findViewById(R.id.userItem_iv_phone);
			holder.icon=(ImageView)convertView.findViewById(R.id.userItem_iv_email);
			holder.id=(ImageView)convertView.findViewById(R.id.userItem_iv_id);
			holder.cBox=(CheckBox)convertView.findViewById(R.id.userItem_iv_check);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Resets to the default head before loading, so a reused row does not show the previous
		// member's face while the new one loads.
		holder.img.setImageResource(R.drawable.defaulthead);

		if(show){
			holder.cBox.setVisibility(View.VISIBLE);
		}else{
			holder.cBox.setVisibility(View.GONE);
		}
		holder.name.setText(detail.nickname);
		PicassoUtils.withFace(holder.img, URLs.buildFaceUrl(detail.uid, "s"));
		// Post and company are joined with a space when both are valid; otherwise whichever one is
		// valid is shown.
		if (InfoMethod.isValidString(detail.post) && InfoMethod.isValidString(detail.company)) {
			holder.post.setText(detail.post+ " "+detail.company);

		} else if (InfoMethod.isValidString(detail.post)) {
			holder.post.setText(detail.post);
		} else if (InfoMethod.isValidString(detail.company)) {
			holder.post.setText(detail.company);
		}
		return convertView;
	}
	/**
	 * Caches the row's child views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder{
		public TextView name;
		public TextView post;
		public ImageView img;
		public ImageView phone;
		public ImageView id;
		public ImageView icon;
		public CheckBox cBox;
	}

}
