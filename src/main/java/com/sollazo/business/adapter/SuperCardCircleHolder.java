/*
 * Holds the thumbnail ImageView of one SuperCardCircleAdapter row.
 */
package com.sollazo.business.adapter;

import android.widget.ImageView;

class SuperCardCircleHolder {
   public ImageView iv;
}
