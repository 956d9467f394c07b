/*
 * Publishes and deletes business opportunity posts on worker threads and reports the results
 * through one static handler. Publishing is a pipeline: a task runs uploadPics, then
 * uploadContentPics, then publishPost, and each step runs only if the previous one returned true.
 * Each picture upload compresses the local image into one shared cache file, base64-encodes it and
 * posts it with an MD5 of that payload. The returned http URL then replaces the local path in the
 * bean, so the final post carries only remote URLs. Deletion posts a request on its own thread and
 * sends message 2 or 3 to the handler, with the caller's callback in msg.obj.
 */
package com.sollazo.business.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.FileUrl;
import com.sollazo.business.bean.OpportunityPostBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.ImageTools;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.ExifHelper;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

public class OpportunityController {
    /**
     * Shared by every task. Messages 0 and 1 show the publish toasts, and messages 2 and 3 call
     * the delete callback carried in msg.obj. It is created in a static initializer, so it binds
     * to the looper of whatever thread first loads this class.
     */
    public static Handler uiHandler = new OpportunityResultHandler();
    /**
     * Created eagerly, and getInstance returns this same object every time, so infoMethod is
     * shared by all callers.
     */
    private static OpportunityController instance = new OpportunityController();
    private InfoMethod infoMethod = new InfoMethod();

    private OpportunityController() {
    }

    public static OpportunityController getInstance() {
        return instance;
    }

    /**
     * Starts a new thread on every call and returns at once. The outcome reaches the callback
     * later through uiHandler as message 2 or 3.
     */
    public void deleteOpportunity(BaseActivity activity, String topicId, OpportunityCallbackForDelete callback) {
        new Thread(new DeleteOpportunityTask(this, activity, topicId, callback)).start();
    }

