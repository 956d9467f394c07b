package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.bean.PChargeBean;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * Balance row when funds suffice. Channel 3 is set before the pay-password check, so the bean
 * keeps it even if no submit follows.
 */
class ChargeBalancePayListener implements View.OnClickListener {
    final RedpackageEncapsulationController controller;
    private final BaseActivity activity;
    private final PChargeBean bean;

    ChargeBalancePayListener(RedpackageEncapsulationController controller, BaseActivity activity,
            PChargeBean bean) {
        this.controller = controller;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (activity != null && bean != null) {
            bean.channel = 3;
            PayController.getInstance().checkPayPassword(activity, new ChargeBalancePasswordCallback(this, activity, bean));
        }
    }
}
