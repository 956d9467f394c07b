package com.sollazo.business.adapter;

import android.support.v7.widget.RecyclerView$ViewHolder;
import android.view.View;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageView;

/**
 * Holds the avatar and two text views; createHolder fills these fields right after construction.
 */
public class SearchGridAdapter$ViewHolder extends RecyclerView$ViewHolder {

   FrescoImageView avatar;
   TextView nameText;
   TextView postText;
   final SearchGridAdapter adapter;

   public SearchGridAdapter$ViewHolder(final SearchGridAdapter adapter, final View itemView) {
      super(itemView);
      this.adapter = adapter;
   }
}
