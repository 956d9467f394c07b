package com.sollazo.business.adapter;

import android.widget.TextView;

/** 他人的红包 */
	public class ChatAdapter$HolderOtherRedpackage extends ChatAdapter$SuperHolderOther {
		/**
		 * Holds only titleText; avatar, name and content layout are inherited.
		 */
		public TextView titleText;
	}
