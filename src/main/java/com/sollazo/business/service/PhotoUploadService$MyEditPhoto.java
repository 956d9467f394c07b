/*
 * Sends one change of the user's card (photo list, cover, card image or face) to the editcard
 * endpoint on a background thread, then reacts on the UI thread. The photo type given at
 * construction picks the request column in editPhotoInBackground and the follow-up work in
 * handleEditResult. A successful reply shows a toast and may send a face-change broadcast and
 * clear the cached face image, or rewrite the locally cached card info with the new cover. The
 * cover URL is kept in a field between the two phases, because only the background phase sees the
 * request parameters.
 */
package com.sollazo.business.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;

class PhotoUploadService$MyEditPhoto extends AsyncTask {
    /**
     * Cover URL sent in the background phase, kept so that handleEditResult can write it into the
     * cached card info after a SUPER_BG success.
     */
    private String coverUrl;
    private PhotoUploadService$PhotoType photoType;
    final PhotoUploadService service;

    public PhotoUploadService$MyEditPhoto(
            final PhotoUploadService service,
            final PhotoUploadService$PhotoType photoType) {
        this.service = service;
        this.photoType = photoType;
    }

    /**
     * Builds an editcard form with the app token, uid, client info and one column chosen by
     * photoType, and returns the raw reply. SUPER_BG, CARD and FACE read only params[0].url, so
     * they need at least one element. A type outside the four branches sends an empty column name
     * with a null value.
     */
    protected String editPhotoInBackground(final SuperCardFirstResult.PhotoInfo... params) {
        String columnName = "";
        Object columnValue = null;
        if (this.photoType == PhotoUploadService$PhotoType.SUPER_BG) {
            final String photo = params[0].url;
            this.coverUrl = params[0].url;
            columnName = "cover";
            columnValue = photo;
        } else if (this.photoType == PhotoUploadService$PhotoType.PHOTO) {
            columnName = "photos";
            columnValue = params;
        } else if (this.photoType == PhotoUploadService$PhotoType.CARD) {
            columnName = "cardimg";
            columnValue = params[0].url;
        } else if (this.photoType == PhotoUploadService$PhotoType.FACE) {
            columnName = "face";
            columnValue = params[0].url;
        }
        final RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "editcard";
        HashMap map = new HashMap();
        map.put("apptoken", StringUtils.getAppToken(this.service.getApplicationContext()));
        map.put("uid", StringUtils.getUid(this.service.getApplicationContext()));
        map.put(columnName, columnValue);
        map.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = map;
        final String json = (String) HttpUtil.postMapDefault(requestVo);
        return json;
    }

    /**
     * Runs on the UI thread with the raw reply. Success is found by the substring "success":1, not
     * by parsing the reply. A null or empty reply, or any other reply, does nothing. Every
     * exception, including one from the cache read or write, is swallowed.
     */
    protected void handleEditResult(final String json) {
        super.onPostExecute(json);
        try {
            if (!TextUtils.isEmpty(json) && json.contains("\"success\":1")) {
                // CARD shows its own toast text through CollectionsController; every other type
                // shows a plain success toast.
                if (this.photoType == PhotoUploadService$PhotoType.CARD) {
                    CollectionsController.getInstance().showToast(this.service.getApplicationContext(), "上传成功,等待审核！");
                } else {
                    UIUtils.showToast("上传成功！");
                }
                // The broadcast action carries the uid as a suffix, so only receivers registered
                // for this user get it. Evicting the "s" face URL makes the next display fetch the
                // new face.
                if (this.photoType == PhotoUploadService$PhotoType.FACE) {
                    final Intent intent = new Intent();
                    intent.setAction(Constants.BroadcastType.changeFaceAction + StringUtils.getUid(this.service.getApplicationContext()));
                    this.service.sendBroadcast(intent);
                    FrescoImageHelper.evictFromCache(new FrescoParam(URLs.buildFaceUrl(StringUtils.getUid(this.service.getApplicationContext()), "s")));
                }
                // Reads the cached card info, sets the uploaded cover and writes it back as
                // supercardinfo.data. Nothing is written when the cache is missing or unparsable,
                // or when its success is not 1.
                if (this.photoType == PhotoUploadService$PhotoType.SUPER_BG) {
                    final SuperCardFirstResult cardFirstResult = GsonUtils.fromJson(FileUtils.read(this.service.getApplicationContext(), Constants.GFile.getSuperCardInfoPath(this.service.getApplicationContext()) + ".data"), SuperCardFirstResult.class);
                    if (cardFirstResult != null &&
                            cardFirstResult.success == 1) {
                        cardFirstResult.cover = this.coverUrl;
                        FileUtils.writeFile(this.service.getApplicationContext(), GsonUtils.toJson(cardFirstResult).
                                getBytes(), Constants.GFile.getUrlsPath(this.service.getApplicationContext()), "supercardinfo.data", false);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected Object doInBackground(final Object... array) {
        // The cast works only because callers pass a SuperCardFirstResult.PhotoInfo[] to execute,
        // and varargs hands that same array through.
        return this.editPhotoInBackground((SuperCardFirstResult.PhotoInfo[]) array);
    }

    @Override
    protected void onPostExecute(final Object o) {
        this.handleEditResult((String) o);
    }
}
