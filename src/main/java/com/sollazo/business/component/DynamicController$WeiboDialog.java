/*
 * Captures the current activity window as a PNG in the background, then passes the share
 * parameters and the image path to ShareUitls.uploadAndShare. Afterwards it reads the server's
 * JSON reply and shows its msg field as a toast. doInBackground and doStuffWithResult are the
 * BaseLoadingDialog hooks, so the upload runs first and the toast after, and the one-element
 * result array is the only link between them. The controller's context must be an Activity, since
 * it is cast to one for both the window and the screen size.
 */
package com.sollazo.business.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.ui.signinwith.ShareUitls;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class DynamicController$WeiboDialog extends BaseLoadingDialog<String, String[]> {
    final DynamicController controller;

    public DynamicController$WeiboDialog(DynamicController controller, Activity activity, int loadingId, int errorId) {
        super(activity, loadingId, errorId);
        this.controller = controller;
    }

    @Override
    public void doStuffWithResult(String[] strings) {
        try {
            // Expects a reply whose "result" field is itself a JSON string:
            // {"result":"{\"msg\":\"ok\"}"} shows "ok". Any parse error is logged and shows no
            // toast, including a null element left by a failed capture.
            String jsonStr = strings[0];
            JSONObject response = new JSONObject(jsonStr);
            JSONObject data = new JSONObject(response.getString("result"));
            JSONUtils.getString(data, "code", "");
            JSONUtils.getString(data, "type", "");
            String msg = JSONUtils.getString(data, "msg", "");
            UIHelper.showToast(controller.context, msg);
        } catch (Exception e) {
            LogUtils.d("mine review adapter", e.getMessage());
        }
    }

    @Override
    public String[] doInBackground(String... strings) {
        return captureAndShare(strings);
    }

    // 截取当前界面保存为图片后分享
    public String[] captureAndShare(String... strings) {
        // Stays {null} when the file cannot be opened, and doStuffWithResult then fails to parse
        // it.
        String[] result = new String[1];
        try {
            String path = Constants.GFile.shareImgDir;
            File file = FileUtils.createFile(path, "");

            FileOutputStream fos = new FileOutputStream(file);
            View view = ((Activity) controller.context).getWindow().getDecorView();
            // The bitmap takes the full screen size, not the decor view's measured size.
            Bitmap bitmap = Bitmap.createBitmap(
                    DeviceInfoUtils.getScreenWidth((Activity) controller.context),
                    DeviceInfoUtils.getScreenHeight((Activity) controller.context),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            result[0] = ShareUitls.uploadAndShare(strings, path + "");
        } catch (FileNotFoundException e) {
            LogUtils.d("mine review adapter", e.getMessage());
        }
        return result;
    }

}
