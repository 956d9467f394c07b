package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Same field set as HolderMineDynamic, kept as a separate class; avatar inherited.
 */
public class ChatAdapter$HolderMineDynamicOutside extends ChatAdapter$HolderMineBase {
		public ImageView typeIcon;
		public SimpleDraweeView coverImage;
		public LinearLayout contentLayout;
		public TextView titleText;
		public TextView descText;
		public TextView timeText;
	}
