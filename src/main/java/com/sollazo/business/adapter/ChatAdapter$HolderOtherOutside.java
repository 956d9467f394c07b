package com.sollazo.business.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Received outside row: cover, title and description; sender fields inherited.
 */
public class ChatAdapter$HolderOtherOutside extends ChatAdapter$SuperHolderOther {
		public SimpleDraweeView coverImage;
		public TextView titleText;
		public TextView descText;	
	}
