package com.sollazo.business.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Base of every received-message holder: avatar, name, four card images and content layout.
 */
public class ChatAdapter$SuperHolderOther {
		public SimpleDraweeView avatarView;
		public TextView nameText;
		public SimpleDraweeView cardImageOne;
		public SimpleDraweeView cardImageTwo;
		public SimpleDraweeView cardImageThree;
		public SimpleDraweeView cardImageFour;
		public LinearLayout contentLayout;
	}
