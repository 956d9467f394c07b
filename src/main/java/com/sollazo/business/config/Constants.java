/*
 * Gathers process-wide values: client identity strings, broadcast action names, external-storage
 * directory paths, a map from publish type codes to display labels, and a few tunable defaults.
 * Almost all of them are computed in static initializers, so each value is fixed when its class
 * first loads. Nested classes initialize independently of Constants, only on first use.
 * BroadcastType and PublishType dereference AppContext.getInstance() while loading and so need it
 * set first. GFile and Log read the external storage root at load time, so a later change of that
 * root is not seen. Several public statics are not final, so any code can reassign them and the
 * change is visible everywhere.
 */
package com.sollazo.business.config;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.utils.StringUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 常量类:定义全局变量
 */
public class Constants {
    /**
     * Starts as "11" but is replaced by the static block below during class initialization, so
     * readers see clientVersion + "|" + client info, e.g. "11|X" when getClientInfo() returns "X",
     * unless code reassigns it later.
     */
    public static String clientTag = "11";
    /**
     * Non-final; reassigning it after load does not update clientTag or APP, which copied its
     * value during initialization.
     */
    public static String clientVersion = "11";
    // 接口参数中的应用标识
    public static String APP = clientVersion;
    /**
     * Non-final and false by default; any code may flip it for the whole process.
     */
    public static boolean debugEnabled = false;
    /**
     * Fixed at load from the OS release string, e.g. "android:" + "13" gives "android:13".
     */
    public static final String platformVersion = "android:" + Build.VERSION.RELEASE;

    static {
        // Runs after the field initializers above, in source order, so clientVersion is already
        // "11" here; if getClientInfo() throws, Constants fails to initialize and every later use
        // gets NoClassDefFoundError.
        clientTag = clientVersion + "|" + AppContext.getClientInfo();
    }

    /**
     * Every action is built once, when this class first loads, by calling AppContext.getInstance().
     * That call must already return the application, or class initialization fails. Most values are
     * the package name, "_", then a suffix, so for package P, loginAction is
     * "P_com.sollazo.message.login". Senders and receivers must use the same field to match.
     */
    public static final class BroadcastType {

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
        /**
         * Holds exactly the same string as noticeBarMsgAction, so a receiver cannot tell the two
         * apart: a filter for either one matches broadcasts sent with both.
         */
        public static final String noticeBarMsgRepeatAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.onRemind.notice_bar_msg");
        public static final String notificationActivityCloseAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.notificationActivity_close");
        public static final String notificationDownloadAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.notification_download");
        public static final String newVersionAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.new_version");
        public static final String refreshBadgeAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.refresh_badge");


        public static final String preChatCloseAction = (AppContext.getInstance().getPackageName() + "_" + "pre_chat_close");
        public static final String publishAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.publish");
        public static final String quitChatAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.quit.chat");
        public static final String quitSecretaryAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.quit.secratary");

        public static final String quitSystemMessageAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.quit.system.message");
        /**
         * Ends with a dot and is a leading substring of fireMsgAction, circleInviteAction,
         * circleSystemMsgAction, noticeBarMsgAction and systemMsgAction; Intent action matching is
         * exact, so a filter on this value alone does not receive those.
         */
        public static final String remindAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.onRemind.");
        public static final String superCardSetBgAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.data.supercardsetbg");
        public static final String systemMsgAction = (AppContext.getInstance().getPackageName() + "_" + "com.sollazo.message.onRemind.system_msg");
        /**
         * Here and on the next two lines no "_" is inserted, so for package P the value is
         * "Pchange_photo".
         */
        public static final String changePhotoAction = (AppContext.getInstance().getPackageName() + "change_photo");
        public static final String changeFaceAction = (AppContext.getInstance().getPackageName() + "change_face");
        public static final String changeInfoAction = (AppContext.getInstance().getPackageName() + "change_info");

    }

    /**
     * Holds the non-final string "BlockData", which any code may reassign.
     */
    public static class ENTITY_PARAM {
        public static String blockData = "BlockData";
    }

    /**
     * Uses 0 for self and 1 for other in both the source and target pairs; the last field takes 2,
     * which differs from both. All five are non-final ints.
     */
    public static class From {

        public static int sourceOther = 1;
        public static int sourceSelf = 0;
        public static int targetOther = 1;
        public static int targetSelf = 0;
        public static int HaveveinFourEightRecMoreActivity = 2;

    }

