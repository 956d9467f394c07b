package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Like HolderMineDynamic plus locationText and actionText; avatar comes from HolderMineBase.
 */
public class ChatAdapter$HolderMineEvent extends ChatAdapter$HolderMineBase {
		public ImageView typeIcon;
		public SimpleDraweeView coverImage;
		public LinearLayout contentLayout;
		public TextView titleText;
		public TextView descText;
		public TextView locationText;
		public TextView timeText;
		public TextView actionText;	
	}
