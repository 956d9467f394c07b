/*
 * Click handler that writes its channel into the shared charge bean, then passes controller,
 * activity and bean to the static submit helper.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.bean.PChargeBean;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * rl_alipay row of the charge dialog. It sets channel 1 and submits immediately.
 */
class ChargeAlipayListener implements View.OnClickListener {
    final RedpackageEncapsulationController controller;
    private final BaseActivity activity;
    private final PChargeBean bean;

    ChargeAlipayListener(RedpackageEncapsulationController controller, BaseActivity activity,
            PChargeBean bean) {
        this.controller = controller;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // A null activity or bean turns the click into a no-op.
        if (activity != null && bean != null) {
            // The bean is shared with the other dialog rows and the result callback branches on
            // its channel, so it must be set before submitting.
            bean.channel = 1;
            RedpackageEncapsulationController.submitChargeFor(controller, activity, bean);
        }
    }
}
