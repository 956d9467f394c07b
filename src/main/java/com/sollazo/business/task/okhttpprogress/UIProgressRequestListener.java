/*
 * Relays upload progress to the main thread: each onRequestProgress call posts a ProgressModel
 * snapshot with code 1, and the handler then calls onRequestProgress2.
 */
package com.sollazo.business.task.okhttpprogress;

import android.os.Handler;
import android.os.Looper;

public abstract class UIProgressRequestListener implements ProgressRequestListener {
    private final Handler handler;
    public UIProgressRequestListener() {
        // Uses the main looper, so onRequestProgress2 runs on the UI thread whatever thread
        // creates the listener.
        this.handler = new UIProgressRequestListener$UIHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
        // 交给主线程的UIHandler，由它回调onRequestProgress2
        handler.obtainMessage(1, new ProgressModel(bytesWritten, contentLength, done)).sendToTarget();
    }
    
    // 由主线程的UIHandler回调
    public abstract void onRequestProgress2(long currentBytes,long contentLength,boolean done);
}
