package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Own tag row caching title, description, tagIcon and contentLayout.
 */
public class ChatAdapter$HolderMineTag extends ChatAdapter$HolderMineBase {
		public TextView titleText;
		public TextView descText;
		public ImageView tagIcon;
		public LinearLayout contentLayout;
	}
