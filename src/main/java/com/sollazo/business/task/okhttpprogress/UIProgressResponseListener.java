/*
 * Relays download progress to the main thread: each onResponseProgress call posts a ProgressModel
 * snapshot with code 2, and the handler then calls onResponseProgress2.
 */
package com.sollazo.business.task.okhttpprogress;

import android.os.Handler;
import android.os.Looper;

public abstract class UIProgressResponseListener implements ProgressResponseListener {
    private final Handler handler;
    public UIProgressResponseListener() {
        // Uses the main looper, so onResponseProgress2 runs on the UI thread whatever thread
        // creates the listener.
        this.handler = new UIProgressResponseListener$UIHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
        // 交给主线程的UIHandler，由它回调onResponseProgress2
        handler.obtainMessage(2, new ProgressModel(bytesRead, contentLength, done)).sendToTarget();
    }
    
    // 由主线程的UIHandler回调
    public abstract void onResponseProgress2(long currentBytes,long contentLength,boolean done);
}
