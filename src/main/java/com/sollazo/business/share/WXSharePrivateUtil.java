/*
 * Encodes a bitmap as lossless PNG bytes, optionally recycling it afterwards. The quality value of
 * 100 has no effect for PNG.
 */
package com.sollazo.business.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享缩略图转字节
 */
class WXSharePrivateUtil {

    static byte[] toByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycles only after compress has read the pixels.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
