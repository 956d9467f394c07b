package com.sollazo.business.ui.main;

import android.os.Handler;
import android.os.Message;

class MainActivity$1 extends Handler {
    final MainActivity activity;

    MainActivity$1(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            int flag = message.arg1;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
