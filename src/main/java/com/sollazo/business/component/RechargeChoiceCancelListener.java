package com.sollazo.business.component;

import android.view.View;

/**
 * Cancel button of the recharge choice dialog. It only closes the dialog.
 */
class RechargeChoiceCancelListener implements View.OnClickListener {
    final RedpackageEncapsulationController controller;

    RechargeChoiceCancelListener(RedpackageEncapsulationController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.dismissPayDialog();
    }
}
