package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
	 * 位置
	 * 
	 */
	public class ChatAdapter$HolderMineLocation extends ChatAdapter$HolderMineBase {
		/**
		 * coord stays null and addr empty until assigned. The map preview goes in ivMap, and
		 * addressText exists only on this side.
		 */
		public LinearLayout contentLayout;
		public ImageView statusIcon;
		public SimpleDraweeView ivMap;
		public ImageView img;
		public TextView nameText;
		public TextView addressText;
		public double[] coord = null;
        public String addr = "";
	}
