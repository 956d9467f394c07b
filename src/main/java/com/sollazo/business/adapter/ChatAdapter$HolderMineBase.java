package com.sollazo.business.adapter;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Base of every own-message holder; it supplies only the sender avatar.
 */
public class ChatAdapter$HolderMineBase {
		public SimpleDraweeView avatarView;
	}
