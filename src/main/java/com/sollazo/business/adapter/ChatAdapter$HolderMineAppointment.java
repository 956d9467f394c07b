package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Own-message holder; avatarView is inherited, while statusIcon and actionText are cached per row.
 */
public class ChatAdapter$HolderMineAppointment extends ChatAdapter$HolderMineBase {
		public ImageView statusIcon;
		public SimpleDraweeView coverImage;
		public LinearLayout contentLayout;
		public TextView titleText;
		public TextView descText;
		public TextView timeText;
		public TextView actionText;	
	}
