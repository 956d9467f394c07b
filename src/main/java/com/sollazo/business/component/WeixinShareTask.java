package com.sollazo.business.component;

import com.sollazo.business.ui.main.BaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

class WeixinShareTask implements Runnable {
    final com.sollazo.business.component.ShareController shareController;
    private final BaseActivity activity;
    private final ShareController.ShareBean shareBean;
    private final IWXAPI wxApi;
    private final boolean isWXSession;


    WeixinShareTask(com.sollazo.business.component.ShareController shareController1, BaseActivity mActivity, ShareController.ShareBean shareBean1, IWXAPI wxApi1, boolean isWX) {
        shareController = shareController1;
        activity = mActivity;
        shareBean = shareBean1;
        wxApi = wxApi1;
        isWXSession = isWX;
    }

    @Override
    public void run() {
        shareController.shareOutsideToWeixin(activity, shareBean, wxApi, isWXSession);
    }
}
