package com.sollazo.business.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageView;

/**
 * Row views cached in the convertView tag; getView fills them once, when the row is inflated.
 */
class SearchUsersAdapter$ViewHolder {

   public FrescoImageView avatar;
   public TextView nameText;
   public TextView postText;
   public TextView commonClueText;
   public TextView areaText;
   public TextView actionButton;
   View divider;
   final SearchUsersAdapter adapter;

   SearchUsersAdapter$ViewHolder(final SearchUsersAdapter adapter) {
      this.adapter = adapter;
   }
}
