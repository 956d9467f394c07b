package com.sollazo.business.ui.cell;

import android.support.v7.widget.RecyclerView$ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;

/**
 * Caches one grid item's child views, looked up once per inflated item.
 */
class SearchYueCell$YueHolder extends RecyclerView$ViewHolder{
	FrescoImageView avatarView;
	FrescoImageView coverView;
	TextView titleView;
	final SearchYueCell cell;
	public SearchYueCell$YueHolder(SearchYueCell cell, View itemView) {
		super(itemView);
		this.cell=cell;
		avatarView=(FrescoImageView)itemView.findViewById(R.id.face);
		coverView=(FrescoImageView)itemView.findViewById(R.id.backimg);
		titleView=(TextView)itemView.findViewById(R.id.text2);
	}
	
}
