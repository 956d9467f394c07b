package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
	 * 位置
	 * 
	 */
	public class ChatAdapter$HolderOtherLocation extends ChatAdapter$SuperHolderOther {
		/**
		 * coord stays null and addr empty until assigned; there is no addressText here.
		 */
		public SimpleDraweeView ivMap;
		public ImageView img;
		public TextView nameText;
		public double[] coord = null;
        public String addr = "";
	}
