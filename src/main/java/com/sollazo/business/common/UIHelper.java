package com.sollazo.business.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sollazo.business.AppContext;
import com.sollazo.business.adapter.FeedListAdapter;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.ui.main.GuideLeadActivity;
import com.sollazo.business.ui.messages.PointChatActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.PlatformShareHandleUtil;
import com.sollazo.business.utils.UIUtils;

import java.io.Serializable;

public class UIHelper {

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    public static void openGuideLead(Context context) {
        Intent intent = new Intent(context, GuideLeadActivity.class);
        startActivity2(context, intent);
    }

    public static void showToastRes(Context ctx, int msgId) {
        UIUtils.showToast(msgId);
    }

    /**
     * Only an Activity can start without FLAG_ACTIVITY_NEW_TASK; Android requires the flag for any
     * other context. A null context falls back to AppContext.getInstance(). The flag is added to
     * the caller's intent.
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

    /**
     * Routes by item type; any type not listed opens nothing.
     */
    public static void openDynamic(Context context, DynamicInfo info) {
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
        UIUtils.showToast(msg);
    }

    /**
     * 显示超级名片
     *
     * @param cont
     * @param uid
     */
    public static void openSuperCard(Context cont, String uid) {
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
        UIUtils.showToast(msg);
    }

    /**
     * A null url makes Uri.parse throw NullPointerException. With no app handling VIEW for the
     * url, startActivity throws ActivityNotFoundException.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity2(context, intent);
    }

}
