/*
 * Voice-recording UI states passed to updateVoiceUi; the constants carry no data.
 */
package com.sollazo.business.ui.messages;

public enum BaseChatActivity$VoiceUI {
   RECORDING,
   COUNT_DOWN,
   CANCEL,
   ALL_GONE;

   private BaseChatActivity$VoiceUI() {
   }
}
