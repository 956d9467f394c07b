/*
 * Callback for download progress: bytes read so far, total length, completion.
 */
package com.sollazo.business.task.okhttpprogress;

//下载进度监听，开放给外部调用者监听下载进度
public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
