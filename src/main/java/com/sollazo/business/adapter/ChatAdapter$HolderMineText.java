package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.widget.SmiliesTextView;

/** 自己-文本 */
	public class ChatAdapter$HolderMineText extends ChatAdapter$HolderMineBase {
		/**
		 * messageText is a SmiliesTextView; statusIcon and timeText are cached per row.
		 */
		public LinearLayout contentLayout;
		public LinearLayout bubbleLayout;
		public SmiliesTextView messageText;
		public ImageView statusIcon;
		public TextView timeText;
	}
