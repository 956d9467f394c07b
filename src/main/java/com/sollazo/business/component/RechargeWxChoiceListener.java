package com.sollazo.business.component;

import android.view.View;

/**
 * WeChat row of the recharge choice. It reports channel 2 first, then closes the dialog.
 */
class RechargeWxChoiceListener implements View.OnClickListener {
    final RedpackageEncapsulationController controller;
    private final RedpackageEncapsulationController.IRechargeChoiceCallback callback;

    RechargeWxChoiceListener(RedpackageEncapsulationController controller,
            RedpackageEncapsulationController.IRechargeChoiceCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.onChoice(2);
        controller.dismissPayDialog();
    }
}
