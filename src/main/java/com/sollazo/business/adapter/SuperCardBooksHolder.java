/*
 * Holds a row's two TextViews, tv and tvLine, for view reuse.
 */
package com.sollazo.business.adapter;

import android.widget.TextView;

class SuperCardBooksHolder {
   public TextView tv;
   public TextView tvLine;
}
