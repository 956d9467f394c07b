package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Field set matches HolderMineDynamic; avatar is inherited from HolderMineBase.
 */
public class ChatAdapter$HolderMineOutside extends ChatAdapter$HolderMineBase {
		public ImageView typeIcon;	
		public SimpleDraweeView coverImage;
		public LinearLayout contentLayout;
		public TextView titleText;
		public TextView descText;
		public TextView timeText;
	}
