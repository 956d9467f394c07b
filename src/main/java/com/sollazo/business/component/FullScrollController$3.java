package com.sollazo.business.component;

import android.view.ViewTreeObserver;

class FullScrollController$3 implements ViewTreeObserver.OnGlobalLayoutListener {
    final FullScrollController controller;

    FullScrollController$3(FullScrollController controller) {
        this.controller = controller;
    }

    @Override
    public void onGlobalLayout() {
        controller.listView.removeCallbacks(controller.scrollTask);
        controller.listView.postDelayed(controller.scrollTask, 100);
    }
}
