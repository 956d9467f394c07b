/*
 * Sends add-to-collection, remove-from-collection and hide-feed requests through a BaseActivity,
 * and reports each outcome with callbacks and toasts. collect and uncollect both go through
 * sendCollectionRequest and differ only in the status string. That method builds the parameter map
 * from BaseActivity's static identifiers, opens the activity's progress dialog and hands a
 * CollectionRequestCallback to requestData. sendShieldRequest follows the same pattern with
 * ShieldRequestCallback. Each callback closes the dialog, counts a reply as successful only when
 * its text contains "success":1, and picks its message by status or type.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CollectionBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 收藏和取消收藏的控制器
 */

public class CollectionsController {
    /**
     * Created eagerly when the class loads, and the private constructor stops any other instance,
     * so every caller shares this object and its date formats.
     */
    private static CollectionsController instance = new CollectionsController();

    private CollectionsController() {

    }

    public static CollectionsController getInstance() {
        return instance;
    }


    /**
     * The getters hand out these same objects, so a change one caller makes to a format, such as
     * its pattern or time zone, is seen by all other callers.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("");


    /**
     * 收藏
     */
    public void collect(BaseActivity activity, CollectionBean.CollectionData collectionData, CollectionsCallback callback) {
        // Status "0" means add; silent is false, so a result toast is shown.
        sendCollectionRequest(activity, collectionData, callback, "0", false);
    }

    /**
     * 取消收藏
     */
    public void uncollect(BaseActivity activity, CollectionBean.CollectionData collectionData, CollectionsCallback callback) {
        // Status "1" means remove; otherwise the same as collect.
        sendCollectionRequest(activity, collectionData, callback, "1", false);
    }


    /**
     * 发送收藏请求
     *
     * @param status         收藏状态0：收藏，1：取消收藏
     * @param silent         静默，不提示
     */
    private void sendCollectionRequest(final BaseActivity activity, CollectionBean.CollectionData collectionData, final CollectionsCallback callback, final String status, final boolean silent) {
        // A missing activity, item, from_id, type or status returns quietly: no dialog opens and
        // the callback gets neither onSuccess nor onFailure.
        if (activity == null || collectionData == null
                || TextUtils.isEmpty(collectionData.from_id) || TextUtils.isEmpty(collectionData.type)
                || TextUtils.isEmpty(status)) {
            return;
        }
        // Only CollectionRequestCallback.onResult closes this dialog, so it stays open until
        // requestData delivers a result.
        activity.showProgressDialog();
        RequestVo requestVo = new RequestVo();
        // Adding and removing post to the same URL, and the status parameter tells them apart.
        requestVo.requestUrl = URLs.collectionAddUrl;
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("apptoken", BaseActivity.channelId);
        paramsMap.put("uid", BaseActivity.deviceId);
        paramsMap.put("client_info", RequestVo.getClientInfos());
        paramsMap.put("from_id", collectionData.from_id);
        // from_uid is passed through without the emptiness check that from_id and type get.
        paramsMap.put("from_uid", collectionData.from_uid);
        paramsMap.put("type", collectionData.type);
        paramsMap.put("status", status);
        requestVo.requestDataMap = paramsMap;

        // The callback keeps status and silent so the reply can be matched to the right message.
        activity.requestData(requestVo, new CollectionRequestCallback(this, activity, callback, silent, status));
    }

    /**
     * Inflates a custom layout, puts the message into its tv_show_tishi view and shows it centered
     * for the short duration; success messages use this, while failures go through
     * UIUtils.showToast.
     */
    public void showToast(Context context, String tishiMsg) {
        View toast = View.inflate(context, R.layout.toast_collection_tishi, null);
        TextView tishi = (TextView) toast.findViewById(R.id.tv_show_tishi);
        tishi.setText(tishiMsg);
        Toast t = new Toast(context);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.setDuration(Toast.LENGTH_SHORT);

        t.setView(toast);
        t.show();
    }

