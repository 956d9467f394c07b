package com.sollazo.business.component;

import android.widget.ScrollView;

class FullScrollController$2 implements Runnable {
    final FullScrollController controller;

    FullScrollController$2(FullScrollController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        controller.listView.removeCallbacks(controller.removeListenerTask);
        controller.listView.postDelayed(controller.removeListenerTask, 150);

    }
}
