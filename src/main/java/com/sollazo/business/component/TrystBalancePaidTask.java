/*
 * Runnable for a tryst paid from the balance. It shows a success toast, posts a TrystPayEvent
 * built from 1 and signature field 0 on the default EventBus, and finishes the activity.
 */
package com.sollazo.business.component;

import com.sollazo.business.event.TrystPayEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIUtils;

import de.greenrobot.event.EventBus;

class TrystBalancePaidTask implements Runnable {
    final TrystPayResultCallback callback;
    private final String[] signArray;
    private final BaseActivity activity;

    TrystBalancePaidTask(TrystPayResultCallback callback, String[] signArray,
            BaseActivity activity) {
        this.callback = callback;
        this.signArray = signArray;
        this.activity = activity;
    }

    @Override
    public void run() {
        UIUtils.showToast("支付成功。");
        EventBus.getDefault().post(new TrystPayEvent(1, signArray[0]));
        activity.finish();
    }
}
