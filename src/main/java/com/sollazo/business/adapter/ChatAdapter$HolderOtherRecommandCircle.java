package com.sollazo.business.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Card layout and title only; sender fields come from SuperHolderOther.
 */
public class ChatAdapter$HolderOtherRecommandCircle extends ChatAdapter$SuperHolderOther {
		public RelativeLayout rlCard;
		public TextView title;
	}
