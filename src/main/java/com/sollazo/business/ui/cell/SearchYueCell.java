/*
 * Shows a titled section of trysts as a two-column grid inside a list row, plus links that open
 * the full business tryst list. onFinishInflate finds the title and RecyclerView, installs a
 * two-span FullyGridLayoutManager and wires the footer area. bindData sets the title from the
 * SearchMainData item and passes its raw data list to a YueAdapter. The adapter is created on the
 * first bind and reused with refreshed items on later binds. Each grid cell converts its raw
 * element to a TrystObj and opens the tryst detail screen or the author's card when tapped.
 */
package com.sollazo.business.ui.cell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SearchTagBean;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.widget.FullyGridLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.api.URLs;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import java.util.List;
import com.facebook.fresco.FrescoImageView;
import android.support.v7.widget.GridLayoutManager;

public class SearchYueCell extends LinearLayout implements View.OnClickListener,ListCell {

	private TextView titleView;
	private RecyclerView recyclerView;
	private SearchTagBean.SearchMainData data;
	private YueAdapter adapter;
	
	public SearchYueCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bindData(Object item, int position,BaseAdapter baseAdapter) {
		data=(com.sollazo.business.bean.SearchTagBean.SearchMainData)item;
		titleView.setText(data.name);
		TextView footerView=(TextView)findViewById(R.id.tv_lick_other);
		footerView.setText("查看全部");
		// The first bind creates the adapter and attaches it; later binds in a recycled row only
		// swap the item list and notify, so the RecyclerView keeps the same adapter.
		if(adapter==null){
			adapter=new YueAdapter(this);
			adapter.setItems(data.data);
			recyclerView.setAdapter(adapter);
		}else{
			adapter.setItems(data.data);
			adapter.notifyDataSetChanged();
		}
		
		// This listener is set again on every bind and, like the rl_lick_other area, opens the
		// business tryst list.
		this.findViewById(R.id.seefrom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtil.startBusinessTrystList(SearchYueCell.this.getContext());
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView=(TextView)findViewById(R.id.search_main_tag_title);
		recyclerView=(RecyclerView)findViewById(R.id.list);
		FullyGridLayoutManager layoutManager=new FullyGridLayoutManager(this.getContext(), 2);
		recyclerView.setLayoutManager(layoutManager);
		findViewById(R.id.rl_lick_other).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NavigationUtil.startBusinessTrystList(this.getContext());
	}
	

	static class YueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		private List items;
		final SearchYueCell cell;

		// items arrive untyped, so they are converted through JSON
		public SearchTagBean.TrystObj getItem(int position){
			// Each call does a full serialise-and-parse round trip, so every bind gets a fresh
			// TrystObj and not the original list element.
			return GsonUtils.fromJson(GsonUtils.toJson(items.get(position)),SearchTagBean.TrystObj.class);
		}

		public void setItems(List items) {
			this.items = items;
		}

		@Override
		public int getItemCount() {
			// The items must be set before the RecyclerView asks for a count; a null list throws
			// here.
			return items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
			final SearchTagBean.TrystObj obj=getItem(position);
			YueHolder holder=(YueHolder)vh;
			holder.titleView.setText(obj.title);
			FrescoImageHelper.getImage(obj.cover, holder.coverView);
			FrescoImageHelper.getAvatar(URLs.buildFaceUrl(obj.uid, "s"), holder.avatarView);
			// The listeners are replaced on every bind and capture that position's converted obj,
			// so a recycled holder opens the tryst it currently shows.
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
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View v=LayoutInflater.from(cell.getContext()).inflate(R.layout.item_yue_cell, parent, false);
			YueHolder holder=new YueHolder(cell,v);
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)holder.coverView.getLayoutParams();
			// Each cover's height is 0.623 of half the screen width after the dip2px(33) amount is
			// subtracted; for example, if that subtraction leaves 980px, the height is
			// (int)(0.623*490) = 305.
			params.height=(int) (0.623f*((cell.getContext().getResources().getDisplayMetrics().widthPixels-DeviceInfoUtils.dip2px(cell.getContext(), 33.0f))/2));
			holder.coverView.setLayoutParams(params);
			return new YueHolder(cell,v);
		}

		YueAdapter(SearchYueCell cell){
			super();
			this.cell=cell;
		}


	}

	/**
	 * Caches the avatar, cover and title views of one grid item so onBindViewHolder does not look
	 * them up again.
	 */
	static class YueHolder extends RecyclerView.ViewHolder{
		FrescoImageView avatarView;
		FrescoImageView coverView;
		TextView titleView;
		final SearchYueCell cell;
		public YueHolder(SearchYueCell cell, View itemView) {
			super(itemView);
			this.cell=cell;
			avatarView=(FrescoImageView)itemView.findViewById(R.id.face);
			coverView=(FrescoImageView)itemView.findViewById(R.id.backimg);
			titleView=(TextView)itemView.findViewById(R.id.text2);
		}

	}

	static class AvatarClickListener implements View.OnClickListener{
		SearchYueCell cell;
		private SearchTagBean.TrystObj obj;
		@Override
		public void onClick(View v) {
			UIHelper.openSuperCardFrom(cell.getContext(), obj.uid, 52);
		}

	}

	static class CustomGridLayout extends GridLayoutManager{

		protected CustomGridLayout() {
			super(null, 0);
		}

		// measures all rows using the height of the first item
		@Override
		public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
				int heightSpec) {
			try {
				int count=getItemCount();
				if(count>0){
					// Rows are the item count divided by the span count, rounded up: 5 items in 2
					// spans give 3 rows, and the measured height is 3*(h+1), where h is the first
					// item's measured height.
					int line=count%getSpanCount()==0?count/getSpanCount():count/getSpanCount()+1;
				    View v=recycler.getViewForPosition(0);
				    v.measure(widthSpec, heightSpec);
				    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), line*(v.getMeasuredHeight()+1));
				}else{
					super.onMeasure(recycler, state, widthSpec, heightSpec);
				}
			} catch (Exception e) {
			}
		}
	}
}
