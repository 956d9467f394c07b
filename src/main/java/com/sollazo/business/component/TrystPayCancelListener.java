/*
 * Cancel button of the tryst pay dialog; it dismisses the controller's current payDialog only if
 * that dialog is showing.
 */
package com.sollazo.business.component;

import android.view.View;

class TrystPayCancelListener implements View.OnClickListener {
    final RedpackageEncapsulationController controller;

    TrystPayCancelListener(RedpackageEncapsulationController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.dismissPayDialog();
    }
}
