package org.galmeza;

public interface IConnCallback {
    /**
     * GalmeZaClient calls these hooks; returning true from onRetry skips that reconnect attempt.
     */
    void onConnected();
    boolean onRetry(int retryCount);
    void onError(String error);
    void onException();
    void onClosed();
}
