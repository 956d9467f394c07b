package com.sollazo.business.adapter;

import android.widget.TextView;

/**
 * Received notify row: title, description, time and action text.
 */
public class ChatAdapter$HolderOtherInversionTrystNotify extends ChatAdapter$SuperHolderOther {
		public TextView titleText;
		public TextView descText;
		public TextView timeText;
		public TextView actionText;
	}
