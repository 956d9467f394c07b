/*
 * Compresses local images, uploads them as Base64 to the image server, and publishes posts,
 * activities, skills and link cards that reference the returned URLs. Intents are handled one at a
 * time on the IntentService worker thread. The up extra selects a single image upload; otherwise
 * the type extra chooses to apply a remembered URL to the card, sync the uploaded photo list,
 * drain the draft save queue (type 15), share a link (type 20) or publish a business topic. Bound
 * clients instead send messages that ServiceHandler turns into upload threads, with replies
 * returned through replyMessenger. Uploads and later steps share state through lastFileUrl,
 * uploadedPhotos and clientId, and several offline or empty-reply paths requeue an intent after
 * about one second.
 */
package com.sollazo.business.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.AppContext;
import com.sollazo.business.adapter.FeedListAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.FileUrl;
import com.sollazo.business.bean.PotoError;
import com.sollazo.business.bean.PublishBrafFile;
import com.sollazo.business.bean.PublishInputText;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.common.DynamicQueue;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.discover.PublishActivity;
import com.sollazo.business.ui.feedlist.cell.FeedListLinkHolder;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.ShowPhotosActivity;
import com.sollazo.business.utils.ExifHelper;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.ImageTools;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.NetUtil;
import com.sollazo.business.utils.PatternUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PhotoUploadService extends IntentService {

    /**
     * Last http: URL returned for a type 7, 11 or 12 upload. A later non-upload intent of the same
     * type applies it to the card; it stays null until such an upload succeeds.
     */
    private String lastFileUrl;
    private String pendingPath = "";
    private int uploadCount = 0;
    /**
     * Uid read at the start of each intent; offline requeues happen only while the current uid
     * still equals it.
     */
    private String loginUid;
    /**
     * Photos uploaded with type 2, kept with their notes. A type 2 sync merges them into the card
     * and a business publish adds them to its pics. They are cleared by the sync and by
     * MyPublishHandler after a successful publish.
     */
    List<SuperCardFirstResult.PhotoInfo> uploadedPhotos = new ArrayList<>();
    /**
     * Draft id from the latest upload intent, never null after one. Uploads with type 0 or below
     * add their URL to the draft file named by it.
     */
    private String clientId = "";

    private String deviceModel;

    private List<String> pendingUrls = new ArrayList<String>();

    int sendState = 0;

    public PhotoUploadService() {
        super("photo");

    }

    public PhotoUploadService(String name) {
        super(name);
    }



    /**
     * Picks a power-free sample factor. Example: a 4000x3000 image with a 1080x1920 target gives
     * round(3000/1920) = 2, and 12,000,000/4 = 3,000,000 is under the cap of 1080*1920*2 =
     * 4,147,200, so 2 is returned. An image within the target on both sides gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // The first guess divides the shorter side by its target, but the target's own orientation
        // is ignored: reqHeight is used for the height of a landscape image.
        if (width > reqWidth || height > reqHeight) {
            if (width > height) {
                inSampleSize = Math.round(height / (float) reqHeight);
            } else {
                inSampleSize = Math.round(width / (float) reqWidth);
            }
            float totalPixels = width * height;
            float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Raises the factor until the sampled pixel count is at most twice the target's pixel
            // count.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns a JPEG with the image's EXIF rotation applied, sampled near screen size and then
     * limited to 1280 on the shorter side.
     */
    private File compressImage(String pathLoad) throws FileNotFoundException {
        String imgerinPath = FileUtils.getCacheDir().getAbsolutePath() + "/imgerin";
        File fImgerin = new File(imgerinPath);
        Bitmap bitmap = null;
        long inputFileLength = new File(pathLoad).length();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode fills only outWidth and outHeight, so the sample factor can be chosen
        // without loading the full bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathLoad, options);
        // The target is the current screen size in pixels, so the same photo may be sampled
        // differently in portrait and landscape.
        options.inSampleSize = calculateInSampleSize(options, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(pathLoad, options);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Limit the shorter side to 1280 and keep the aspect ratio
        if (bitmap.getWidth() <= bitmap.getHeight()) {
            if (bitmap.getWidth() > 1280) {
                width = 1280;
            }
            if (width == 1280) {
                height = (int) (bitmap.getHeight() * (1280f / bitmap.getWidth()));
            }

        } else {
            if (bitmap.getHeight() > 1280) {
                height = 1280;
            }
            // Example: a 2000x1500 sampled bitmap gets height 1280 and width (int)(2000 *
            // 1280/1500) = 1706. A bitmap whose shorter side is 1280 or less keeps its size.
            if (height == 1280) {
                width = (int) (bitmap.getWidth() * (1280f / bitmap.getHeight()));
            }

        }
        Bitmap scaledBitmap = ImageTools.scaleBitmap(bitmap, width, height, ExifHelper.getRotation(pathLoad));
        // Every call overwrites the same imgerin file in the cache directory, so the returned File
        // holds only the most recent compression.
        FileOutputStream stream = new FileOutputStream(fImgerin, false);
        // Quality 75 trades size for detail; only the scaled bitmap is encoded, and the sampled
        // original is recycled afterwards.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
        bitmap.recycle();
        return fImgerin;

    }

    /**
     * Returns the raw reply of the image upload, or null when nothing was encoded. That happens
     * for a null or empty path or when an IOException occurs during compression or encoding.
     * Unlike uploadPhoto, it leaves the reply to the caller to interpret.
     */
    private String uploadImage(String data, int type) {
        long ts = System.currentTimeMillis();
        String imageBase64 = "";
        if (data != null && !data.equals("")) {
            if (data.startsWith("file://")) {
                data = data.replace("file://", "");
            }
        } else {
            data = null;
        }
        if (data != null && !data.equals("")) {
            try {
                File tmpFile;
                // Types 6 and 9 send a gif under 614400 bytes unchanged, so it keeps its
                // animation. Larger gifs and every other type are recompressed to JPEG.
                if (type == 6 || type == 9) {
                    // Small gifs are sent as they are
                    if (data.trim().toLowerCase().endsWith(".gif") && new File(data).length() < 614400) {
                        imageBase64 = FileUtils.fileToBase64(new File(data));
                    } else {
                        tmpFile = compressImage(data);
                        imageBase64 = FileUtils.fileToBase64(tmpFile);
                    }
                } else {
                    tmpFile = compressImage(data);
                    imageBase64 = FileUtils.fileToBase64(tmpFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        long ts2 = System.currentTimeMillis();
        String ret = null;
        if (imageBase64 != null && !imageBase64.equals("")) {
            RequestVo requestVo = new RequestVo();
            requestVo.requestUrl = URLs.imgApiBase + "uploadimg";//图片服务器
            HashMap<String, Object> map = new HashMap<>();
            map.put("apptoken", StringUtils.getAppToken(AppContext.getInstance()));
            map.put("uid", StringUtils.getUid(AppContext.getInstance()));
            map.put("sendtime", System.currentTimeMillis());
            map.put("client_info", RequestVo.getClientInfos());
            map.put("data", imageBase64);
            map.put("source", type);
            // verifystr is the MD5 of the Base64 text, not of the raw file bytes.
            map.put("verifystr", MD5.encode(imageBase64));
            requestVo.requestDataMap = map;
            String json = (String) HttpUtil.postMapDefault(requestVo);
            ret = json;
        }
        return ret;
    }

    /**
     * Always recompresses, gifs included, then passes the reply, note and stripped path to
     * handleUploadResult. A failed encode sends no request and reports nothing.
     */
    private void uploadPhoto(String data, int type, String imgNote) {
        long ts = System.currentTimeMillis();
        String imageBase64 = "";
        if (data != null && !data.equals("")) {
            if (data.startsWith("file://")) {
                data = data.replace("file://", "");
            }
        } else {
            data = null;
        }
        if (data != null && !data.equals("")) {
            try {
                File tmpFile = compressImage(data);
                imageBase64 = FileUtils.fileToBase64(tmpFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        long ts2 = System.currentTimeMillis();
        if (imageBase64 != null && !imageBase64.equals("")) {
            RequestVo requestVo = new RequestVo();
            requestVo.requestUrl = URLs.imgApiBase + "uploadimg";//图片服务器
            HashMap<String, Object> map = new HashMap<>();
            map.put("apptoken", StringUtils.getAppToken(AppContext.getInstance()));
            map.put("uid", StringUtils.getUid(AppContext.getInstance()));
            map.put("sendtime", System.currentTimeMillis());
            map.put("client_info", RequestVo.getClientInfos());
            map.put("data", imageBase64);
            map.put("source", type);
            map.put("verifystr", MD5.encode(imageBase64));
            requestVo.requestDataMap = map;
            String json = (String) HttpUtil.postMapDefault(requestVo);
            handleUploadResult(json, type, imgNote, data);
        }
    }
    /**
     * Dispatches on the raw reply by substring tests rather than full parsing. A null or empty
     * reply is ignored. Error replies reach only type 1 senders. A success with an http: URL
     * updates state according to type: face edit, photo list, remembered URL or draft. Other
     * replies may send a type 1 completion notice.
     */
    private void handleUploadResult(String json, int type, String imgNote, String data) {
        new InfoMethod();
        if (StringUtils.isNotEmpty(json)) {
            Message msg = Message.obtain(null, 0);
            // Any reply containing the text "error" anywhere takes this branch, even one that also
            // contains "success":1.
            if (json.contains("error")) {
                PotoError err = GsonUtils.fromJson(json, PotoError.class);
                // Only type 1 uploads report failures, with arg1 99 and the server message as obj.
                // replyMessenger is assigned only by ServiceHandler.
                if (type == 1) {
                    msg.arg1 = 99;
                    msg.obj = err.error.message;
                    try {
                        replyMessenger.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String status = "\"success\":1";
                if (json.contains(status)) {
                    FileUrl result = GsonUtils.fromJson(json, FileUrl.class);
                    String fileUrl = result.file_url;
                    LogUtils.d("upload photos result", fileUrl);
                    if (StringUtils.isNotEmpty(fileUrl)) {
                        // The test is for "http:", so a URL starting with "https:" skips every
                        // branch below.
                        if (fileUrl.startsWith("http:")) {
                            if (type == 11) {
                                // A type 11 upload updates the face at once through MyEditPhoto,
                                // broadcasts the new URL under the face extra and evicts the
                                // cached face. The URL is also kept in lastFileUrl. PhotoInfo is
                                // an inner class, so a throwaway SuperCardFirstResult is built to
                                // own it.
                                new PhotoUploadService$MyEditPhoto(this, PhotoUploadService$PhotoType.FACE).execute(new SuperCardFirstResult.PhotoInfo[]{new SuperCardFirstResult().new PhotoInfo(fileUrl, "")});
                                Intent intent = new Intent();
                                intent.setAction(Constants.BroadcastType.changePhotoAction + StringUtils.getUid(getApplicationContext()));
                                intent.putExtra("face", fileUrl);
                                sendBroadcast(intent);
                                FrescoImageHelper.evictFromCache(new FrescoParam(URLs.buildFaceUrl(StringUtils.getUid(getApplicationContext()))));

                            }
                            if (type == 2) {
                                // The note travels with the URL so that a later card sync or
                                // publish keeps it.
                                uploadedPhotos.add(new SuperCardFirstResult().new PhotoInfo(fileUrl, imgNote));
                            }
                            if (type == 7 || type == 11 || type == 12) {
                                lastFileUrl = fileUrl;
                            }
                            // Draft uploads read the draft file named by clientId. The draft's
                            // params[1] holds PublishInputText JSON, whose pics list gets the new
                            // URL. A missing or unparsable draft is left alone.
                            if (type <= 0) {//上传草稿图片
                                String save = FileUtils.read(getApplicationContext(), "jiyu/" + StringUtils.getUid(getApplicationContext()) + "/Publish/" + clientId);
                                if (save != null) {
                                    PublishBrafFile file = GsonUtils.fromJson(save, PublishBrafFile.class);
                                    if (file != null) {
                                        String[] submit = file.params;
                                        PublishInputText inputText = GsonUtils.fromJson(submit[1], PublishInputText.class);
                                        inputText.pics.add(fileUrl);
                                        submit[1] = GsonUtils.toJson(inputText);
                                        file.params = submit;
                                        try {
                                            // The old file is deleted before the updated JSON is
                                            // written to the same relative path; a failure in
                                            // either step is only printed.
                                            FileUtils.deleteFile("/jiyu/" + StringUtils.getUid(getApplicationContext()) + "/Publish/" + clientId);
                                            FileUtils.write2SDcard("jiyu/" + StringUtils.getUid(getApplicationContext()) + "/Publish/" + clientId, GsonUtils.toJson(file));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A reply with neither "error" nor "success":1 tells a type 1 sender it
                    // finished, with arg1 100, but only when the reply mentions imgurl.
                    if (type == 1) {
                        if (json.contains("imgurl")) {
                            msg.arg1 = 100;
                            try {
                                replyMessenger.send(msg);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        }
    }

    private Handler tipHandler = new NoNetworkTipHandler(this);
    /**
     * True when the current upload intent is itself an offline requeue, so the no-network tip is
     * sent only once per chain of retries.
     */
    private boolean hasTip = false;

    /**
     * Entry point for DownloadThread, so the compression and upload run on that thread rather than
     * on the intent worker.
     */
    final void handleDownloadRequest(String url, int type, String imgNote) {
        uploadPhoto(url, type, imgNote);
    }
    /**
     * Queues a type 15 pass with up false, which makes onHandleIntent take the next unsent item
     * from the save queue. When offline it waits one second first, but it queues in either case.
     */
    private void restartSelf() {
        if (NetUtil.getActiveNetworkInfo2(getApplicationContext()) == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        startService(new Intent(getApplicationContext(), PhotoUploadService.class).putExtra("type", 15).putExtra("up", false));
    }

    /**
     * The context argument is ignored; the toast goes through UIUtils.
     */
    private void showToast(Context c, String msg) {
        UIUtils.showToast(msg);
    }


    /**
     * Created in onBind; a new handler and messenger replace the old ones on each bind.
     */
    Messenger serviceMessenger = null;
    Handler serviceHandler = null;
    Messenger replyMessenger;

    /**
     * Created in a field initializer, so the handler uses the looper of the thread that constructs
     * the service.
     */
    private PhotoUploadService$MyPublishHandler publishHandler = new PhotoUploadService$MyPublishHandler(this);

    /**
     * Skill flow: uploads banner logos, then local content pictures, as type 9 and replaces each
     * local path with the returned URL in place, then publishes. The first failure stops the flow
     * before publishSkill. An empty reply returns silently. A non-empty reply that fails to parse
     * or lacks success 1 also shows a draft-saved toast and reports the item to the save queue.
     */
    private void uploadPicsThenPublish(DynamicInfo dyInfo) {
        UploadImgResult uploadResult = null;
        String url;

        for (int i = 0; i < dyInfo.bannerLogos.size(); i++) {
            String url1 = dyInfo.bannerLogos.get(i);
            if (TextUtils.isEmpty(url1) || url1.startsWith("http://")) {
                continue;
            }
            url = url1;
            String uploadResultStr = uploadImage(url, 9);
            uploadResult = GsonUtils.fromJson(uploadResultStr, UploadImgResult.class);
            if (TextUtils.isEmpty(uploadResultStr) || (!TextUtils.isEmpty(uploadResultStr) && uploadResult == null) || (uploadResult != null && uploadResult.success != 1)) {
                if (!TextUtils.isEmpty(uploadResultStr)) {
                    UIUtils.showToast("发送失败，已保存草稿");
                    DynamicQueue.getInstance(PhotoUploadService.this).getSaveQueue().sendError(dyInfo, PhotoUploadService.this);
                }
                return;
            }
            dyInfo.bannerLogos.set(i, uploadResult.file_url);
        }

        for (PublishActivity.PublishContentInfo info : dyInfo.content) {
            if (PublishActivity.PublishContentInfoType.PIC == PublishActivity.PublishContentInfoType.getType(info.type)) {
                if (!info.value.toString().startsWith("http://")) {
                    String uploadResultStr = uploadImage(info.value.toString(), 9);
                    uploadResult = GsonUtils.fromJson(uploadResultStr, UploadImgResult.class);
                    if (TextUtils.isEmpty(uploadResultStr) || (!TextUtils.isEmpty(uploadResultStr) && uploadResult == null) || (uploadResult != null && uploadResult.success != 1)) {
                        if (!TextUtils.isEmpty(uploadResultStr)) {
                            UIUtils.showToast("发送失败，已保存草稿");
                            DynamicQueue.getInstance(PhotoUploadService.this).getSaveQueue().sendError(dyInfo, PhotoUploadService.this);
                        }
                        return;
                    }
                    info.value = uploadResult.file_url;
                }
            }
        }
        publishSkill(dyInfo);
    }


    /**
     * Posts a JSON-method request named PostTopicBussi and hands the reply to publishHandler.
     * params needs at least five elements, which follow the fixed client and login values in
     * order. An optional sixth element is the draft client id that the handler deletes on success.
     */
    private void publishTopicBussi(String... params) {

        // deviceModel is assigned only here, to "pad" when it is null.
        if (this.deviceModel == null) {
            this.deviceModel = "pad";
        }

        RequestVo requestVo = new RequestVo();

        RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
        factory.setMethod("PostTopicBussi");
        factory.setParams(new Object[]{"2.18", Constants.clientTag, deviceModel, "android",
                AppContext.getInstance().getLoginInfo().getToken(), AppContext.getInstance().getLoginInfo().getUid(),
                params[0], params[1], params[2], params[3],
                params[4]});


        requestVo.requestJsonFactory = factory;
        String json = (String) HttpUtil.postJsonObjectDefault(requestVo);


        String clientId = params.length > 5 ? params[5] : "";

        // The reply travels as {json, clientId} with what 1, the only value MyPublishHandler acts
        // on.
        Message msg = new Message();
        msg.obj = new String[]{json, clientId};
        msg.what = 1;
        publishHandler.sendMessage(msg);
    }

    /**
     * Fetches the user's own card photos, with otherId set to the caller's uid. It returns an
     * empty list when the reply is empty or unparsable, when success is not 1 or when photos is
     * missing, so callers never get null.
     */
    private List<SuperCardFirstResult.PhotoInfo> fetchUserPhotos() {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "userphotos";
        HashMap<String, Object> map = new HashMap<>();
        map.put("apptoken", StringUtils.getAppToken(AppContext.getInstance()));
        map.put("uid", StringUtils.getUid(AppContext.getInstance()));
        map.put("otherId", StringUtils.getUid(AppContext.getInstance()));
        map.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = map;
        String json = (String) HttpUtil.postMapDefault(requestVo);
        List<SuperCardFirstResult.PhotoInfo> photos = new ArrayList<SuperCardFirstResult.PhotoInfo>();
        if (json != null && !json.equals("")) {
            ShowPhotosActivity.DataBean result = GsonUtils.fromJson(json, ShowPhotosActivity.DataBean.class);
            if (result != null) {
                if (result.success == 1) {
                    photos = result.photos;
                    if (photos == null) {
                        photos = new ArrayList<SuperCardFirstResult.PhotoInfo>();
                    }
                }
            }
        }
        return photos;
    }

    /**
     * Writes one card column through editcard on the calling thread. PHOTO sends the whole array.
     * CARD, SUPER_BG and FACE send photos[0].url only when it starts with http; otherwise the form
     * carries an empty column name with a null value and is still sent. The local cache and the
     * broadcast are updated only for a successful PHOTO edit.
     */
    public void updateCardPhoto(PhotoUploadService$PhotoType type, SuperCardFirstResult.PhotoInfo[] photos) {

        String result;

        String columnName = "";
        Object columnValue = null;

        if (type == PhotoUploadService$PhotoType.PHOTO) {
            columnName = "photos";
            columnValue = photos;
        } else if (photos.length > 0 && photos[0] != null && photos[0].url != null && photos[0].url.startsWith("http")) {
            if (type == PhotoUploadService$PhotoType.SUPER_BG) {
                columnName = "cover";
                columnValue = photos[0].url;
            } else if (type == PhotoUploadService$PhotoType.CARD) {
                columnName = "cardimg";
                columnValue = photos[0].url;
            } else if (type == PhotoUploadService$PhotoType.FACE) {
                columnName = "face";
                columnValue = photos[0].url;
            }
        }


        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "editcard";
        HashMap<String, Object> map = new HashMap<>();
        map.put("apptoken", StringUtils.getAppToken(getApplicationContext()));
        map.put("uid", StringUtils.getUid(getApplicationContext()));
        map.put(columnName, columnValue);
        map.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = map;
        result = (String) HttpUtil.postMapDefault(requestVo);

        try {
            if (!TextUtils.isEmpty(result) && result.contains("\"success\":1")) {
                if (type == PhotoUploadService$PhotoType.PHOTO && photos != null) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < photos.length; i++) {
                        if (photos[i] != null && photos[i].url != null && photos[i].url.startsWith("http")) {
                            urls.add(photos[i].url);
                        }
                    }
                    // The cached card info gets the http URLs from the array in order and is
                    // written back as supercardinfo.data; a missing cache or a cache whose success
                    // is not 1 is left alone.
                    String cache = FileUtils.read(getApplicationContext(), Constants.GFile.getSuperCardInfoPath(getApplicationContext()) + ".data");
                    SuperCardFirstResult superCardFirstResult = GsonUtils.fromJson(cache, SuperCardFirstResult.class);
                    if (superCardFirstResult != null && superCardFirstResult.success == 1) {
                        superCardFirstResult.photos = urls;
                        FileUtils.writeFile(getApplicationContext(), GsonUtils.toJson(superCardFirstResult).getBytes(), Constants.GFile.getUrlsPath(getApplicationContext()), "supercardinfo.data", false);
                    }

                    // Sent after every successful PHOTO edit, even when the cache was not
                    // rewritten.
                    Intent intent = new Intent();
                    intent.setAction(Constants.BroadcastType.changePhotoAction + StringUtils.getUid(getApplicationContext()));
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Activity flow: uploads the cover as type 8, then the local content pictures as type 9,
     * replacing paths in place, then publishes. An empty reply queues a retry pass through
     * restartSelf. A reply that fails to parse or lacks success 1 stops the flow with no toast and
     * no save-queue report.
     */
    private void uploadCoverAndPics(DynamicInfo dyInfo) {
        UploadImgResult uploadResult = null;
        String url;

        if (!dyInfo.cover.startsWith("http://")) {
            url = dyInfo.cover;
            String uploadResultStr = uploadImage(url, 8);
            uploadResult = GsonUtils.fromJson(uploadResultStr, UploadImgResult.class);
            if (TextUtils.isEmpty(uploadResultStr)) {
                restartSelf();
                return;
            }
            if (uploadResult == null || uploadResult.success != 1) {
                return;
            }
            dyInfo.cover = uploadResult.file_url;
        }
        List<PublishActivity.PublishContentInfo> picInfos = dyInfo.content;
        for (int i = 0; i < picInfos.size(); i++) {
            if (PublishActivity.PublishContentInfoType.PIC == PublishActivity.PublishContentInfoType.getType(picInfos.get(i).type)) {
                if (!picInfos.get(i).value.toString().startsWith("http://")) {
                    String uploadResultStr = uploadImage(picInfos.get(i).value.toString(), 9);
                    if (TextUtils.isEmpty(uploadResultStr)) {
                        restartSelf();
                        return;
                    }
                    uploadResult = GsonUtils.fromJson(uploadResultStr, UploadImgResult.class);
                    if (uploadResult == null || uploadResult.success != 1) {
                        return;
                    }
                    picInfos.get(i).value = uploadResult.file_url;
                }
            }
        }
        publishActivity(dyInfo);
    }

    /**
     * Publishes an activity as topic type 20002 and updates the DynamicInfo on success. Only a
     * brand-new item (id 0) is reported to the save queue as sent; an edit keeps its queue entry
     * as it is.
     */
    private void publishActivity(DynamicInfo di) {
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "topic";
        HashMap<String, Object> map = new HashMap<>();
        map.put("apptoken", StringUtils.getAppToken(PhotoUploadService.this));
        map.put("uid", StringUtils.getUid(PhotoUploadService.this));
        map.put("topic_id", di.id);

        map.put("type", 20002);
        map.put("title", di.title);
        map.put("address", di.address);
        map.put("cover", di.cover);
        map.put("pernumber", di.pernumber);
        // Times are held in milliseconds but sent as whole seconds cast to int, so 90,500 ms
        // becomes 90.
        map.put("begintime", (int) (di.begintime / 1000));
        map.put("endtime", (int) (di.endtime / 1000));
        map.put("needapply", di.needapply);

        map.put("updateTop", di.updateTop);
        map.put("clientId", di.cid);
        // Application settings are sent only when needapply is 1.
        if (1 == di.needapply) {
            map.put("applycheck", di.applycheck);
            map.put("applyform", di.applyform);
        }
        map.put("lat", di.lat);
        map.put("lng", di.lng);
        map.put("content", di.content.toArray());
        map.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = map;
        String json = (String) HttpUtil.postMapDefault(requestVo);
        PhotoUploadService$PublishResult result = GsonUtils.fromJson(json, PhotoUploadService$PublishResult.class);
        if (result != null) {
            if (result.success == 1) {
                if (di.id == 0) {
                    DynamicQueue.getInstance(PhotoUploadService.this).getSaveQueue().sendSuc(di.cid,PhotoUploadService.this);
                }
                di.id = result.topic_id;
                di.success = 1;
                showToast(PhotoUploadService.this, "活动发布成功");
                EventBus.getDefault().post(di);
            }else{
                // A rejection is reported to the save queue, then another pass is queued. An
                // unparsable reply queues a pass that retries this item.
                UIUtils.showToast("发送失败，已保存草稿");
                DynamicQueue.getInstance(PhotoUploadService.this).getSaveQueue().sendError(di, PhotoUploadService.this);
                restartSelf();
            }
        }else{
            restartSelf();
        }
    }
    /**
     * Publishes a text or picture post, sending the first URL found in a TEXT item as url. On
     * success it marks the item sent and posts it on EventBus. A non-empty failing reply is
     * reported as a save-queue error; an empty reply reports nothing.
     */
    private void publishDynamic(DynamicInfo dynamicInfo) {
        if (dynamicInfo == null) {
            return;
        }
        String urlAddress = null;
        // Stops at the first TEXT item in which findUrl returns a non-empty URL; later items are
        // not searched.
        if (dynamicInfo.content != null && dynamicInfo.content.size() > 0) {
            for (PublishActivity.PublishContentInfo publishContentInfo : dynamicInfo.content) {
                if (publishContentInfo.type.equalsIgnoreCase(PublishActivity.PublishContentInfoType.TEXT.type)) {
                    urlAddress = PatternUtil.findUrl(publishContentInfo.value.toString());
                    if (urlAddress != null && !urlAddress.isEmpty()) {
                        break;
                    }
                }
            }
        }

        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "topic";
        HashMap<String, Object> map = new HashMap<>();
        map.put("apptoken", StringUtils.getAppToken(this));
        map.put("uid", StringUtils.getUid(this));
        map.put("topic_id", dynamicInfo.id);
        map.put("address", dynamicInfo.address);
        map.put("type", dynamicInfo.type);
        map.put("title", dynamicInfo.title);
        if (urlAddress != null && !urlAddress.isEmpty()) {
            map.put("url", urlAddress);
        }
        map.put("lat", dynamicInfo.lat);
        map.put("lng", dynamicInfo.lng);
        map.put("private", dynamicInfo.private_);
        map.put("updateTop", dynamicInfo.updateTop);
        map.put("content", dynamicInfo.content.toArray());
        // clientId is sent only for a new post, so the server can link the created topic to the
        // local draft.
        if (dynamicInfo.id == 0) {
            map.put("clientId", dynamicInfo.cid);
        }
        map.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = map;
        String json = (String) HttpUtil.postMapDefault(requestVo);

        PhotoUploadService$PublishResult result = GsonUtils.fromJson(json, PhotoUploadService$PublishResult.class);
        // Reduces to: the reply is non-empty, it parses, and success is 1. For example, a reply
        // that parses with success 0 fails the last test and goes to the else branch.
        if (!TextUtils.isEmpty(json) && (TextUtils.isEmpty(json) || result != null) && (result == null || result.success == 1)) {
            DynamicQueue.getInstance(PhotoUploadService.this).getSaveQueue().sendSuc(dynamicInfo.cid,PhotoUploadService.this);

            dynamicInfo.id = result.topic_id;
            dynamicInfo.success = 1;
            showToast(PhotoUploadService.this, "动态发布成功");
            EventBus.getDefault().post(dynamicInfo);
        } else {
            if (!TextUtils.isEmpty(json)) {
                UIUtils.showToast("发送失败，已保存草稿");
                DynamicQueue.getInstance(PhotoUploadService.this).getSaveQueue().sendError(dynamicInfo, PhotoUploadService.this);
            }
        }
    }


    /**
     * Skill publish posts to URLs.topicUrl. It uses the same success rule as publishDynamic, and a
     * failure with a non-empty reply is reported to the save queue in the same way.
     */
    private void publishSkill(DynamicInfo dyInfo) {

        // List fields are sent as arrays through toArray, so cate, address_type, bannerLogos,
        // meetDates, lightspots and content must not be null.
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.topicUrl;
        HashMap<String, Object> map = new HashMap<>();
        map.put("apptoken", StringUtils.getAppToken(this));
        map.put("uid", StringUtils.getUid(this));
        map.put("type", dyInfo.type);
        map.put("cate", dyInfo.cate.toArray());
        map.put("title", dyInfo.title);
        map.put("topic_id", dyInfo.id);
        map.put("address", dyInfo.address);
        map.put("address_type", dyInfo.address_type.toArray());
        map.put("pernumber", dyInfo.pernumber);
        map.put("bannerLogos", dyInfo.bannerLogos.toArray());
        map.put("meetDates", dyInfo.meetDates.toArray());
        map.put("datetype", dyInfo.datetype);
        map.put("money", dyInfo.money);
        map.put("lightspots", dyInfo.lightspots.toArray());
        map.put("lat", dyInfo.lat);
        map.put("lng", dyInfo.lng);
        map.put("updateTop", dyInfo.updateTop);
        map.put("content", dyInfo.content.toArray());
        if (dyInfo.id == 0) {
            map.put("clientId", dyInfo.cid);
        }
        map.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = map;
        String json = (String) HttpUtil.postMapDefault(requestVo);

        PhotoUploadService$PublishResult result = GsonUtils.fromJson(json, PhotoUploadService$PublishResult.class);
        if (!TextUtils.isEmpty(json) && (TextUtils.isEmpty(json) || result != null) && (result == null || result.success == 1)) {
            DynamicQueue.getInstance(PhotoUploadService.this).getSaveQueue().sendSuc(dyInfo.cid,PhotoUploadService.this);

            dyInfo.id = result.topic_id;
            dyInfo.success = 1;
            showToast(PhotoUploadService.this, "技能发布成功");
            EventBus.getDefault().post(dyInfo);
        } else {
            if (!TextUtils.isEmpty(json)) {
                UIUtils.showToast("发送失败，已保存草稿");
                DynamicQueue.getInstance(PhotoUploadService.this).getSaveQueue().sendError(dyInfo, PhotoUploadService.this);
            }
        }

    }


    /**
     * Post flow: uploads local content pictures as type 9, replacing paths in place, then calls
     * publishDynamic. It fails with the same toast and save-queue rule as uploadPicsThenPublish,
     * and returns before publishing.
     */
    private void uploadContentPics(DynamicInfo dyInfo) {
        UploadImgResult uploadResult = null;
        String url;


        List<PublishActivity.PublishContentInfo> picInfos = dyInfo.content;
        for (int i = 0; i < picInfos.size(); i++) {
            if (PublishActivity.PublishContentInfoType.PIC == PublishActivity.PublishContentInfoType.getType(picInfos.get(i).type)) {
                if (!picInfos.get(i).value.toString().startsWith("http://")) {
                    url = picInfos.get(i).value.toString();
                    String uploadResultStr = uploadImage(url, 9);
                    uploadResult = GsonUtils.fromJson(uploadResultStr, UploadImgResult.class);
                    if (TextUtils.isEmpty(uploadResultStr) || (!TextUtils.isEmpty(uploadResultStr) && uploadResult == null) || (uploadResult != null && uploadResult.success != 1)) {
                        if (!TextUtils.isEmpty(uploadResultStr)) {
                            UIUtils.showToast("发送失败，已保存草稿");
                            DynamicQueue.getInstance(PhotoUploadService.this).getSaveQueue().sendError(dyInfo, PhotoUploadService.this);
                        }
                        return;
                    }
                    picInfos.get(i).value = uploadResult.file_url;
                }
            }
        }
        publishDynamic(dyInfo);
    }


    /**
     * Returning a Messenger binder lets clients start uploads by message, handled by
     * ServiceHandler instead of through intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        serviceHandler = new PhotoUploadService$ServiceHandler(this);
        serviceMessenger = new Messenger(serviceHandler);

        return serviceMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the single IntentService worker, so intents are processed one at a time in arrival
     * order. Every branch runs inside one try block.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleIntent(Intent intent) {


        loginUid = StringUtils.getUid(getApplicationContext());
        LogUtils.d("service photo");
        int type = intent.getIntExtra("type", 0);
        try {
            // Upload intent: the path comes from uri, the note from note (empty when missing), and
            // the draft id from clientid.
            if (intent.getBooleanExtra("up", false)) {
                hasTip = intent.getBooleanExtra("hastip", false);
                uploadCount++;
                String data = intent.getStringExtra("uri");
                String imgNote = intent.getStringExtra("note");
                new InfoMethod();
                if (!StringUtils.isNotEmpty(imgNote)) {
                    imgNote = "";
                }
                clientId = intent.getStringExtra("clientid");
                if (clientId == null) {
                    clientId = "";
                }
                new InfoMethod();
                if (StringUtils.isNotEmpty(data)) {
                    if (NetUtil.getActiveNetworkInfo2(getApplicationContext()) != null) {
                        uploadPhoto(data, type, imgNote);
                    } else {
                        // The requeued intent carries uri, type, note, clientid and hastip. Type 2
                        // uploads are not retried while offline.
                        if (loginUid.equals(StringUtils.getUid(getApplicationContext()))) {
                            if (type != 2) {
                                // The tip is sent only for the first offline attempt; the requeued
                                // intent carries hastip true.
                                if (!hasTip) {
                                    Message msg = new Message();
                                    msg.arg1 = 1;
                                    tipHandler.sendMessage(msg);
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                startService(new Intent(getApplicationContext(), PhotoUploadService.class).putExtra("uri", data).putExtra("type", type).putExtra("note", imgNote).putExtra("clientid", clientId).putExtra("up", true).putExtra("hastip", true));
                            }
                        }
                    }
                }
            } else {
                // Type 2 sync: merges the server's photo list with photos uploaded here, keeps
                // only http(s) entries, writes the result as the card's photo list and clears the
                // local list. When offline, the same intent is requeued after one second while the
                // uid is unchanged.
                if (type == 2) {
                    if (NetUtil.getActiveNetworkInfo2(getApplicationContext()) != null) {
                        List<SuperCardFirstResult.PhotoInfo> photos = fetchUserPhotos();
                        if (uploadedPhotos != null && uploadedPhotos.size() > 0) {
                            photos.addAll(uploadedPhotos);
                        }
                        for (int i = 0; i < photos.size(); i++) {
                            String url = photos.get(i).url;
                            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                                photos.remove(i);
                                i--;
                            }
                        }
                        // After the filter every entry starts with "http:" or "https:", so the array is sized
                        // exactly and has no null slots.
                        SuperCardFirstResult.PhotoInfo[] photoInfos = new SuperCardFirstResult.PhotoInfo[photos.size()];
                        for (int i = 0; i < photos.size(); i++) {
                            String url = photos.get(i).url;
                            if (url.startsWith("http:") || url.startsWith("https:")) {
                                photoInfos[i] = photos.get(i);
                            }
                        }
                        PhotoUploadService.this.updateCardPhoto(PhotoUploadService$PhotoType.PHOTO, photoInfos);
                        // Cleared even when the edit request failed, since updateCardPhoto reports
                        // no result.
                        uploadedPhotos.clear();
                    } else {
                        if (loginUid.equals(StringUtils.getUid(getApplicationContext()))) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            startService(new Intent(getApplicationContext(), PhotoUploadService.class).putExtra("type", type));
                        }
                    }
                } else {
                    // Types 12, 7 and 11 apply the URL kept by an earlier upload intent of the
                    // same type to the card image, cover or face. Because intents are serial, the
                    // upload must be sent first; a null lastFileUrl still starts the edit.
                    if (type == 12) {
                        new PhotoUploadService$MyEditPhoto(this, PhotoUploadService$PhotoType.CARD).execute(new SuperCardFirstResult.PhotoInfo[]{new SuperCardFirstResult().new PhotoInfo(lastFileUrl, "")});
                    } else if (type == 7) {
                        new PhotoUploadService$MyEditPhoto(this, PhotoUploadService$PhotoType.SUPER_BG).execute(new SuperCardFirstResult.PhotoInfo[]{new SuperCardFirstResult().new PhotoInfo(lastFileUrl, "")});
                    } else if (type == 11) {
                        new PhotoUploadService$MyEditPhoto(this, PhotoUploadService$PhotoType.FACE).execute(new SuperCardFirstResult.PhotoInfo[]{new SuperCardFirstResult().new PhotoInfo(lastFileUrl, "")});
                    } else if (type == 15) {
                        /**
                         * 动态同步到服务端
                         */
                        DynamicInfo dyInfo = DynamicQueue.getInstance(PhotoUploadService.this).getSaveQueue().getUnsend();
                        if (dyInfo == null) return;
                        // Item type 1 is an activity, 3 a post and 5 a skill. Types 3 and 5 queue
                        // another pass whatever the outcome, type 1 queues one only from its own
                        // retry paths, and other item types end the pass.
                        switch (FeedListAdapter.getItemType(dyInfo)) {
                            case 1:
                                uploadCoverAndPics(dyInfo);
                                break;
                            case 3:
                                uploadContentPics(dyInfo);
                                restartSelf();
                                break;
                            case 5:
                                uploadPicsThenPublish(dyInfo);
                                restartSelf();
                                break;
                            default:
                                break;
                        }
                    } else if (type == 20) {
                        // Type 20 shares a link card from the data extra, with an optional title;
                        // no card means nothing is sent.
                        FeedListLinkHolder.CardInfo cardInfo = (FeedListLinkHolder.CardInfo) intent.getSerializableExtra("data");
                        String editText = intent.getStringExtra("title");
                        if (cardInfo != null) {
                            publishExternalLink(cardInfo, editText);
                        }
                    } else {
                        // Any other type needs a name extra. A missing name throws, and only
                        // "publish" is acted on.
                        String name = intent.getStringExtra("name");
                        String[] submit;
                        if (name.equals("publish")) {
                            submit = intent.getStringArrayExtra("submit");

                            // submit[1] holds PublishInputText JSON; local paths in its pics are
                            // dropped, and an absent list becomes empty.
                            PublishInputText inputText = GsonUtils.fromJson(submit[1], PublishInputText.class);
                            if (inputText.pics != null) {
                                for (int i = 0; i < inputText.pics.size(); i++) {
                                    String url = inputText.pics.get(i);
                                    if (!url.startsWith("http:")) {
                                        inputText.pics.remove(i);
                                        i--;
                                    }
                                }
                            } else {
                                inputText.pics = new ArrayList<String>();
                            }
                            if (uploadedPhotos != null && uploadedPhotos.size() > 0) {
                                ArrayList<String> urls = new ArrayList<>();
                                for (int j = 0; j < uploadedPhotos.size(); j++) {
                                    SuperCardFirstResult.PhotoInfo info = uploadedPhotos.get(j);
                                    if (info.url.startsWith("http:")) {
                                        urls.add(uploadedPhotos.get(j).url);
                                    }
                                }
                                if (inputText.pics != null) {
                                    if (submit[4] == null || submit[4].equals("0")) {
                                        inputText.pics = urls;
                                    } else {
                                        inputText.pics.addAll(urls);
                                    }
                                } else {
                                    inputText.pics = new ArrayList<String>();
                                }
                            }

                            submit[1] = GsonUtils.toJson(inputText);

                            // While offline the publish is dropped, not requeued; uploadedPhotos
                            // stays until a later successful publish or sync clears it.
                            if (NetUtil.getActiveNetworkInfo2(getApplicationContext()) != null) {
                                publishTopicBussi(submit);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from any branch ends the intent here with only a printed stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Publishes a link card as topic type 20005 with topic_id 0, always as a new topic. A local
     * DynamicInfo mirroring the card is built only for the EventBus post after success. A failure
     * or unparsable reply is silent.
     */
    private void publishExternalLink(FeedListLinkHolder.CardInfo cardInfo, String editText) {
        DynamicInfo dynamicInfo = new DynamicInfo();
        dynamicInfo.type = 20005;
        dynamicInfo.topic_uid = AppContext.getInstance().getLoginUid();
        // The client id joins the uid with the current epoch seconds, so uid 42 at 1,000,000 s
        // gives "421000000".
        dynamicInfo.cid = AppContext.getInstance().getLoginUid() + "" + (System.currentTimeMillis()/1000);
        dynamicInfo.name = AppContext.getInstance().getLoginInfo().getName();
        ArrayList<PublishActivity.PublishContentInfo> contentList = new ArrayList<>();
        PublishActivity.PublishContentInfo info = new PublishActivity.PublishContentInfo();
        info.type = PublishActivity.PublishContentInfoType.CARD.type;
        info.value = cardInfo;
        contentList.add(info);
        dynamicInfo.content = contentList;

        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "topic";
        HashMap<String, Object> map = new HashMap<>();
        map.put("apptoken", StringUtils.getAppToken(this));
        map.put("uid", StringUtils.getUid(this));
        map.put("type", 20005);

        // The server gets the card's fields as a map keyed title, digest, contenturl and img, not
        // the CardInfo object.
        Map<String, Object> content = new HashMap<>();
        content.put("title", cardInfo.title);
        content.put("digest", cardInfo.digest);
        content.put("contenturl", cardInfo.url);
        content.put("img", cardInfo.img);

        map.put("content",content);

        if (StringUtils.isNotEmpty(editText)) {
            map.put("title", editText);
        }

        map.put("topic_id", 0);

        map.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = map;
        String json = (String) HttpUtil.postMapDefault(requestVo);

        PhotoUploadService$PublishResult result = GsonUtils.fromJson(json, PhotoUploadService$PublishResult.class);
        if (result != null) {
            if (result.success == 1) {
                showToast(this, "外链发布成功");
                dynamicInfo.success = 1;
                dynamicInfo.id = result.topic_id;
                EventBus.getDefault().post(dynamicInfo);
            }
        }
    }

    /**
     * Parsed image-server reply: success 1 and file_url mark a finished upload, and file_url
     * replaces the local path in the item.
     */
    public static class UploadImgResult implements Serializable {
        public int success;
        public String file_url;

        public UploadImgResult() {
        }
    }
}
