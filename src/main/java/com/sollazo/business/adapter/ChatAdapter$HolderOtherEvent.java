package com.sollazo.business.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Adds timeText and actionText to the cover, title and description set.
 */
public class ChatAdapter$HolderOtherEvent extends ChatAdapter$SuperHolderOther {
		public SimpleDraweeView coverImage;
		public TextView titleText;
		public TextView descText;
		public TextView timeText;
		public TextView actionText;
	}
