package com.sollazo.business.adapter;

import android.widget.TextView;

/**
 * Only titleText is added to the sender fields of SuperHolderOther.
 */
public class ChatAdapter$HolderOtherInvite extends ChatAdapter$SuperHolderOther {
		public TextView titleText;
	}
