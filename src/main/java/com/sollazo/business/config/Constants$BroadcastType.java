package com.sollazo.business.config;

import com.sollazo.business.AppContext;

/**
 * Every action is built once, when this class first loads, by calling AppContext.getInstance().
 * That call must already return the application, or class initialization fails. Most values are
 * the package name, "_", then a suffix, so for package P, loginAction is
 * "P_com.sollazo.message.login". Senders and receivers must use the same field to match.
 */
public final class Constants$BroadcastType {

    public static final String banbenContractAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.banben_and_contract");

    public static final String chatHaveDraftAction = (AppContext.getInstance().getPackageName() + "_" + "chatHaveDraft");

    public static final String circleInviteAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.onRemind.circle_invite");

    public static final String circleSessionRefreshAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.circlesession.data.Refresh");
    public static final String circleSystemMsgAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.onRemind.circle_system_msg");

    public static final String clearMessageAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.clear");
    public static final String connectedAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.onConnected");
    public static final String contactRefreshAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.contact.Refresh");
    public static final String contractClickedAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.contract_clicked");

    public static final String dataRefreshAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.data.Refresh");
    public static final String demaiQuitAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.demai.quit");
    public static final String disconnectedAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.onDisconnected");


    public static final String exceptionAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.Exception");
    public static final String fireMsgAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.onRemind.firemsg");
    public static final String inviteRecordRefreshAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.inviterecoed.Refresh");

    public static final String loginAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.login");
    public static final String logoutAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.logout");

    public static final String maintainAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.maintain");
    public static final String noticeBarMsgAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.onRemind.notice_bar_msg");
    public static final String noticeBarMsgRepeatAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.onRemind.notice_bar_msg");
    public static final String notificationActivityCloseAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.notificationActivity_close");
    public static final String notificationDownloadAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.notification_download");


    public static final String preChatCloseAction = (AppContext.getInstance().getPackageName() + "_" + "pre_chat_close");
    public static final String publishAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.publish");
    public static final String quitChatAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.quit.chat");
    public static final String quitSecretaryAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.quit.secratary");

    public static final String quitSystemMessageAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.quit.system.message");
    /**
     * Ends with "." and serves as a prefix: circleInviteAction, circleSystemMsgAction,
     * fireMsgAction, noticeBarMsgAction and systemMsgAction each equal remindAction plus their
     * last segment, e.g. remindAction + "firemsg".
     */
    public static final String remindAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.onRemind.");
    public static final String superCardSetBgAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.data.supercardsetbg");
    public static final String systemMsgAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.onRemind.system_msg");
    /**
     * These three join the package name directly with no "_", so for package P the value is
     * "Pchange_photo", not "P_change_photo".
     */
    public static final String changePhotoAction = (AppContext.getInstance().getPackageName() + "change_photo");
    public static final String changeFaceAction = (AppContext.getInstance().getPackageName() + "change_face");
    public static final String changeInfoAction = (AppContext.getInstance().getPackageName() + "change_info");

}
