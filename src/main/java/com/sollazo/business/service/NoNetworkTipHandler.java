/*
 * Shows a toast saying the upload failed when a message arrives with arg1 equal to 1, and ignores
 * all other messages. It is built with the no-argument Handler constructor, so it runs on the
 * Looper of the thread that creates it.
 */
package com.sollazo.business.service;

import android.os.Handler;
import android.os.Message;

import com.sollazo.business.utils.UIUtils;

/**
 * Shows the no-network tip for arg1 1, posted from onHandleIntent.
 */
class NoNetworkTipHandler extends Handler {
    final PhotoUploadService service;

    NoNetworkTipHandler(final PhotoUploadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (msg.arg1 == 1) {
            UIUtils.showToast("上传失败，请检查网络");
        }
    }
}
