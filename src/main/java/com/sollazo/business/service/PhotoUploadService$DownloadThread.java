package com.sollazo.business.service;

/**
 * Runs handleDownloadRequest off the handler's thread; a null or empty url is ignored.
 */
class PhotoUploadService$DownloadThread extends Thread {
    final PhotoUploadService this$0;
    String url;
    int type;

    public PhotoUploadService$DownloadThread(final PhotoUploadService this$0,
                                              final String url, final int type) {
        this.this$0 = this$0;
        this.url = url;
        this.type = type;
    }

    @Override
    public void run() {
        if (this.url == null) return;
        if (this.url.equals("")) return;
        this.this$0.handleDownloadRequest(this.url, this.type, "");
    }
}
