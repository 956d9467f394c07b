package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Same fields as HolderMineAppointment except actionText; avatarView comes from HolderMineBase.
 */
public class ChatAdapter$HolderMineAppointmentAgree extends ChatAdapter$HolderMineBase {
		public SimpleDraweeView coverImage;
		public ImageView statusIcon;
		public TextView titleText;
		public TextView descText;
		public TextView timeText;
		public LinearLayout contentLayout;
	}
