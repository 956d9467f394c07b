/*
 * Shares a feed item through the Weibo SDK, first making sure a usable access token exists.
 * shareDynamic reads the token saved as JSON in the logged-in user's sinaJson. If the token is
 * missing, empty or no longer valid, it starts SinaWeiboHelper.login with a
 * WeiboAuthShareCallback. That callback writes the new token into the user record and calls
 * shareDynamic again, which then finds a valid session and runs DynamicController$WeiboDialog with
 * the token and the item. The dialog and the callback both read context, which must be an
 * Activity.
 */
package com.sollazo.business.component;

import android.app.Activity;
import android.content.Context;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.User;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.utils.GsonUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class DynamicController {

    Context context;
    private int shareType;

    final void shareDynamic(final DynamicInfo dynamicInfo) {
        Map<String, String> shareParams = new HashMap<String, String>();

        // 用于判断是否已经授权新浪微博
        User user = AppContext.getInstance().getLoginInfo();
        // getLoginInfo must return a user here; a null or empty sinaJson means Weibo has not been
        // authorized yet.
        if (user.getSinaJson() == null || user.getSinaJson().equals("")) {
            SinaWeiboHelper.login((Activity) context, createAuthCallback(dynamicInfo));
        } else {
            // The keys platToken, platExpiresIn and platId must match those that onAuthSuccess
            // writes; if platExpiresIn is absent, Long.valueOf throws.
            Map<String, String> sinaMap = GsonUtils.fromJson(user.getSinaJson(), new SinaAuthMapType(this));
            Oauth2AccessToken sinaAccessToken = new Oauth2AccessToken();
            sinaAccessToken.setToken(sinaMap.get("platToken"));
            sinaAccessToken.setExpiresTime(Long.valueOf(sinaMap.get("platExpiresIn")));
            sinaAccessToken.setUid(sinaMap.get("platId"));
            if (sinaAccessToken.isSessionValid()) {
                DynamicController$WeiboDialog weiboDialog;
                // The order is fixed: uid, token, two constants, the topic uid, then shareType.
                // shareType is private and never assigned in this class, so it is always 0; a
                // topic uid of 42 gives "42" and "0".
                String[] params = new String[]{sinaMap.get("platId"),
                        sinaMap.get("platToken"), "1",
                        "2", dynamicInfo.getTopic_uid() + "", shareType + ""};
                weiboDialog = new DynamicController$WeiboDialog(this, (Activity) context, R.string.loading_share, R.string.loading_error);
                weiboDialog.execute(params);
            } else {
                // An expired token takes the same login path as a missing one.
                SinaWeiboHelper.login((Activity) context, createAuthCallback(dynamicInfo));
            }
        }
    }

    public SinaWeiboHelper.WeiboSinaAuthCallBackLisener createAuthCallback(final DynamicInfo dynamicInfo) {
        return new WeiboAuthShareCallback(this, dynamicInfo);
    }


    private static class WeiboAuthShareCallback implements SinaWeiboHelper.WeiboSinaAuthCallBackLisener {
        final DynamicController controller;
        private final DynamicInfo info;

        WeiboAuthShareCallback(DynamicController controller, DynamicInfo info) {
            this.controller = controller;
            this.info = info;
        }

        @Override
        public void onAuthSuccess() {
            // Reads the token that login just saved through AccessTokenKeeper; the callback itself
            // carries no token.
            Oauth2AccessToken qwaccessToken = AccessTokenKeeper.readAccessToken(controller.context);
            // Any exception in this block, such as a null token, is swallowed, and the share does
            // not happen.
            try {
                String platId = qwaccessToken.getUid();
                String platToken = qwaccessToken.getToken();
                // The expiry is stored as a decimal string so that shareDynamic can parse it back
                // with Long.valueOf.
                String platExpiresIn = qwaccessToken.getExpiresTime() + "";
                Map<String, String> auParams = new HashMap<String, String>();
                auParams.put("platId", platId);
                auParams.put("platToken", platToken);
                auParams.put("platExpiresIn", platExpiresIn);
                User user = AppContext.getInstance().getLoginInfo();
                user.setSinaJson(GsonUtils.toJson(auParams));
                AppContext.getInstance().saveLoginInfo(user);
                // Calls shareDynamic again; if the saved token is still not valid, that starts
                // another login.
                controller.shareDynamic(info);
            } catch (Exception e) {
            }
        }
    }

    // 新浪授权信息的解析类型
    private static class SinaAuthMapType extends TypeToken<Map<String, String>> {
        /**
         * Gson reads Map<String, String> from this TypeToken subclass's generic superclass; the
         * captured controller plays no part in the parsing.
         */
        final DynamicController controller;

        SinaAuthMapType(DynamicController controller) {
            this.controller = controller;
        }
    }
}