    /**
     * Each path is computed once when GFile loads, from the external storage root R, as R +
     * "/jiyu/<name>/" with a trailing separator, so audioDir is R/jiyu/audio/ and a file name can
     * be appended directly.
     */
    public static final class GFile {
        public static final String audioDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "audio" + File.separator);
        public static final String contactsDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "contacts" + File.separator);

        /**
         * Resolves to the same directory as Constants.Log.crashLogDir.
         */
        public static final String crashDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "crash" + File.separator);
        public static final String crashZipDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "crashzip" + File.separator);
        public static final String diskLruCacheDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "DiskLruCache" + File.separator);
        /**
         * Unlike the directory fields, this is the bare root with no trailing separator, so
         * callers appending a child must add one.
         */
        public static final String externalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        public static final String gifDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "gif" + File.separator);

        public static final String httpDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "http" + File.separator);
        public static final String imageCacheDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "nostra13imgall" + File.separator);

        // relative path, without the external storage root
        public static final String opportunityDir = ("jiyu" + File.separator + "Opportunity" + File.separator);
        public static final String patchDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "patch" + File.separator);
        public static final String picassoCacheDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "picasso-cache" + File.separator);
        public static final String portraitDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "Portrait" + File.separator);
        public static final String shareImgDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "shareimg" + File.separator);
        public static final String timeoutCrashZipDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "timeout_crash_zip" + File.separator);
        public static final String timeoutDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "timeout" + File.separator);

        public static final String useTimeDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "usetime" + File.separator);
        public static final String xmlDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "xml" + File.separator);

        /**
         * Builds on getUrlsPath with a "/" literal rather than File.separator; for folder name F
         * the result is "jiyu/URLs/F/supercardinfo", still a relative path.
         */
        public static String getSuperCardInfoPath(Context mContext) {
            return getUrlsPath(mContext) + "/" + "supercardinfo";
        }

        /**
         * Returns a relative path, not rooted at external storage, and recomputes it on every
         * call, so it follows whatever StringUtils.getUrlsFolderName returns for the given context
         * at that moment.
         */
        public static String getUrlsPath(Context mContext) {
            return "jiyu/URLs/" + StringUtils.getUrlsFolderName(mContext);
        }
    }

    /**
     * Inside Constants the simple name Log refers to this class, so logging calls there must write
     * android.util.Log in full.
     */
    public static final class Log {

        /**
         * Same path as Constants.GFile.crashDir: both resolve to "<root>/jiyu/crash/".
         */
        public static final String crashLogDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "crash" + File.separator);

        /**
         * Same root and trailing-separator form as the GFile paths, under "jiyu/dogx/".
         */
        public static final String dogxDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiyu" + File.separator + "dogx" + File.separator);

    }

    public static class Properties {

        /**
         * Non-final string "chat_draft", shared across the process.
         */
        public static String chatDraft = "chat_draft";

    }

    public static final class PublishType {
        /**
         * Maps type codes, kept as strings, to labels read from string resources once when
         * PublishType loads. Lookups must use the string form, e.g. get("8012") and not an int,
         * and labels stay in the locale active at load. Codes 1201 and 8008 share one label, as do
         * 8023 and 10002. The map stays writable and thread-safe, so entries added at runtime are
         * visible to every reader.
         */
        public static final ConcurrentMap<String, String> publishTypeMessages = new ConcurrentHashMap<String, String>() {
            // Declared because the double-brace initializer creates an anonymous subclass of
            // ConcurrentHashMap, which is Serializable.
            private static final long serialVersionUID = 1;

            {
                // Each put needs AppContext.getInstance() already set; an exception here aborts
                // PublishType initialization.
                put("1201", AppContext.getInstance().getString(R.string.type_maijia_friend_text));
                put("8008", AppContext.getInstance().getString(R.string.type_maijia_friend_text));
                put("8012", AppContext.getInstance().getString(R.string.type_oneforone_text));
                put("8014", AppContext.getInstance().getString(R.string.type_supply_text));
                put("8013", AppContext.getInstance().getString(R.string.type_big_brand_text));
                put("8004", AppContext.getInstance().getString(R.string.type_banner_notice_text));
                put("8005", AppContext.getInstance().getString(R.string.type_activity_icon_text));
                put("9003", AppContext.getInstance().getString(R.string.type_big_data_text));
                put("8023", AppContext.getInstance().getString(R.string.type_activity_act));
                put("10002", AppContext.getInstance().getString(R.string.type_activity_act));
            }
        };
    }

    public static class SettingsManager {

        /**
         * Mutable float default of 200.0; reassigning it changes the value for every later reader
         * in the process.
         */
        public static float defaultThreshold = 200.0f;

    }
}
