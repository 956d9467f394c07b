/*
 * Client-side binder proxy for MessageCallback. onMessage writes the interface token and the
 * string into a parcel, sends transaction 1 to the remote binder, and rethrows any exception the
 * remote side wrote into the reply.
 */
package com.sollazo.business.socketio;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class MessageCallback$Stub$Proxy implements MessageCallback {
    private IBinder remote;

    MessageCallback$Stub$Proxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    public void onMessage(String action) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.sollazo.business.socketio.MessageCallback");
            _data.writeString(action);
            // Flags 0 make this a blocking call that returns only after the stub's onTransact has
            // written its reply.
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }
}
