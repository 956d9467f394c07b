/*
 * Runnable that cancels voice sending only when DeviceInfoUtils reports one particular brand
 * string and the activity is not refreshing; otherwise it does nothing.
 */
package com.sollazo.business.ui.messages;

import com.sollazo.business.utils.DeviceInfoUtils;

class BaseChatActivity$18 implements Runnable {
    final /* synthetic */ BaseChatActivity activity;

    BaseChatActivity$18(BaseChatActivity baseChatActivity) {
        this.activity = baseChatActivity;
    }

    public void run() {
        if ("Meizu".equals(DeviceInfoUtils.getBrand()) && !this.activity.isRefreshing) {
            this.activity.cancelVoiceSending();
        }
    }
}
