package com.sollazo.business.adapter;

import android.widget.TextView;

/**
 * A single titleText on top of the inherited avatar, name and content layout.
 */
public class ChatAdapter$HolderOtherTag extends ChatAdapter$SuperHolderOther {
		public TextView titleText;
	}
