/*
 * Result of PayController's pay-password check for the tryst balance row. Only a true isChoice
 * does anything. A true config asks the user to tap pay again; otherwise the bean is switched to
 * channel 3 and submitted through the listener's controller. Its balance is therefore sent as
 * given, not forced to "0".
 */
package com.sollazo.business.component;

import com.sollazo.business.bean.TrystPayBean;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIUtils;

class TrystBalancePasswordCallback implements PayController.PayCallBack {
    final TrystBalancePayListener listener;
    private final TrystPayBean bean;
    private final BaseActivity activity;

    TrystBalancePasswordCallback(TrystBalancePayListener listener, TrystPayBean bean,
            BaseActivity activity) {
        this.listener = listener;
        this.bean = bean;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean config, boolean isChoice) {
        if (isChoice) {
            if (config) {
                UIUtils.showToast("再次点击支付");
            } else {
                bean.channel = 3;
                RedpackageEncapsulationController.submitTrystPayFor(listener.controller, activity, bean);
            }
        }
    }
}
