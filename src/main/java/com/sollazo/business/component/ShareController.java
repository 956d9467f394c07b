/*
 * Routes a piece of shareable content (a personal card, a published post, a web link or a group
 * card) to a one-to-one chat, a circle chat, the WeChat session or timeline, another activity
 * through a send intent, or a server share report gated by Sina Weibo authorization. Callers fill
 * a ShareBean with the fields that match a ShareContentType and pass it to an entry point such as
 * sendShareToFriend, sendShareToCircle, showShareDialog or shareWithSinaAuth, which picks the
 * matching builder. Chat builders turn the bean into a recommend entity and hand it to a
 * MessageController or to CircleChatActivity, while WeChat builders derive a URL, title,
 * description and thumbnail and call WXShareHelper.shareWebpage. Shared state is the single
 * instance, the public defaultRequestCode and the Weibo token JSON kept in the logged-in user
 * record, which shareAfterSinaAuth writes and shareWithSinaAuth and postShareToServer read.
 */
package com.sollazo.business.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.ChatDynamicOutsideShare;
import com.sollazo.business.bean.ChatDynamicShare;
import com.sollazo.business.bean.CircleShare;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMyCircle;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.message.MessageController;
import com.sollazo.business.share.ShareWebActivity;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.discover.MeetingPublishActivity;
import com.sollazo.business.ui.discover.PublishActivity;
import com.sollazo.business.ui.feedlist.cell.FeedListLinkHolder;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.tryst.TrystAddTimeActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.PlatformShareHandleUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.sollazo.business.bean.GroupInfo;
import com.sollazo.business.bean.SearchFriends;

/**
 * 分享调用管理类
 */

public class ShareController {
    /**
     * Eager singleton, built when the class loads; with the private constructor, getInstance
     * returns this same object on every call, so nothing per-share may be kept in instance fields.
     */
    private static ShareController instance = new ShareController();

    private ShareController() {
    }

    /**
     * Mutable and public, so a change here applies to every later shareWithDialog call, which
     * passes it as the dialog's request code.
     */
    public static int defaultRequestCode = -1;

    public static ShareController getInstance() {
        return instance;
    }

    // 供分享弹窗回调调用私有的名片分享方法
    static void callShareCardToWeixinSession(ShareController controller, BaseActivity mActivity, ShareController.ShareBean shareBean, IWXAPI wxApi) {
        // Static and package-private so a class in this package holding only a controller
        // reference can reach the private session-card method; this route always shares to the
        // WeChat session, never the timeline.
        controller.shareCardToWeixinSession(mActivity, shareBean, wxApi);
    }

    private void sendCardToFriend(BaseActivity mActivity, DBFriendship select, ShareController.ShareBean shareBean) {
        // Nothing happens unless every object is present and the friend uid is a non-empty run of
        // digits: "123" passes, while "" or "u123" make the call a silent no-op.
        if (mActivity != null && select != null && shareBean != null && shareBean.superCard != null && !TextUtils.isEmpty(select.getUid()) && select.getUid().matches("[0-9]+")) {
            IMessage.RecContact recContact = new IMessage.RecContact();
            // This chat type string is also the subType extra that sendCardToCircle sets, so the
            // two must stay equal.
            recContact.chatType = "demaicontact";
            recContact.uid = shareBean.superCard.uid;
            recContact.name = shareBean.superCard.name;
            // The title is filled with the card owner's name, the same value as name.
            recContact.title = shareBean.superCard.name;
            recContact.company = shareBean.superCard.company;
            recContact.post = shareBean.superCard.post;
            recContact.flag = String.valueOf(shareBean.superCard.flag);
            recContact.status = String.valueOf(shareBean.superCard.status);

            // "point" addresses a single user by uid; the circle paths use "circlemsg" with a cid
            // instead, and no avatar is given here.
            MessageController messageController = new MessageController(mActivity, select.getUid(), "point");
            messageController.setTitleInfo(select.getName(), (null));
            messageController.sendRecommend(recContact);
        }
    }

    private void sendCardToCircle(BaseActivity mActivity, DBMyCircle select, ShareController.ShareBean shareBean) {
        // Same guard as the friend path, but on the circle id, which must be a non-empty run of
        // digits.
        if (mActivity != null && select != null && shareBean != null && shareBean.superCard != null && !TextUtils.isEmpty(select.getCid()) && select.getCid().matches("[0-9]+")) {
            IMessage.RecContact recContact = new IMessage.RecContact();
            recContact.chatType = "demaicontact";
            recContact.uid = shareBean.superCard.uid;
            recContact.name = shareBean.superCard.name;
            recContact.title = shareBean.superCard.name;
            recContact.company = shareBean.superCard.company;
            recContact.post = shareBean.superCard.post;
            recContact.flag = String.valueOf(shareBean.superCard.flag);
            recContact.status = String.valueOf(shareBean.superCard.status);
            // Unlike the friend path, a card for a circle is not sent here; the entity goes to
            // CircleChatActivity as an extra and that screen does the sending.
            Intent intentCircleChat = new Intent(mActivity, CircleChatActivity.class);
            // The regex above does not bound length, so a digit string beyond Integer.MAX_VALUE,
            // such as "3000000000", makes Integer.valueOf throw NumberFormatException.
            intentCircleChat.putExtra("cid", Integer.valueOf(select.getCid()));
            intentCircleChat.putExtra("cname", select.getName());
            intentCircleChat.putExtra("type", "recommend");
            intentCircleChat.putExtra("subType", "demaicontact");
            intentCircleChat.putExtra("entity", recContact);
            mActivity.startActivity(intentCircleChat);
        }
    }


