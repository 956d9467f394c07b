/*
 * Caches the image and count label views of one photo tile.
 */
package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SuperCardPhotoHolder {
	public ImageView iv;
	public TextView tv;
}
