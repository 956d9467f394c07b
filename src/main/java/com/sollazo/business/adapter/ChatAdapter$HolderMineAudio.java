package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** 自己-语音 */
	public class ChatAdapter$HolderMineAudio extends ChatAdapter$HolderMineBase {
		/**
		 * Cached views of an own audio row; unreadText exists only on this side, not in
		 * HolderOtherAudio.
		 */
		public LinearLayout contentLayout;
		public RelativeLayout audioLayout;
		public TextView durationText;
		public TextView unreadText;
		public ImageView playIcon;
		public ImageView animIcon;
	}
