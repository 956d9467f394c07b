package com.sollazo.business.service;

import android.os.Handler;
import android.os.Message;

class PhotoUploadService$ServiceHandler extends Handler {
    final PhotoUploadService this$0;

    PhotoUploadService$ServiceHandler(
            final PhotoUploadService this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void handleMessage(final Message msg) {
        // Each message from a bound client replaces replyMessenger. obj must be a String url and
        // arg1 is the type passed to DownloadThread.
        this.this$0.replyMessenger = msg.replyTo;
        final PhotoUploadService$DownloadThread t = new PhotoUploadService$DownloadThread(
                this.this$0,
                (String) msg.obj, msg.arg1);
        t.start();
        super.handleMessage(msg);
    }
}
