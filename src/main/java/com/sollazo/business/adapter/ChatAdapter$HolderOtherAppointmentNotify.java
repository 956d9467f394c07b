package com.sollazo.business.adapter;

import android.widget.TextView;

/**
 * Received notify row with title, description and time; no cover image.
 */
public class ChatAdapter$HolderOtherAppointmentNotify extends ChatAdapter$SuperHolderOther {
		public TextView titleText;
		public TextView descText;
		public TextView timeText;
	}
