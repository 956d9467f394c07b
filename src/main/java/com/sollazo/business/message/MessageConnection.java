/*
 * Singleton front for the long-polling message connection. init creates the single instance and
 * stores the context and config in static fields, which the connection callback and channel
 * allocator read. connect runs only when a user is logged in and either reuses an existing
 * connection with a fresh configuration or prepares and opens a new one; disconnect stops polling.
 * init must come before getInstance, connect or any channel allocation.
 */
package com.sollazo.business.message;

import android.content.Context;

import com.sollazo.business.component.UserService;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;

import org.galmeza.GalmeZaClient;
import org.galmeza.GalmeZaConf;

public class MessageConnection {

	/**
	 * Static state shared with the nested callback and allocator classes.
	 */
	static Context context;
	public static MessageConfig config;
	private static MessageConnection instance;
	private static UserService userService;
	public static SharedPreferencesUtil sharedPrefs;

	/**
	 * Set by connect and read by the connection callback and disconnect; null until connect runs
	 * with a logged-in user.
	 */
	static GalmeZaClient cometClient;

	/**
	 * Public, so a direct call overwrites the shared static context and config without setting the
	 * singleton instance.
	 */
	public MessageConnection(Context context, MessageConfig config) {
		MessageConnection.context = context;
		MessageConnection.config = config;
		userService = new UserService(MessageConnection.context);
		sharedPrefs = new SharedPreferencesUtil(MessageConnection.context);
	}

	/**
	 * Returns null until init has succeeded.
	 */
	public static MessageConnection getInstance() {
		return instance;
	}

	/**
	 * Only the first call with non-null context and config creates the instance; later calls
	 * return it unchanged and ignore their arguments, and calls with a null argument before that
	 * return null.
	 */
	public static synchronized MessageConnection init(Context context, MessageConfig config) {
		if (instance == null && config != null && context != null) {
			instance = new MessageConnection(context, config);
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public MessageConfig getConfig() {
		return config;
	}

	public synchronized void sync() {

	}

	public void connect() {
		// Without a logged-in user nothing happens and cometClient keeps its previous value.
		if (userService.isLogin()) {

			cometClient = GalmeZaClient.getInstance();

			LogUtils.d("MessageConnection", "判断是否连接setCometConf ....." + cometClient.isConnected());

			// 已连接时用新的配置复用上次连接
			if (cometClient.isConnected()) {
				// Reuses the open connection with the new configuration instead of reconnecting.
				cometClient.reprepare(buildCometConf());
				LogUtils.d("MessageConnection", "使用上次连接setCometConf.....");
			} else {
				// Configuration must be prepared before connect is called.
				cometClient.prepare(buildCometConf());
				cometClient.connect();
			}
		}
	}

	/**
	 * Builds a new callback and allocator each time; the host comes from the shared config, so
	 * config must be set.
	 */
	public GalmeZaConf buildCometConf() {
		GalmeZaConf cometConf = new GalmeZaConf();
		cometConf.serverUrl = config.getHost(); // 服务器地址
		cometConf.pollPath = "/longPolling"; // 长轮询路径
		cometConf.connCallback = new MessageConnection$DeMaiConnCallback(); // 连接回调
		cometConf.callback = MessageReceiverCallback.getInstance(); // 消息回调
		cometConf.channelAllocator = new MessageConnection$NoneAuthChannelAllocator(); // channel分配器
		return cometConf;
	}


	public void disconnect() {
		LogUtils.d("MessageConnection", "disconnect");
		// Guards calls made before any connect.
		if (cometClient != null) {
			// 关闭长轮询
			cometClient.stopComet();

		}
	}
}
