package com.sollazo.business.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The four card images used with these fields live in SuperHolderOther, not here.
 */
public class ChatAdapter$HolderOtherSupercard extends ChatAdapter$SuperHolderOther {
		public TextView titleText;
		public TextView descText;
		public RelativeLayout cardLayout;
	}
