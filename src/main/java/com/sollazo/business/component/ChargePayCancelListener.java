/*
 * Cancel button handler for the charge dialog; it only dismisses the controller's current
 * payDialog, and only if that dialog is showing.
 */
package com.sollazo.business.component;

import android.view.View;

class ChargePayCancelListener implements View.OnClickListener {
    final RedpackageEncapsulationController controller;

    ChargePayCancelListener(RedpackageEncapsulationController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.dismissPayDialog();
    }
}
