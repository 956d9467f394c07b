package com.sollazo.business.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/** 他人-动态 */
	public class ChatAdapter$HolderOtherDynamic extends ChatAdapter$SuperHolderOther {
		/**
		 * Cover, title and description only; avatar and name come from SuperHolderOther.
		 */
		public SimpleDraweeView coverImage;
		public TextView titleText;
		public TextView descText;
	}
