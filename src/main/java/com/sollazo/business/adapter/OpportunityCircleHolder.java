/*
 * Plain holder that keeps one TextView and one ImageView in public fields.
 */
package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class OpportunityCircleHolder {
    public TextView tv;
    public ImageView iv;

}
