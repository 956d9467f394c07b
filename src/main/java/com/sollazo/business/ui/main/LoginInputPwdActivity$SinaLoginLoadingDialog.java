/*
 * Runs the Sina Weibo sign-in step behind a loading dialog. It reads the stored Weibo access token
 * and posts its uid, token and expiry to the server's loginopenplat endpoint, then passes a
 * non-empty reply to the outer activity's handleThirdPartyLogin. doInBackground returns the string
 * from authenticateSina, and doStuffWithResult casts the result back and hands it to
 * onSinaLoginResult. The accessToken field is filled by authenticateSina and read later by
 * onSinaLoginResult, so the request step must come before the result step.
 */
package com.sollazo.business.ui.main;

import android.app.Activity;
import android.text.TextUtils;

import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LogUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.HashMap;

public class LoginInputPwdActivity$SinaLoginLoadingDialog extends BaseLoadingDialog {
    /**
     * Stays null until authenticateSina reads the stored token.
     */
    Oauth2AccessToken accessToken;
    final LoginInputPwdActivity outer;

    public LoginInputPwdActivity$SinaLoginLoadingDialog(LoginInputPwdActivity outer, Activity context, int titleId, int messageId) {
        super(context, titleId, messageId);
        this.outer = outer;
        this.accessToken = null;
    }

    public String authenticateSina(String... path) {
        String sinaLoginResult = null;
        Boolean.valueOf(true);
        // Two nested catches: the inner one covers building and posting the request, the outer one
        // the token read and rewrite. Any exception in either yields null, which onSinaLoginResult
        // treats as no login.
        try {
            accessToken = AccessTokenKeeper.readAccessToken(outer);
            LogUtils.i("sina login", "onSinaWeiboAuthComplete platid:" + accessToken.getUid());
            AccessTokenKeeper.writeAccessToken(outer, this.accessToken, this.accessToken.getUid());
            try {
                RequestVo requestVo = new RequestVo();
                requestVo.requestUrl = URLs.tempBase + "loginopenplat";
                HashMap<String,Object> requestMap = new HashMap<String, Object>();
                requestMap.put("otherid", this.accessToken.getUid());
                requestMap.put("access_token", this.accessToken.getToken());
                requestMap.put("openplat", "sina");
                // Expiry is sent as a Long here, while handleThirdPartyLogin later gets it as a
                // decimal string.
                requestMap.put("expires_in", Long.valueOf(this.accessToken.getExpiresTime()));
                requestMap.put("client_info", RequestVo.getClientInfos());
                requestVo.requestDataMap = requestMap;
                sinaLoginResult = (String) HttpUtil.postMapDefault(requestVo);
            }
            catch(Exception e) {
                LogUtils.d("sina login", e.getMessage());
                sinaLoginResult = null;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            sinaLoginResult = null;
        }
        return sinaLoginResult;
    }

    @Override
    public void doStuffWithResult(Object result) {
        this.onSinaLoginResult(((String)result));
    }

    public void onSinaLoginResult(String data) {
        String uid;
        boolean success = false;
        // The token is dereferenced only when data is non-empty, which needs authenticateSina to
        // have reached the post, so accessToken has been set by then.
        if(!TextUtils.isEmpty(data)) {
            success = this.outer.handleThirdPartyLogin(data, "sina", this.accessToken.getUid(), this.accessToken.getToken(), new StringBuilder(String.valueOf(this.accessToken.getExpiresTime())).toString());
        }

        if(success) {
            try {
                User user = this.outer.appContext.getLoginInfo();
                uid = user.getUid();
                if(uid != null) {
                    Integer.valueOf(uid).intValue();
                }
            }
            catch(Exception e) {
            }
        }
    }

    @Override
    public Object doInBackground(Object... params) {
        return this.authenticateSina((String[]) params);
    }
}
