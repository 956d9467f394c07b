package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/** 自己-动态 */
	public class ChatAdapter$HolderMineDynamic extends ChatAdapter$HolderMineBase {
		/**
		 * Own dynamic row; its fields match HolderMineDynamicOutside and HolderMineOutside
		 * exactly.
		 */
		public ImageView typeIcon;
		public SimpleDraweeView coverImage;
		public LinearLayout contentLayout;
		public TextView titleText;
		public TextView descText;
		public TextView timeText;
	}
