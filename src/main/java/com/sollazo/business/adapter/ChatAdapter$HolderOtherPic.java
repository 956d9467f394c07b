package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
	 * 图片
	 * 
	 */
	public class ChatAdapter$HolderOtherPic extends ChatAdapter$SuperHolderOther {
		/**
		 * Received picture row: picLayout, img and fail_img; sender fields inherited.
		 */
		public RelativeLayout picLayout;
		public SimpleDraweeView img;
		public ImageView fail_img;
	}
