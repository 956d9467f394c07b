/*
 * Caches the icon, title and message views, and serves both dynamic and simple collection rows.
 */
package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 动态Holder
 */
public class CollectionAdapter$DynamicHolder {
	public ImageView image;
	public TextView title;
	public TextView message;
}
