/*
 * Runs the chat push connection for the logged-in user. connect() starts a chain: fetchToken posts
 * for a chat token, fetchAddress asks the ticket endpoint for a socket address and a second token,
 * then a websocket-only Socket.IO client connects and sendAuth emits "auth". Only after a
 * successful auth ack is the "msg" listener attached and offline counts, badge numbers and circle
 * subscriptions synced. Each incoming message is written to local databases, broadcast inside the
 * app package, then either handed to a MessageCallback registered for its type and target or
 * passed to markRead, which may raise a notification. Connection progress goes out on EventBus as
 * SocketConnectObj 1 (token fetch started), 0 (auth succeeded) or 2 (failed or closed).
 */
package com.sollazo.business.socketio;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter.Listener;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.bean.db.DBMyCircle;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.component.SystemMessageService;
import com.sollazo.business.component.UserService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.message.MessageConfig;
import com.sollazo.business.message.MessageDispatcherTask;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.ui.messages.MessageCenterActivity;
import com.sollazo.business.ui.messages.MessagesFragment.SocketConnectObj;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIO {
	
	/**
	 * 聊天基本地址
	 */
	public static String baseUrl = "https://tk.test-chat.example/ticket";
	
	static {
		// The static block runs once, when the class loads, so the endpoint is fixed by
		// Constants.debugEnabled at that moment; fetchAddress appends its query string to
		// whichever value wins here.
		if(Constants.debugEnabled) {
			baseUrl = "https://tk.test-chat.example/ticket";
		}else {
			baseUrl = "https://tk.chat.example/ticket";
		}
	}
	
	/**
	 * Maps a numeric content type onto the subType string stored in message list rows. Only 1 to 6
	 * have names; anything else, including 0, negatives and the four-digit dynamic codes, falls
	 * back to "text". For example handleMessage passes 1004 for a circle hint and gets "text".
	 */
	public static String subTypeName(int contentType){
		
		if( contentType == 1 ){
			return "text";
		}else if (contentType == 2){
			return "pic";
		}else if (contentType == 3){
			return "audio";
		}else if (contentType == 4){
			return "location";
		}else if (contentType == 5){
			return "recommend";
		}else if (contentType == 6){
			return "redpacket";
		}else{
			return "text";
		}
	}
	
	/**
	 * 消息通知的类型
	 */
	public interface NoticeType {
		/**
		 * 点对点消息
		 */
		static final int POINT = 0;
		/**
		 * 圈子消息
		 */
		static final int GROUP = 1;
		/**
		 * 圈子下的动态消息
		 */
		static final int GROUP_DYNAMIC_MSG = 2;
	}
	
	/**
	 * 消息通知中的消息子类型
	 */
	public interface NoticeMsg {
	}
	
	/**
	 * Reads the current user's voice and vibrate switches from shared preferences, keyed as uid +
	 * "pref_mine_privacy_voice" and uid + "pref_mine_privacy_vibrant", each defaulting to 0. Both
	 * 0 silences the notification, both 1 uses all defaults, and one of them set keeps only that
	 * channel plus lights. A stored value other than 0 or 1 matches no branch, so flags and
	 * defaults stay as the caller left them. Example: voice 1, vibrate 0 takes the third branch,
	 * clearing the vibrate pattern and using sound plus lights.
	 */
	public static void applyNotificationSettings(Notification notification,  MessageConfig messageConfig) {
        
        String myId = AppContext.getInstance().getLoginUid() + "";
        String vibrant = (Integer)FileUtils.SharePrefrenceUtil.get(AppContext.getInstance(), myId + "pref_mine_privacy_vibrant", 0) + "";
        String voice = (Integer)FileUtils.SharePrefrenceUtil.get(AppContext.getInstance(), myId + "pref_mine_privacy_voice", 0) + "";

        if (voice.equals("0") && vibrant.equals("0")) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.sound = null;
            notification.vibrate = null;
            notification.defaults = Notification.DEFAULT_LIGHTS
            		| Notification.DEFAULT_LIGHTS;
        }else if(voice.equals("1") && vibrant.equals("1")) {
        	notification.defaults = Notification.DEFAULT_ALL;
        	notification.flags = Notification.FLAG_AUTO_CANCEL;
        }else if(voice.equals("1")) {
        	notification.vibrate = null;
        	notification.defaults = Notification.DEFAULT_SOUND
        			| Notification.DEFAULT_LIGHTS;
        	notification.flags = Notification.FLAG_AUTO_CANCEL;
        }else if(vibrant.equals("1")) {
        	notification.sound = null;
        	notification.defaults = Notification.DEFAULT_VIBRATE
        			| Notification.DEFAULT_LIGHTS;
        	notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        
        // The LED values are set after the branches, so every combination gets a green light
        // blinking 300 ms on and 1000 ms off.
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
    }
	

	/**
	 * One Notification shared by every instance; showNotification mutates it and then replaces it
	 * with the freshly built object, so fields from the previous notification carry into the next
	 * one through recoverBuilder.
	 */
	private static Notification notification = new Notification();

	/**
	 * Set by loadMessageConfig once auth succeeds; isAppInForeground reads its process name.
	 */
	private MessageConfig messageConfig;
	/**
	 * 通知
	 */
	private void showNotification(String title, String text) {
		
		// Suppresses the notification when the app is in the foreground and either no activity is
		// tracked or the current one has window focus; a foreground app whose activity lost focus
		// (for example behind a dialog) still gets one.
		Context context = AppContext.getInstance();
	
		if(StringUtils.isAppOnForeground(context) && 
				(BaseActivity.getCurrentActivity() == null || BaseActivity.getCurrentActivity().hasWindowFocus())) {
			return;
		}
		
		NotificationManager mNotificationManager = (NotificationManager)       
		        context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notification.icon = R.drawable.ic_launcher;  
	    notification.when = System.currentTimeMillis();
	    notification.tickerText = title + ":" +text;
	    // A short vibrate pattern is set first; applyNotificationSettings may clear it again
	    // depending on the user's switches.
	    notification.vibrate = new long[]{0, 100};
	    
	    applyNotificationSettings(notification, messageConfig);
	    
	    Intent notificationIntent = new Intent(context, MainActivity.class);
	    notificationIntent.putExtra("cindex", 1);
	    notificationIntent.putExtra("MAIN_FROM_NOTIFICATION", 1);
	    
	    // isAppInForeground only checks that a process with the configured name is running, so
	    // this chooses between bringing an existing task forward and starting a new one.
	    if(isAppInForeground()){
            notificationIntent
                    .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }else {
            notificationIntent
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
	    
	    // The title fallback comes after tickerText was built, so the ticker still uses the
	    // original, possibly empty, title.
	    if(title==null || title.equals("")){
	    	title = context.getString(R.string.application_name);
	    }
	    // Request code 0 with FLAG_CANCEL_CURRENT means each new notification replaces the
	    // previous pending intent; FLAG_IMMUTABLE is required for pending intents on recent
	    // Android releases.
	    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, 
	        notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	    
	    // recoverBuilder turns the shared, already configured Notification back into a builder so
	    // the icon, ticker, sound and LED settings survive while title, text and tap intent are
	    // added.
	    Notification.Builder builder = Notification.Builder.recoverBuilder(context, notification)
	            .setContentTitle(title).setContentText(text).setContentIntent(contentIntent);
	    // From Android O a notification needs a channel; creating the same channel id again on
	    // later calls is allowed and does not fail.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        mNotificationManager.createNotificationChannel(new NotificationChannel(MessageDispatcherTask.MESSAGE_CHANNEL_ID,
	                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
	        builder.setChannelId(MessageDispatcherTask.MESSAGE_CHANNEL_ID);
	    }
	    notification = builder.build();
	    
	  // A fixed id makes every chat notification replace the previous one rather than stack.
	  final int SVC_ID = 1;  
	    //通过通知管理器发送通知  
	    mNotificationManager.notify(SVC_ID, notification);  
		
	}
	
	/**
	 * Sends the changed message list rows as an extra named "message_new_list"; the action string
	 * picks which receivers react, and setPackage keeps the broadcast inside this app.
	 */
	private void broadcastMessageList(String type, ArrayList<DBMessageList> list) {
		
		Intent intent = new Intent(type);
        intent.setPackage(AppContext.getInstance().getPackageName());
        intent.putExtra("message_new_list", list);
        AppContext.getInstance().sendBroadcast(intent);
        
	}
	
	/**
	 * Null before the first address fetch and after disconnect(); unsubscribeCircle,
	 * subscribeCircles and unsubscribeAll call connected() on it directly.
	 */
	Socket socket;
	private Object lock = new Object();
	/**
	 * reconnectCount limits reconnect() to 13 retries; connecting is true from connect() until a
	 * listener or a failed token fetch clears it.
	 */
	int reconnectCount = 0;
	boolean connecting = false;
    /**
     * chatToken comes from fetchToken and addressToken from fetchAddress; sendAuth sends both, as
     * token1 and token2.
     */
    String addressToken, chatToken;
    
	/**
	 * A raw socket connection is not yet usable: counters are reset and auth is sent, and the
	 * "msg" listener is only attached inside the auth ack.
	 */
	Listener connectListener = new Listener() {
    	@Override
        public void call(Object... args) {
        	LogUtils.d("socket","connect success");
        	connecting = false;
        	reconnectCount = 0;
        	sendAuth();
        }
    };
    
    /**
     * Connection errors only report state 2 and clear the flag; no retry is started here, so a new
     * connect() call is needed.
     */
    Listener connectErrorListener = new Listener() {
        @Override
        public void call(Object... args) {
        	LogUtils.d("socket","connect error");
        	connecting = false;
        	
        	EventBus.getDefault().post(new SocketConnectObj(2));
        }
    };
    
    /**
     * Same handling as a connection error: flag cleared, state 2 posted, no automatic retry.
     */
    Listener connectTimeoutListener = new Listener() {
        @Override
        public void call(Object... args) {
    		LogUtils.d("socket","connect timeout");
        	connecting = false;
        	
        	EventBus.getDefault().post(new SocketConnectObj(2));
        }

    };
    /**
     * Not fired for disconnect() calls, because disconnect() removes every listener with off()
     * before closing the socket.
     */
    Listener disconnectListener = new Listener() {
        @Override
        public void call(Object... args) {
    		LogUtils.d("socket","connect close");
        	
        	connecting = false;
        	
        	EventBus.getDefault().post(new SocketConnectObj(2));
        }
    
    };
    
    /**
     * The first argument is cast to JSONObject; a call with no arguments is ignored.
     */
    Listener messageListener = new Listener() {
        @Override
        public void call(Object... args) {
        	if(args!=null && args.length > 0) {
        		JSONObject json = (JSONObject) args[0];
        		LogUtils.d("socket","msg:" + json.toString());
        		handleMessage(json);
        	}
        }
    };
    
    
	/**
	 * Dispatches on msgType, defaulting to -1 when the field is missing, so unknown or absent
	 * types fall through the switch with no effect.
	 */
	private void handleMessage(JSONObject json) {
		int msgType = json.optInt("msgType", -1);
		int contentType,unread;
		String time, content, fromId, toId;
		switch (msgType) {
		// Point-to-point message: the list row is keyed by the sender id, so all messages from one
		// person share one row.
		case NoticeType.POINT:
			time = json.optString("createTime");
			content = json.optString("content");
			fromId = json.optString("fromId");
			toId = json.optString("toId");
			contentType = json.optInt("contentType");
			unread = json.optInt("unread");
			
			DBMessageList item = new DBMessageList();
			item.setUid(fromId);
			item.setName(null);
			item.setTitle(null);
			item.setLastId(fromId);
			item.setText(content);
			item.setTime(StringUtils.parseTime(time));
			item.setType("point");
			item.setSubType(subTypeName(contentType));
			item.setOwnerId(AppContext.getInstance().getLoginUid() + "");
			item.setPost("");
			
			// saveWithServerUnread returns the row that was stored; that returned object, not the
			// local one, is what gets broadcast.
			item = MessageListService.getInstance(demaiOneDb).saveWithServerUnread(item, unread);
			String intentAction = Constants.BroadcastType.remindAction + "point";
			ArrayList<DBMessageList> list = new ArrayList<DBMessageList>();
			list.add(item);
			broadcastMessageList(intentAction, list);
			// An open chat registers a callback under a key like "0_123"; it is told to reload
			// (null payload) and the method returns early, so markRead and any notification are
			// skipped for a conversation already on screen.
			if (callbacks.containsKey(callbackKey(NoticeType.POINT, fromId))) {
				MessageCallback callback = callbacks.get(callbackKey(
						NoticeType.POINT, fromId));
				if (callback != null) {
					try {
						callback.onMessage(null);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					return;
				}
			}
			// No chat is open for this sender, so markRead fetches the server's count and latest
			// text and may show a notification.
			markRead(NoticeType.POINT, fromId); 
			break;
		// Circle message: the row is keyed by toId, the circle, while lastId keeps the sender, so
		// one row per circle.
		case NoticeType.GROUP:
			time = json.optString("createTime");
			content = json.optString("content");
			fromId = json.optString("fromId");
			toId = json.optString("toId");
			contentType = json.optInt("contentType");
			unread = json.optInt("unread");
			
			DBMessageList DBItem = new DBMessageList();
			DBItem.setUid(toId);
			DBItem.setName(null);
			DBItem.setTitle(null);
			DBItem.setIconUrl(null);
			DBItem.setLastId(fromId);
			DBItem.setText(content);
			DBItem.setTime(StringUtils.parseTime(time));
			DBItem.setType("circlemsg");
			DBItem.setSubType(subTypeName(contentType));
			DBItem.setOwnerId(AppContext.getInstance().getLoginUid() + "");
			DBItem.setPost("");
			
			DBItem = MessageListService.getInstance(demaiOneDb).saveWithServerUnread(DBItem, unread);
			
			intentAction = Constants.BroadcastType.remindAction + "circlemsg";
			list = new ArrayList<DBMessageList>();
			list.add(DBItem);
			broadcastMessageList(intentAction, list);
			// Callbacks for circles are looked up by circle id, for example "1_42".
			if (callbacks.containsKey(callbackKey(NoticeType.GROUP, toId))) {
				MessageCallback callback = callbacks.get(callbackKey(
						NoticeType.GROUP, toId));
				if (callback != null) {
					try {
						callback.onMessage(null);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					return;
				}
			}
			markRead(NoticeType.GROUP, toId); 
			break;
		// Circle activity events carry a second code in contentType; codes not listed below, such
		// as 15 and 16, are ignored.
		case NoticeType.GROUP_DYNAMIC_MSG:
			contentType = json.optInt("contentType");
			switch(contentType) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			// These codes only need the badge numbers refreshed.
			case 1002:
				refreshNumberTips();
				break;
			// Besides the badges, 1001 also sets the app's circle state to 1.
			case 1001:
				refreshNumberTips();
				AppContext.getInstance().updateCircleState(1);
				break;
			case 1003:
				refreshNumberTips();
				break;
			// 1004 rebuilds circle membership: every subscription is dropped, the circle list is
			// re-synced (which subscribes again page by page), and then a hint row is written into
			// the circle chat.
			case 1004:
				refreshNumberTips();
				unsubscribeAll();
				syncCircleList();
				
				//群中增加一条提示消息
		        time = json.optString("createTime");
				content = json.optString("content");
				fromId = json.optString("fromId");
				toId = json.optString("toId");
				unread = json.optInt("unread");
				
				DBChat chatItem = new DBChat();
				chatItem.setUid(fromId);
				chatItem.setName("");
				chatItem.setMsgId("");
				chatItem.setType("circlehint");
				chatItem.setData(content);
				chatItem.setTime(StringUtils.parseTime(time));
				chatItem.setSendFlag(1);
				chatItem.setAudPlay(0);
				chatItem.setVerifier("");
				chatItem.setLength(0L);
				
				// The chat table name is derived from the login uid and the circle id, so each
				// circle has its own table per user.
				String key = StringUtils.getCircleTableName(AppContext.getInstance().getLoginUid()+"", fromId);
				
				demaiOneDb.insertObject(chatItem, key);
				
				DBItem = new DBMessageList();
				DBItem.setUid(fromId);
				DBItem.setName(null);
				DBItem.setTitle(null);
				DBItem.setIconUrl(null);
				DBItem.setLastId("");
				DBItem.setText(content);
				DBItem.setTime(StringUtils.parseTime(time));
				DBItem.setType("circlemsg");
				// contentType here is 1004, 1005, 1007 or 1008, so subTypeName stores "text".
				DBItem.setSubType(subTypeName(contentType));
				DBItem.setOwnerId(AppContext.getInstance().getLoginUid() + "");
				DBItem.setPost("");
				
				DBItem = MessageListService.getInstance(demaiOneDb).saveWithServerUnread(DBItem, unread);
				
				intentAction = Constants.BroadcastType.remindAction + "circlehint";
				list = new ArrayList<DBMessageList>();
				list.add(DBItem);
				broadcastMessageList(intentAction, list);
				// Unlike plain messages, the open chat receives the hint row itself as JSON so it
				// can show it without reloading.
				if (callbacks.containsKey(callbackKey(NoticeType.GROUP, fromId))) {
					MessageCallback callback = callbacks.get(callbackKey(
							NoticeType.GROUP, fromId));
					if (callback != null) {
						try {
							callback.onMessage(chatItem.toJsonStr());
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						return;
					}
				}
				markRead(NoticeType.GROUP, fromId); 
				break;
				
			// Same hint handling as 1004 without unsubscribing or re-syncing circles.
			case 1005:
			case 1007:
			case 1008:
				refreshNumberTips();
				time = json.optString("createTime");
				content = json.optString("content");
				fromId = json.optString("fromId");
				toId = json.optString("toId");
				unread = json.optInt("unread");
				
				chatItem = new DBChat();
				chatItem.setUid(fromId);
				chatItem.setName("");
				chatItem.setMsgId("");
				chatItem.setType("circlehint");
				chatItem.setData(content);
				chatItem.setTime(StringUtils.parseTime(time));
				chatItem.setSendFlag(1);
				chatItem.setAudPlay(0);
				chatItem.setVerifier("");
				chatItem.setLength(0L);
				
				key = StringUtils.getCircleTableName(AppContext.getInstance().getLoginUid()+"", fromId);
				
				demaiOneDb.insertObject(chatItem, key);
				
				DBItem = new DBMessageList();
				DBItem.setUid(fromId);
				DBItem.setName(null);
				DBItem.setTitle(null);
				DBItem.setIconUrl(null);
				DBItem.setLastId("");
				DBItem.setText(content);
				DBItem.setTime(StringUtils.parseTime(time));
				DBItem.setType("circlemsg");
				DBItem.setSubType(subTypeName(contentType));
				DBItem.setOwnerId(AppContext.getInstance().getLoginUid() + "");
				DBItem.setPost("");
				
				DBItem = MessageListService.getInstance(demaiOneDb).saveWithServerUnread(DBItem, unread);
				
				intentAction = Constants.BroadcastType.remindAction + "circlehint";
				list = new ArrayList<DBMessageList>();
				list.add(DBItem);
				broadcastMessageList(intentAction, list);
				if (callbacks.containsKey(callbackKey(NoticeType.GROUP, fromId))) {
					MessageCallback callback = callbacks.get(callbackKey(
							NoticeType.GROUP, fromId));
					if (callback != null) {
						try {
							callback.onMessage(chatItem.toJsonStr());
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						return;
					}
				}
				markRead(NoticeType.GROUP, fromId); 
				break;
				
			case 1009:
				refreshNumberTips();
				break;
				
			// A red packet notice for a one-to-one chat goes only into that chat's table; no list
			// row, broadcast or markRead follows.
			case 2001:
				time = json.optString("createTime");
				content = json.optString("content");
				fromId = json.optString("fromId");
				toId = json.optString("toId");
				unread = json.optInt("unread");
				
				chatItem = new DBChat();
				chatItem.setUid(fromId);
				chatItem.setName("");
				chatItem.setMsgId("");
				chatItem.setType("redpacket_tip");
				chatItem.setData(content);
				chatItem.setTime(StringUtils.parseTime(time));
				chatItem.setSendFlag(1);
				chatItem.setAudPlay(0);
				chatItem.setVerifier("");
				chatItem.setLength(0L);
				
				key = StringUtils.getPointTableName(AppContext.getInstance().getLoginUid()+"", fromId);
				
				demaiOneDb.insertObject(chatItem, key);
			
				// The callback gets the stored row as JSON; with no open chat the row just waits
				// in the table.
				if (callbacks.containsKey(callbackKey(NoticeType.POINT, fromId))) {
					MessageCallback callback = callbacks.get(callbackKey(
							NoticeType.POINT, fromId));
					if (callback != null) {
						try {
							callback.onMessage(chatItem.toJsonStr());
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				
				break;
				
			// Same as 2001 but written into the circle table for fromId and delivered to the
			// circle callback.
			case 2002:
				time = json.optString("createTime");
				content = json.optString("content");
				fromId = json.optString("fromId");
				toId = json.optString("toId");
				unread = json.optInt("unread");
				
				chatItem = new DBChat();
				chatItem.setUid(fromId);
				chatItem.setName("");
				chatItem.setMsgId("");
				chatItem.setType("redpacket_tip");
				chatItem.setData(content);
				chatItem.setTime(StringUtils.parseTime(time));
				chatItem.setSendFlag(1);
				chatItem.setAudPlay(0);
				chatItem.setVerifier("");
				chatItem.setLength(0L);
				
				key = StringUtils.getCircleTableName(AppContext.getInstance().getLoginUid()+"", fromId);
				
				demaiOneDb.insertObject(chatItem, key);
				
				if (callbacks.containsKey(callbackKey(NoticeType.GROUP, fromId))) {
					MessageCallback callback = callbacks.get(callbackKey(
							NoticeType.GROUP, fromId));
					if (callback != null) {
						try {
							callback.onMessage(chatItem.toJsonStr());
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				break;
				
			// The socket is closed before forceLogout runs, and the server's content is passed on
			// as the logout message.
			case 9001:
				disconnect();
				content = json.optString("content");
				AppContext.getInstance().forceLogout(content);
				break;
			}
			// Ends the GROUP_DYNAMIC_MSG case once the inner switch is done.
			break;
		}
	}

	/**
	 * Holds the message list rows written through MessageListService; opened when the instance is
	 * created and used by several methods.
	 */
	FinalDBDemai demaiOneDb = new FinalDBDemai(AppContext.getInstance(), "demaiOne.db");
	/**
	 * Holds the user's circles (T_MYCIRCLE), read for paging subscriptions and written by
	 * syncCircleList.
	 */
	private FinalDBDemai demaiThreeDb = new FinalDBDemai(AppContext.getInstance(), "demaiThree.db");
	/**
	 * 获取未读消息列表
	 */
	private void syncSystemMessages(final int unreadCount) {

		// Runs on the shared thread pool; opens its own handle to the system message database for
		// each run.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			
			public void run() {
				
				FinalDBDemai demaiTwoDb = new FinalDBDemai(AppContext.getInstance(), "demaiTwo.db");
				
				//获取上次同步时间点,根据DB的time来定，而不是上次同步的时间
		    	long lastSysMessageTime = 0;
		    	// The newest stored message time, not the time of the last request, decides where
		    	// the server should continue.
		    	List<DBSystemMessage> systemMessageList = demaiTwoDb.queryList(DBSystemMessage.class, "SELECT * FROM T_SYSTEMMESSAGES WHERE ownerId='"
				+ AppContext.getInstance().getLoginUid()+"'"
		    			+ "  ORDER BY time DESC", "T_SYSTEMMESSAGES");

		    	if (systemMessageList != null && systemMessageList.size() > 0) {
		    		DBSystemMessage message = systemMessageList.get(0);
		    		if (message != null) {
		    			lastSysMessageTime = message.getTime();
		    		}
		    	}
				
				String url = URLs.chatNoticeShowUrl;
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("client_info", RequestVo.getClientInfoJson());
					jobj.put("uid", AppContext.getInstance().getLoginUid());
					jobj.put("apptoken", AppContext.getInstance().getAppToken());
					// With no stored messages the time parameter is left out entirely.
					if (lastSysMessageTime > 0) {
						BigDecimal dec = new BigDecimal(lastSysMessageTime);
						// The stored time is sent divided by 10000 as a decimal string; dividing
						// by 10000 always terminates, for example 12345 gives "1.2345".
						jobj.put("time", dec.divide(new BigDecimal(10000)).toString());
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String responseStr = HttpUtil.postJsonString(url, jobj);
				if(responseStr != null) {
					try {
						JSONObject jsonResult = new JSONObject(responseStr);
				    	int success = jsonResult.optInt("success");
						if (success == 1) {
				    		JSONArray jsonArray = jsonResult.optJSONArray("data");
				    		// Only the first array element feeds the summary row; the loop below
				    		// then stores every element.
				    		if(jsonArray != null && jsonArray.length() > 0) {
				    			String ownerId = AppContext.getInstance().getLoginUid() + "";
				    			JSONObject jsonTmp = jsonArray.optJSONObject(0);

				    			DBMessageList messageListItem = new DBMessageList();
				    			// The summary uses the fixed uid -100 and the unread total passed
				    			// in by refreshNumberTips.
				    			messageListItem.setUid(-100+ "");
				    			messageListItem.setName("群助手");
				    			messageListItem.setTitle("群助手");
				    			messageListItem.setLastId(null);
				    			
								String type = jsonTmp.optString("type");
								String nickName = jsonTmp.optString("name");
								// "name" feeds nickName and "nickname" feeds content, in the order
								// getMessageContent takes them.
								String content = jsonTmp.optString("nickname");
								String info = MessageCenterActivity.getMessageContent(AppContext.getInstance(), type, nickName, content);
				    			
				    			messageListItem.setText(info);
				    			
				    			messageListItem.setTime(StringUtils.parseTime(jsonTmp.optString("time")));
				    			messageListItem.setType("point");
				    			messageListItem.setSubType(subTypeName(1));
				    			messageListItem.setOwnerId(ownerId);
				    			messageListItem.setPost("");
				    			
				    			messageListItem = MessageListService.getInstance(demaiOneDb).saveWithServerUnread(messageListItem, unreadCount);
				    			
								String intentAction = Constants.BroadcastType.remindAction + "point";
							
								ArrayList<DBMessageList> list = new ArrayList<DBMessageList>();
								list.add(messageListItem);
								broadcastMessageList(intentAction, list);
				    			
				    			
				    			// Each notice becomes a DBSystemMessage owned by the current user
				    			// and marked unread.
				    			for (int i = 0; i < jsonArray.length(); i ++) {
					    			jsonTmp = jsonArray.optJSONObject(i);
					    			
									
									type = jsonTmp.optString("type");
									String id = jsonTmp.optString("id");
									String uid = jsonTmp.optString("uid");
									nickName = jsonTmp.optString("name");
									content = jsonTmp.optString("nickname");
									String reason = jsonTmp.optString("text");
									String post = jsonTmp.optString("post");
									String company = jsonTmp.optString("company");
									String timeS = jsonTmp.optString("time");
									String serverid = jsonTmp.optString("audit_id");
									String unique_id = jsonTmp.optString("unique_id");
									int status = jsonTmp.optInt("status");
									int flag = jsonTmp.optInt("flag");
					    			
					    			DBSystemMessage mItem = new DBSystemMessage();
					    			mItem.setType("demai_system_msg");
					    			mItem.setOwnerId(Integer.valueOf(ownerId));
					    			mItem.setSubType(type);
					    			mItem.setSysId(Integer.valueOf(id));
					    			mItem.setSysName(AppContext.getInstance().getString(R.string.jiyu_notice));
					    			
					    			mItem.setSysUrl("http://static.app.example/block/gc_qz_new.png");
					    			
					    			info = MessageCenterActivity.getMessageContent(AppContext.getInstance(), type, nickName, content);
					    			// Notices whose formatted text is not valid are skipped and
					    			// never stored.
					    			if(InfoMethod.isValidString(info)){
						    			mItem.setText(info);
						    			mItem.setTime(StringUtils.parseTime(timeS));
						    			mItem.setRead("0");
						    			mItem.setReason(reason);
						    			// The server id prefers audit_id and falls back to
						    			// unique_id; it is also the key for the duplicate check.
						    			if(InfoMethod.isValidString(serverid)) {
						    				mItem.setServerId(serverid);
						    			}else {
						    				mItem.setServerId(unique_id);
						    			}
						    			mItem.setUid(uid);
										mItem.setName(content);
										mItem.setPost(post);
										mItem.setCompany(company);
										mItem.setStatus(status + "");
										mItem.setFlag(flag + "");
								    	// Stores a notice only if no row with that server id
								    	// exists, so repeated syncs do not add duplicates.
								    	if (SystemMessageService.getInstance(demaiTwoDb).exists(mItem.getServerId()) == false) {
								    		SystemMessageService.getInstance(demaiTwoDb).save(mItem);
								    	}
					    			}
					    			
				    			}
				    			
				    		}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		    
			}
	    	
	    });
	}
	
	
	
    /**
     * Joins the notice type and target into a map key, for example type 1 and target "88" give
     * "1_88".
     */
    final String callbackKey(int type, String key) {
    	return type + "_" + key;
    }
    
    /**
     * Does nothing unless the socket is connected; connectListener calls it right after each
     * connection.
     */
    final void sendAuth() {
    	if(socket!=null && socket.connected()) {
	    	JSONObject jobj = new JSONObject();
	    	try {
				jobj.put("id", AppContext.getInstance().getLoginUid());
				jobj.put("name", AppContext.getInstance().getLoginUid());
				jobj.put("appType", Constants.clientVersion);
				jobj.put("token1", getChatToken());
				jobj.put("token2", addressToken);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	
	    	LogUtils.d("socket","auth");
	    	// The ack carries a JSON object whose success flag decides between going online and
	    	// dropping the connection; an ack with no arguments does nothing.
	    	socket.emit("auth", jobj.toString(), new Ack() {
				
				@Override
				public void call(Object... arg0) {
					if(arg0!=null && arg0.length > 0) {
						JSONObject jobj = (JSONObject) arg0[0];
				    	LogUtils.d("socket",jobj.toString());
				    	if(jobj.optBoolean("success")) {
				    		//onConnect
				    		
				    		EventBus.getDefault().post(new SocketConnectObj(0));
				    		
				    		loadMessageConfig();
				    		
				    		// Removing the "msg" listener before adding it again means a repeated
				    		// auth on the same socket never delivers a message twice.
				    		socket.off("msg");
				    		socket.on("msg", messageListener);
				    		
				    		// After going online, offline counts are pulled, badge numbers
				    		// refreshed and circles re-synced and subscribed, in that order.
				    		fetchOfflineMessages();
				    		
				    		//刷新获取新消息底部提醒
    		        		refreshNumberTips();
    		        		
    		        		//同步圈子列表
    		        		syncCircleList();
    		        		
				    	}else {
				    		// Only the socket is closed; the field keeps the closed socket and no
				    		// retry starts.
				    		socket.disconnect();
				    		
				    		EventBus.getDefault().post(new SocketConnectObj(2));
				    	}
					}
				}
			});
    	}
    }
    
    /**
     * Builds a UserService each time and replaces messageConfig with what it returns.
     */
    final void loadMessageConfig() {
    	UserService userService = new UserService(AppContext.getInstance());
		messageConfig = userService.getMessageConfig(AppContext.getInstance());
    }
    
    /**
     * First step of the chain: posts state 1, then asks the server for a chat token.
     */
    private void fetchToken() {
    	EventBus.getDefault().post(new SocketConnectObj(1));
		
    	String getTokenUrl = URLs.chatTokenIndexUrl;
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("uid", AppContext.getInstance().getLoginUid());
			jobj.put("apptoken", AppContext.getInstance().getAppToken());
			jobj.put("client_info", RequestVo.getClientInfoJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("socket","getToken1");
		// Success saves chattoken and goes on to fetchAddress. Error code -1999 forces a logout.
		// Any other reply, including a parse failure, ends the attempt without retrying. Only a
		// null result goes through reconnect().
		HttpUtil.postJsonAsync(getTokenUrl, jobj, new BaseActivity.DataCallback<String>() {
       		 @Override
                public void onResult(String result, boolean success) {
       			Log.d("socket","token response:" + (result != null));
       			if(result != null) {
      			 try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.optInt("success") == 1) {
							chatToken = jsonObject.optString("chattoken");
							Log.d("socket","getToken1 success");
							fetchAddress();
							return;
						}else {
							JSONObject errorJson = jsonObject
									.optJSONObject("error");
							if (errorJson != null
									&& errorJson.optInt("code") == -1999) {
								String content = errorJson.optString("message");
								AppContext.getInstance().forceLogout(content);
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
       			
       			// A readable failure resets the counters instead of retrying; for example success
       			// 0 with error code -1 lands here.
       			connecting = false;
		    	reconnectCount = 0;
       			
       			}else {
       				// A null result is treated as a network failure and retried through
       				// reconnect().
       				reconnect();
       			}
       		 }
       		}, false);
    }
    
    /**
     * Second step: a GET to the ticket endpoint with the login uid as both userId and userName
     * plus the chat token; a fresh OkHttpClient is built for every call.
     */
    final void fetchAddress() {
    	Log.d("socket","getAddress");
    	String url = baseUrl + "?" + "userId=" + AppContext.getInstance().getLoginUid() + "&userName=" + AppContext.getInstance().getLoginUid() + "&appType=" + Constants.clientVersion + "&token1=" + getChatToken();
    
    	OkHttpClient client = new OkHttpClient();
    	Request request = new Request.Builder()
    	  .url(url)
    	  .build();
    	client.newCall(request).enqueue(new Callback() {
    	  @Override public void onFailure(Request request, IOException e) {
    		  reconnect();
    	  }

    	  @Override public void onResponse(Response response) throws IOException {
    		  if(response!=null && response.body()!=null) {
	    		  String result = response.body().string();
	    		  JSONObject json = null;
	    		  try {
	    		  json = new JSONObject(result);
	    		  }catch (Exception e) {
	    			  e.printStackTrace();
				}
	    		  Log.d("socket","getAddress:" + (json != null));
	    		  if(json!=null) {
	    			  
	    			  LogUtils.d("socket","getAddress success:" + json.optBoolean("success"));
	    			  
		    		  if(json.optBoolean("success")) {
		    			  JSONObject data = json.optJSONObject("data");
		    			  if(data!=null) {
		    				  String add = data.optString("addr");
		    				  addressToken = data.optString("token");
		    				  
		    				  LogUtils.d("socket","start connect...add:" + add);
		    				  
		    				  try {
		    						// An existing socket is stripped of listeners and closed
		    						// first; disconnect() also resets reconnectCount.
		    						if(socket!=null) {
		    							socket.off();
		    							disconnect();
		    						}
		    						IO.Options options = new IO.Options(); 
		    						// Only the websocket transport is allowed.
		    						options.transports = new String[]{"websocket"};
		    						socket = IO.socket(add,options);
		    						
		    						socket.on("connect", connectListener);
		    						socket.on("connect_error", connectErrorListener);
		    						socket.on("connect_timeout", connectTimeoutListener);
		    						socket.on("disconnect", disconnectListener);
		    						socket.connect();
		    				  } catch (URISyntaxException e) {
		    						e.printStackTrace();
		    				  }
		    			  }
		    		  }else {
		    			  // success false, an unparsable body and a missing body all retry through
		    			  // reconnect(); success true without a data object, or a bad address,
		    			  // stop silently.
		    			  reconnect();
		    		  }
	    		  }else {
	    			  reconnect();
	    		  }
    		  }else {
    			  reconnect();
    		  }
    	  }
    	});
    }
    
    private String getChatToken(){
    	return chatToken;
    }
    
    /**
     * Fetches the badge counts with postJsonString, called inline on the current thread.
     */
    final void refreshNumberTips() {
    	final String uid = AppContext.getInstance().getLoginUid() + "";
    	String url = URLs.chatNoticeCountNoticeUrl;
    	
    	JSONObject json = new JSONObject();
		try {
			json.put("client_info", RequestVo.getClientInfoJson());
			json.put("uid", uid);
			json.put("apptoken", AppContext.getInstance().getAppToken());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Counts land in per-user preferences named "MineLook", "NewJiyou", "NewDynamic" and
		// "MineCircleSysMsgNumber" plus the uid.
		String jsonStr = HttpUtil.postJsonString(url,
				json);
		
		if(jsonStr!=null) {
			try {
				JSONObject json1 = new JSONObject(jsonStr);
				if (json1.optInt("success") == 1) {
					int noticeCount = json1.optInt("noticeCount");
					int newVisitorsCount = json1.optInt("newVisitorsCount");
					int newFriendsCount = json1.optInt("newFriendsCount");
					int systemNoticeCount = json1.optInt("systemNoticeCount");
					
					FileUtils.SharePrefrenceUtil.put(
							AppContext.getInstance(), "MineLook" + uid,
							Integer.valueOf(newVisitorsCount));
					FileUtils.SharePrefrenceUtil.put(AppContext.getInstance(),
							"NewJiyou" + uid,
							Integer.valueOf(newFriendsCount));
					FileUtils.SharePrefrenceUtil.put(AppContext.getInstance(),
							"NewDynamic" + uid,
							Integer.valueOf(noticeCount));
					
					// The stored system count adds the locally counted circle messages: 3 from the
					// server plus 2 local gives 5, and syncSystemMessages(5) runs because the
					// server count is above 0.
					int circleSysBingding = BusinessUtil.getCircleSystemMessageCount();
					FileUtils.SharePrefrenceUtil.put(AppContext.getInstance(),
							"MineCircleSysMsgNumber"
									+ uid, Integer.valueOf(systemNoticeCount + circleSysBingding));
					
					// System messages are synced only when the server reports some; local circle
					// counts alone do not trigger it.
					if(systemNoticeCount > 0) {
						syncSystemMessages(circleSysBingding + systemNoticeCount);
					}
					
					String refreshAction = Constants.BroadcastType.remindAction;
					
					Intent intent = new Intent(refreshAction);
					intent.setPackage(AppContext.getInstance().getPackageName());
					intent.putExtra("data_type", "number_tips");
					AppContext.getInstance().sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * True when any running process has the name from messageConfig, whatever its importance.
     */
    private boolean isAppInForeground() {
        ActivityManager manager = (ActivityManager) AppContext.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.processName.equals(messageConfig.getProcessName())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Only starts when there is no socket or it is not connected; calling it while already online
     * does nothing.
     */
    public void connect() {
    	Log.d("socket","invoke connect");
    	if(socket==null || !socket.connected()) {
    		// Clears any stale socket before the token fetch.
    		disconnect();
    		
    		connecting = true;
    		reconnectCount = 0;
    		
    		fetchToken();
    	}
    }
	
	/**
	 * Asks the server for the unread count and latest text of one chat or circle, stores them in
	 * the message list and may show a notification.
	 */
	public void markRead(final int type, final String tag) {
		
		final String uid = AppContext.getInstance().getLoginUid() + "";
		
		
		String url = URLs.chatNoticeCountPointUrl;
		
		// Any type other than POINT or GROUP keeps the point URL, but its response is dropped in
		// the callback.
		if(type==NoticeType.POINT)
			url = URLs.chatNoticeCountPointUrl;
		else if(type==NoticeType.GROUP)
			url = URLs.chatNoticeCountGroupUrl;
		
		
		JSONObject json = new JSONObject();
		try {
			json.put("client_info", RequestVo.getClientInfoJson());
			json.put("uid", uid);
			json.put("apptoken", AppContext.getInstance().getAppToken());
			json.put("target", tag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs asynchronously; replies with success other than 1, or a null result, change
		// nothing.
		HttpUtil.postJsonAsync(url, json, new BaseActivity.DataCallback<String>() {
         		 @Override
                  public void onResult(String result, boolean success) {
         			try {
         				if(result!=null) {
         				JSONObject json1 = new JSONObject(result);    			         				
				    	int value;
						if (json1.optInt("success") == 1) {
							value = json1.optInt("value");
							
							String time = json1.optString("time");
							String content = json1.optString("content");
							String name = json1.optString("name");
							String icon = json1.optString("icon");
							JSONArray jsonArray = json1.optJSONArray("extra");
							
							DBMessageList chatItem = new DBMessageList();
							chatItem.setUid(tag);
							chatItem.setName("");
							chatItem.setTitle(name);
							chatItem.setIconUrl(icon);
							chatItem.setLastId("");
							chatItem.setText(content);
							chatItem.setTime(StringUtils.parseTime(time));
							
							String intentAction = Constants.BroadcastType.remindAction + "point";
							if (type == NoticeType.POINT) {
								chatItem.setType("point");
			    				intentAction = Constants.BroadcastType.remindAction + "point";
							} else if (type == NoticeType.GROUP) {
								chatItem.setType("circlemsg");
			    		        intentAction = Constants.BroadcastType.remindAction + "circlemsg";
							}else {
			    		        return;
							}
							
			    			chatItem.setSubType("text");
							chatItem.setOwnerId(uid);
			    			chatItem.setPost("");

							if(jsonArray!=null && jsonArray.length() > 0) {
		    						chatItem.setExtras(jsonArray.toString());
		    					}
							
							// The server's value is saved as the unread count, replacing what the
							// socket message stored.
							chatItem = MessageListService.getInstance(demaiOneDb).saveWithServerUnread(chatItem, value);
			    			
			    			ArrayList<DBMessageList> list = new ArrayList<DBMessageList>();
			    			list.add(chatItem);
			    			broadcastMessageList(intentAction, list);

			    			// The global switch is read from uid + "pref_mine_privacy_new" and the
			    			// per-target switch from the same key plus the tag; for uid 5 and
			    			// target 88 that is "5pref_mine_privacy_new88". A notification needs
			    			// the global value 1 and a target value other than -1.
			    			int systemPrivacy = 0;
			    			//消息通知开关
							if(type == NoticeType.POINT) {
								systemPrivacy = (Integer) FileUtils.SharePrefrenceUtil
										.get(AppContext.getInstance(), uid + "pref_mine_privacy_new", 0);
							}else if(type == NoticeType.GROUP) {
								systemPrivacy = (Integer) FileUtils.SharePrefrenceUtil
										.get(AppContext.getInstance(), uid + "pref_mine_privacy_new", 0);
							}
							//针对个人或群组的开关
							int privacy = (Integer) FileUtils.SharePrefrenceUtil
									.get(AppContext.getInstance(), uid + "pref_mine_privacy_new" + tag, 0);

							//如果选中，而且没被屏蔽，不是当前聊天界面且app不在前台，发出通知。
							if(systemPrivacy==1 && privacy!=-1) {
									showNotification(name,content);
							}
						}
         				}
					} catch (JSONException e) {
						e.printStackTrace();
					}
         		 }
         		}, false);
	}
	
	/**
	 * One callback per type and target; registering again for the same pair replaces the earlier
	 * one.
	 */
	public void registerCallback(int type,String tag,MessageCallback callback) {
		callbacks.put(callbackKey(type, tag), callback);
	}
	
	/**
	 * Filled by registerCallback and emptied by unregisterCallback; a present key with a null
	 * value counts as no callback.
	 */
	HashMap<String,MessageCallback> callbacks = new HashMap<String,MessageCallback>();
	/**
	 * Index of the next 100-row page of circles to subscribe; syncCircleList resets it to 0.
	 */
	int subscribedCount = 0;
	
	
	/**
	 * 退订圈子
	 * @param id
	 */
	public void unsubscribeCircle(long id) {
		// Sends a single circle id under "subscribeGroups"; the ack is only logged.
		if(socket.connected()) {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("userId", AppContext.getInstance().getLoginUid());
			
				JSONArray jarray = new JSONArray();
				JSONObject groupJobj = new JSONObject();
				groupJobj.put("id", id);
				jarray.put(groupJobj);
				jobj.put("subscribeGroups", jarray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	LogUtils.d("socket","unsubscribe :" + jobj.toString());
			socket.emit("unsubscribe", jobj.toString(), new Ack() {
				@Override
				public void call(Object... arg0) {
					if(arg0!=null && arg0.length > 0) {
						LogUtils.d("socket","unsubscribe:" + arg0[0].toString());
						
					}
				}
			});
		}
	}
	
	/**
	 * 订阅圈子
	 * @param circleList
	 */
	public void subscribeCircles(List<DBMyCircle> circleList) {
		// Null or empty lists return at once, which is how the paging chain ends.
		if(circleList==null || circleList.isEmpty()) {
			return;
		}
		List<DBMyCircle> circles = Collections.synchronizedList(circleList);
		
		if(socket.connected()) {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("userId", AppContext.getInstance().getLoginUid());
				JSONArray jarray = new JSONArray();
				for(DBMyCircle item : circles) {
					JSONObject groupJobj = new JSONObject();
					try {
						// Circles whose cid is not a number are left out instead of failing the
						// whole request.
						groupJobj.put("id", Long.parseLong(item.getCid()));
					}catch (Exception e) {
						continue;
					}
					groupJobj.put("name", item.getName());
					jarray.put(groupJobj);
				}
				jobj.put("subscribeGroups", jarray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	LogUtils.d("socket","subscribe :" + jobj.toString());
			socket.emit("subscribe", jobj.toString(), new Ack() {
				@Override
				public void call(Object... arg0) {
					if(arg0!=null && arg0.length > 0) {
						JSONObject json = (JSONObject) arg0[0];
						LogUtils.d("socket","subscribe all:" + json.toString());
						if(json.optBoolean("success")) {
							// Each successful ack moves to the next page; with 250 circles, pages
							// at offsets 0, 100 and 200 are sent and the query at 300 returns
							// nothing. A failed ack stops the chain.
							subscribedCount++;
							subscribeStoredCircles();

						}
				}
				}
			});
		}
	}
	
	/**
	 * Up to 13 retries: the counter is tested before it is incremented, so counts 0 through 12
	 * retry and the next call posts state 2. It is reset by a successful connection, by
	 * disconnect() on an existing socket, and by a non-retried token failure.
	 */
	public void reconnect() {
		if(socket==null || !socket.connected()) {
			if(reconnectCount <= 12) {
				reconnectCount++;
				fetchToken();
			}else {
				connecting = false;
				EventBus.getDefault().post(new SocketConnectObj(2));
			}
		}
	}
	
	/**
	 * Removes whatever callback is stored for the pair; absent keys are ignored.
	 */
	public void unregisterCallback(int type,String tag) {
		callbacks.remove(callbackKey(type, tag));
	}

	/**
	 * A null socket makes this a no-op, including leaving reconnectCount unchanged.
	 */
	public void disconnect() {
		if(socket!=null) {
			// Listeners are removed before closing, so disconnectListener does not post state 2
			// for a deliberate disconnect.
			socket.off();
			socket.disconnect();
			
			socket = null;
			reconnectCount = 0;
		}
	}
	
	/**
	 * Reads one page of circles where the user has role 0, 1 or 2, oldest first.
	 */
	public void subscribeStoredCircles() {
		
		int startRows = subscribedCount * 100;
		
		String queryStrForCommonCircle = "SELECT * FROM T_MYCIRCLE WHERE  (ROLE = '0' OR ROLE = '1' OR ROLE = '2') AND OWNERID="
				+ AppContext.getInstance().getLoginUid() + " ";
		queryStrForCommonCircle += " order by time asc";
		
		
		// The offset is subscribedCount times 100, so a count of 2 gives "limit 200,100".
		queryStrForCommonCircle += " limit " + startRows + ",100";
		
		List<DBMyCircle> list = demaiThreeDb.queryList(DBMyCircle.class, queryStrForCommonCircle,
				"T_MYCIRCLE");
		
		if(list!=null && list.size()>0) {
			subscribeCircles(list);
		}
	}
	
	/**
	 * Sends the newest stored circle time as nodetime, or "0" when there are none, so the server
	 * returns only what changed since then.
	 */
	public void syncCircleList() {
		final String uid = AppContext.getInstance().getLoginUid()+"";
				String nodetime = "0";
		/*
		 * 同步圈子列表
		 */
		List<DBMyCircle> dbCircleList = demaiThreeDb.findByWhere("ownerId", uid, DBMyCircle.class, 
				"T_MYCIRCLE", " time desc limit 0, 1");
		
		if (dbCircleList != null && dbCircleList.size() > 0) {
			nodetime = dbCircleList.get(0).getTime() + "";
		}
		
		// Uses postJsonString inline on the current thread.
		String path = URLs.tempBase + "getcirclelist";
		JSONObject params = new JSONObject();
		
		try {
			params.put("client_info", RequestVo.getClientInfoJson());
			params.put("apptoken", AppContext.getInstance().getAppToken());
			params.put("uid", uid);
			params.put("other_id", uid);
			params.put("nodetime", nodetime);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String resultStr = HttpUtil.postJsonString(path, params);
		
		if (resultStr != null) {
			try {
				JSONObject jsonObject = new JSONObject(resultStr);
		    	int success = jsonObject.optInt("success");
				if (success == 1) {
		    		JSONArray circleArray = jsonObject.optJSONArray("list");
		    		if(circleArray != null && circleArray.length() > 0) {
		    			String responseStr = circleArray.toString();
		    			List<DBMyCircle> list = GsonUtils.fromJson(responseStr, new TypeToken<List<DBMyCircle>>() {});
		    			
		    			//每个圈子循环处理
		    			if(list !=null && list.size() >0){
		    				for(DBMyCircle circle : list){
		    					circle.setOwnerId(uid);
		    					// The local key joins uid and cid with "A": uid 5 and cid 42 give
		    					// "5A42".
		    					circle.setOcid(uid + "A" + circle.getCid());
		    					circle.setUpdatetime(StringUtils.parseTime(circle.getTime()));
		    				}
		    				// replaceList writes the changed circles over the stored rows.
		    				demaiThreeDb.replaceList(list, "T_MYCIRCLE");
		    			}
		    		}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// The subscription chain restarts from page 0 whether or not the request succeeded, so
		// stored circles are subscribed even when offline data is stale.
		this.subscribedCount = 0;
		subscribeStoredCircles();
	}
	
	
	/**
	 * 取消订阅所有圈子
	 */
	public void unsubscribeAll(){
		// Does nothing while disconnected; the ack is ignored.
		if(socket.connected()) {
			socket.emit("unsubscribe_all",new Ack() {
				@Override
				public void call(Object... args) {
				}
			});
		}
	}

	/**
	 * 获取离线消息
	 */
	public void fetchOfflineMessages() {
		// Pulls per-chat unread summaries after auth and merges them into the message list.
		final String uid = AppContext.getInstance().getLoginUid() + "";
		String url = URLs.chatNoticeCountAllUrl;

		JSONObject json = new JSONObject();
		try {
			json.put("client_info", RequestVo.getClientInfoJson());
			json.put("uid", uid);
			json.put("apptoken", AppContext.getInstance().getAppToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtil.postJsonAsync(url, json, new BaseActivity.DataCallback<String>() {
			@Override
			public void onResult(String result, boolean success) {
				try {
					if (result != null) {
						JSONObject json1 = new JSONObject(result);
						int value;
						if (json1.optInt("success") == 1) {
							JSONArray array = json1.optJSONArray("data");
							if(array!=null && array.length() > 0) {
								ArrayList<DBMessageList> list = new ArrayList<DBMessageList>();

								for (int i = 0; i < array.length(); i++) {

									JSONObject jsonEle = array.optJSONObject(i);

									// Only types 0 and 1 are handled; other elements are skipped.
									int eleType = jsonEle.optInt("type", -1);

									if(eleType==NoticeType.POINT) {

										String fromId = jsonEle.optString("key");
										value = jsonEle.optInt("value");
										String time = jsonEle.optString("time");
										String content = jsonEle
												.optString("content");
										String name = jsonEle.optString("name");
										String icon = jsonEle.optString("icon");

										DBMessageList chatItem = new DBMessageList();
										chatItem.setUid(fromId);
										chatItem.setName(null);
										chatItem.setTitle(name);
										chatItem.setIconUrl(icon);
										chatItem.setLastId("");
										chatItem.setText(content);
										chatItem.setTime(StringUtils.parseTime(time));
										chatItem.setType("point");
										chatItem.setSubType("text");
										chatItem.setOwnerId(uid);
										chatItem.setPost("");
										// Entries whose time parses to 0 or less are dropped.
										if (chatItem.getTime() > 0) {
											if (callbacks
													.containsKey(callbackKey(
															NoticeType.POINT,
															fromId))) {
												MessageCallback callback = callbacks.get(callbackKey(
														NoticeType.POINT,
														fromId));
												if (callback != null) {
													try {
														callback.onMessage(null);
														// With a chat open the callback reloads it and the
														// entry is neither saved nor broadcast, even if the
														// callback throws.
														continue;
													} catch (RemoteException e) {
														e.printStackTrace();
														continue;
													}
												}
											}
											list.add(MessageListService
													.getInstance(demaiOneDb)
													.saveWithServerUnread(
															chatItem, value));
										}
									}else if(eleType==NoticeType.GROUP){

        								String fromId = jsonEle.optString("key");
        								value = jsonEle.optInt("value");
        								String time = jsonEle.optString("time");
        								String content = jsonEle.optString("content");
        								String name = jsonEle.optString("name");
        								String icon = jsonEle.optString("icon");
        								JSONArray jsonArray = jsonEle.optJSONArray("extra");

        								DBMessageList chatItem = new DBMessageList();
        								chatItem.setUid(fromId);
        								chatItem.setName(null);
        								chatItem.setTitle(name);
        								chatItem.setIconUrl(icon);
        								chatItem.setLastId("");
        								chatItem.setText(content);
        								chatItem.setTime(StringUtils.parseTime(time));
        								chatItem.setType("circlemsg");
        								chatItem.setSubType("text");
        								chatItem.setOwnerId(uid);
        								chatItem.setPost("");
        								
        								if(jsonArray!=null && jsonArray.length() > 0) {
            								chatItem.setExtras(jsonArray.toString());
            							}
        								
        								if (chatItem.getTime() > 0) {
        									if (callbacks
        											.containsKey(callbackKey(
        													NoticeType.GROUP,
        													fromId))) {
        										MessageCallback callback = callbacks.get(callbackKey(
        												NoticeType.GROUP,
        												fromId));
        										if (callback != null) {
        											try {
        												callback.onMessage(null);
        												continue;  
        											} catch (RemoteException e) {
        												e.printStackTrace();
        												continue;
        											}
        										}
        									}
        									list.add(MessageListService
        											.getInstance(demaiOneDb)
        											.saveWithServerUnread(
        													chatItem, value));
        								}

									}
								}


								// Point and circle rows all go out in one broadcast under the
								// "point" action.
								if (list.size() > 0) {

									String intentAction = Constants.BroadcastType.remindAction + "point";

									broadcastMessageList(intentAction, list);

								}
							}
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, false);
	}
}
