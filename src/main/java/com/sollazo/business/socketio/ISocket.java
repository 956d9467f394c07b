/*
 * Binder interface for the push service, covering connection, callback registration, read marking,
 * offline fetch and circle sync. Stub attaches itself under DESCRIPTOR. asInterface returns only
 * the object found by queryLocalInterface, so it works when caller and service share a process.
 * For a binder from another process it returns null, since no proxy class is built here.
 */
package com.sollazo.business.socketio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * PushService 的 Binder 接口。服务与界面在同一进程，asInterface 返回服务端对象本身
 */
public interface ISocket extends IInterface {

    void connect() throws RemoteException;

    void disconnect() throws RemoteException;

    void registerCallback(int type, String callbackId, MessageCallback callback) throws RemoteException;

    void unregisterCallback(int type, String callbackId) throws RemoteException;

    void unsubscribeCircle(String circleId) throws RemoteException;

    void markRead(int type, String id) throws RemoteException;

    void fetchOfflineMessages() throws RemoteException;

    void syncCircleList() throws RemoteException;

    public static abstract class Stub extends Binder implements ISocket {
        private static final String DESCRIPTOR = "com.sollazo.business.socketio.ISocket";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISocket asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within the same process this is the Stub registered by attachInterface.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISocket ? (ISocket) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
