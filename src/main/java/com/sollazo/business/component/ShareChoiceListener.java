/*
 * Receives the share target picked in RecommendShareDialog and turns it into a ShareController
 * call. The content type fixed at construction decides, for each target, which controller method
 * runs. The activity, WeChat API, share bean, Weibo auth listener and request code are also fixed
 * at construction and are passed along unchanged. The WeChat session and timeline targets cover
 * the same four content types, SMS covers two, and Weibo forwards the type so the controller makes
 * the choice.
 */
package com.sollazo.business.component;

import android.content.Intent;
import android.net.Uri;

import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.NavigationUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;

class ShareChoiceListener
        implements RecommendShareDialog.RecommendListener {
    final com.sollazo.business.component.ShareController shareController;
    private final BaseActivity activity;
    private final IWXAPI wxApi;
    private final ShareController.ShareBean bean;
    private final ShareController.ShareContentType shareType;
    private final SinaWeiboHelper.WeiboSinaAuthCallBackLisener authListener;
    /**
     * Only onQzoneShare reads this, to decide whether a request code is forwarded to the friend
     * search screen.
     */
    private final int requestCode;


    ShareChoiceListener(ShareController controller, ShareController.ShareContentType contentType, BaseActivity mActivity, ShareController.ShareBean mBean, IWXAPI mWeixin, SinaWeiboHelper.WeiboSinaAuthCallBackLisener authLis, int mRequestCode) {
        shareController = controller;
        shareType = contentType;
        wxApi = mWeixin;
        bean = mBean;
        activity = mActivity;
        authListener = authLis;
        requestCode = mRequestCode;
    }

    @Override
    public void onCopyLink() {
        Uri uri=null;
        try {
            // The banner value is opened as a URI with ACTION_VIEW. A null bean or banner, a bad
            // URI, or no activity able to handle the intent all end in the catch and are ignored,
            // so the tap then does nothing.
            uri = Uri.parse(bean.banner.value);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }catch (Throwable ex){
        }
    }

    @Override
    public void onQqShare() {
    }

    @Override
    public void onWechatMomentsShare() {
        // Only SUPER_CARD, PUBLISH, URL and CIRCLE_CARD reach a controller call; any other type
        // leaves through default without sharing.
        switch (shareType) {
            case SUPER_CARD:
                shareController.shareCardToWeixinTimeline(activity, bean, wxApi);
                break;
            case PUBLISH:
                shareController.shareDynamicToWeixinTimeline(activity, bean, wxApi);
                break;
            case URL:
                shareController.shareOutsideToWeixinInBackgroundTimeline(activity, bean, wxApi);
                break;
            case CIRCLE_CARD:
                shareController.shareGroupCardToWeixinTimeline(activity, bean, wxApi);
                break;
            default:
                new IllegalArgumentException("参数不正确");
                break;
        }
    }

    @Override
    public void onSmsShare() {
        // PUBLISH opens the page from openDianpingPage and URL shares through a text intent; the
        // card types share nothing here.
        switch (shareType) {
            case PUBLISH:
                shareController.openDianpingPage(activity, bean);
                break;
            case URL:
                shareController.shareTextIntent(activity, bean);
                break;
            default:
                new IllegalArgumentException("参数不正确");
                break;
        }
    }

    @Override
    public void onQzoneShare() {
        // With the default request code, the friend search starts through the variant that takes
        // no request code; any other code is forwarded. Both calls pass the activity's hashCode as
        // the third argument.
        if (requestCode == com.sollazo.business.component.ShareController.defaultRequestCode) {
            NavigationUtil.startSearchFriendsByUuidOnly(activity, "选择机友", activity.hashCode());
        } else {
            NavigationUtil.startSearchFriendsByUuid(activity, "选择机友", activity.hashCode(), requestCode);
        }
    }

    @Override
    public void onWeiboShare() {
        shareController.shareWithSinaAuth(activity, shareType, bean, authListener);
    }

    @Override
    public void onWechatShare() {
        switch (shareType) {
            case SUPER_CARD:
                ShareController.callShareCardToWeixinSession(shareController, activity, bean, wxApi);
                break;
            case PUBLISH:
                shareController.shareDynamicToWeixinSession(activity, bean, wxApi);
                break;
            case URL:
                shareController.shareOutsideToWeixinSession(activity, bean, wxApi);
                break;
            case CIRCLE_CARD:
                shareController.shareGroupCardToWeixinSession(activity, bean, wxApi);
                break;
            default:
                new IllegalArgumentException("参数不正确");
                break;
        }
    }
}
