package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Icon, title, message and date; avatar and name come from SuperHolderOther.
 */
public class ChatAdapter$HolderSecretaryBirthday extends ChatAdapter$SuperHolderOther {
		public ImageView iconView;
		public TextView titleText;
		public TextView messageText;
		public TextView dateText;
	}
