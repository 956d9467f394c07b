/*
 * Service that keeps running once started, owns one SocketIO instance, and exposes it to bound
 * clients through an ISocket binder. Every binder method passes straight through to socketIO, and
 * only unsubscribeCircle adds handling of its own: it parses the circle ID as a long. onCreate
 * creates the SocketIO, and onDestroy disconnects it.
 */
package com.sollazo.business.socketio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushService extends Service {

    SocketIO socketIO;

    private ISocket.Stub binder = new ISocket.Stub() {
        @Override
        public void connect() {
            socketIO.connect();
        }

        @Override
        public void unregisterCallback(int type, String callbackId) {
            socketIO.unregisterCallback(type, callbackId);
        }

        @Override
        public void registerCallback(int type, String callbackId,
                                     MessageCallback callback) {
            socketIO.registerCallback(type, callbackId, callback);
        }

        @Override
        public void unsubscribeCircle(String circleId) {
            try {
                // A circle ID that is not a number, such as "abc", throws NumberFormatException,
                // which is swallowed, so the call does nothing.
                long cirId = Long.parseLong(circleId);
                socketIO.unsubscribeCircle(cirId);
            } catch (Exception e) {
            }
        }

        @Override
        public void disconnect() {
            socketIO.disconnect();
        }

        @Override
        public void markRead(int type, String id) {
            socketIO.markRead(type, id);
        }

        @Override
        public void fetchOfflineMessages() {
            socketIO.fetchOfflineMessages();
        }

        @Override
        public void syncCircleList() {
            socketIO.syncCircleList();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY makes the system recreate the service after killing it; onCreate then
        // builds a new SocketIO.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("socket", "pushService onCreate");
        if (socketIO != null) {
            socketIO.disconnect();
            socketIO = null;
        }
        socketIO = new SocketIO();
    }

    @Override
    public void onDestroy() {
        // Disconnects the socket before the service goes away, so the connection does not outlive
        // the service.
        socketIO.disconnect();
        super.onDestroy();
    }

}
