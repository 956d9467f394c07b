/*
 * Handles the server reply to a request to delete the item. A positive "success" value posts a
 * RefreshData event with targetType and 1 on the EventBus, then closes the owning activity. A zero
 * or missing value, or a JSONException, shows a failure toast instead.
 */
package com.sollazo.business.ui.cell.feed;

import android.util.Log;

import com.sollazo.business.bean.RefreshData;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.UIUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

class DeleteEventCallback implements DataCallback<String>
{
    FeedDetailBaseActivity activity;
    private int targetType;

    @Override
    public void onResult(String data, boolean isCache) {
        Log.e("", "" + data);
        try {

            // A reply that fails BaseParser.isSuccess returns silently, with no toast, and the
            // activity stays open.
            if (!BaseParser.isSuccess(data))
                return;
            int resultId = Integer.valueOf(JSONUtils.getInt(data, "success", 0));
            if (resultId > 0) {
                EventBus.getDefault().post(new RefreshData(targetType, 1));
                activity.finish();
            } else {
                UIUtils.showToast("删除活动失败！");
            }
        } catch (JSONException e) {
            UIUtils.showToast("删除活动失败！");
            e.printStackTrace();
        }
    }

}
