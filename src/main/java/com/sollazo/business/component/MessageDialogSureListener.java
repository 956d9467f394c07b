package com.sollazo.business.component;

import android.view.View;

/**
 * Sure button of the message dialog. It only closes the dialog.
 */
class MessageDialogSureListener implements View.OnClickListener {
    final RedpackageEncapsulationController controller;

    MessageDialogSureListener(RedpackageEncapsulationController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.dismissMessageDialog();
    }
}
