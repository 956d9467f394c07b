package com.sollazo.business.ui.main;

class MainActivity$5 implements Runnable{
    MainActivity outerActivity;

    @Override
    public void run() {
        outerActivity.retryCount=0;
    }
}
