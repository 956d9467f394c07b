package com.sollazo.business.adapter;

import java.io.Serializable;

/**
 * Non-message row rendered as view type 0; toString returns content.
 */
public class ChatAdapter$HintItem implements Serializable {
		public static final int TYPE_TIME = 1;
		public String content;
		public int type = 0;
		
		public String toString() {
			return content;
		}
	}
