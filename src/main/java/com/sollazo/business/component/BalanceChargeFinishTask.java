/*
 * Runs on the controller's handler 50 ms after ChargeResultCallback accepts a balance-paid
 * (channel 3) charge. For type 3 beans it first finishes any open TrystReversePublishActivity and
 * shows a success toast with the tryst logo. For every type it then sets RESULT_OK with no data
 * Intent and finishes the paying activity.
 */
package com.sollazo.business.component;

import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.bean.PChargeBean;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.tryst.reverse.TrystReversePublishActivity;
import com.sollazo.business.utils.UIUtils;

class BalanceChargeFinishTask implements Runnable {
    final ChargeResultCallback callback;
    private final PChargeBean bean;
    private final BaseActivity activity;

    BalanceChargeFinishTask(ChargeResultCallback callback, PChargeBean bean,
            BaseActivity activity) {
        this.callback = callback;
        this.bean = bean;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Type 3 is the bean type that submitCharge sends to meetAddUrl, so only that flow closes
        // the publish screen.
        if (bean.type == 3) {
            AppManager.getInstance().finishActivity(TrystReversePublishActivity.class);
            UIUtils.showToastWithIcon("发布成功！", R.drawable.img_tryst_logo);
        }
        activity.setResult(activity.RESULT_OK, null);
        activity.finish();
    }
}
