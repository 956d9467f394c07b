/*
 * Binder interface that carries a single string message to a registered callback.
 */
package com.sollazo.business.socketio;

import android.os.IInterface;
import android.os.RemoteException;

public interface MessageCallback extends IInterface {

    void onMessage(String message) throws RemoteException;

}
