/*
 * Click handler for the rl_alipay row of the tryst pay dialog. It sets the bean to channel 1 and
 * submits the tryst payment at once through the controller's static bridge, with no password
 * check. Because of that channel, submitTrystPay then sends balance "0".
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.bean.TrystPayBean;
import com.sollazo.business.ui.main.BaseActivity;

class TrystAlipayListener implements View.OnClickListener {
    final RedpackageEncapsulationController controller;
    private final BaseActivity activity;
    private final TrystPayBean bean;

    TrystAlipayListener(RedpackageEncapsulationController controller, BaseActivity activity,
            TrystPayBean bean) {
        this.controller = controller;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (activity != null && bean != null) {
            bean.channel = 1;
            RedpackageEncapsulationController.submitTrystPayFor(controller, activity, bean);
        }
    }
}
