/*
 * Runs one upload on its own thread: a null or empty path ends the thread at once, otherwise the
 * path and upload type go to the service's upload routine with an empty note.
 */
package com.sollazo.business.service;

class PhotoUploadService$DownloadThread extends Thread {
    final PhotoUploadService service;
    String url;
    int type;

    public PhotoUploadService$DownloadThread(final PhotoUploadService service,
                                              final String url, final int type) {
        this.service = service;
        this.url = url;
        this.type = type;
    }

    @Override
    public void run() {
        if (this.url == null) return;
        if (this.url.equals("")) return;
        this.service.handleDownloadRequest(this.url, this.type, "");
    }
}
