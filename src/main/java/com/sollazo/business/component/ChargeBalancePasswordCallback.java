/*
 * Result handler for PayController's pay-password check started from the charge dialog's balance
 * row. Nothing happens unless isChoice is true; then a true config only shows a tap-again toast,
 * while false submits the charge through submitChargeFor with the listener's controller.
 */
package com.sollazo.business.component;

import com.sollazo.business.bean.PChargeBean;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIUtils;

class ChargeBalancePasswordCallback implements PayController.PayCallBack {
    final ChargeBalancePayListener listener;
    private final BaseActivity activity;
    private final PChargeBean bean;

    ChargeBalancePasswordCallback(ChargeBalancePayListener listener, BaseActivity activity,
            PChargeBean bean) {
        this.listener = listener;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onResult(boolean config, boolean isChoice) {
        if (isChoice) {
            if (config) {
                UIUtils.showToast("再次点击支付");
            } else {
                RedpackageEncapsulationController.submitChargeFor(listener.controller, activity, bean);
            }
        }
    }
}
