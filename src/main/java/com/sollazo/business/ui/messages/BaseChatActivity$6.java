/*
 * Enforces a time limit on voice recording in BaseChatActivity: ticks show a seconds countdown
 * near the end, and finishing marks the recording stopped, hides the voice UI and stops recording.
 */
package com.sollazo.business.ui.messages;

import android.os.CountDownTimer;

import com.sollazo.business.utils.UIUtils;

class BaseChatActivity$6 extends CountDownTimer {
   final BaseChatActivity activity;

   BaseChatActivity$6(BaseChatActivity activity, long millisInFuture,
                      long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.activity = activity;
   }

   public void onFinish() {
      if(activity.speexRecorder != null) {
         activity.recordStopped = true;
         activity.updateVoiceUi(BaseChatActivity$VoiceUI.ALL_GONE);
         activity.stopRecording();
      }

   }

   public void onTick(long millisUntilFinished) {
      if(activity.speexRecorder == null) {
         UIUtils.postDelayed(new BaseChatActivity$6$1(this), 500L);
      } else if(millisUntilFinished / 1000L < 11L && millisUntilFinished / 1000L > -1L) {
         activity.recordCountingDown = true;
         activity.updateVoiceUi(BaseChatActivity$VoiceUI.COUNT_DOWN);
         activity.countDownText.setText(String.valueOf(millisUntilFinished / 1000L));
      }

   }
}
