/*
 * Runs a single long-polling session through a shared state field. prepare copies a GalmeZaConf
 * and sets PREPARED. connect sets CONNECTED and calls onConnected. startComet sets RUNNING and
 * starts SubThread. SubThread POSTs the channel JSON to serverUrl+pollPath in a loop, hands each
 * non-empty response to the callbacks and bumps channel.id. stopComet sets STOPPING, and the loop
 * ends after its current poll returns. A token-failure code stops the session and logs the user
 * out. An exception sets FAILED and schedules a reconnect through scheduleRetry 10 s later. The
 * state is written both from synchronized methods and from the polling thread.
 */
package org.galmeza;

import android.content.Context;
import android.text.TextUtils;

import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HandShakeBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.UserService;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.message.MessageConnection;
import com.sollazo.business.message.MessageFactory;
import com.sollazo.business.utils.FileUtils.SharePrefrenceUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.ThreadUtils;

import org.galmeza.msg.GalmeZaMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class GalmeZaClient {

    Channel channel;
    private String url;
    private String appToken;
    GalmeZaCallback callback;
    IConnCallback connCallback;
    private HttpURLConnection connection;
    /**
     * Created eagerly, so getInstance's null branch only matters if this field is cleared
     * elsewhere.
     */
    private static GalmeZaClient instance = new GalmeZaClient();
    GalmeZaConf config;
    public static RequestVo requestVo = new RequestVo();
    public static int requestCount = 0;
    int retryCount = 0;
    /**
     * tryNum and sleepTime are overwritten from the stored handshake each time SubThread starts.
     */
    int tryNum = 0;
    int sleepTime = 0;

    static {
        // Set once in the static block, from URLs.tempBase plus the longPolling path.
        requestVo.requestUrl = URLs.tempBase + "longPolling";
    }

    private GalmeZaClient() {
    }

    public static synchronized GalmeZaClient getInstance() {
        if (instance == null) {
            instance = new GalmeZaClient();
        }
        return instance;
    }

    private static final int retryIntervals[] = new int[]{30, 120, 600};
    int cycleCount = 1;

    /**
     * A retry is scheduled only when a connCallback exists; each call creates its own Timer, and
     * the task runs once after 10000 ms.
     */
    final synchronized void scheduleRetry() {
        if (connCallback != null) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    retryCount++;
                    // retryCount grows by one per retry and is passed to onRetry; returning true
                    // skips this reconnect.
                    if (!connCallback.onRetry(retryCount)) {
                        //如果状态没有在外部重新初始化，则重新准备
                        if (state != State.PREPARED) {
                            prepare(config);
                        }
                        connect();
                    }
                }
            }, 10000);
        }
    }

    /**
     * 准备comet
     */
    public void prepare(GalmeZaConf config) {
        // Writes the default allocator back into the caller's config, so later prepare or
        // reprepare calls reuse it.
        if (config.channelAllocator == null) {
            config.channelAllocator = new DefaultChannelAllocator();
        }
        this.config = config;
        this.channel = config.channelAllocator.createChannel();
        LogUtils.d("GalmeZaClient", "prepare mChannel:" + channel.uid + "," + channel.apptoken);
        this.url = config.serverUrl + config.pollPath;
        this.appToken = config.appToken;
        this.callback = config.callback;
        this.connCallback = config.connCallback;
        // PREPARED is the only state from which connect proceeds.
        state = State.PREPARED;
    }

    /**
     * Checks whether the message reports an invalid token; if so, stops polling and logs out.
     */
    public boolean checkTokenFailure(IMessage msg) {
        boolean isTokenFails = false;
        // A null message or an empty code never counts as a token failure.
        if (msg != null && !TextUtils.isEmpty(msg.code)) {
            // The check uses substring matching, so any code containing either value matches, for
            // example one with extra leading digits.
            if (msg.code.contains("-1999") || msg.code.contains("1005")) {
                state = 6;
                GalmeZaClient.requestCount = 0;
                Context context = MessageConnection.getInstance().getContext();
                LogUtils.e("轮询异常退出：" + GsonUtils.toJson(msg));
                // The FAILED value set just above is replaced right away; the session ends as
                // STOPPED, and SubThread breaks out of its loop when this returns true.
                state = State.STOPPED;
                UserService userService = new UserService();
                userService.Logout(context, false);

                isTokenFails = true;
            }
        }

        return isTokenFails;
    }

    /**
     * This blocks until the server answers; on IOException it logs and returns "", which the loop
     * treats as an empty response.
     */
    public String poll() {
        String data = "";
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // The whole Channel is sent each time, including the id that SubThread increments
            // after every delivered message.
            out.write(GsonUtils.toJson(channel).getBytes("UTF-8"));
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            connection.disconnect();
            data = sb.toString();
        } catch (IOException e) {
            LogUtils.e("GalmeZaClient", "poll:" + e.getMessage());
        }
        return data;
    }

    /**
     * modifiyPrepare the comet
     */
    public void reprepare(GalmeZaConf config) {
        // Same as prepare but leaves the state untouched, so a running loop keeps going and picks
        // up the new url and channel on its next poll().
        if (config.channelAllocator == null) {
            config.channelAllocator = new DefaultChannelAllocator();
        }
        this.config = config;
        this.channel = config.channelAllocator.createChannel();
        LogUtils.d("GalmeZaClient", "modifyPrepare mChannel:" + channel.uid + "," + channel.apptoken);
        this.url = config.serverUrl + config.pollPath;
        this.appToken = config.appToken;
        this.callback = config.callback;
        this.connCallback = config.connCallback;
    }

    /**
     * Numeric states kept in the state field; the initial 0 matches none of them.
     */
    public static final class State {
        static final int PREPARED = 1;
        static final int CONNECTED = 2;
        static final int RUNNING = 3;
        static final int STOPPED = 4;
        static final int STOPPING = 5;
        static final int FAILED = 6;
    }

    int state = 0;

    public synchronized boolean isConnected() {
        return state == State.RUNNING;
    }

    /**
     * 连接服务端
     */
    public synchronized void connect() {
        // Calls in any state other than PREPARED are ignored, so connect cannot run twice without
        // a new prepare.
        if (state != State.PREPARED) {
            return;
        }
        try {
            requestCount = 0;
        } catch (Exception e) {
            if (connection != null) {
                connection.disconnect();
            }
            if (connCallback != null) {
                connCallback.onError(e.getMessage());
            }
            scheduleRetry();
            return;
        } finally {
            // This finally disconnects any HttpURLConnection kept from the last poll before the
            // state changes.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception ex) {
            }
        }
        state = State.CONNECTED;
        if (connCallback != null) {
            connCallback.onConnected();
        }
    }

    int cometCount = 0;
    int cometIndex = 0;

    /**
     * 启动轮询
     */
    public synchronized void startComet() {
        // cometIndex counts every call, and cometCount only those that actually move CONNECTED to
        // RUNNING; cometCount also names the thread.
        LogUtils.d("GalmeZaClient", "comet:" + cometIndex);
        cometIndex++;
        if (state != State.CONNECTED) {
            return;
        }
        state = State.RUNNING;
        cometCount++;
        // subThread is static and cleared by the thread when it exits, so only one polling thread
        // is started while one is still registered.
        if ((subThread == null)) {
            subThread = new SubThread(cometCount + "");
            subThread.start();
        }
    }

    class SubThread extends Thread {
        public SubThread(String name) {
            super();
            super.setName(name);
        }

        @Override
        public void run() {
            super.run();
            // The handshake is read from shared preferences, and the defaults stay in effect when
            // it is missing or does not parse.
            String handshakeStr = (String) SharePrefrenceUtil.get(AppContext.getInstance(), "handshake", "");
            if (handshakeStr != null) {
                HandShakeBean handshake = GsonUtils.fromJson(handshakeStr, HandShakeBean.class);
                if (handshake != null) {
                    tryNum = handshake.trynum;
                    sleepTime = handshake.sleeptime;
                }
            }

            // This is thrown before the try block, so it does not turn into FAILED or a retry.
            if (callback == null) {
                throw new IllegalArgumentException(
                        "There always should be an GalmeZaCallback to deal with the coming data");
            }
            // The counter drops on each response lacking data and is reset to tryNum on a real
            // message, for example tryNum 3 and sleepTime 5: the third consecutive empty poll
            // brings it to 0, and that poll and every later empty one sleep 5 s.
            int currentTryNum = tryNum;
            try {
                while (state == GalmeZaClient.State.RUNNING) {
                    String data = poll();
                    IMessage mIMessage = null;
                    if (StringUtils.isNotEmpty(data)) {
                        if (currentTryNum > 0) {
                            currentTryNum--;
                        }
                        String dataType = JSONUtils.getString(data, "data_type", "");
                        if (dataType == null || dataType.equals("")) {
                            // A response without data_type pauses only when the device is also
                            // offline and the counter is used up; otherwise it polls again at
                            // once.
                            if ((!AppContext.getInstance().isNetworkConnected()) && currentTryNum == 0) {
                                ThreadUtils.sleep(1000 * sleepTime);
                            }
                            continue;
                        }
                        currentTryNum = tryNum;
                        GalmeZaMessage message = new GalmeZaMessage();
                        message.content = data;
                        callback.onCometMessageReceived(message);
                        // content is read back after onCometMessageReceived, so that callback can
                        // clear it to suppress the IMessage dispatch.
                        if ((message.content != null) && (message.content.length() > 0)) {
                            String content = message.content;
                            // 转化为IMessage
                            mIMessage = MessageFactory.createMessage(content);
                            boolean isTokenFails = checkTokenFailure(mIMessage);
                            LogUtils.i("!isTokenFails(mIMessage):" + !isTokenFails + ",mIMessage:" + mIMessage);
                            if (!isTokenFails) {
                                // The id advances only for messages that passed the token check,
                                // so the next POST carries the higher id.
                                channel.id++;
                                callback.onIMessageReceived(mIMessage);
                            } else {
                                // Leaving the loop this way still runs the normal shutdown below:
                                // STOPPED and onClosed.
                                break;
                            }
                        }
                    } else {
                        // 重试N次
                        if (currentTryNum > 0) {
                            currentTryNum--;
                        }
                        if (currentTryNum == 0) {
                            ThreadUtils.sleep(1000 * sleepTime);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (connCallback != null) {
                    connCallback.onException();
                }
                //发生异常，准备安排重试
                state = GalmeZaClient.State.FAILED;
                subThread = null;
                scheduleRetry();
                return;
            }
            // This is reached when stopComet or the token check changed the state, or on a break.
            state = GalmeZaClient.State.STOPPED;
            cycleCount = 1;
            if (connCallback != null) {
                connCallback.onClosed();
            }
            subThread = null;
            LogUtils.i(Thread.currentThread().getName() + "线程停止");
        }

    }

    public static SubThread subThread = null;

    /**
     * 停止轮询
     */
    public void stopComet() {
        LogUtils.d("GalmeZaClient", "stopComet:轮询停止 start..." + state);
        // Not synchronized and does not interrupt the thread: the loop notices STOPPING only after
        // its blocking poll() returns.
        state = State.STOPPING;
        LogUtils.d("GalmeZaClient", "stopComet:轮询停止 end..." + state);
        GalmeZaClient.requestCount = 0;
    }

}
