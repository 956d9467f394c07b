package com.sollazo.business.component;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.User;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.GsonUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.HashMap;
import java.util.Map;

class DynamicController$1 implements SinaWeiboHelper.WeiboSinaAuthCallBackLisener {
    final DynamicController controller;
    private final DynamicInfo info;

    DynamicController$1(DynamicController controller, DynamicInfo info) {
        this.controller = controller;
        this.info = info;
    }

    @Override
    public void onAuthSuccess() {
        Oauth2AccessToken qwaccessToken = AccessTokenKeeper.readAccessToken(controller.context);
        try {
            String platId = qwaccessToken.getUid();
            String platToken = qwaccessToken.getToken();
            String platExpiresIn = qwaccessToken.getExpiresTime() + "";
            Map<String, String> auParams = new HashMap<String, String>();
            auParams.put("platId", platId);
            auParams.put("platToken", platToken);
            auParams.put("platExpiresIn", platExpiresIn);
            User user = AppContext.getInstance().getLoginInfo();
            user.setSinaJson(GsonUtils.toJson(auParams));
            AppContext.getInstance().saveLoginInfo(user);
            controller.shareDynamic(info);
        } catch (Exception e) {
        }
    }
}
