/*
 * Sends web pages or plain text to WeChat through its SDK, using one IWXAPI that is created on
 * first use. Both send methods call getApi before building a request, and the timeline flag sets
 * the scene: 1 when true, 0 when false. shareWebpage returns false if anything throws, while
 * exceptions from shareText reach the caller.
 */
package com.sollazo.business.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sollazo.business.R;
import com.sollazo.business.utils.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXShareHelper {

    public static IWXAPI api;
    /**
     * Synchronized so that concurrent first calls create and register only one API object; the
     * context from the first call is the one kept.
     */
    static synchronized public IWXAPI getApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
            api.registerApp("YOUR_WX_APP_ID");
        }
        return api;
    }

    public static boolean shareWebpage(Context context, boolean timeline,
                                              String webPageUrl, String title, String description,Bitmap thumbBmp, String transaction) {
        boolean result = false;
        try {
            getApi(context);

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webPageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            // A null description throws here, and the catch below makes the method return false. A
            // description of 600 characters is cut to its first 512.
            if (description.length() > 512) {
                description = description.substring(0, 512);
            }
            msg.description = description;
            if (thumbBmp == null) {
                thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share);
            }
            if (thumbBmp != null) {
                // Scaled to exactly 96 by 96 whatever the source's aspect ratio, and the default
                // share icon is used when no bitmap was passed.
                Bitmap result1 = Bitmap.createScaledBitmap(thumbBmp, 96, 96, true);
                if (result1 != null) {
                    msg.thumbData = WXSharePrivateUtil.toByteArray(result1, true);
                }
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = transaction;
            // A caller that passes no transaction gets the current time in milliseconds as its ID.
            if(req.transaction == null) {
                req.transaction = String.valueOf(System.currentTimeMillis());
            }
            req.message = msg;
            req.scene = (!timeline ? 0 : 1);
            result = api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(e.getMessage());
        }
        return result;
    }

    public static boolean shareText(Context context, boolean timeline, String text) {
        // There is no try/catch here, so a failure from the SDK reaches the caller instead of
        // returning false.
        getApi(context);
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = (!timeline ? 0 : 1);
        return api.sendReq(req);
    }
}