    /**
     * 屏蔽话题或者社交动态
     *
     * @param feedId   动态id
     * @param type     （1 话题，2 动态）
     */
    public void sendShieldRequest(final BaseActivity activity, final int feedId, final int type, final ShieldCallback callback) {

        // A null activity or a feedId of zero or less returns without a request; type is not
        // checked, so a value other than 1 or 2 is still sent but gets no success toast.
        if (activity == null || feedId <= 0) {
            return;
        }
        activity.showProgressDialog();

        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.feedHideUrl;
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("apptoken", BaseActivity.channelId);
        paramsMap.put("uid", BaseActivity.deviceId);
        paramsMap.put("client_info", RequestVo.getClientInfos());
        paramsMap.put("", feedId);
        // type goes in as an Integer, while the collection status is sent as a String.
        paramsMap.put("type", type);
        requestVo.requestDataMap = paramsMap;


        activity.requestData(requestVo, new ShieldRequestCallback(this, activity, callback, type));
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public SimpleDateFormat getTimeFormat() {
        return timeFormat;
    }

    public SimpleDateFormat getDayFormat() {
        return dayFormat;
    }

    public SimpleDateFormat getMonthFormat() {
        return monthFormat;
    }

    /**
     * Both methods have empty bodies, so a subclass can override only the one it needs.
     */
    public static class CollectionsCallback {

        public void onSuccess(String data) {

        }

        public void onFailure(String result) {

        }
    }

    /**
     * Only success is reported; a failed shield request reaches no callback method.
     */
    public static class ShieldCallback {

        public void onSuccess(String data) {

        }

    }

    /**
     * Keeps everything onResult needs in final fields, so each instance serves the one request it
     * was created for.
     */
    private static class CollectionRequestCallback implements BaseActivity.DataCallback<String> {
        final CollectionsController controller;
        private final BaseActivity activity;
        private final CollectionsController.CollectionsCallback callback;
        private final boolean silent;
        private final String status;

        CollectionRequestCallback(CollectionsController controller, BaseActivity activity,
                CollectionsController.CollectionsCallback callback, boolean silent, String status) {
            this.controller = controller;
            this.activity = activity;
            this.callback = callback;
            this.silent = silent;
            this.status = status;
        }

        @Override
        public void onResult(String result, boolean isCachedData) {
            // Runs before either branch, so the dialog closes on success and on failure alike.
            activity.dismissProgressDialog();
            // A plain substring test on the raw reply: {"success":1,...} passes, while "success":
            // 1 written with a space, or a null or empty result, goes to the failure branch.
            if (!TextUtils.isEmpty(result) && result.contains("\"success\":1")) {//网络执行正常，并且响应正常
                if (callback != null) {
                    callback.onSuccess(result);
                }
                if (!silent) {
                    // "1" is a removal and "0" an add; any other status shows no message.
                    if ("1".equals(status)) {
                        controller.showToast(activity, "");
                    } else if ("0".equals(status)) {
                        controller.showToast(activity, "");
                    }
                }
            } else {
                // onFailure gets the raw result, which may be null or empty.
                if (callback != null) {
                    callback.onFailure(result);
                }

                if (!silent) {
                    if ("1".equals(status)) {
                        UIUtils.showToast("");
                    } else if ("0".equals(status)) {
                        UIUtils.showToast("");
                    }
                }
            }
        }
    }

    private static class ShieldRequestCallback implements BaseActivity.DataCallback<String> {
        final CollectionsController controller;
        private final BaseActivity activity;
        private final CollectionsController.ShieldCallback callback;
        private final int type;

        ShieldRequestCallback(CollectionsController controller, BaseActivity activity,
                CollectionsController.ShieldCallback callback, int type) {
            this.controller = controller;
            this.activity = activity;
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void onResult(String data, boolean isCachedData) {
            activity.dismissProgressDialog();
            // Uses the same substring test as the collection callback; on failure there is no
            // callback and no toast.
            if (!TextUtils.isEmpty(data) && data.contains("\"success\":1")) {
                // Unlike CollectionRequestCallback, this does not check callback for null, so
                // sendShieldRequest needs a non-null ShieldCallback.
                callback.onSuccess(data);
                // Type 1 uses the custom-layout toast and type 2 uses UIUtils.showToast.
                if (type == 1) {
                    controller.showToast(activity, "");
                } else if (type == 2) {
                    UIUtils.showToast("\u5237\u65b0\u52a8\u6001\u76f8\u5173\u5185\u5bb9\u4f1a\u53d6\u6d88");
                }
            }
        }
    }
}
