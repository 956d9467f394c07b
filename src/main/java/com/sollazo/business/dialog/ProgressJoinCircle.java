/*
 * Sends a request to join a circle tied to an activity and reacts to the server's JSON reply. When
 * the network is connected, the background step fills a RequestVo and posts it. The request
 * carries the login token, user id, the circle id from hDetail, an empty reason, the send time,
 * client info and the activity id tid. The result step parses the reply and hands a joined result
 * to okUpdateData, which each subclass must supply.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.content.Context;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.HuodongDetail;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交加入圈子请求
 */
public abstract class ProgressJoinCircle extends BaseLoadingDialog<String, String> {

    public Context context;
    /**
     * Must be non-null when online, since its cid is read while building the request.
     */
    public HuodongDetail hDetail;
    public String tid;
    private static final String TAG = "HuodongDetailActivity-ProgressJoinCircle";

    public ProgressJoinCircle(Activity activity, int loadingMsg, int failMsg, HuodongDetail hDetail, String tid) {
        super(activity, loadingMsg, failMsg);
        this.context = activity;
        this.hDetail = hDetail;
        this.tid = tid;
    }

    @Override
    public String doInBackground(String... strings) {
        // Stays "" when offline. The JSONObject parse then fails and the network toast is shown.
        String result = "";
        if (((AppContext) UIUtils.getContext()).isNetworkConnected()) {
            RequestVo vo = new RequestVo();
            // RequestVo.context is a static field, so this assignment is shared by every request
            // and must happen before the post.
            RequestVo.context = this.context;
            vo.requestUrl = "https://service.business-app.example/api/joincircle";

            RequestVo.RequestStringFactory stringFactory = new RequestVo.RequestStringFactory();
            Map<String, Object> auditMap = new HashMap<String, Object>();
            auditMap.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
            auditMap.put("uid", AppContext.getInstance().getLoginInfo().getUid());
            auditMap.put("cid", hDetail.cid);
            auditMap.put("reason", "");
            auditMap.put("sendtime", BusinessUtil.getSystemTime10());
            auditMap.put("client_info", RequestVo.getClientInfos());
            auditMap.put("activityId", tid);
            stringFactory.setParaMap(auditMap);
            vo.requestStringFactory = stringFactory;
            result = (String) HttpUtil.postWithId(vo);
        }
        return result;
    }

    @Override
    public void doStuffWithResult(String s) {
        try {
            JSONObject productJson = new JSONObject(s);
            // Only success == 1 counts as joined. Any other value shows the join-failure toast.
            // A missing "success" key or a non-JSON body (the offline "") ends in the catch block.
            if (productJson.getInt("success") == 1) {
                okUpdateData();
            } else {
                UIHelper.showToastRes(mActivity, R.string.huodong_join_circle_fail);
            }
        } catch (JSONException e) {
            UIHelper.showToastRes(mActivity, R.string.network_not_connected);
            LogUtils.d(TAG, e.getMessage());
        }
    }
    /**
     * Subclass hook run from doStuffWithResult for a joined reply; this class shows no toast in
     * that case.
     */
    public abstract void okUpdateData();
}
