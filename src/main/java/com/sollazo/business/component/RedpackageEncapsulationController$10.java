package com.sollazo.business.component;

import android.view.View;

/**
 * Sure button of the message dialog. It only closes the dialog.
 */
class RedpackageEncapsulationController$10 implements View.OnClickListener {
    final RedpackageEncapsulationController controller;

    RedpackageEncapsulationController$10(RedpackageEncapsulationController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.dismissMessageDialog();
    }
}
