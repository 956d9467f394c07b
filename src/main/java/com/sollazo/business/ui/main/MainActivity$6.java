package com.sollazo.business.ui.main;

import android.os.Message;

class MainActivity$6 implements Runnable {
    MainActivity outerActivity;

    @Override
    public void run() {
        Message m = new Message();
        m.arg1=2;
        outerActivity.handler.sendMessage(m);
    }
}
