/*
 * Handles the server reply for the text passed in at construction. When the reply passes
 * BaseParser.isSuccess and its success value is positive, it builds a DynamicDetailBean from that
 * text, the logged-in name, deviceId and the current time, and appends it to the activity's
 * displayList. A non-positive value shows a failure toast. A failing isSuccess check shows
 * nothing, and a JSONException is swallowed without feedback.
 */
package com.sollazo.business.ui.huodong;

import com.sollazo.business.R;
import android.util.Log;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.DynamicDetailBean;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.JSONUtils;

import java.util.Date;

import org.json.JSONException;

class DynamicArticlescrapDetailActivity$5 implements BaseActivity.DataCallback<String> {
    private String text;
    DynamicArticlescrapDetailActivity activity;

    DynamicArticlescrapDetailActivity$5(DynamicArticlescrapDetailActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onResult(String result, boolean hasNet) {
        Log.d("jiyu", "文章评论：  " + result);
        try {
            if (BaseParser.isSuccess(result)) {
                if (Integer.valueOf(JSONUtils.getString(result, "success", 0)).intValue() > 0) {
                    DynamicDetailBean dataItem = new DynamicDetailBean();
                    dataItem.setText(this.text);
                    dataItem.setName(new StringBuilder(String.valueOf(AppContext.getInstance().getLoginInfo().getName())).toString());
                    dataItem.setUid(Integer.parseInt(DynamicArticlescrapDetailActivity.deviceId));
                    dataItem.setTime(new Date().getTime());
                    // Only displayList and the adapter change here; commentList and comment_num
                    // keep their previous values.
                    this.activity.displayList.add(dataItem);
                    this.activity.commentsAdapter.notifyDataSetChanged();
                    return;
                }
                UIHelper.showToastRes(this.activity.context, R.string.operation_failed);
            }
        } catch (JSONException e) {
        }
    }
}