    /**
     * 去点评
     */
    final void openDianpingPage(BaseActivity mActivity, ShareController.ShareBean shareBean) {
        if (mActivity != null && shareBean != null) {
            // topicId is an int, so this string is never empty; the regex only rejects negatives,
            // e.g. -5 becomes "-5" and is skipped while 0 passes.
            String id = String.valueOf(shareBean.topicId);
            if (!TextUtils.isEmpty(id) && id.matches("[0-9]+")) {
                Intent intent = new Intent(mActivity, AddDianpingActivity.class);
                // Started with startActivity, not startActivityForResult, so the request code
                // travels only as an extra and no result comes back here.
                intent.putExtra("requestCode", 14);
                intent.putExtra("tid", shareBean.topicId);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Builds the query appended to every share page URL: "?fromuid=" plus the login uid as text,
     * then "&auth=" plus the MD5 of that uid followed by a fixed suffix; for uid 42 this gives
     * "?fromuid=42&auth=" and MD5.encode of "42" plus the suffix.
     */
    private String buildAuthQuery() {
        String suid = new StringBuilder().append(AppContext.getInstance().getLoginUid()).toString();
        StringBuilder builder = new StringBuilder("?fromuid=").append(suid).append("&auth=").append(MD5.encode(suid + "AUTH_SALT_PLACEHOLDER"));
        return builder.toString();
    }

    private void sendDynamicToFriend(BaseActivity mActivity, DBFriendship select, ShareController.ShareBean shareBean) {
        // Besides the friend uid, the topic id must be non-negative and dynamicInfo present, or
        // the call does nothing.
        if (mActivity != null && select != null && shareBean != null && shareBean.dynamicInfo != null && !TextUtils.isEmpty(select.getUid()) && select.getUid().matches("[0-9]+") && !TextUtils.isEmpty(String.valueOf(shareBean.topicId)) && String.valueOf(shareBean.topicId).matches("[0-9]+")) {
            ChatDynamicShare chatDynamicShare = new ChatDynamicShare();
            chatDynamicShare.chatType = "demai-detail";
            chatDynamicShare.topic_id = shareBean.topicId;
            chatDynamicShare.title = shareBean.dynamicInfo.getTitle();
            // Two separate passes take the first non-empty TEXT as the message body and the first
            // non-empty PIC as the thumbnail, so list order between kinds does not matter: [PIC a,
            // TEXT b, PIC c] gives content b and thumb a; fields with no match stay unset.
            List<PublishActivity.PublishContentInfo> contentList = shareBean.dynamicInfo.content;
            if (contentList != null && contentList.size() > 0) {
                for (PublishActivity.PublishContentInfo item : contentList) {
                    if (PublishActivity.PublishContentInfoType.TEXT.type.equals(item.type)) {
                        String text = item.value.toString();
                        if (!TextUtils.isEmpty(text)) {
                            chatDynamicShare.content = text;
                            break;
                        }
                    }
                }
                for (PublishActivity.PublishContentInfo item : contentList) {
                    if (PublishActivity.PublishContentInfoType.PIC.type.equals(item.type)) {
                        String url = item.value.toString();
                        if (!TextUtils.isEmpty(url)) {
                            chatDynamicShare.thumb_url = url;
                            break;
                        }
                    }
                }
            }
            // The post entity is sent straight away through a one-to-one MessageController, with
            // no screen opened.
            MessageController messageController = new MessageController(mActivity, select.getUid(), "point");
            messageController.setTitleInfo(select.getName(), (null));
            messageController.sendRecommend(chatDynamicShare);
        }
    }

    private void sendDynamicToCircle(BaseActivity mActivity, DBMyCircle select, ShareController.ShareBean shareBean) {
        // Same guard as sendDynamicToFriend, applied to the circle id instead of a user id.
        if (mActivity != null && select != null && shareBean != null && shareBean.dynamicInfo != null && !TextUtils.isEmpty(select.getCid()) && select.getCid().matches("[0-9]+") && !TextUtils.isEmpty(String.valueOf(shareBean.topicId)) && String.valueOf(shareBean.topicId).matches("[0-9]+")) {
            ChatDynamicShare chatDynamicShare = new ChatDynamicShare();
            chatDynamicShare.chatType = "demai-detail";
            chatDynamicShare.topic_id = shareBean.topicId;
            chatDynamicShare.title = shareBean.dynamicInfo.getTitle();
            // Same two-pass pick as the friend path: first non-empty text becomes content, first
            // non-empty picture becomes the thumbnail.
            List<PublishActivity.PublishContentInfo> contentList = shareBean.dynamicInfo.content;
            if (contentList != null && contentList.size() > 0) {
                for (PublishActivity.PublishContentInfo item : contentList) {
                    if (PublishActivity.PublishContentInfoType.TEXT.type.equals(item.type)) {
                        String text = item.value.toString();
                        if (!TextUtils.isEmpty(text)) {
                            chatDynamicShare.content = text;
                            break;
                        }
                    }
                }
                for (PublishActivity.PublishContentInfo item : contentList) {
                    if (PublishActivity.PublishContentInfoType.PIC.type.equals(item.type)) {
                        String url = item.value.toString();
                        if (!TextUtils.isEmpty(url)) {
                            chatDynamicShare.thumb_url = url;
                            break;
                        }
                    }
                }
            }
            // Posts for circles go through CircleChatActivity with subType equal to the entity's
            // chatType, as card shares do.
            Intent intentCircleChat = new Intent(mActivity, CircleChatActivity.class);
            intentCircleChat.putExtra("cid", Integer.valueOf(select.getCid()));
            intentCircleChat.putExtra("cname", select.getName());
            intentCircleChat.putExtra("type", "recommend");
            intentCircleChat.putExtra("subType", "demai-detail");
            intentCircleChat.putExtra("entity", chatDynamicShare);
            mActivity.startActivity(intentCircleChat);
        }
    }

    private void sendGroupToFriend(BaseActivity mActivity, DBFriendship select, ShareController.ShareBean shareBean) {
        // groupId is only checked for being non-empty, not for digits, and mActivity is not
        // checked here.
        if (shareBean != null && select != null && !TextUtils.isEmpty(shareBean.groupId) && shareBean.groupInfo != null && !TextUtils.isEmpty(select.getUid()) && select.getUid().matches("[0-9]+")) {
            CircleShare shareCircle = new CircleShare();
            shareCircle.chatType = "demai-group";
            shareCircle.gid = String.valueOf(shareBean.groupId);
            shareCircle.title = shareBean.groupInfo.gname;
            shareCircle.content = shareBean.groupInfo.desc;
            shareCircle.thumb_url = shareBean.groupInfo.logo;
            // The group name fills title, name and group_name alike; the description becomes
            // content and the logo the thumbnail.
            shareCircle.name = shareBean.groupInfo.gname;
            shareCircle.group_name = shareBean.groupInfo.gname;
            MessageController messageController = new MessageController(mActivity, select.getUid(), "point");
            messageController.setTitleInfo(select.getName(), (null));
            messageController.sendRecommend(shareCircle);
        }
    }

    private void sendGroupToCircle(BaseActivity mActivity, DBMyCircle select, ShareController.ShareBean shareBean) {
        if (shareBean != null && select != null && !TextUtils.isEmpty(shareBean.groupId) && shareBean.groupInfo != null && !TextUtils.isEmpty(select.getCid()) && select.getCid().matches("[0-9]+")) {
            CircleShare shareCircle = new CircleShare();
            shareCircle.chatType = "demai-group";
            shareCircle.gid = String.valueOf(shareBean.groupId);
            shareCircle.title = shareBean.groupInfo.gname;
            shareCircle.content = shareBean.groupInfo.desc;
            shareCircle.thumb_url = shareBean.groupInfo.logo;
            shareCircle.name = shareBean.groupInfo.gname;
            shareCircle.group_name = shareBean.groupInfo.gname;
            // Unlike card and post shares to circles, a group card is sent directly in "circlemsg"
            // mode addressed by cid, with the circle head image as avatar.
            MessageController messageController = new MessageController(mActivity, select.getCid(), "circlemsg");
            messageController.setTitleInfo(select.getName(), (select.getHeadimg()));
            messageController.sendRecommend(shareCircle);
        }
    }


    /**
     * Session variant: passing true makes shareCardToWeixin send an empty description.
     */
    private void shareCardToWeixinSession(BaseActivity mActivity, ShareController.ShareBean shareBean, IWXAPI wxApi) {
        shareCardToWeixin(mActivity, shareBean, wxApi, true);
    }

    private void shareCardToWeixin(BaseActivity mActivity, ShareController.ShareBean shareBean, IWXAPI wxApi, boolean isWXSession) {
        //微信
        if (mActivity != null) {
            // A bean without a superCard makes the method return with no message to the user.
            if (shareBean.superCard == null) return;
            // wxApi is used unchecked; when WeChat is absent the user gets the install-check toast
            // and nothing is shared.
            if (!wxApi.isWXAppInstalled()) {
                UIHelper.showToast(mActivity, mActivity.getString(R.string.wx_install_check));
                return;
            }
            // When the installed WeChat reports a supported API level below this constant, the
            // method ends silently with no toast.
            if (wxApi.getWXAppSupportAPI() >= 0x21020001) {
                SuperCardFirstResult superCard = shareBean.superCard;
                // 评语
                StringBuilder sb = new StringBuilder();
                // The appraisal is serialized with Gson; an empty JSON array "[]" counts as none,
                // otherwise it is re-read as a single AppraiseBean whose name is appended.
                if (superCard.appraise != null && !GsonUtils.toJson(superCard.appraise).equals("[]")) {
                    SuperCardFirstResult.AppraiseBean appraiseBean = GsonUtils.fromJson(GsonUtils.toJson(superCard.appraise), SuperCardFirstResult.AppraiseBean.class);
                    if (appraiseBean != null) {
                        sb.append(appraiseBean.name);
                    }
                }
                String company = "";
                String position = "";

                // Only the first company/post entry is used; company and position stay "" when the
                // list is null, empty or starts with null.
                List<SuperCardFirstResult.Companys> companList = superCard.company_post;
                if (companList != null && companList.size() > 0) {
                    SuperCardFirstResult.Companys mCompanys = companList.get(0);
                    if (mCompanys != null) {
                        company = mCompanys.company;
                        position = mCompanys.post;
                    }
                }
                // Title and description come from the same four inputs but different formatters,
                // so appraisal text may appear in either.
                String title = PlatformShareHandleUtil.getSupercardTitle(superCard.name, company, position, sb.toString());
                String description = PlatformShareHandleUtil.getSupercardContent(superCard.name, company, position, sb.toString());


                //网页
                Integer gentp = StringUtils.isInvalidUid(superCard.uid) ? 0 : 1;
                // The page link uses the card's sequence, not its uid, followed by the login
                // user's auth query.
                String webpageUrl = "http://share.example/u" + superCard.sequence + buildAuthQuery();

                String cardImage = URLs.buildFaceUrl(superCard.uid, "s");
                // Thumbnail order: the bundled cover is decoded first, replaced by the avatar file
                // from the Fresco disk cache when that file exists; a lookup exception or a null
                // decode falls back to the cover, and no network fetch is made.
                Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.background_cover);

                try {
                    File file = FrescoImageHelper.getImageDiskCacheFile(cardImage);
                    if (file != null && file.exists()) {
                        bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                } catch (Exception ex) {
                    bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.background_cover);
                }
                if (bmp == null) {
                    bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.background_cover);
                }
                // Session shares pass an empty description; timeline shares pass the formatted
                // one.
                if (isWXSession) {
                    WXShareHelper.shareWebpage(mActivity, isWXSession, webpageUrl, title, "", bmp, gentp + "," + superCard.uid);
                } else {
                    WXShareHelper.shareWebpage(mActivity, isWXSession, webpageUrl, title, description, bmp, gentp + "," + superCard.uid);
                }

            }
        }
    }


    /**
     * Package-level entry for sending a group card to a WeChat session (isWXSession true).
     */
    final void shareGroupCardToWeixinSession(BaseActivity mActivity, ShareController.ShareBean shareBean, IWXAPI wxApi) {
        shareGroupCardToWeixin(mActivity, shareBean, wxApi, true);
    }

    private void shareGroupCardToWeixin(BaseActivity mActivity, ShareController.ShareBean shareBean, IWXAPI wxApi, boolean isWXSession) {
        // The install check runs before any null check, so mActivity and wxApi must be non-null
        // even when the bean is unusable.
        if (!wxApi.isWXAppInstalled()) {
            UIHelper.showToast(mActivity, mActivity.getString(R.string.wx_install_check));
            return;
        }
        // Requires a non-empty groupId and groupInfo; otherwise returns silently after the install
        // check.
        if (shareBean != null && !TextUtils.isEmpty(shareBean.groupId) && shareBean.groupInfo != null) {
            String description = shareBean.groupInfo.desc;
            // An empty group description is replaced by a fixed promotional sentence so the WeChat
            // card never has a blank body.
            if (StringUtils.isEmpty(description)) {
                description = "来机遇社交感受与商务场景社交的精彩点击查看";
            }
            // Same query as buildAuthQuery, built inline; any change to the auth format has to be
            // made in both places.
            String suid = new StringBuilder().append(AppContext.getInstance().getLoginUid()).toString();
            StringBuilder builder = new StringBuilder("?fromuid=").append(suid).append("&auth=").append(MD5.encode(suid + "AUTH_SALT_PLACEHOLDER"));
            String webpageUrl = "http://share.example/g" + shareBean.groupId + builder.toString();
            String title = "【机遇群名片】" + shareBean.groupInfo.gname;
            // Null thumbnail and null tag are passed, so WXShareHelper alone decides the image and
            // tag for group cards.
            WXShareHelper.shareWebpage(mActivity, isWXSession, webpageUrl, title, description, null, null);
        }
    }


    /**
     * Timeline variant of the card share; false makes shareCardToWeixin include the description.
     */
    final void shareCardToWeixinTimeline(BaseActivity mActivity, ShareController.ShareBean shareBean, IWXAPI wxApi) {
        shareCardToWeixin(mActivity, shareBean, wxApi, false);
    }

    /*
     * 分享动态内容到微信朋友圈
     */
    final void shareDynamicToWeixinTimeline(BaseActivity mActivity, ShareController.ShareBean shareBean, IWXAPI wxApi) {
        // Passing false selects the timeline formatters inside shareDynamicToWeixin.
        shareDynamicToWeixin(mActivity, shareBean, wxApi, false);
    }

    /**
     * Timeline variant of the group-card share; the title, description and URL are the same as for
     * the session.
     */
    final void shareGroupCardToWeixinTimeline(BaseActivity mActivity, ShareController.ShareBean shareBean, IWXAPI wxApi) {
        shareGroupCardToWeixin(mActivity, shareBean, wxApi, false);
    }

    public void shareOutsideToFriend(final BaseActivity mActivity, final DBFriendship select, final ShareController.ShareBean shareBean) {
        // Requires a banner and a numeric friend uid; otherwise nothing is sent or recorded.
        if (mActivity != null && select != null && shareBean != null && shareBean.banner != null && !TextUtils.isEmpty(select.getUid()) && select.getUid().matches("[0-9]+")) {
            ChatDynamicOutsideShare outsideShare = new ChatDynamicOutsideShare();
            outsideShare.chatType = "demai-outside";
            // The sender's name goes into the formatted title and content; it stays "" when no
            // login info exists.
            User user = AppContext.getInstance().getLoginInfo();
            String userName = "";
            if (user != null) {
                userName = user.getName();
            }
            String title = shareBean.banner.title;
            String bannerContent = shareBean.banner.content;
            // An empty banner description is replaced by a fixed default sentence before
            // formatting.
            if (TextUtils.isEmpty(bannerContent)) {
                bannerContent = "一个来自机遇的分享";
            }
            outsideShare.title = PlatformShareHandleUtil.getWebviewTitle(userName, title, bannerContent, shareBean.banner.value);
            outsideShare.content = PlatformShareHandleUtil.getWebviewContent(userName, title, bannerContent, shareBean.banner.value);
            // banner.url is the thumbnail image and banner.value is the page link, matching how
            // shareOutsideToWeixin decodes banner.url as an image.
            outsideShare.thumb_url = shareBean.banner.url;
            outsideShare.url = shareBean.banner.value;

            MessageController messageController = new MessageController(mActivity, select.getUid(), "point");
            messageController.setTitleInfo(select.getName(), (null));
            messageController.sendRecommend(outsideShare);

            // The statistic is recorded after the send, keyed by friend uid and link; the circle
            // path calls recordTertiaryView instead.
            StatisticsController.getInstance().recordTertiaryClick(select.getUid(), shareBean.banner.value);

        }
    }

    public void sendShareToFriend(BaseActivity mActivity, DBFriendship select, ShareController.ShareContentType contentType, ShareController.ShareBean shareBean) {
        // Switching on a null contentType throws NullPointerException; each case delegates to the
        // friend builder for that content kind, each of which does its own validation.
        switch (contentType) {
            case SUPER_CARD: {
                sendCardToFriend(mActivity, select, shareBean);
            }
            break;
            case PUBLISH: {
                sendDynamicToFriend(mActivity, select, shareBean);
            }
            break;
            case URL: {
                shareOutsideToFriend(mActivity, select, shareBean);
            }
            break;
            case CIRCLE_CARD: {
                sendGroupToFriend(mActivity, select, shareBean);
            }
            break;
            default: {
                new IllegalArgumentException("参数不正确");
            }
        }

    }


    /**
     * 分享网站内容到通讯圈
     */
    public void shareOutsideToCircle(BaseActivity mActivity, DBMyCircle select, ShareController.ShareBean shareBean) {
        // Same validation as shareOutsideToFriend, but on a numeric circle id.
        if (mActivity != null && select != null && shareBean != null && shareBean.banner != null && !TextUtils.isEmpty(select.getCid()) && select.getCid().matches("[0-9]+")) {
            ChatDynamicOutsideShare outsideShare = new ChatDynamicOutsideShare();
            outsideShare.chatType = "demai-outside";
            User user = AppContext.getInstance().getLoginInfo();
            String userName = "";
            if (user != null) {
                userName = user.getName();
            }

            String title = shareBean.banner.title;
            String bannerContent = shareBean.banner.content;
            if (TextUtils.isEmpty(bannerContent)) {
                bannerContent = "一个来自机遇的分享";
            }
            outsideShare.title = PlatformShareHandleUtil.getWebviewTitle(userName, title, bannerContent, shareBean.banner.value);
            outsideShare.content = PlatformShareHandleUtil.getWebviewContent(userName, title, bannerContent, shareBean.banner.value);
            outsideShare.thumb_url = shareBean.banner.url;
            outsideShare.url = shareBean.banner.value;
            // Sent directly in "circlemsg" mode with the circle's head image, unlike card and post
            // shares, which open CircleChatActivity.
            MessageController messageController = new MessageController(mActivity, select.getCid(), "circlemsg");
            messageController.setTitleInfo(select.getName(), (select.getHeadimg()));
            messageController.sendRecommend(outsideShare);

            // Circle link shares are recorded with recordTertiaryView, keyed by cid and link.
            StatisticsController.getInstance().recordTertiaryView(select.getCid(), shareBean.banner.value);
        }
    }

    public void sendShareToCircle(BaseActivity mActivity, DBMyCircle select, ShareController.ShareContentType contentType, ShareController.ShareBean shareBean) {
        // Card and post shares open CircleChatActivity, while link and group-card shares are sent
        // directly by their builders.
        switch (contentType) {
            case SUPER_CARD: {
                sendCardToCircle(mActivity, select, shareBean);
            }
            break;
            case PUBLISH: {
                sendDynamicToCircle(mActivity, select, shareBean);
            }
            break;
            case URL: {
                shareOutsideToCircle(mActivity, select, shareBean);
            }
            break;
            case CIRCLE_CARD: {
                sendGroupToCircle(mActivity, select, shareBean);
            }
            break;
            default: {
                new IllegalArgumentException("参数不正确");
            }
        }

    }


    /**
     * 分享网站内容到其他App
     */
    public void shareTextIntent(BaseActivity mActivity, ShareController.ShareBean shareBean) {
        // An explicit intent aimed at ShareWebActivity, so no system chooser appears even though
        // it carries ACTION_SEND; banner must be non-null.
        Intent intent = new Intent(mActivity, ShareWebActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Only the link text (banner.value) travels as EXTRA_TEXT; banner title and image are not
        // included.
        intent.putExtra(Intent.EXTRA_TEXT, shareBean.banner.value);
        mActivity.startActivity(intent);

    }

    /**
     * 分享动态内容到微信好友
     */
    public void shareDynamicToWeixinSession(BaseActivity mActivity, ShareController.ShareBean shareBean, IWXAPI wxApi) {
        // Session variant; true selects the "Wechat" formatters and the session layout.
        shareDynamicToWeixin(mActivity, shareBean, wxApi, true);
    }


    /**
     * 分享动态内容到微信
     *
     * @param isWXSession 是否点击微信，否则点击朋友圈
     */
    public void shareDynamicToWeixin(BaseActivity mActivity, ShareController.ShareBean shareBean, IWXAPI wxApi, final boolean isWXSession) {
        // Unlike the other WeChat paths, a null wxApi skips the install check instead of failing.
        if (wxApi != null && !wxApi.isWXAppInstalled()) {
            UIHelper.showToast(mActivity, mActivity.getString(R.string.wx_install_check));
            return;
        }
        if (mActivity == null) return;
        if (shareBean == null || shareBean.dynamicInfo == null)
            return;
        //微信
        String cardTitle = shareBean.dynamicInfo.getTitle() == (null) ? "" : shareBean.dynamicInfo.getTitle();
        String desc = "";
        // Uses dynamicInfo.cid when topicId is 0, else topicId: topicId 0 with cid "77" gives the
        // base URL plus "77" plus the auth query; the link-card branch may replace this URL.
        String webpageUrl = "http://share.example/t" + (shareBean.topicId == 0 ? shareBean.dynamicInfo.cid : String.valueOf(shareBean.topicId)) + buildAuthQuery();
        String image = "";
        // type is tested together with original_type and the first matching branch wins, so type
        // 20002 with original_type 20001 takes this branch.
        if (shareBean.dynamicInfo.type == 20001 || (shareBean.dynamicInfo.original_type == 20001)) {
            List<PublishActivity.PublishContentInfo> contentList = shareBean.dynamicInfo.content;
            if (contentList != null && contentList.size() > 0) {
                // 取第一张图片和第一段文字
                boolean isPic = false;
                boolean isText = false;
                // Collects the first non-empty picture and first non-empty text, stopping once
                // both are found: [TEXT "hi", PIC "a.jpg", PIC "b.jpg"] sets desc "hi", then image
                // "a.jpg" and breaks.
                for (PublishActivity.PublishContentInfo info : contentList) {
                    if (isPic == false && PublishActivity.PublishContentInfoType.PIC.type.equals(info.type)) {
                        String imageUrl = info.value.toString();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            if (isText != false) {
                                image = imageUrl;
                                break;
                            }
                            if (isPic == false) {
                                isPic = true;
                                image = imageUrl;
                                continue;
                            }

                        }
                    } else if (isText == false && PublishActivity.PublishContentInfoType.TEXT.type.equals(info.type)) {
                        String textStr = info.value.toString();
                        if (!TextUtils.isEmpty(textStr)) {
                            // The excerpt is capped at 50 characters: a 60-character text keeps
                            // its first 50, a 30-character text is kept whole.
                            if (textStr.length() > 50)
                                desc = textStr.substring(0, 50);
                            else
                                desc = textStr;

                            if (isPic) {
                                break;
                            } else {
                                isText = true;
                            }
                        }
                    }

                }
            }
            DynamicInfo dynamicInfo = shareBean.dynamicInfo;
            // The raw excerpt feeds the formatters and is then overwritten by the formatted
            // description, using name, title, outsite and comment counts, and topic id.
            if (isWXSession) {
                cardTitle = PlatformShareHandleUtil.getDynamicWechatTitle(dynamicInfo.getName(), dynamicInfo.getTitle(), desc, String.valueOf(dynamicInfo.getOutsite_num()),
                        String.valueOf(dynamicInfo.getComment_num()), String.valueOf(shareBean.topicId));
                desc = PlatformShareHandleUtil.getDynamicWechatContent(dynamicInfo.getName(), dynamicInfo.getTitle(), desc, String.valueOf(dynamicInfo.getOutsite_num()),
                        String.valueOf(dynamicInfo.getComment_num()), String.valueOf(shareBean.topicId));
            } else {
                cardTitle = PlatformShareHandleUtil.getDynamicTimelineTitle(dynamicInfo.getName(), dynamicInfo.getTitle(), desc, String.valueOf(dynamicInfo.getOutsite_num()),
                        String.valueOf(dynamicInfo.getComment_num()), String.valueOf(shareBean.topicId));
                desc = PlatformShareHandleUtil.getDynamicTimelineContent(dynamicInfo.getName(), dynamicInfo.getTitle(), desc, String.valueOf(dynamicInfo.getOutsite_num()),
                        String.valueOf(dynamicInfo.getComment_num()), String.valueOf(shareBean.topicId));
            }
        } else if (shareBean.dynamicInfo.type == 20002 || (shareBean.dynamicInfo.original_type == 20002)) {
            // Same picture and excerpt pick as above, for type 20002.
            List<PublishActivity.PublishContentInfo> contentList = shareBean.dynamicInfo.content;
            if (contentList != null && contentList.size() > 0) {
                boolean isPic = false;
                boolean isText = false;
                for (PublishActivity.PublishContentInfo info : contentList) {
                    if (isPic == false && PublishActivity.PublishContentInfoType.PIC.type.equals(info.type)) {
                        String imageUrl = info.value.toString();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            if (isText != false) {
                                image = imageUrl;
                                break;
                            }
                            if (isPic == false) {
                                isPic = true;
                                image = imageUrl;
                                continue;
                            }

                        }
                    } else if (isText == false && PublishActivity.PublishContentInfoType.TEXT.type.equals(info.type)) {
                        String textStr = info.value.toString();
                        if (!TextUtils.isEmpty(textStr)) {
                            if (textStr.length() > 50)
                                desc = textStr.substring(0, 50);
                            else
                                desc = textStr;
                            if (isPic) {
                                break;
                            } else {
                                isText = true;
                            }
                        }
                    }

                }
            }
            DynamicInfo dynamicInfo = shareBean.dynamicInfo;
            if (isWXSession) {
                // Begin time is passed once and end time twice, each the text of the raw value run
                // through TimeUtil.formatTime with true.
                cardTitle = PlatformShareHandleUtil.getActivityWechatTitle(dynamicInfo.getName(), dynamicInfo.getTitle(), desc,
                        TimeUtil.formatTime((dynamicInfo.getBegintime() + ""), true), TimeUtil.formatTime((dynamicInfo.getEndtime() + ""), true), TimeUtil.formatTime((dynamicInfo.getEndtime() + ""), true), dynamicInfo.getAddress(), String.valueOf(shareBean.topicId));
                desc = PlatformShareHandleUtil.getActivityWechatContent(dynamicInfo.getName(), dynamicInfo.getTitle(), desc, TimeUtil.formatTime((dynamicInfo.getBegintime() + ""), true),
                        TimeUtil.formatTime((dynamicInfo.getEndtime() + ""), true),
                        TimeUtil.formatTime((dynamicInfo.getEndtime() + ""), true), dynamicInfo.getAddress(), String.valueOf(shareBean.topicId));
            } else {
                cardTitle = PlatformShareHandleUtil.getActivityTimelineTitle(dynamicInfo.getName(), dynamicInfo.getTitle(), desc,
                        TimeUtil.formatTime((dynamicInfo.getBegintime() + ""), true), TimeUtil.formatTime((dynamicInfo.getEndtime() + ""), true), TimeUtil.formatTime((dynamicInfo.getEndtime() + ""), true), dynamicInfo.getAddress(), String.valueOf(shareBean.topicId));
                desc = PlatformShareHandleUtil.getActivityTimelineContent(dynamicInfo.getName(), dynamicInfo.getTitle(), desc, TimeUtil.formatTime((dynamicInfo.getBegintime() + ""), true),
                        TimeUtil.formatTime((dynamicInfo.getEndtime() + ""), true),
                        TimeUtil.formatTime((dynamicInfo.getEndtime() + ""), true), dynamicInfo.getAddress(), String.valueOf(shareBean.topicId));
            }

        } else if (shareBean.dynamicInfo.type == 20008 || (shareBean.dynamicInfo.original_type == 20008)) {
            // Same picture and excerpt pick, for type 20008, before image and highlights are
            // overridden below.
            List<PublishActivity.PublishContentInfo> contentList = shareBean.dynamicInfo.content;
            if (contentList != null && contentList.size() > 0) {
                boolean isPic = false;
                boolean isText = false;
                for (PublishActivity.PublishContentInfo info : contentList) {
                    if (isPic == false && PublishActivity.PublishContentInfoType.PIC.type.equals(info.type)) {
                        String imageurl = info.value.toString();
                        if (!TextUtils.isEmpty(imageurl)) {
                            if (isText != false) {
                                image = imageurl;
                                break;
                            }
                            if (isPic == false) {
                                isPic = true;
                                image = imageurl;
                                continue;
                            }

                        }
                    } else if (isText == false && PublishActivity.PublishContentInfoType.TEXT.type.equals(info.type)) {
                        String textStr = info.value.toString();
                        if (!TextUtils.isEmpty(textStr)) {
                            if (textStr.length() > 50)
                                desc = textStr.substring(0, 50);
                            else
                                desc = textStr;
                            if (isPic) {
                                break;
                            } else {
                                isText = true;
                            }
                        }
                    }

                }
            }
            // Image priority: extracted picture, then first banner logo, then cover, each later
            // one overriding: picture "p", logos ["l"] and cover "c" give "c".
            if (shareBean.dynamicInfo.bannerLogos != null && shareBean.dynamicInfo.bannerLogos.size() > 0) {
                image = shareBean.dynamicInfo.bannerLogos.get(0);
            }
            if (!TextUtils.isEmpty(shareBean.dynamicInfo.cover)) {
                image = shareBean.dynamicInfo.cover;
            }
            DynamicInfo dynamicInfo = shareBean.dynamicInfo;
            StringBuilder jobTitles = new StringBuilder();
            // The highlights text is a count header then one numbered line per entry; lightspots
            // ["x","y"] give the header with 2 and lines numbered 1 and 2.
            if (dynamicInfo.lightspots != null && dynamicInfo.lightspots.size() > 0) {
                jobTitles.append(String.valueOf(dynamicInfo.lightspots.size()) + "条亮点:");
                for (int i = 0; i < dynamicInfo.lightspots.size(); i++) {
                    jobTitles.append("亮点" + (i + 1) + dynamicInfo.lightspots.get(i) + "\n");
                }
            } else {
                if (dynamicInfo.content != null && dynamicInfo.content.size() > 0) {
                    jobTitles.append(String.valueOf(dynamicInfo.content.size()) + "条亮点:");
                    for (int i = 0; i < dynamicInfo.content.size(); i++) {
                        PublishActivity.PublishContentInfo infos = dynamicInfo.content.get(i);
                        if (infos != null && PublishActivity.PublishContentInfoType.TEXT.type.equals(infos.type)) {
                            jobTitles.append("亮点" + (i + 1) + infos.value.toString() + "\n");
                        }
                    }
                }
            }

            String begintime = "";
            String endtime = "";
            // With meeting dates, begintime holds the whole formatted date range and endtime stays
            // ""; any exception clears both; without dates the raw begin and end times are used as
            // text.
            if (dynamicInfo.meetDates != null && dynamicInfo.meetDates.size() > 0) {
                try {
                    begintime = MeetingPublishActivity.formatDateRange(TrystAddTimeActivity.buildPeriods(dynamicInfo.meetDates, dynamicInfo.datetype), dynamicInfo.datetype, false);
                    if (TextUtils.isEmpty(begintime)) {
                        begintime = "";
                    }
                    endtime = "";
                } catch (Exception ex) {
                    ex.printStackTrace();
                    begintime = "";
                    endtime = "";
                }
            } else {
                begintime = String.valueOf(dynamicInfo.getBegintime());
                endtime = String.valueOf(dynamicInfo.getEndtime());
            }
            if (isWXSession) {
                // Both formatters receive the same name, title, excerpt, highlights, times,
                // address and topic id; only the session/timeline choice differs.
                cardTitle = PlatformShareHandleUtil.getMeetWechatTitle(dynamicInfo.getName(), dynamicInfo.getTitle(), desc, jobTitles.toString(),
                        TimeUtil.formatTime(begintime, true), TimeUtil.formatTime(endtime + "", true), dynamicInfo.getAddress(), String.valueOf(shareBean.topicId));
                desc = PlatformShareHandleUtil.getMeetWechatContent(dynamicInfo.getName(), dynamicInfo.getTitle(), desc, jobTitles.toString(),
                        TimeUtil.formatTime(begintime, true), TimeUtil.formatTime(endtime, true), dynamicInfo.getAddress(), String.valueOf(shareBean.topicId));
            } else {
                cardTitle = PlatformShareHandleUtil.getMeetTimelineTitle(dynamicInfo.getName(), dynamicInfo.getTitle(), desc, jobTitles.toString(),
                        TimeUtil.formatTime(begintime, true), TimeUtil.formatTime(endtime, true), dynamicInfo.getAddress(), String.valueOf(shareBean.topicId));
                desc = PlatformShareHandleUtil.getMeetTimelineContent(dynamicInfo.getName(), dynamicInfo.getTitle(), desc, jobTitles.toString(),
                        TimeUtil.formatTime(begintime, true), TimeUtil.formatTime(endtime, true), dynamicInfo.getAddress(), String.valueOf(shareBean.topicId));
            }
        } else if (shareBean.dynamicInfo.type == 20005 || (shareBean.dynamicInfo.original_type == 20005)) {
            List<PublishActivity.PublishContentInfo> contentList = shareBean.dynamicInfo.content;
            if (contentList != null && contentList.size() > 0) {
                // 链接卡片：标题、摘要、图片和地址取自卡片内容
                PublishActivity.PublishContentInfo info = contentList.get(0);
                // Only the first content item is read, and only when it is a CARD; otherwise the
                // title, empty description and auth URL stay.
                if (info.type.equals(PublishActivity.PublishContentInfoType.CARD.type)) {
                    try {
                        // The card value is serialized with Gson and parsed into CardInfo; its
                        // title, digest, image and url replace the defaults, so the shared link
                        // carries no auth query; on failure the stack trace prints and earlier
                        // values remain.
                        JSONObject cardJson = new JSONObject(GsonUtils.toJson(info.value));
                        FeedListLinkHolder.CardInfo cardInfo = new FeedListLinkHolder.CardInfo(cardJson);
                        cardTitle = cardInfo.title;
                        desc = cardInfo.digest;
                        image = cardInfo.img;
                        webpageUrl = cardInfo.url;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            DynamicInfo dynamicInfo = shareBean.dynamicInfo;
            if (isWXSession) {
                // The content formatter receives the title already formatted on the line before,
                // not the raw card title; the timeline pair below keeps the same order.
                cardTitle = PlatformShareHandleUtil.getOutsideWechatTitle(dynamicInfo.getName(), cardTitle, desc, String.valueOf(dynamicInfo.getOutsite_num()), String.valueOf(dynamicInfo.getComment_num()), String.valueOf(shareBean.topicId));
                desc = PlatformShareHandleUtil.getOutsideWechatContent(dynamicInfo.getName(), cardTitle, desc, String.valueOf(dynamicInfo.getOutsite_num()), String.valueOf(dynamicInfo.getComment_num()), String.valueOf(shareBean.topicId));
            } else {
                cardTitle = PlatformShareHandleUtil.getOutsideTimelineTitle(dynamicInfo.getName(), cardTitle, desc, String.valueOf(dynamicInfo.getOutsite_num()), String.valueOf(dynamicInfo.getComment_num()), String.valueOf(shareBean.topicId));
                desc = PlatformShareHandleUtil.getOutsideTimelineContent(dynamicInfo.getName(), cardTitle, desc, String.valueOf(dynamicInfo.getOutsite_num()), String.valueOf(dynamicInfo.getComment_num()), String.valueOf(shareBean.topicId));
            }
        } else {
            // Other types share the raw title and the auth URL with no image or description.
            image = "";
            desc = "";
        }

        // An http image is taken only from Fresco's memory cache with no download, so an uncached
        // image leaves thumb null; any other value is decoded as a local file path.
        Bitmap thumb = null;
        if (!TextUtils.isEmpty(image)) {
            if (image.startsWith("http")) {
                thumb = FrescoImageHelper.getMemoryCachedImage(new FrescoParam(image));
            } else {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving thumbnail
                    // memory.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    thumb = BitmapFactory.decodeFile(image, options);
                } catch (Throwable ex) {

                }
            }
        }
        // The tag is "2," plus topic uid and topic id, e.g. "2,1001,55", beside the "gentp,uid"
        // form used for cards.
        WXShareHelper.shareWebpage(mActivity, isWXSession, webpageUrl,
                cardTitle, desc,
                thumb == null ? BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.background_cover) : thumb, "2," + shareBean.dynamicInfo.getTopic_uid() + "," + shareBean.topicId);

    }

    public void postShareToServer(final BaseActivity mActivity, final ShareController.ShareContentType contentType, ShareController.ShareBean shareBean) {
        try {
            // Showing the progress dialog may throw, e.g. on a finishing activity; that is ignored
            // and the request still proceeds.
            mActivity.showProgressDialog();
        } catch (Exception e) {
        }
        /**
         * requestUrl:接口地址
         */
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "sharetoother";
        /***
         * requestDataMap:请求的数据参数集合
         */
        Map<String, Object> requestDataMap = new HashMap<>();
        requestDataMap.put("apptoken", StringUtils.getAppToken(mActivity));
        requestDataMap.put("uid", StringUtils.getUid(mActivity));
        // apptoken, uid and type 1 are sent for every content kind; the switch adds content_type
        // and one target field.
        requestDataMap.put("type", 1);
        switch (contentType) {
            case SUPER_CARD: {
                if (shareBean.superCard == null) return;
                // Empty card uid or the user's own card gives content_type "0" and target "0";
                // otherwise "1" and the card uid: viewing uid "5" while logged in as "9" gives "1"
                // and "5".
                requestDataMap.put("content_type", TextUtils.isEmpty(shareBean.superCard.uid) || UIUtils.getUid().equals(shareBean.superCard.uid) ? "0" : "1");
                requestDataMap.put("target", TextUtils.isEmpty(shareBean.superCard.uid) || UIUtils.getUid().equals(shareBean.superCard.uid) ? "0" : shareBean.superCard.uid);
            }
            break;
            case PUBLISH: {
                // topicId 0 falls back to dynamicInfo.cid, which then must exist; a non-numeric id
                // ends the method with no request sent.
                String id = String.valueOf(shareBean.topicId == 0 ? shareBean.dynamicInfo.cid : String.valueOf(shareBean.topicId));
                if (TextUtils.isEmpty(id) || !id.matches("[0-9]+")) return;
                requestDataMap.put("content_type", "2");
                requestDataMap.put("tid", id);
            }
            break;
            case URL: {
                if (shareBean.banner == null || TextUtils.isEmpty(shareBean.banner.value)) return;
                // Content type codes sent by this method: "0"/"1" cards, "2" posts, "5" links with
                // the url, "6" group cards with the gid.
                requestDataMap.put("content_type", "5");
                requestDataMap.put("url", shareBean.banner.value);
            }
            break;
            case CIRCLE_CARD: {
                if (TextUtils.isEmpty(shareBean.groupId)) return;
                requestDataMap.put("content_type", "6");
                requestDataMap.put("gid", shareBean.groupId);
            }
            break;

            default: {
                new IllegalArgumentException("参数不正确，请重新传入。");
            }
        }

        /***
         * requestDataMap:请求的数据参数集合
         */
        requestDataMap.put("client_info", RequestVo.getClientInfos());
        User mUser = AppContext.getInstance().getLoginInfo();
        Map<String, String> mPlatToken = new HashMap<String, String>();
        // The Weibo token JSON stored on the logged-in user is parsed with a type token, and its
        // platToken becomes access_token; the login info must exist here.
        mPlatToken = GsonUtils.fromJson(mUser.getSinaJson(), new ShareReportTokenType(this));
        requestDataMap.put("access_token", mPlatToken.get("platToken"));

        requestVo.requestDataMap = requestDataMap;


        // The callback gets the controller and the activity so the async response can be handled
        // on the calling screen.
        ShareReportCallback callback = new ShareReportCallback(this, mActivity);
        try {
            // The map goes through Gson to text and back into an org.json object for
            // postJsonAsync; a JSONException is only logged and no request is sent.
            String jsonStr = GsonUtils.toJson(requestDataMap);
            JSONObject jsonObject = new JSONObject(jsonStr);
            HttpUtil.postJsonAsync(requestVo.requestUrl, jsonObject, callback, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showShareDialog(final BaseActivity mActivity, final ShareController.ShareContentType contentType, final ShareController.ShareBean shareBean, RecommendShareDialog.SHARE_TYPE type,
                                final IWXAPI wxApi, final SinaWeiboHelper.WeiboSinaAuthCallBackLisener authListener, final int requestCode) {
        // A missing activity, content type, bean or dialog type returns without showing anything.
        if (mActivity == null || contentType == null || shareBean == null || type == null) return;
        RecommendShareDialog mRecommendShareDialog = new RecommendShareDialog(mActivity, type);
        // The listener receives everything needed to call back into this controller for whichever
        // target the user picks.
        mRecommendShareDialog.setListener(new ShareChoiceListener(this, contentType, mActivity, shareBean, wxApi, authListener, requestCode));
        mRecommendShareDialog.show();
    }

    public void shareWithSinaAuth(BaseActivity mActivity, ShareController.ShareContentType contentType, ShareController.ShareBean shareBean, SinaWeiboHelper.WeiboSinaAuthCallBackLisener authListener) {
        // Returns at once if any argument, including authListener, is missing.
        if (mActivity == null || contentType == null || shareBean == null || authListener == null) return;
        Map<String, String> mPlatToken = new HashMap<String, String>();
        User mUser = AppContext.getInstance().getLoginInfo();
        // With no stored token JSON the user is sent straight to Weibo login; the logged-in user
        // record must exist.
        if (!TextUtils.isEmpty(mUser.getSinaJson())) {
            mPlatToken = GsonUtils.fromJson(mUser.getSinaJson(), new SinaAuthCheckTokenType(this));
            Oauth2AccessToken mAccessToken = new Oauth2AccessToken();
            mAccessToken.setUid(mPlatToken.get("platId"));
            mAccessToken.setToken(mPlatToken.get("platToken"));
            // platExpiresIn must be stored as decimal text; a missing or non-numeric value makes
            // Long.valueOf throw NumberFormatException.
            mAccessToken.setExpiresTime(Long.valueOf(mPlatToken.get("platExpiresIn")));
            if (mAccessToken.isSessionValid()) {
                // A valid session only leads to the server share report; nothing else is sent to
                // Weibo from this method.
                reportShareByType(mActivity, contentType, shareBean);
            } else {
                SinaWeiboHelper.login(mActivity, authListener);
            }
        } else {
            SinaWeiboHelper.login(mActivity, authListener);
        }
    }


    public void shareWithDialog(BaseActivity mActivity, ShareController.ShareContentType contentType, ShareController.ShareBean shareBean, IWXAPI wxApi, SinaWeiboHelper.WeiboSinaAuthCallBackLisener authListener) {
        // Shows the COMMON dialog with the shared defaultRequestCode.
        showShareDialog(mActivity, contentType, shareBean, RecommendShareDialog.SHARE_TYPE.COMMON, wxApi, authListener, defaultRequestCode);
    }

    public void shareOutsideToWeixinSession(BaseActivity mActivity, ShareController.ShareBean shareBean, IWXAPI wxApi) {
        // Session variant of the web-link share, run on the thread pool.
        shareOutsideToWeixinInBackground(mActivity, shareBean, wxApi, true);
    }

    public void shareOutsideToWeixin(BaseActivity mActivity, ShareController.ShareBean mWebShareBean, IWXAPI wxApi, boolean isWXSession) {
        // Needs a banner with a non-empty link; otherwise returns before any image work.
        if (mWebShareBean == null || mWebShareBean.banner == null || TextUtils.isEmpty(mWebShareBean.banner.value))
            return;
        //微信
        String title = mWebShareBean.banner.title;
        String bannerContent = mWebShareBean.banner.content;
        if (TextUtils.isEmpty(bannerContent)) {
            bannerContent = "一个来自机遇的分享";
        }
        String webpageUrl = mWebShareBean.banner.value;
        // The cover is the fallback; opening the banner image URL does network I/O on the calling
        // thread, which Android forbids on the main thread, and any exception restores the cover.
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.background_cover);
        try {
            if (!TextUtils.isEmpty(mWebShareBean.banner.url)) {
                bmp = BitmapFactory.decodeStream(new URL(mWebShareBean.banner.url).openStream());
            }
        } catch (Exception ex) {
            bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.background_cover);
        }
        User user = AppContext.getInstance().getLoginInfo();
        String userName = "";
        if (user != null) {
            userName = user.getName();
        }
        String shareTitle = PlatformShareHandleUtil.getWebviewTitle(userName, title, bannerContent, mWebShareBean.banner.value);
        // The description formatter receives the formatted shareTitle, not the raw banner title.
        String shareDesc = PlatformShareHandleUtil.getWebviewContent(userName, shareTitle, bannerContent, mWebShareBean.banner.value);
        // As with cards, session shares drop the description and timeline shares keep it; no tag
        // is passed.
        if (isWXSession) {
            WXShareHelper.shareWebpage(mActivity, isWXSession, webpageUrl, shareTitle, "", bmp, null);
        } else {
            WXShareHelper.shareWebpage(mActivity, isWXSession, webpageUrl, shareTitle, shareDesc, bmp, null);
        }

    }


    public void reportShareByType(BaseActivity mActivity, ShareController.ShareContentType shareType, ShareController.ShareBean shareBean) {
        // All four content types end in the same server report, where the type selects the
        // content_type code.
        switch (shareType) {
            case SUPER_CARD:
            case PUBLISH:
            case URL:
            case CIRCLE_CARD: {
                postShareToServer(mActivity, shareType, shareBean);
            }
            break;
            default:
                new IllegalArgumentException("类型错误。");
        }
    }


    public void shareAfterSinaAuth(BaseActivity mActivity, ShareController.ShareContentType contentType, ShareController.ShareBean shareBean, SinaWeiboHelper.WeiboSinaAuthCallBackLisener authListener) {
        if (mActivity == null || contentType == null || shareBean == null || authListener == null) return;

        // Reads the token stored by AccessTokenKeeper and copies uid, token and expiry under
        // platId, platToken and platExpiresIn, the keys shareWithSinaAuth reads back; expiry is
        // stored as decimal text so Long.valueOf can parse it.
        Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(mActivity);
        String uid = token.getUid();
        String access_token = token.getToken();
        String expired_in = String.valueOf(token.getExpiresTime());
        Map<String, String> mPlatToken = new HashMap<String, String>();
        mPlatToken.put("platId", uid);
        mPlatToken.put("platToken", access_token);
        mPlatToken.put("platExpiresIn", expired_in);
        User mUser = AppContext.getInstance().getLoginInfo();
        mUser.setSinaJson(GsonUtils.toJson(mPlatToken));
        // The token is saved into the login info before re-entering shareWithSinaAuth, which then
        // finds a valid session and reports, or starts login again.
        AppContext.getInstance().saveLoginInfo(mUser);
        shareWithSinaAuth(mActivity, contentType, shareBean, authListener);
    }

    public void shareOutsideToWeixinInBackgroundTimeline(BaseActivity mActivity, ShareController.ShareBean shareBean, IWXAPI wxApi) {
        // Timeline variant of the background web-link share.
        shareOutsideToWeixinInBackground(mActivity, shareBean, wxApi, false);
    }

    public void shareOutsideToWeixinInBackground(final BaseActivity mActivity, final ShareController.ShareBean shareBean, final IWXAPI wxApi, final boolean isWXSession) {
        // The install check runs on the calling thread so the toast can show; the share itself is
        // queued and this method returns at once.
        if (!wxApi.isWXAppInstalled()) {
            UIHelper.showToast(mActivity, mActivity.getString(R.string.wx_install_check));
            return;
        }
        ThreadPoolManager.getInstance().addTask(new WeixinShareTask(this, mActivity, shareBean, wxApi, isWXSession));
    }

    /**
     * Which fields are read depends on the content type: SUPER_CARD uses superCard, PUBLISH uses
     * dynamicInfo and topicId, URL uses banner, CIRCLE_CARD uses groupId and groupInfo.
     */
    public static class ShareBean {

        public DynamicInfo dynamicInfo;//所要分享的动态

        public String groupId;//群名片分享时用到
        public GroupInfo groupInfo;//群名片分享时用到

        public SuperCardFirstResult superCard;//用户名片

        public SearchFriends.SearchBanner banner;//当分享的内容来自banner时,banner里面有此链接的相关描述

        /**
         * 0 makes the WeChat URL and the server report fall back to dynamicInfo.cid.
         */
        public int topicId;//分享动态时用到

    }

    /**
     * Each constant selects the builder in the friend and circle dispatchers and the content_type
     * code in postShareToServer.
     */
    public enum ShareContentType {
        SUPER_CARD,//名片
        PUBLISH,//动态
        URL,//网页
        CIRCLE_CARD//群名片
    }
}
