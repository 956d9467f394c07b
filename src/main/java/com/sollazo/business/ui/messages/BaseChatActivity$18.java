package com.sollazo.business.ui.messages;

import com.sollazo.business.utils.DeviceInfoUtils;

/**
 * Cancels voice sending only on devices whose brand matches the literal below, and only while
 * isRefreshing is false.
 */
class BaseChatActivity$18 implements Runnable {
    final /* synthetic */ BaseChatActivity this$0;

    BaseChatActivity$18(BaseChatActivity baseChatActivity) {
        this.this$0 = baseChatActivity;
    }

    public void run() {
        if ("Meizu".equals(DeviceInfoUtils.getBrand()) && !this.this$0.isRefreshing) {
            this.this$0.cancelVoiceSending();
        }
    }
}
