/*
 * Holds the single image view of a recycled photo cell.
 */
package com.sollazo.business.adapter;

import android.widget.ImageView;

class OpportunityPhotoHolder {
	public ImageView iv;
}
