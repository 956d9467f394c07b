package com.sollazo.business.component;

class FullScrollController$1 implements Runnable {
    final FullScrollController controller;

    FullScrollController$1(FullScrollController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.listView.getViewTreeObserver().removeOnGlobalLayoutListener(controller.layoutListener);
    }
}
