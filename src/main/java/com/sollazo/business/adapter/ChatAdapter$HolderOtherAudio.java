package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** 他人-语音 */
	public class ChatAdapter$HolderOtherAudio extends ChatAdapter$SuperHolderOther {
		/**
		 * Received audio row; unlike HolderMineAudio, it has no unreadText.
		 */
		public RelativeLayout audioLayout;
		public TextView durationText;
		public ImageView playIcon;
		public ImageView animIcon;
	}
