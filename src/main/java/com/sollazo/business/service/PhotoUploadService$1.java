package com.sollazo.business.service;

import android.os.Handler;
import android.os.Message;

import com.sollazo.business.utils.UIUtils;

/**
 * Shows the no-network tip for arg1 1, posted from onHandleIntent.
 */
class PhotoUploadService$1 extends Handler {
    final PhotoUploadService this$0;

    PhotoUploadService$1(final PhotoUploadService this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (msg.arg1 == 1) {
            UIUtils.showToast("上传失败，请检查网络");
        }
    }
}
