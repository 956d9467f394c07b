package com.sollazo.business.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Like HolderOtherAppointment without timeText; sender fields are inherited.
 */
public class ChatAdapter$HolderOtherAppointmentAgree extends ChatAdapter$SuperHolderOther {
		public SimpleDraweeView coverImage;
		public TextView titleText;
		public TextView descText;
	}
