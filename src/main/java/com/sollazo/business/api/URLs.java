/*
 * Holds every server endpoint the app calls as a static string, all built once when the class
 * initialises. Constants.debugEnabled picks a staging or a production address for each of the
 * feed, temp, image-API and pay services. The feed and temp hosts become base prefixes, and every
 * endpoint is one base plus a fixed path. The two buildFaceUrl overloads assemble avatar image
 * addresses on a separate file host chosen by the same flag.
 */
package com.sollazo.business.api;

import com.sollazo.business.config.Constants;

/**
 * url管理
 */
public class URLs {

    /**
     * debugEnabled is read during class initialisation, and these fields are final, so later
     * changes to it never alter any of these strings.
     */
    public static final String feedHost = Constants.debugEnabled ? "feed.staging-host.example" : "feed.prod-host.example";
    public static final String tempHost = Constants.debugEnabled ? "temp.staging-host.example" : "temp.prod-host.example";
    public static final String imgApiBase = Constants.debugEnabled ? "http://img.staging-host.example/api/" : "http://img.media-host.example/api/";
    public static final String payBase = Constants.debugEnabled ? "https://pay.staging-host.example/" : "https://pay.prod-host.example/";

    /**
     * The bases end in '/', so the paths appended below start without one. Each derived URL must
     * stay declared after the host or base it concatenates, because Java rejects a forward
     * reference by simple name in a static initialiser.
     */
    public static final String feedBase = "http://" + feedHost + "/";
    public static final String tempBase = "http://" + tempHost + "/";
    /**
     * Built from tempHost directly, which gives the same string as tempBase plus the path.
     */
    public static final String loginValidateUrl = "http://" + tempHost + "/action/api/login_validate";

    public static final String findCircleByPageUrl = "http://" + tempHost + "/findcirclebypage";

    /*以下为名片、圈子接口*/
    public static final String cardLevelUrl = tempBase + "getcardlevel";
    public static final String createCircleUrl = tempBase + "createcircle";
    public static final String needsForCreateBadgeUrl = tempBase + "getNeedsForCreatebadge";
    public static final String systemNoticeUrl = tempBase + "systemnotice";
    public static final String joinCircleUrl = tempBase + "joincircle";
    public static final String nearbyUrl = tempBase + "nearby";
    /**
     * This path goes to the feed service, while its neighbours in the group use tempBase.
     */
    public static final String chatClueUrl = feedBase + "user/chatClue";
    public static final String pointChatSetUrl = tempBase + "pointchatset";

    /**
     * Has the same path suffix as payRedPacketUrl but sits on the temp host, so the two are
     * distinct endpoints.
     */
    public static final String redPacketUrl = tempBase + "redpacket";
    public static final String setPayPwdUrl = payBase + "setpaypwd";
    public static final String verifyPayPwdUrl = payBase + "verifypaypwd";
    public static final String payRedPacketUrl = payBase + "redpacket";
    public static final String relativeUrl = feedBase + "user/relative";

    public static final String collectionListUrl = tempBase + "collectionlist";
    public static final String collectionAddUrl = tempBase + "collectionadd";
    public static final String feedHideUrl = tempBase + "feedhide";
    public static final String oneKeyUrl = feedBase + "user/onekey";
    public static final String topicInfoUrl = tempBase + "topicinfo";
    public static final String attentionLabelUrl = tempBase + "getattentionlabel";

    public static final String meetAddUrl = payBase + "meetadd";
    public static final String sendRedPacketUrl = payBase + "sendredpacket";
    public static final String meetPayUrl = payBase + "meetpay";
    public static final String withdrawUrl = payBase + "withdraw";
    public static final String rechargeUrl = payBase + "recharge";
    public static final String balanceUrl = payBase + "balance";
    public static final String meetAuditUrl = payBase + "meetaudit";
    public static final String walletUrl = payBase + "wallet";
    public static final String getRedPacketUrl = payBase + "getredpacket";
    public static final String payNoticeUrl = payBase + "paynotice";
    public static final String INVITE_REPLY = payBase + "invitereply";

    /****************************  IM相关接口  **********************************/

    /*会话列表*/
    public static final String chatPointStoreUrl = tempBase + "chat/point/store";
    public static final String chatGroupStoreUrl = tempBase + "chat/group/store";
    public static final String chatPointShowUrl = tempBase + "chat/point/show";
    public static final String chatGroupShowUrl = tempBase + "chat/group/show";
    public static final String chatNoticeCountAllUrl = tempBase + "chat/notice/countall";
    public static final String chatNoticeCountPointUrl = tempBase + "chat/notice/countpoint";
    public static final String chatNoticeCountGroupUrl = tempBase + "chat/notice/countgroup";
    public static final String chatNoticeCountNoticeUrl = tempBase + "chat/notice/countnotice";

    /**
     * Unlike the other chat endpoints it ends in '/', so whatever a caller appends becomes a
     * further path segment.
     */
    public static final String chatNoticeShowUrl = tempBase + "chat/notice/show/";

    public static final String chatNoticeRemoveUrl = tempBase + "chat/notice/remove";
    public static final String chatPointRemoveUrl = tempBase + "chat/point/remove";
    public static final String chatGroupRemoveUrl = tempBase + "chat/group/remove";
    public static final String chatTokenIndexUrl = tempBase + "chat/chattoken/index";

    public static final String contactsCountUrl = tempBase + "contactscount";
    public static final String stickerAllUrl = tempBase + "sticker/all";
    public static final String stickerAddUrl = tempBase + "sticker/add";
    public static final String stickerRemoveUrl = tempBase + "sticker/remove";

    /****************************  首页动态广场接口  **********************************/
    public static final String topicUrl = tempBase + "topic";
    /**
     * Resolves to exactly the same address as topicInfoUrl.
     */
    public static final String topicInfoSecondUrl = tempBase + "topicinfo";
    public static final String configureUrl = tempBase + "configure";

    public static final String cityPositionUrl = tempBase + "getcityposition";

    /**
     * Strips every occurrence of ".0" from uid, so an id rendered from a floating value such as
     * "123.0" becomes "123". It then returns the face host chosen by debugEnabled followed by uid
     * and "/face.jpg". A null uid throws NullPointerException at contains.
     */
    public static String buildFaceUrl(String uid) {
        if (uid.contains(".0")) {
            uid = uid.replace(".0", "");
        }
        return (Constants.debugEnabled ? "http://file.staging-host.example/face/" : "http://file.media-host.example/face/") + uid + "/face.jpg";
    }

    /**
     * Applies the same normalisation as the one-argument form and inserts size as an extra path
     * segment, so uid "123.0" with size "s" ends in face/123/s/face.jpg.
     */
    public static String buildFaceUrl(String uid, String size) {
        if (uid.contains(".0")) {
            uid = uid.replace(".0", "");
        }
        return (Constants.debugEnabled ? "http://file.staging-host.example/face/" : "http://file.media-host.example/face/") + uid + "/" + size + "/face.jpg";
    }
}
