package com.sollazo.business.component;

import android.view.View;

/**
 * rl_alipay row of the recharge choice. It reports channel 1 first, then closes the dialog.
 */
class RechargeAlipayChoiceListener implements View.OnClickListener {
    final RedpackageEncapsulationController controller;
    private final RedpackageEncapsulationController.IRechargeChoiceCallback callback;

    RechargeAlipayChoiceListener(RedpackageEncapsulationController controller,
            RedpackageEncapsulationController.IRechargeChoiceCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.onChoice(1);
        controller.dismissPayDialog();
    }
}
