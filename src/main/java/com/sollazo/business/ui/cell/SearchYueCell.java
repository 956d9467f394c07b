package com.sollazo.business.ui.cell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.SearchTagBean$SearchMainData;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.widget.FullyGridLayoutManager;

/**
 * Section row holding a two-column grid of trysts and links to the full list.
 */
public class SearchYueCell extends LinearLayout implements View.OnClickListener,ListCell {

	private TextView titleView;
	private RecyclerView recyclerView;
	private SearchTagBean$SearchMainData data;
	private SearchYueCell$YueAdapter adapter;
	
	public SearchYueCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bindData(Object item, int position,BaseAdapter baseAdapter) {
		data=(com.sollazo.business.bean.SearchTagBean$SearchMainData)item;
		titleView.setText(data.name);
		TextView footerView=(TextView)findViewById(R.id.tv_lick_other);
		footerView.setText("查看全部");
		// One adapter is kept for the row's lifetime; later binds only swap its items.
		if(adapter==null){
			adapter=new SearchYueCell$YueAdapter(this);
			adapter.setItems(data.data);
			recyclerView.setAdapter(adapter);
		}else{
			adapter.setItems(data.data);
			adapter.notifyDataSetChanged();
		}
		
		// The listener is set again on every bind, replacing the previous one.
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
		titleView=(TextView)findViewById(2131429035);
		recyclerView=(RecyclerView)findViewById(R.id.list);
		// Two columns per row.
		FullyGridLayoutManager layoutManager=new FullyGridLayoutManager(this.getContext(), 2);
		recyclerView.setLayoutManager(layoutManager);
		findViewById(R.id.rl_lick_other).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NavigationUtil.startBusinessTrystList(this.getContext());
	}
	
}
