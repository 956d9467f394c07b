package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Own supercard holder: four image slots, name, description, tag, arrow and card layout; avatar
 * from HolderMineBase.
 */
public class ChatAdapter$HolderMineSupercard extends ChatAdapter$HolderMineBase {
		public LinearLayout contentLayout;
		public SimpleDraweeView imageOne;
		public SimpleDraweeView imageTwo;
		public SimpleDraweeView imageThree;
		public SimpleDraweeView imageFour;
		public TextView nameText;
		public TextView descText;
		public TextView tagText;
		public RelativeLayout cardLayout;
		public ImageView arrowIcon;
	}
