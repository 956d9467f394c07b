/*
 * Handler that passes recorder level values (msg.arg1) to updateVoiceLevel but skips them while
 * the recording countdown is active. Errors, including OutOfMemoryError, are printed and not
 * rethrown, so later level messages are still handled.
 */
package com.sollazo.business.ui.messages;

import android.os.Handler;
import android.os.Message;

class BaseChatActivity$2 extends Handler {
    final /* synthetic */ BaseChatActivity activity;

    BaseChatActivity$2(BaseChatActivity baseChatActivity) {
        this.activity = baseChatActivity;
    }

    public void handleMessage(Message msg) {
        if (!this.activity.recordCountingDown) {
            try {
                this.activity.updateVoiceLevel(msg.arg1);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
