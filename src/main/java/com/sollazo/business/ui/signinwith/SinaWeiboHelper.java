package com.sollazo.business.ui.signinwith;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * All state here is static, so the latest login or install check replaces what an earlier activity
 * set.
 */
public class SinaWeiboHelper {

    public static IWeiboShareAPI shareApi = null;
    private static SsoHandler ssoHandler;
    private static AuthInfo authInfo;

    /**
     * 处理登录回调
     */
    public static void onActivityResult(Activity context, int requestCode,
                                        int resultCode, Intent data) {
        // Results that arrive before any login() are dropped.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public static void login(Activity context,
                             SinaWeiboHelper$WeiboSinaAuthCallBackLisener callbackLisener) {
        // The stored token is cleared before every authorization, so a cancelled login leaves no
        // token.
        AccessTokenKeeper.clear(context);
        authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.app.example/sinaapp/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Kept static so that onActivityResult can pass the result to the handler from the latest
        // login.
        ssoHandler = new SsoHandler(context, authInfo);
        ssoHandler.authorize(new SinaWeiboHelper$SinaAuthListener(context, callbackLisener));
    }

    // 判断新浪微博客户端是否安装
    public static boolean isWeiboInstalled(Activity context) {
        // A new share API object replaces shareApi on every call.
        shareApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        if (shareApi.isWeiboAppInstalled()) {
            return true;
        }
        return false;
    }

}
