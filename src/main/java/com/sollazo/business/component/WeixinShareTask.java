/*
 * Runnable that delays a shareOutsideToWeixin call so it can be posted and run later. It passes on
 * the activity, bean, API and session flag captured at construction.
 */
package com.sollazo.business.component;

import com.sollazo.business.ui.main.BaseActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

class WeixinShareTask implements Runnable {
    final com.sollazo.business.component.ShareController shareController;
    private final BaseActivity activity;
    private final ShareController.ShareBean shareBean;
    private final IWXAPI wxApi;
    /**
     * Handed to shareOutsideToWeixin unchanged; this class does not read it.
     */
    private final boolean isWXSession;


    WeixinShareTask(com.sollazo.business.component.ShareController controller, BaseActivity mActivity, ShareController.ShareBean bean, IWXAPI api, boolean isWX) {
        shareController = controller;
        activity = mActivity;
        shareBean = bean;
        wxApi = api;
        isWXSession = isWX;
    }

    @Override
    public void run() {
        shareController.shareOutsideToWeixin(activity, shareBean, wxApi, isWXSession);
    }
}
