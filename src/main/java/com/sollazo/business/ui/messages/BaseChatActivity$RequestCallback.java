package com.sollazo.business.ui.messages;

import com.sollazo.business.bean.db.DBChat;

public interface BaseChatActivity$RequestCallback {
   /**
    * Reports the outcome, a result code and the related chat row to one caller.
    */
   void onResult(boolean success, int code, DBChat chat);
}
