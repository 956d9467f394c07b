package com.sollazo.business.ui.main;

import com.sollazo.business.task.ScreenObserverTask;

class MainActivity$4 implements ScreenObserverTask.ScreenStateListener {
    final MainActivity outerActivity;

    MainActivity$4(MainActivity act) {
        super();
        outerActivity = act;
    }

    @Override
    public void onScreenIdle() {
    }

    @Override
    public void onScreenOff() {
        outerActivity.isForegroundFlag = false;
        outerActivity.handler.postDelayed(new MainActivity$4$1(this), 2000L);
    }

    @Override
    public void onScreenOn() {
        outerActivity.isForegroundFlag = true;
    }
}
