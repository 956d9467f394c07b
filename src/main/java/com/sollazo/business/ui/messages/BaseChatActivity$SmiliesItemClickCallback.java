package com.sollazo.business.ui.messages;

import com.sollazo.business.bean.EmoticonListBean$EmoticonData;

public interface BaseChatActivity$SmiliesItemClickCallback {
   /**
    * onClick receives the chosen emoticon; onCancel carries no data.
    */
   void onClick(EmoticonListBean$EmoticonData emoticon);

   void onCancel();
}
