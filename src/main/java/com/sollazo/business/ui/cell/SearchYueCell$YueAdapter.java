package com.sollazo.business.ui.cell;

import android.support.v7.widget.RecyclerView$Adapter;
import android.support.v7.widget.RecyclerView$ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.SearchTagBean$TrystObj;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;

import java.util.List;

/**
 * Grid adapter for the section's trysts. setItems must run before the list asks for its count.
 */
class SearchYueCell$YueAdapter extends RecyclerView$Adapter<RecyclerView$ViewHolder>{

	private List items;
	final SearchYueCell cell;
	
	// items arrive untyped, so they are converted through JSON
	public SearchTagBean$TrystObj getItem(int position){
		// Each call builds a new object, so a repeat bind of the same position converts again.
		return GsonUtils.fromJson(GsonUtils.toJson(items.get(position)),SearchTagBean$TrystObj.class);
	}
	
	public void setItems(List items) {
		this.items = items;
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView$ViewHolder vh, int position) {
		final SearchTagBean$TrystObj obj=getItem(position);
		SearchYueCell$YueHolder holder=(SearchYueCell$YueHolder)vh;
		holder.titleView.setText(obj.title);
		FrescoImageHelper.getImage(obj.cover, holder.coverView);
		FrescoImageHelper.getAvatar(URLs.buildFaceUrl(obj.uid, "s"), holder.avatarView);
		// Listeners are set again on every bind, so a recycled view always acts on the item it
		// currently shows.
		vh.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtil.startTrystDetailById(cell.getContext(), obj.id);
			}
		});
		holder.avatarView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UIHelper.openSuperCardFrom(cell.getContext(), obj.uid, 52);
			}
		});
	}

	@Override
	public RecyclerView$ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v=LayoutInflater.from(cell.getContext()).inflate(R.layout.item_yue_cell, parent, false);
		SearchYueCell$YueHolder holder=new SearchYueCell$YueHolder(cell,v);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)holder.coverView.getLayoutParams();
		// Cover height is 0.623 of one column's width, e.g. a 1080px screen less 99px for 33dp at
		// density 3, halved to about 490, gives about 305px.
		params.height=(int) (0.623f*((cell.getContext().getResources().getDisplayMetrics().widthPixels-DeviceInfoUtils.dipToPx(cell.getContext(), 33.0f))/2));
		holder.coverView.setLayoutParams(params);
		// The new holder wraps the same inflated view, so the cover height set above still
		// applies.
		return new SearchYueCell$YueHolder(cell,v);
	}
	
	SearchYueCell$YueAdapter(SearchYueCell cell){
		super();
		this.cell=cell;
	}
	
	
}
