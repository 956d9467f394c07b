/*
 * Caches the image and text views of a text-style body row.
 */
package com.sollazo.business.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class AllPowerfullCardAdapter$HolderBody2
{
  public SimpleDraweeView icon;
  public TextView text;
}
