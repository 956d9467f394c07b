/*
 * Static helpers that open app screens and outside apps by building Intents with named extras,
 * plus toast shortcuts. Most of them start the Intent through startActivity2, which chooses how to
 * launch based on the kind of Context passed in. openDynamic sends a feed item to a detail screen
 * according to its FeedListAdapter item type. Nested listener classes handle view clicks and
 * dialog buttons, one of which emails an error text and then restarts the app.
 */
package com.sollazo.business.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sollazo.business.AppContext;
import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.adapter.FeedListAdapter;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.ui.haveveins.HaveveinFourEightRecMoreActivity;
import com.sollazo.business.ui.haveveins.HaveveinInviteCodeActivity;
import com.sollazo.business.ui.haveveins.HaveveinInvitePlatformFriendsActivity;
import com.sollazo.business.ui.haveveins.HaveveinRelationFeedListActivity;
import com.sollazo.business.ui.haveveins.HaveveinShowPicturePreviewActivity;
import com.sollazo.business.ui.haveveins.HaveveinVerifyBindEmailResultActivity;
import com.sollazo.business.ui.haveveins.HaveveinVerifyBindMobileActivity;
import com.sollazo.business.ui.haveveins.HaveveinVerifyBindMobileResultActivity;
import com.sollazo.business.ui.haveveins.HaveveinVerifyBindNameResultActivity;
import com.sollazo.business.ui.haveveins.HaveveinsUsersDynamicDetailsActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.messages.RecMoreCircleActivity;
import com.sollazo.business.ui.messages.RecMoreContactsActivity;
import com.sollazo.business.ui.square.DemaiCircleDetailActivity;
import com.sollazo.business.ui.square.SearchActivity;
import com.sollazo.business.ui.square.SquareBadgeActivity;
import com.sollazo.business.ui.square.VoteDetailActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.ui.main.GuideLeadActivity;
import com.sollazo.business.ui.messages.PointChatActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.PlatformShareHandleUtil;
import com.sollazo.business.utils.UIUtils;

import java.io.Serializable;
import java.util.List;

public class UIHelper {

    /**
     * A null activity throws NullPointerException.
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    public static void openGuideLead(Context context) {
        Intent intent = new Intent(context, GuideLeadActivity.class);
        startActivity2(context, intent);
    }

    /**
     * ctx is ignored; UIUtils.showToast receives only the resource id.
     */
    public static void showToastRes(Context ctx, int msgId) {
        UIUtils.showToast(msgId);
    }

    /**
     * An Activity context starts the screen in its own task. Any other context needs
     * FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity from a non-Activity
     * context without it. A null context falls back to the AppContext instance, with the flag
     * added before that check.
     */
    public static void startActivity2(Context context, Intent intent) {
        if(context != null && context instanceof Activity) {
            ((Activity)context).startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(context == null) {
                AppContext.getInstance().startActivity(intent);
            } else {
                context.startActivity(intent);
            }

        }
    }

    public static void openDynamic(Context context, DynamicInfo info) {
        // Item types 3 and 7 open the post detail, 5 and 8 go to NavigationUtil.startTrystDetail,
        // 1 opens the event detail, 2 and 6 open the link detail, and 4 opens the topic user's
        // card with fromId 51. Any other type, including -1, does nothing.
        switch(FeedListAdapter.getItemType(info)) {
        case 3:
        case 7:
            // 打开动态
            NavigationUtil.startDynamicDetail(context, info);
            break;

        case 5:
        case 8:
            // 打开颜值详情页
            NavigationUtil.startTrystDetail(context, info);
            break;

        case 1:
            // 打开活动
            NavigationUtil.startHuoDongDetail(context, info);
            break;

        case 2:
        case 6:
            // 打开网页
            NavigationUtil.startFeedLinkDetail(context, info);
            break;
        case 4:
            // 话题用户打开人物名片
            openSuperCardFrom(context, info.getTopic_uid() + "", 51);
            break;
        default:
            break;
        }
    }

