/*
 * Caches the single text view of a card title row.
 */
package com.sollazo.business.adapter;

import android.widget.TextView;

public class AllPowerfullCardAdapter$HolderTitle
{
  public TextView text;
}
