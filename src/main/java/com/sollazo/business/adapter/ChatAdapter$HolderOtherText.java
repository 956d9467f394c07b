package com.sollazo.business.adapter;

import android.widget.LinearLayout;

import com.sollazo.business.widget.SmiliesTextView;

/**
 * Bubble layout and SmiliesTextView message; sender fields inherited.
 */
public class ChatAdapter$HolderOtherText extends ChatAdapter$SuperHolderOther {
		public LinearLayout bubbleLayout;
		public SmiliesTextView messageText;
	}
