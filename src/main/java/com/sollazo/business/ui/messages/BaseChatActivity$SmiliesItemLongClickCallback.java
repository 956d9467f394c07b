package com.sollazo.business.ui.messages;

import com.sollazo.business.bean.EmoticonListBean$EmoticonData;

public interface BaseChatActivity$SmiliesItemLongClickCallback {
   /**
    * Long-press counterpart of the click callback, receiving the pressed emoticon.
    */
   void onLongClick(EmoticonListBean$EmoticonData emoticon);
}
