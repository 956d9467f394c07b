package com.sollazo.business.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Received appointment holder; avatar and name come from SuperHolderOther.
 */
public class ChatAdapter$HolderOtherAppointment extends ChatAdapter$SuperHolderOther {
		public SimpleDraweeView coverImage;
		public TextView titleText;
		public TextView descText;
		public TextView timeText;
	}
