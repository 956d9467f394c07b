package com.sollazo.business.adapter;

import android.widget.LinearLayout;

import com.sollazo.business.widget.ListViewFillHeight;

/**
 * Holder without an avatar base; caches the container and its fill-height card list.
 */
public class ChatAdapter$HolderAllPowerfullCard {
			public LinearLayout containerLayout;
			public ListViewFillHeight cardList;
		}
