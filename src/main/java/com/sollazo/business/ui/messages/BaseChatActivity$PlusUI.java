/*
 * Visibility states for the chat's plus area; the constants carry no data.
 */
package com.sollazo.business.ui.messages;

public enum BaseChatActivity$PlusUI {
   SOMETHING_VISIBLE,
   SMILE_VISIBLE,
   NOTHING;

   private BaseChatActivity$PlusUI() {
   }
}