    /**
     * Replaces the local path in pics with the remote URL returned by the upload. It returns true
     * without any request when pics is blank or already starts with "http:", so a repeated publish
     * does not upload again. Any compression, encoding, network or response failure returns false
     * and leaves pics unchanged. The HTTP call blocks, so this is run from a worker thread such as
     * PublishPostTask.
     */
    final boolean uploadPics(BaseActivity activity, OpportunityPostBean opportunityPostBean) {
        if (isBlank(opportunityPostBean.pics)) {
            return true;
        }
        if (opportunityPostBean.pics.startsWith("http:")) {
            return true;
        }
        File pic = null;
        try {
            // compressImage always writes to one fixed cache file, so that file is read into
            // base64 below before any later call can overwrite it.
            pic = compressImage(opportunityPostBean.pics);
            if (pic == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        String base64 = FileUtils.fileToBase64(pic);
        if (TextUtils.isEmpty(base64)) {
            return false;
        }
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = "http://img.service.example/api/uploadimg";
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("apptoken", StringUtils.getAppToken(activity));
        paramsMap.put("uid", StringUtils.getUid(activity));
        paramsMap.put("sendtime", System.currentTimeMillis());
        paramsMap.put("client_info", RequestVo.getClientInfos());
        paramsMap.put("data", base64);
        // Source 8 marks the cover upload; uploadContentPics sends 9 for body pictures in an
        // otherwise identical request.
        paramsMap.put("source", 8);
        // verifystr is the MD5 of the exact base64 string sent as data, so both must come from the
        // same value.
        paramsMap.put("verifystr", MD5.encode(base64));
        requestVo.requestDataMap = paramsMap;
        String data = (String) HttpUtil.postMapDefault(requestVo);
        if (isBlank(data)) {
            return false;
        }
        // A substring test on the raw body rejects failed uploads before any JSON parsing is done.
        if (!data.contains("\"success\":1")) {
            return false;
        }
        FileUrl fileUrl = GsonUtils.fromJson(data, FileUrl.class);
        // Only a URL starting with "http:" is accepted. This matches the early return at the top,
        // so a later call skips the upload.
        if (fileUrl == null || isBlank(fileUrl.file_url) || !fileUrl.file_url.startsWith("http:")) {
            return false;
        }
        opportunityPostBean.pics = fileUrl.file_url;
        return true;
    }

    /**
     * Sends the postEvent request with the bean serialized after the uploads have replaced local
     * paths, plus the caller's sign. Success needs a non-blank response whose result field is also
     * non-blank. Only then is message 0 posted for the success toast; failure toasts are left to
     * the caller.
     */
    final boolean publishPost(BaseActivity activity, OpportunityPostBean opportunityPostBean, String sign) {
        String dev = "";
        if (activity.getDeviceInfo() != null) {
            dev = activity.getDeviceInfo().deviceType;
        }
        // A missing device info object and an empty deviceType both fall back to "PAD".
        if (TextUtils.isEmpty(dev)) {
            dev = "PAD";
        }
        RequestVo requestVo = new RequestVo();
        RequestVo.RequestJsonFactory rf = new RequestVo.RequestJsonFactory();
        rf.setMethod("postEvent");
        // The parameters are positional. The token and uid come from the logged-in session held by
        // AppContext, not from the activity.
        rf.setParams(new Object[]{"2.18", Constants.clientTag, dev, "android",
                AppContext.getInstance().getLoginInfo().getToken(), AppContext.getInstance().getLoginInfo().getUid(),
                GsonUtils.toJson(opportunityPostBean), sign});
        requestVo.requestJsonFactory = rf;
        String result = (String) HttpUtil.postJsonFactory(requestVo);
        if (isBlank(result)) {
            return false;
        }
        // The response is reduced to its result field. A missing field yields the empty default
        // and counts as failure.
        result = JSONUtils.getString(result, "result", "");
        if (isBlank(result)) {
            return false;
        }
        Message msg = new Message();
        msg.what = 0;
        uiHandler.sendMessage(msg);
        return true;
    }

    private File compressImage(String imgPath) throws FileNotFoundException {
        if (!isBlank(imgPath) && imgPath.startsWith("file://")) {
            imgPath = imgPath.replace("file://", "");
        }
        File file = new File(Constants.GFile.portraitDir + "cache");
        Bitmap logo = BitmapFactory.decodeFile(imgPath);
        int scaledWidth = 0;
        int scaledHeight = 0;
        final int maxWidth = 1280;
        // The shorter side is limited to 1280 pixels, keeping the aspect ratio
        if (logo.getWidth() <= logo.getHeight()) {
            // Portrait or square case. For example, 3000x4000 gives width 1280 and factor
            // 1280/3000 = 0.4267, so the height is (int)(4000 × 0.4267) = 1706. An 800x1000 image
            // keeps its size.
            if (logo.getWidth() > maxWidth)
                scaledWidth = maxWidth;
            else
                scaledWidth = logo.getWidth();
            // Comparing with maxWidth shows whether the width was capped. An image exactly 1280
            // wide also lands here, with factor 1, and keeps its height.
            if (scaledWidth == maxWidth) {
                float factor = maxWidth / (float) logo.getWidth();
                scaledHeight = (int) (factor * logo.getHeight());
            } else {
                scaledHeight = logo.getHeight();
            }
        } else {
            // Landscape case. For example, 4000x3000 gives height 1280 and width 1706, while
            // 1920x1080 is unchanged because its height is under the limit.
            if (logo.getHeight() > maxWidth) {
                scaledHeight = maxWidth;
            } else {
                scaledHeight = logo.getHeight();
            }
            if (scaledHeight == maxWidth) {
                float factor = maxWidth / (float) logo.getHeight();
                scaledWidth = (int) (factor * logo.getWidth());
            } else {
                scaledWidth = logo.getWidth();
            }
        }
        Bitmap p = ImageTools.scaleBitmap(logo, scaledWidth, scaledHeight, ExifHelper.getRotation(imgPath));
        // Passing false opens the cache file for overwrite, so the previous image's bytes are
        // replaced rather than appended to.
        FileOutputStream fos = new FileOutputStream(file, false);
        p.compress(Bitmap.CompressFormat.JPEG, 75, fos);
        logo.recycle();
        return file;
    }

    /**
     * Uploads each local picture in the content list one at a time and rebuilds the list in the
     * same order, setting each uploaded entry's pic to its remote URL. Entries whose pic is blank
     * or starts with "http:" are kept as they are, and a null list returns true. The first failure
     * returns false at once and content keeps its old list. Entries handled before the failure are
     * the same objects, so their pic values already hold the new URLs.
     */
    final boolean uploadContentPics(BaseActivity activity, OpportunityPostBean opportunityPostBean) {
        ArrayList<OpportunityPostBean.KeyValuePair> contents = opportunityPostBean.content;
        if (contents != null) {
            ArrayList<OpportunityPostBean.KeyValuePair> temp = new ArrayList<>();
            for (int i = 0; i < contents.size(); i++) {
                OpportunityPostBean.KeyValuePair kv = contents.get(i);
                // This entry has no picture, so it is copied across unchanged.
                if (isBlank(kv.pic)) {
                    temp.add(kv);
                } else {
                    // This picture is already uploaded, for example on a retried publish, so no
                    // request is made.
                    if (kv.pic.startsWith("http:")) {
                        temp.add(kv);
                        continue;
                    }
                    File pic = null;
                    try {
                        pic = compressImage(kv.pic);
                        if (pic == null) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                    String base64 = FileUtils.fileToBase64(pic);
                    if (TextUtils.isEmpty(base64)) {
                        return false;
                    }
                    RequestVo requestVo = new RequestVo();
                    requestVo.requestUrl = "http://img.service.example/api/uploadimg";
                    HashMap<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("apptoken", StringUtils.getAppToken(activity));
                    paramsMap.put("uid", StringUtils.getUid(activity));
                    paramsMap.put("sendtime", System.currentTimeMillis());
                    paramsMap.put("client_info", RequestVo.getClientInfos());
                    paramsMap.put("data", base64);
                    paramsMap.put("source", 9);
                    paramsMap.put("verifystr", MD5.encode(base64));
                    requestVo.requestDataMap = paramsMap;
                    String data = (String) HttpUtil.postMapDefault(requestVo);
                    if (isBlank(data)) {
                        return false;
                    }
                    if (!data.contains("\"success\":1")) {
                        return false;
                    }
                    FileUrl fileUrl = GsonUtils.fromJson(data, FileUrl.class);
                    if (fileUrl == null || isBlank(fileUrl.file_url) || !fileUrl.file_url.startsWith("http:")) {
                        return false;
                    }
                    kv.pic = fileUrl.file_url;
                    temp.add(kv);
                }
            }
            // The list is swapped in only after every entry has succeeded.
            opportunityPostBean.content = temp;
        }
        return true;
    }

    /**
     * Treats null, empty, whitespace-only and the text "null" in any case as blank. The "null"
     * test uses the untrimmed value, so " null " is not blank.
     */
    public boolean isBlank(String value) {
        boolean result = TextUtils.isEmpty(value);
        if (!result) {
            result = TextUtils.isEmpty(value.trim());
            if (!result) {
                result = "null".equalsIgnoreCase(value);
            }
        }
        return result;
    }

    public InfoMethod getInfoMethod() {
        return infoMethod;
    }

    /**
     * PublishPostTask calls this directly on its worker thread after a successful publish, not
     * through uiHandler.
     */
    public interface OpportunityCallback {
        void onComplete();
    }

    /**
     * Both methods run on uiHandler's thread: onSuccess from message 2 and onFailure from message
     * 3.
     */
    public interface OpportunityCallbackForDelete {
        void onSuccess();

        void onFailure();
    }

    private static class OpportunityResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                UIUtils.showToast(R.string.publish_success_tip);
                break;
            case 1:
                UIUtils.showToast(R.string.publish_failed_tip);
                break;
            case 2:
                // msg.obj must be the delete callback. A null or other object raises an exception
                // that is only printed, so no callback fires.
                try {
                    ((OpportunityController.OpportunityCallbackForDelete) msg.obj)
                            .onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    ((OpportunityController.OpportunityCallbackForDelete) msg.obj)
                            .onFailure();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Runs the publish pipeline on a worker thread: cover upload, content picture uploads, then
     * the post itself, each only if the previous step returned true. Any false result sends
     * message 1 for the failure toast. The success toast is posted by publishPost itself.
     */
    private static class PublishPostTask implements Runnable {
        OpportunityController controller;
        private BaseActivity activity;
        private OpportunityPostBean postBean;
        private String extra;
        private OpportunityController.OpportunityCallback callback;

        PublishPostTask(OpportunityController controller, BaseActivity activity, OpportunityPostBean postBean, String extra,
                OpportunityController.OpportunityCallback callback) {
            this.controller = controller;
            this.activity = activity;
            this.postBean = postBean;
            this.extra = extra;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (this.controller.uploadPics(this.activity, this.postBean)) {
                if (this.controller.uploadContentPics(this.activity,
                        this.postBean)) {
                    if (this.controller.publishPost(this.activity,
                            this.postBean, this.extra)) {
                        // onComplete runs on this worker thread, before the file below is removed.
                        if (this.callback != null) {
                            this.callback.onComplete();
                        }
                        SystemClock.sleep(200L);

                        // Deletes the file named after the device id under opportunityDir. This
                        // happens only after a successful publish, so a failed attempt leaves the
                        // file in place.
                        FileUtils.deleteFile(File.separator
                                + Constants.GFile.opportunityDir + BaseActivity.deviceId);
                    } else {
                        OpportunityController.uiHandler.sendEmptyMessage(1);
                    }
                } else {
                    OpportunityController.uiHandler.sendEmptyMessage(1);
                }
            } else {
                OpportunityController.uiHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Sends the delTopicBussi request on its own thread and reports through uiHandler. Message 2
     * is sent when the result field reads "true" in any case. Message 3 is sent for any other
     * value, a missing result field or a blank response.
     */
    private static class DeleteOpportunityTask implements Runnable {
        OpportunityController controller;
        private BaseActivity activity;
        private String topicId;
        private OpportunityController.OpportunityCallbackForDelete callback;

        DeleteOpportunityTask(OpportunityController controller, BaseActivity activity, String topicId,
                OpportunityController.OpportunityCallbackForDelete callback) {
            this.controller = controller;
            this.activity = activity;
            this.topicId = topicId;
            this.callback = callback;
        }

        @Override
        public void run() {
            String dev = "";
            if (this.activity.getDeviceInfo() != null) {
                dev = this.activity.getDeviceInfo().deviceType;
            }
            if (TextUtils.isEmpty(dev)) {
                dev = "PAD";
            }
            RequestVo requestVo = new RequestVo();

            RequestVo.RequestJsonFactory rf = new RequestVo.RequestJsonFactory();
            rf.setMethod("delTopicBussi");
            // Uses the same positional header as publishPost, with the topic id and the fixed
            // value "10002" passed last.
            rf.setParams(new Object[] { "2.18", Constants.clientTag, dev, "android",
                    AppContext.getInstance().getLoginInfo().getToken(), AppContext.getInstance().getLoginInfo().getUid(),
                    this.topicId, "10002" });
            requestVo.requestJsonFactory = rf;
            String result = (String) HttpUtil.postJsonFactory(requestVo);
            // If the body is not valid JSON, the exception is only printed and no message is sent,
            // so neither callback method runs.
            if (!this.controller.isBlank(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("result")) {
                        // getString returns the text form of the value, so both a JSON boolean
                        // true and the string "true" count as success.
                        if ("true".equalsIgnoreCase(jsonObject.getString("result"))) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = this.callback;
                            OpportunityController.uiHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = this.callback;
                            OpportunityController.uiHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = this.callback;
                        OpportunityController.uiHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = this.callback;
                OpportunityController.uiHandler.sendMessage(msg);
            }
        }

    }
}
