/*
 * Grid adapter for chat images: each cell inflates item_image and loads the DBChat's data field
 * into its drawee view through FrescoImageHelper.
 */
package com.sollazo.business.ui.messages;

import com.sollazo.business.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.adapter.CustomAdapter;
import com.sollazo.business.bean.db.DBChat;

import java.util.List;

/**
 * 图像列表适配器
 */
class ChatImagesActivity$ImageAdapter extends CustomAdapter<DBChat> {
   final ChatImagesActivity activity;

   public ChatImagesActivity$ImageAdapter(ChatImagesActivity activity, Context context,List list) {
      super(context, list);
      this.activity = activity;
   }

   public View newView(Context context, ViewGroup group, int position) {
      // Passing false for attachToRoot leaves adding the view to the grid itself.
      View view = this.getInflater().inflate(R.layout.item_image, group, false);
      return view;
   }

   public void bindView(View view, Context context, int position) {
      SimpleDraweeView imageView = (SimpleDraweeView)view.findViewById(R.id.icon);
      // The data is either a URL or a local path, as buildImageUrls in ChatImagesActivity
      // distinguishes; it is passed here unchanged.
      FrescoImageHelper.getImage(getItem(position).getData(),imageView);
   }
}
