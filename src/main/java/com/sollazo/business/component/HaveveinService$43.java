/*
 * Share-menu listener that sends one item, given either as a feed block or as an activity detail,
 * to WeChat, Sina Weibo or in-app targets. When the block is non-null it is used and the detail is
 * ignored. WeChat shares first check that the app is installed and that its API level is high
 * enough. Weibo shares reuse a token stored as JSON on the logged-in user, or start a login whose
 * callback saves the token and calls recSinaWeibo again. Each share runs as a WXShareDialog or
 * WeiboDialog task created on a new HaveveinService.
 */
package com.sollazo.business.component;

import android.app.Dialog;
import android.view.Gravity;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.HuodongDetail;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.ui.haveveins.HaveveinCommentsForwardActivity;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.GsonUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.HashMap;
import java.util.Map;

class HaveveinService$43
        implements RecommendShareDialog.RecommendListener {
    /**
     * Feed block to share; when null, every method falls back to detail, so at least one of the
     * two must be non-null.
     */
    private final HaveveinIndex.BlockData mrm;
    private final HuodongDetail detail;

    HaveveinService$43(HaveveinIndex.BlockData mrm, HuodongDetail detail) {
        this.mrm = mrm;
        this.detail = detail;
    }

    @Override
    public void recWXFriendCircle() {


        // If WeChat is not installed, a toast is shown and no share task starts.
        if (!HaveveinService._mWxapi.isWXAppInstalled()) {
            UIHelper.showToast(HaveveinService.context,
                    HaveveinService.context
                            .getString(R.string.havevein_send_invite_wx_cf_no_install));
            return;
        }
        // If the reported API level is below this threshold, the method returns without a message
        // or a task.
        if (HaveveinService._mWxapi.getWXAppSupportAPI() >= 553779201) {


            if (mrm != null)
                new HaveveinService()
                        .new WXShareDialog(HaveveinService.activity, R.string.operating_report_process,
                        R.string.operating_del_failed, mrm, HaveveinService.context)
                        .execute(new Boolean[]{Boolean.valueOf(true)});
            else {
                new HaveveinService()
                        .new WXShareDialog(HaveveinService.activity, R.string.operating_report_process,
                        R.string.operating_del_failed, detail, HaveveinService.context)
                        .execute(new Boolean[]{Boolean.valueOf(true)});
            }
        }
    }

    @Override
    public void recWXFriend() {
        if (!HaveveinService._mWxapi.isWXAppInstalled()) {
            UIHelper.showToast(HaveveinService.context,
                    HaveveinService.context
                            .getString(R.string.havevein_send_invite_wx_cf_no_install));
            return;
        }
        if (HaveveinService._mWxapi.getWXAppSupportAPI() >= 553779201) {
            if (mrm != null)
                new HaveveinService()
                        .new WXShareDialog(HaveveinService.activity, R.string.operating_report_process,
                        R.string.operating_del_failed, mrm, HaveveinService.context)
                        .execute(new Boolean[]{Boolean.valueOf(false)});
            else
                new HaveveinService()
                        .new WXShareDialog(HaveveinService.activity, R.string.operating_report_process,
                        R.string.operating_del_failed, detail, HaveveinService.context)
                        .execute(new Boolean[]{Boolean.valueOf(false)});
        }
    }

    @Override
    public void recSinaWeibo() {


        Map<String, String> jsonData = new HashMap<>();
        User user = AppContext.getInstance().getLoginInfo();

        // A null or empty stored value means Weibo was never authorized, so it goes straight to
        // login (the last else).
        if ((user.getSinaJson() != null) && (!user.getSinaJson().equals(""))) {


            // The stored JSON holds the keys platId, platToken and platExpiresIn, as written by
            // the login callback.
            jsonData = GsonUtils
                    .fromJson(user.getSinaJson(), new HaveveinService$43$1(this));

            Oauth2AccessToken token = new Oauth2AccessToken();
            token.setToken(jsonData.get("platToken"));
            // Long.valueOf throws NumberFormatException if platExpiresIn is missing or not
            // numeric.
            token.setExpiresTime(Long.valueOf(jsonData.get("platExpiresIn")));
            token.setUid(jsonData.get("platId"));
            // With an expired token a new authorization is started.
            if (token.isSessionValid()) {
                String recommendedUserId;
                String forwardingFeedId;

                if (mrm != null) {
                    // A feed block gives numeric uid and id values, which are turned into strings;
                    // the detail already holds them as strings.
                    recommendedUserId = String.valueOf(mrm.mFeedDetail.uid);
                    forwardingFeedId = mrm.mFeedDetail.id + "";
                } else {
                    recommendedUserId = detail.uid;
                    forwardingFeedId = detail.id;
                }
                // WeiboDialog receives six strings in this fixed order: Weibo uid, access token,
                // two fixed flags, the recommended user id and the feed id.
                String[] params = {jsonData.get("platId"),//微博用户id
                        jsonData.get("platToken"),//微博accessToken
                        "1",
                        "2",
                        recommendedUserId,
                        forwardingFeedId
                };
                new HaveveinService()
                        .new WeiboDialog(HaveveinService.activity, R.string.recommend_are_sharing,
                        R.string.recommend_are_sharing_failed).execute(params);

            } else {
                // getCall builds a callback bound to this same listener, so a successful login
                // retries the share with the same block or detail.
                SinaWeiboHelper.login(HaveveinService.activity, getCall());
            }
        } else {
            SinaWeiboHelper.login(HaveveinService.activity, getCall());
        }
    }

    @Override
    public void recDmMyCirlses() {


        String templateId = "recommend";
        String pageId = "demai-growth";
        // Both in-app recommend targets use the same template and page ids; they differ only in
        // the UIHelper screen they open.
        UIHelper.showMoreMyCircle(HaveveinService.context, HaveveinService.setUserDate(mrm, detail), templateId, pageId);
    }

    @Override
    public void recDmContacts() {
        String templateId = "recommend";
        String pageId = "demai-growth";
        UIHelper.showMoreContact(HaveveinService.context, HaveveinService.setUserDate(mrm, detail), templateId, pageId);
    }

    @Override
    public void recDmMyFeed() {


        String originalFeedId;
        String recommendedUserId;
        String originalObjectType;

        if (mrm != null) {
            recommendedUserId = String.valueOf(mrm.mFeedDetail.uid);
            originalFeedId = mrm.mFeedDetail.id + "";
            originalObjectType = mrm.mFeedDetail.type + "";
        } else {
            recommendedUserId = detail.uid;
            originalFeedId = detail.id;
            // An activity detail carries no type field, so a fixed object type string is used in
            // its place.
            originalObjectType = "10002";
        }

        String isSyncArticleLibraryToMyDrive = "1";

        // HaveveinCommentsForwardActivity gets these four strings in this order: feed id, user id,
        // object type and sync flag.
        String[] recDmMyFeedDatas = {
                originalFeedId,
                recommendedUserId,
                originalObjectType,
                isSyncArticleLibraryToMyDrive
        };
        Dialog dialog = new HaveveinCommentsForwardActivity(HaveveinService.context, HaveveinService.activity,
                recDmMyFeedDatas, HaveveinService.item);

        // Gravity is set before show so that the dialog opens docked at the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Each call returns a new callback instance that points back to this listener.
     */
    public SinaWeiboHelper.WeiboSinaAuthCallBackLisener getCall() {
        return new HaveveinService$43$2(this);
    }
}
