package com.sollazo.business.adapter;

import android.widget.TextView;

/**
 * Single cached text view; no avatar or sender fields.
 */
public class ChatAdapter$HolderCircleHint {
		public TextView hintText;
	}
