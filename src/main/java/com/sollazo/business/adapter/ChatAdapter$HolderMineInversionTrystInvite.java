package com.sollazo.business.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Own invite card holder: card, cover, name, place, date and time range. It also holds accept and
 * decline layouts separated by divider, plus statusText.
 */
public class ChatAdapter$HolderMineInversionTrystInvite extends ChatAdapter$HolderMineBase {
		public LinearLayout rootLayout;
		public TextView titleText;
		public ImageView statusIcon;
		public TextView timeText;
		public SimpleDraweeView coverImage;
		public TextView nameText;
		public TextView descText;
		public TextView placeText;
		public TextView dateText;
		public TextView timeRangeText;
		public LinearLayout buttonLayout;
		public LinearLayout acceptLayout;
		public View divider;
		public LinearLayout declineLayout;
		public TextView statusText;
		public RelativeLayout cardLayout;
	}
