package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.bean.TrystPayBean;
import com.sollazo.business.ui.main.BaseActivity;

/**
 * Balance row of the tryst dialog when funds suffice. It runs PayController's pay-password check
 * first, and the channel is set only in the result callback.
 */
class RedpackageEncapsulationController$18 implements View.OnClickListener {
    final RedpackageEncapsulationController controller;
    private final BaseActivity activity;
    private final TrystPayBean bean;

    RedpackageEncapsulationController$18(RedpackageEncapsulationController controller, BaseActivity activity,
            TrystPayBean bean) {
        this.controller = controller;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (activity != null && bean != null) {
            PayController.getInstance().checkPayPassword(activity, new RedpackageEncapsulationController$18$1(this, bean, activity));
        }
    }
}