    /**
     * 发送短信
     *
     * @param context
     * @param list
     */
    public static void sendSms(Context context,DBMobileListinfo list) {
        // The smsto: URI addresses the composer to the contact's mobile number, and "sms_body"
        // pre-fills the share text, so the user still has to press send. A null list throws here.
        Uri smsToUri = Uri.parse("smsto:" + list.getMobile());
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
                smsToUri);
        intent.putExtra("sms_body",
                PlatformShareHandleUtil.getSmsShareContent());
        startActivity2(context, intent);
    }

    /**
     * 打开聊天界面
     *
     * @param context
     * @param uid
     * @param name
     */
    public static void openPointChat(Context context, Serializable entity,
                                     String type, String subType,
                                     int uid, String name) {
        // The shared content, its type and subType travel with the partner's uid and name, and
        // these key names must match what the chat screen expects.
        Intent intent = new Intent(context, PointChatActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("type", type);
        intent.putExtra("subType", subType);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        startActivity2(context, intent);
    }

    /**
     * 显示消息
     *
     * @param cont
     * @param msg
     */
    public static void showToast(Context cont, String msg) {
        // cont is ignored, and only the text reaches UIUtils.showToast.
        UIUtils.showToast(msg);
    }

    /**
     * 显示超级名片
     *
     * @param cont
     * @param uid
     */
    public static void openSuperCard(Context cont, String uid) {
        // uid goes as a String extra, so callers holding an int id must convert it first.
        Intent intent = new Intent(cont, SuperCardActivity.class);
        intent.putExtra("uid", uid);
        startActivity2(cont, intent);
    }

    /**
     * 显示可返回的超级名片
     *
     * @param cont
     * @param uid
     * @param fromId
     */
    public static void openSuperCardFrom(Context cont, String uid, int fromId) {
        // Same as openSuperCard plus an int fromId extra; openDynamic passes 51 here.
        Intent intent = new Intent(cont, SuperCardActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("fromId", fromId);
        startActivity2(cont, intent);
    }

    /**
     * 显示消息
     *
     * @param cont
     * @param msg
     * @param showTime
     */
    public static void showToast(Context cont, String msg, int showTime) {
        // showTime is ignored, so this shows the same toast as the two-argument form.
        UIUtils.showToast(msg);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        // A generic VIEW intent lets the system pick a handler for the URL's scheme. If no
        // installed app handles it, startActivity throws ActivityNotFoundException.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity2(context, intent);
    }

    /**
     * 打开动态详情
     */
    public static void showHUDynamicDetails(Context context, HaveveinIndex.BlockData entity, String lzname) {
        // Defaults position to 0.
        showHUDynamicDetails(context, entity, lzname, 0);
    }

    public static void showHUDynamicDetails(Context context, HaveveinIndex.BlockData entity, String lzname, int position) {
        Intent intent = new Intent(context, HaveveinsUsersDynamicDetailsActivity.class);
        intent.putExtra("entityudynamic", entity);
        intent.putExtra("mlzname", lzname);
        intent.putExtra("position", position);
        startActivity2(context, intent);
    }

    /**
     * 打开投票详情
     */
    public static void showVoteDetails(Context context, HaveveinIndex.BlockData entity, String voteId) {
        Intent intent = new Intent(context, VoteDetailActivity.class);
        // Reuses the "entityudynamic" key used by the post detail screen and adds the vote id
        // under "vote_id".
        intent.putExtra("entityudynamic", entity);
        intent.putExtra("vote_id", voteId);
        startActivity2(context, intent);
    }

    /**
     * 图片预览，position 为当前图片的序号
     */
    public static void showPicturePreview(Context context, String position, List<String> urls, String uid) {
        Intent intent = new Intent(context, HaveveinShowPicturePreviewActivity.class);
        // The URL list travels as one JSON string, for example ["a.jpg","b.jpg"], instead of a
        // list extra.
        intent.putExtra("imgJsonArray", GsonUtils.toJson(urls));
        // position arrives as a String and is parsed here, so a non-numeric value throws
        // NumberFormatException.
        intent.putExtra("position", Integer.parseInt(position));
        intent.putExtra("uid", uid);
        startActivity2(context, intent);
    }

    /**
     * 推荐给更多联系人
     */
    public static void showMoreContact(Context context, Serializable entity, String type, String subType) {
        Intent intent = new Intent(context, RecMoreContactsActivity.class);
        // Like openPointChat but without a chat partner, so only the content and its type and
        // subType are passed.
        intent.putExtra("entity", entity);
        intent.putExtra("type", type);
        intent.putExtra("subType", subType);
        startActivity2(context, intent);
    }

    /**
     * 推荐到我的圈子
     */
    public static void showMoreMyCircle(Context context, Serializable entity, String type, String subType) {
        Intent intent = new Intent(context, RecMoreCircleActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("type", type);
        intent.putExtra("subType", subType);
        startActivity2(context, intent);
    }

    /**
     * 打开圈子聊天，并带上要推荐的内容
     */
    public static void showRecCircleChat(Context context, Serializable entity, String type, String subType, int cid, String name) {
        // The circle id goes as an int under "cid" and its name under "cname", unlike
        // openPointChat's "uid" and "name".
        Intent intent = new Intent(context, CircleChatActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("type", type);
        intent.putExtra("subType", subType);
        intent.putExtra("cid", cid);
        intent.putExtra("cname", name);
        startActivity2(context, intent);
    }

    /**
     * This and the next three methods open a bind or bind-result screen with no extras.
     */
    public static void showVerifBindMobile(Context context) {
        startActivity2(context, new Intent(context, HaveveinVerifyBindMobileActivity.class));
    }

    public static void showVerifBindMobileSuccess(Context context) {
        startActivity2(context, new Intent(context, HaveveinVerifyBindMobileResultActivity.class));
    }

    public static void showVerifBindEmailSuccess(Context context) {
        startActivity2(context, new Intent(context, HaveveinVerifyBindEmailResultActivity.class));
    }

    public static void showVerifBindNameSuccess(Context context) {
        startActivity2(context, new Intent(context, HaveveinVerifyBindNameResultActivity.class));
    }

    /**
     * 填写邀请码，结果回到 requestCode 1100
     */
    public static void showHaveveinInviteCode(Activity activity, HaveveinIndex.BlockData entity) {
        // Calls startActivityForResult directly instead of startActivity2, which is why an
        // Activity is required: only an Activity can receive the result.
        Intent intent = new Intent(activity, HaveveinInviteCodeActivity.class);
        intent.putExtra("entity", entity);
        activity.startActivityForResult(intent, 1100);
    }

    public static void showHaveveinInvitePlatformFriends(Context context) {
        startActivity2(context, new Intent(context, HaveveinInvitePlatformFriendsActivity.class));
    }

    public static void showHaveveinRelationFeedList(Context context, int id) {
        // The id goes as an int extra on the Intent that putExtra returns.
        startActivity2(context, new Intent(context, HaveveinRelationFeedListActivity.class).putExtra("id", id));
    }

    /**
     * 推荐的人“更多”：从当前条目的 skip 接着加载
     */
    public static void showHaveveinFourEightRecMore(Context context, HaveveinIndex.BlockData entity) {
        Intent intent = new Intent(context, HaveveinFourEightRecMoreActivity.class);
        // skip is converted to a String extra, while type is passed as is; a null mRecSty throws
        // NullPointerException.
        intent.putExtra("skip", String.valueOf(entity.mRecSty.skip));
        intent.putExtra("type", entity.mRecSty.type);
        startActivity2(context, intent);
    }

    public static void showDemaiCircleDetail(Context context, String gid, boolean tag) {
        Intent intent = new Intent(context, DemaiCircleDetailActivity.class);
        // gid is parsed to an int before sending, so a non-numeric gid throws
        // NumberFormatException.
        intent.putExtra("gid", Integer.parseInt(gid));
        intent.putExtra("tag", tag);
        startActivity2(context, intent);
    }

    public static void showSquareBadge(Context context) {
        startActivity2(context, new Intent(context, SquareBadgeActivity.class));
    }

    public static void showSearch(Context context) {
        startActivity2(context, new Intent(context, SearchActivity.class));
    }

    /**
     * On any view click, finishes the activity held in its field.
     */
    private static class FinishActivityListener implements View.OnClickListener {
        private Activity activity;

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    private static class NoActionClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The switch has only a default branch, so every button is ignored.
            switch(which) {
            default:
                break;
            }
        }
    }

    private static class EmailErrorReportListener implements DialogInterface.OnClickListener {
        private Context context;
        private String text;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_SEND);
            // "message/rfc822" limits the chooser to apps that handle email, and the address,
            // subject and chooser title come from string resources.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.debug_error_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.debug_error_subject));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.debug_error_send_email)));
            // The restart runs as soon as the chooser has been started, not after the email is
            // sent.
            AppManager.getInstance().restartApp(context);
        }
    }

    private static class RestartAppListener implements DialogInterface.OnClickListener {
        private Context context;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed first, then the app is restarted through AppManager.
            dialog.dismiss();
            AppManager.getInstance().restartApp(context);
        }
    }
}
