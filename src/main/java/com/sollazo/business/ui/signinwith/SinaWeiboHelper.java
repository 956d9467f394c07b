/*
 * Wraps the Weibo SDK for sign-in and sharing. login clears the stored token, builds an AuthInfo
 * and SsoHandler, and starts authorization with a SinaAuthListener. The hosting Activity must pass
 * its onActivityResult here so the saved handler can finish the flow. On a valid session the
 * listener stores the token and uid through AccessTokenKeeper and then tells the caller's
 * callback. sendweibo runs isWeiboInstalled, which also sets the static shareApi, and then sends a
 * text and/or image message through it.
 */
package com.sollazo.business.ui.signinwith;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import android.os.Bundle;
import com.sollazo.business.utils.LogUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SinaWeiboHelper {

    /**
     * Replaced on every isWeiboInstalled call; sendweibo depends on that call having set it, which
     * it makes itself first.
     */
    public static IWeiboShareAPI shareApi = null;
    /**
     * Set by login and null until then, in which case onActivityResult does nothing. A later login
     * replaces it, so results go to the newest handler.
     */
    private static SsoHandler ssoHandler;
    private static AuthInfo authInfo;

    /**
     * 处理登录回调
     */
    public static void onActivityResult(Activity context, int requestCode,
                                        int resultCode, Intent data) {
        // The context argument is not used; only the handler from the latest login receives the
        // result.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public static void login(Activity context,
                             WeiboSinaAuthCallBackLisener callbackLisener) {
        // Clearing first means the old token is gone even if this attempt fails or is cancelled.
        AccessTokenKeeper.clear(context);
        // AuthInfo takes the app key, the redirect URL and the comma-separated list of requested
        // scopes.
        authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.app.example/sinaapp/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(context, authInfo);
        ssoHandler.authorize(new SinaAuthListener(context, callbackLisener));
    }

    // 判断新浪微博客户端是否安装
    public static boolean isWeiboInstalled(Activity context) {
        // A fresh API object is created on each call and kept in shareApi for sendweibo.
        shareApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        if (shareApi.isWeiboAppInstalled()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false without sending when the client is missing, otherwise the result of
     * sendRequest. hasText and hasImage pick which parts are attached; with both false the message
     * carries neither.
     */
    public static boolean sendweibo(Activity context, String text, String imagePath, boolean hasText, boolean hasImage) {
        if (!isWeiboInstalled(context)) {
            return false;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        if (hasText) {
            TextObject textObject = new TextObject();
            textObject.text = text;
            message.textObject = textObject;
        }
        if (hasImage) {
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = imagePath;
            message.imageObject = imageObject;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id, so two sends in the same
        // millisecond share one.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        return shareApi.sendRequest(request);
    }

    public interface WeiboSinaAuthCallBackLisener {
        /**
         * By default onAuthSuccess forwards to onSinaWeiboAuthComplete, so an implementer may
         * override either one. Both defaults do nothing more.
         */
        default void onAuthSuccess() {
            onSinaWeiboAuthComplete();
        }

        default void onSinaWeiboAuthComplete() {
        }
    }

    public interface SinaWBShareCallBackLisener {

    }

    /** 微博认证授权回调类。授权成功后保存 token 并通知回调。 */
    static class SinaAuthListener implements WeiboAuthListener {
    
        /**
         * Used only as the context when writing the token.
         */
        private Activity activity;
        private WeiboSinaAuthCallBackLisener callback;
    
        SinaAuthListener(Activity _activity, WeiboSinaAuthCallBackLisener _callback) {
            this.activity = _activity;
            this.callback = _callback;
        }
    
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            String uid = values.getString("uid");
        
            // Read only for the log line below.
            String expiresIn = values.getString("expires_in");
            // The token is parsed from the whole Bundle. Only a valid session is stored and
            // reported; otherwise the "code" value is logged and the callback is not called.
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                LogUtils.d("SinaWeiboHelper", "SinaAuthListener onComplete");
                // uid is stored alongside the token and is null if the Bundle has no "uid" entry.
                AccessTokenKeeper.writeAccessToken(activity, mAccessToken, uid);
                LogUtils.d("SinaWeiboHelper", "认证成功: \r\n" + "expires_in: " + expiresIn);
                // callback may be null; the token has already been saved by then.
                if(callback!=null) {
                    callback.onAuthSuccess();
                }
            } else {
                String code = values.getString("code");
                LogUtils.d("SinaWeiboHelper", "SinaAuthListener onComplete code " + code);
            
            }
        }
    
        @Override
        public void onWeiboException(WeiboException e) {
            // Errors and cancellation are only logged. The caller's callback hears nothing, so it
            // cannot tell a failure from a flow still in progress.
            LogUtils.d("SinaWeiboHelper", "SinaAuthListener onWeiboException " + e.getMessage());
        
        }
    
        @Override
        public void onCancel() {
            LogUtils.d("SinaWeiboHelper", "SinaAuthListener onCancel");
        
        }
    
    }
}
