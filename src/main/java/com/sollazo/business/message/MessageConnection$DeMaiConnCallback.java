/*
 * Connection listener for the long-polling client. A successful connection starts polling on the
 * shared client stored in MessageConnection; errors, exceptions and closure are only logged or
 * ignored. onRetry tells the client to give up after the third attempt.
 */
package com.sollazo.business.message;

import com.sollazo.business.utils.LogUtils;

import org.galmeza.IConnCallback;

/*
 * 长轮询连接监听回调类
 */
public class MessageConnection$DeMaiConnCallback implements IConnCallback {


    // 连接成功
    @Override
    public void onConnected() {
        LogUtils.d("connection ok");
        // Uses the client MessageConnection.connect stored, so this callback assumes connect ran
        // first.
        MessageConnection.cometClient.startComet();
    }

    @Override
    public void onException() {
    }

    // 连接失败
    @Override
    public void onError(String msg) {
        LogUtils.d("DeMaiConnCallback onFail  msg");
    }

    @Override
    public boolean onRetry(int count) {
        // 返回true表示退出retry,否则继续重试
        System.err.println("This is the " + count + "st times.");
        // Returning true stops retrying: counts 1 and 2 keep retrying, 3 or more stop.
        if (count >= 3)
            return true;
        return false;
    }


    // 连接中断
    @Override
    public void onClosed() {
        System.err.println("connection has been cut off");
    }
}
