package com.sollazo.business.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Hint text with a separate line view on each side.
 */
public class ChatAdapter$HolderHintText {
		public TextView hintText;
		public View leftLine;
		public View rightLine;
	}
