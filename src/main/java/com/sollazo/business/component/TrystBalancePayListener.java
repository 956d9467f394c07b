package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.bean.TrystPayBean;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * Balance row of the tryst dialog when funds suffice. It runs PayController's pay-password check
 * first, and the channel is set only in the result callback.
 */
class TrystBalancePayListener implements View.OnClickListener {
    final RedpackageEncapsulationController controller;
    private final BaseActivity activity;
    private final TrystPayBean bean;

    TrystBalancePayListener(RedpackageEncapsulationController controller, BaseActivity activity,
            TrystPayBean bean) {
        this.controller = controller;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (activity != null && bean != null) {
            PayController.getInstance().checkPayPassword(activity, new TrystBalancePasswordCallback(this, bean, activity));
        }
    }
}
