/*
 * Server side of the MessageCallback binder interface: subclasses implement onMessage. asInterface
 * gives callers in the same process the object itself and wraps a binder from another process in
 * the proxy. onTransact unpacks transaction 1 into onMessage and answers the interface query with
 * the descriptor.
 */
package com.sollazo.business.socketio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MessageCallback$Stub extends Binder implements MessageCallback {

    public MessageCallback$Stub() {
        // Registers this object under the descriptor, so queryLocalInterface in asInterface finds
        // it when caller and callback share a process.
        this.attachInterface(this, "com.sollazo.business.socketio.MessageCallback");
    }

    public static MessageCallback asInterface(IBinder obj) {
        if(obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface("com.sollazo.business.socketio.MessageCallback");
            return (iin != null && iin instanceof MessageCallback?(MessageCallback)iin:new MessageCallback$Stub$Proxy(obj));
        }
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case 1:
                // Throws SecurityException unless the parcel starts with the token that the proxy
                // writes.
                data.enforceInterface("com.sollazo.business.socketio.MessageCallback");
                String _arg0 = data.readString();
                this.onMessage(_arg0);
                reply.writeNoException();
                return true;
            // This is IBinder.INTERFACE_TRANSACTION, the platform's request for the interface
            // descriptor.
            case 1598968902:
                reply.writeString("com.sollazo.business.socketio.MessageCallback");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
