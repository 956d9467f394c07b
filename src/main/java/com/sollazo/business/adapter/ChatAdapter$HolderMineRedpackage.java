package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 自己的红包 */
	public class ChatAdapter$HolderMineRedpackage extends ChatAdapter$HolderMineBase {
		/**
		 * Caches title, description and icon; the avatar is inherited.
		 */
		public LinearLayout contentLayout;
		public TextView titleText;
		public TextView descText;
		public ImageView iconView;
	}
