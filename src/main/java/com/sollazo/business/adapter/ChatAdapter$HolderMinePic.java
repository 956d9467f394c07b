package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/** 自己-图片 */
	public class ChatAdapter$HolderMinePic extends ChatAdapter$HolderMineBase {
		/**
		 * Caches loadingIcon, progressText and failIcon alongside picImage and picLayout for own
		 * pictures.
		 */
		public LinearLayout contentLayout;
		public RelativeLayout picLayout;
		public SimpleDraweeView picImage;
		public ImageView loadingIcon;
		public TextView progressText;
		public ImageView failIcon;
	}
