/*
 * Caches one review row's child views for reuse. collapsed records whether the content text is
 * limited to three lines, and position is the position captured when the row was inflated.
 */
package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageView;

/**
 * ViewHolder类
 */
class DianpingListAdapter$Vholder {
	FrescoImageView faceView;
	TextView contentText;
	TextView officerText;
	TextView nameText;
	TextView deleteText;
	TextView meetTitleText;
	TextView meetTimeText;
	TextView meetAddressText;
	ImageView moreLessIcon;
	ImageView meetCoverImage;
	RelativeLayout moreLessLayout;
	boolean collapsed;
	int position;
	LinearLayout meetLayout;
}
