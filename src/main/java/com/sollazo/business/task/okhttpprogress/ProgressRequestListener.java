/*
 * Callback for upload progress: bytes written so far, total length, completion.
 */
package com.sollazo.business.task.okhttpprogress;

// 上传进度监听，开放给外部调用者监听上传进度
public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
