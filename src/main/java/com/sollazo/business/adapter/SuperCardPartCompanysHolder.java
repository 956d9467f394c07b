/*
 * Caches the summary text and icon views of one company row.
 */
package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SuperCardPartCompanysHolder {
	public TextView tvOutline; //大纲
	public ImageView ivIcon;
}
