package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Own notify row with title, time, content, note, action text and status icon.
 */
public class ChatAdapter$HolderMineInversionTrystNotify extends ChatAdapter$HolderMineBase {
		public TextView titleText;
		public TextView timeText;
		public TextView contentText;
		public TextView actionText;
		public LinearLayout contentLayout;
		public ImageView statusIcon;
		public TextView noteText;
	}
