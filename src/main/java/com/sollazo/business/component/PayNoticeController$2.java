package com.sollazo.business.component;

import com.sollazo.business.bean.GetRedPackage;
import com.sollazo.business.utils.GsonUtils;

class PayNoticeController$2 implements RedpackageEncapsulationController.RPCallback {
    final PayNoticeController controller;

    PayNoticeController$2(PayNoticeController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(String result, String sign) {
        GetRedPackage getRedPackage = GsonUtils.fromJson(result, GetRedPackage.class);

        if ((getRedPackage != null) && (1 == getRedPackage.success)) {
            if (this.controller.callback != null) this.controller.callback.onSuccess();
        }else this.controller.handler.postDelayed(
                this.controller.pollTask, 30000L);
    }
}
