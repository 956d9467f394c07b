package com.sollazo.business.component;

class PayNoticeController$1 implements Runnable {
    final PayNoticeController controller;

    PayNoticeController$1(PayNoticeController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.pollRedPackage();
    }
}
