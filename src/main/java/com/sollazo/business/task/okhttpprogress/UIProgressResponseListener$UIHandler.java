/*
 * Delivers download progress messages on the looper it was built with and passes the fields of
 * each ProgressModel to the listener's onResponseProgress2.
 */
package com.sollazo.business.task.okhttpprogress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class UIProgressResponseListener$UIHandler extends Handler {
    /**
     * Held weakly so queued messages do not keep the listener reachable; if it has been collected,
     * the message is dropped.
     */
    private final WeakReference<UIProgressResponseListener> listenerRef;
    public UIProgressResponseListener$UIHandler(Looper looper, UIProgressResponseListener responseListener) {
        super(looper);
        this.listenerRef = new WeakReference<>(responseListener);
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                UIProgressResponseListener listener = listenerRef.get();
                if (listener != null) {
                	ProgressModel model = (ProgressModel) msg.obj;
                    listener.onResponseProgress2(model.getCurrentBytes(), model.getContentLength(), model.isDone());
                }
                break;
            // Any other message code falls through to the default Handler behaviour.
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
