/*
 * Single shared client for PushService: bind starts and binds the service, and every other method
 * forwards to the ISocket binder. Calls made while unbound are dropped, except connect, which sets
 * pendingConnect and is repeated in onServiceConnected. Remote failures are printed and never
 * reach the caller.
 */
package com.sollazo.business.socketio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sollazo.business.AppContext;

public class SocketMgr implements ServiceConnection {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static SocketMgr instance;
    private ISocket socket;
    /**
     * True from onServiceConnected until onServiceDisconnected; socket is non-null over the same
     * span.
     */
    private boolean connected = false;
    private boolean pendingConnect = false;

    private SocketMgr() {

    }

    public static SocketMgr getInstance() {
        if (instance == null) {
            instance = new SocketMgr();
        }
        return instance;
    }

    public void unregisterCallback(int type, String callbackId) {
        if (connected && socket != null) {
            try {
                socket.unregisterCallback(type, callbackId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void registerCallback(int type, String callbackId, MessageCallback callback) {
        if (connected && socket != null) {
            try {
                socket.registerCallback(type, callbackId, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unsubscribeCircle(String circleId) {
        if (connected && socket != null) {
            try {
                socket.unsubscribeCircle(circleId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void bind() {
        Intent i = new Intent(AppContext.getInstance(), PushService.class);
        // Starting the service before binding keeps it alive after clients unbind, and
        // BIND_AUTO_CREATE creates it if it is not running yet.
        AppContext.getInstance().startService(i);
        AppContext.getInstance().bindService(i, this, Context.BIND_AUTO_CREATE);
    }

    public void markRead(int type, String id) {
        if (connected && socket != null) {
            try {
                socket.markRead(type, id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void connect() {
        // Not bound yet: connect once the service is connected
        if (!connected) {
            pendingConnect = true;
            return;
        }
        try {
            socket.connect();
            // Cleared only after a successful call, so if connect throws the flag stays set and
            // the next onServiceConnected tries again.
            pendingConnect = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 斷開連接
     */
    public void disconnect() {
        if (connected && socket != null) {
            try {
                socket.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void syncCircleList() {
        if (connected && socket != null) {
            try {
                socket.syncCircleList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void fetchOfflineMessages() {
        if (connected && socket != null) {
            try {
                socket.fetchOfflineMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        connected = true;
        // asInterface returns the service's own stub when it runs in this process, and otherwise
        // returns a proxy.
        socket = ISocket.Stub.asInterface(service);
        if (pendingConnect) {
            connect();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The system calls onServiceConnected again if the service comes back, but connect is
        // repeated then only if pendingConnect was set while unbound.
        connected = false;
        socket = null;
    }
}
