/*
 * Caches the views of one followed-contact row, which `MessageMyAttentionsAdapter` stores as the
 * row's tag for reuse.
 */
package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class MessageMyAttentionsAdapter$NewFriendsListItemView {
   public SimpleDraweeView avatar;
   public TextView extraText;
   public TextView infoText;
   public TextView nameText;
   public ImageView statusIcon;
}
