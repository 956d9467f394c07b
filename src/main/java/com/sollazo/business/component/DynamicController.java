package com.sollazo.business.component;

import android.app.Activity;
import android.content.Context;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.User;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.GsonUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.HashMap;
import java.util.Map;

public class DynamicController {

    Context context;
    private int shareType;

    final void shareDynamic(final DynamicInfo dynamicInfo) {
        Map<String, String> shareParams = new HashMap<String, String>();

        // 用于判断是否已经授权新浪微博
        User user = AppContext.getInstance().getLoginInfo();
        if (user.getSinaJson() == null || user.getSinaJson().equals("")) {
            SinaWeiboHelper.login((Activity) context, createAuthCallback(dynamicInfo));
        } else {
            Map<String, String> sinaMap = GsonUtils.fromJson(user.getSinaJson(), new DynamicController$2(this));
            Oauth2AccessToken sinaAccessToken = new Oauth2AccessToken();
            sinaAccessToken.setToken(sinaMap.get("platToken"));
            sinaAccessToken.setExpiresTime(Long.valueOf(sinaMap.get("platExpiresIn")));
            sinaAccessToken.setUid(sinaMap.get("platId"));
            if (sinaAccessToken.isSessionValid()) {
                DynamicController$WeiboDialog weiboDialog;
                String[] params = new String[]{sinaMap.get("platId"),
                        sinaMap.get("platToken"), "1",
                        "2", dynamicInfo.getTopic_uid() + "", shareType + ""};
                weiboDialog = new DynamicController$WeiboDialog(this, (Activity) context, R.string.loading_share, R.string.loading_error);
                weiboDialog.execute(params);
            } else {
                SinaWeiboHelper.login((Activity) context, createAuthCallback(dynamicInfo));
            }
        }
    }

    public SinaWeiboHelper.WeiboSinaAuthCallBackLisener createAuthCallback(final DynamicInfo dynamicInfo) {
        return new DynamicController$1(this, dynamicInfo);
    }

}
