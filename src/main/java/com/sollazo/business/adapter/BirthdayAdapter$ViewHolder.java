/*
 * Caches a birthday row's avatar, name and date views for reuse.
 */
package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class BirthdayAdapter$ViewHolder
{
  ImageView icon;
  TextView name;
  TextView date;
}
