package com.sollazo.business.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Same card fields as HolderMineInversionTrystInvite, minus rootLayout, statusIcon and timeText;
 * sender fields come from SuperHolderOther.
 */
public class ChatAdapter$HolderOtherInversionTrystInvite extends ChatAdapter$SuperHolderOther {
		public TextView titleText;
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
