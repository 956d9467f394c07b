package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/** 自己-圈子推荐 */
	public class ChatAdapter$HolderMineRecommandCircle extends ChatAdapter$HolderMineBase {
		/**
		 * cardLayout is cached separately from contentLayout; the card also has cover, title,
		 * description and arrow.
		 */
		public LinearLayout contentLayout;
		public SimpleDraweeView coverImage;
		public RelativeLayout cardLayout;
		public TextView titleText;
		public TextView descText;
		public ImageView arrowIcon;
	}
