package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Own row with type icon, title and description only; no cover image.
 */
public class ChatAdapter$HolderMineInvite extends ChatAdapter$HolderMineBase {
		public ImageView typeIcon;
		public LinearLayout contentLayout;
		public TextView titleText;
		public TextView descText;
	}
