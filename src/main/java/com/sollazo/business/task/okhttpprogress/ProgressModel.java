/*
 * Serializable snapshot of transfer progress: bytes moved so far, total content length, and
 * whether the transfer has finished. For example, 512 of 2048 bytes is 25 percent.
 */
package com.sollazo.business.task.okhttpprogress;

import java.io.Serializable;

/**
 * 进度信息：已传输字节数、总字节数、是否完成
 */
public class ProgressModel implements Serializable {
    private long currentBytes;
    private long contentLength;
    private boolean done;

    public ProgressModel(long currentBytes, long contentLength, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return done;
    }
}
