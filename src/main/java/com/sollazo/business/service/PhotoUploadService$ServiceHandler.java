/*
 * Bridges bound clients to uploads: each incoming message records its replyTo as the service's
 * reply channel and starts one upload thread, using obj as the path and arg1 as the type.
 */
package com.sollazo.business.service;

import android.os.Handler;
import android.os.Message;

class PhotoUploadService$ServiceHandler extends Handler {
    final PhotoUploadService service;

    PhotoUploadService$ServiceHandler(
            final PhotoUploadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(final Message msg) {
        // Each message overwrites replyMessenger, so type 1 upload replies go to the most recent
        // sender.
        this.service.replyMessenger = msg.replyTo;
        final PhotoUploadService$DownloadThread t = new PhotoUploadService$DownloadThread(
                this.service,
                (String) msg.obj, msg.arg1);
        t.start();
        super.handleMessage(msg);
    }
}
