/*
 * Delivers upload progress messages on the looper it was built with and passes the fields of each
 * ProgressModel to the listener's onRequestProgress2.
 */
package com.sollazo.business.task.okhttpprogress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class UIProgressRequestListener$UIHandler extends Handler {
    /**
     * Held weakly so queued messages do not keep the listener reachable; if it has been collected,
     * the message is dropped.
     */
    private final WeakReference<UIProgressRequestListener> listenerRef;
    public UIProgressRequestListener$UIHandler(Looper looper, UIProgressRequestListener responseListener) {
        super(looper);
        this.listenerRef = new WeakReference<>(responseListener);
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                UIProgressRequestListener listener = listenerRef.get();
                if (listener != null) {
                	ProgressModel model = (ProgressModel) msg.obj;
                    listener.onRequestProgress2(model.getCurrentBytes(), model.getContentLength(), model.isDone());
                }
                break;
            // Any other message code falls through to the default Handler behaviour.
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
