/*
 * Callback run once Sina Weibo authorization succeeds. It reads the access token that
 * AccessTokenKeeper has saved, stores its uid, token and expiry as JSON on the logged-in user,
 * saves that user, and then asks the owning listener to share again.
 */
package com.sollazo.business.component;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.User;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.GsonUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.HashMap;
import java.util.Map;

class HaveveinService$43$2
        implements SinaWeiboHelper.WeiboSinaAuthCallBackLisener {
    final HaveveinService$43 owner;

    HaveveinService$43$2(HaveveinService$43 owner) {
        this.owner = owner;
    }

    @Override
    public void onAuthSuccess() {
        // The token is read back from storage rather than passed in, so this relies on the login
        // step having saved it first.
        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(HaveveinService.context);
        try {
            String user_id = mAccessToken.getUid();
            String expaccess_token = mAccessToken.getToken();
            // The expiry time becomes a decimal string here; recSinaWeibo later turns it back into
            // a number with Long.valueOf.
            String expires_in = new StringBuilder(String.valueOf(mAccessToken.getExpiresTime())).toString();


            Map<String, String> jsonData = new HashMap<>();
            jsonData.put("platId", user_id);
            jsonData.put("platToken", expaccess_token);
            jsonData.put("platExpiresIn", expires_in);
            User user = AppContext.getInstance().getLoginInfo();
            user.setSinaJson(GsonUtils.toJson(jsonData));

            AppContext.getInstance().saveLoginInfo(user);

            // On this second pass recSinaWeibo finds stored Sina JSON, so it shares if the token
            // is valid instead of opening another login.
            owner.recSinaWeibo();
        } catch (Exception e) {
        }
    }
}
