/*
 * Keeps one chat conversation, either point-to-point or group, in step with the server and the
 * local database. Fetch tasks post JSON requests to the chat show URL. Each returned message whose
 * realId is not already in the per-chat table of demaiOne.db is stored there, and the results
 * reach the MessageListener as runnables posted to a main-looper handler. History and new-message
 * fetches share one single-thread executor, and pendingTasks merges bursts of new-message requests
 * into one rerun. Sends first save a summary row to the message list, then queue a task on
 * ThreadPoolManagerOrder that calls MessageSenderTask.sendMessage.
 */
package com.sollazo.business.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.ChatActivityShare;
import com.sollazo.business.bean.ChatAppointmentShare;
import com.sollazo.business.bean.ChatDynamicOutsideShare;
import com.sollazo.business.bean.ChatDynamicShare;
import com.sollazo.business.bean.ChatInviteShare;
import com.sollazo.business.bean.CircleShare;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.TagShare;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.common.ThreadPoolManagerOrder;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.socketio.MessageCallback;
import com.sollazo.business.socketio.SocketIO;
import com.sollazo.business.socketio.SocketMgr;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.BaseChatActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.Identities;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives socket pushes for this chat through MessageCallback once registerListener has
 * added it to SocketMgr.
 */
public class MessageController implements MessageCallback {
	Context context;
	public FinalDBDemai demaiOneDb;

	/**
	 * The peer's uid for point chats or the group id for group chats; it is sent as ruid or gid
	 * and is part of the table name and the preference key.
	 */
	String chatId = "0";

	/**
	 * Must be one of the two constants below, because the constructor throws an Error for any
	 * other value.
	 */
	String chatType = CHAT_TYPE_POINT;

	public static final String CHAT_TYPE_POINT = "point";
	public static final String CHAT_TYPE_GROUP = "circlemsg";

	/**
	 * Worked out once in the constructor from the login uid and chatId, and copied into every
	 * outgoing message; the fetch tasks work out their own table name again on each run.
	 */
	private String tableName = "";

	private String iconUrl;

	private String title;

	/**
	 * Set by registerListener and read on the main thread by every posted result task, each of
	 * which skips the call when it is null.
	 */
	public MessageListener listener;

	/**
	 * Single-threaded, so a history task and a new-message task never run at the same time and run
	 * in the order they were submitted.
	 */
	ExecutorService executor;
	/**
	 * Number of requestNewMessages calls not yet served; it is read and written only while holding
	 * this controller's monitor.
	 */
	int pendingTasks = 0;
	boolean loadingHistory = false;
	/**
	 * realId sent as eid by NewMessageTask; it is persisted under "chatType_chatId" so it survives
	 * a new controller.
	 */
	private String newestId = "";
	/**
	 * Sent as sid by HistoryMessageTask; it is held only in memory, so every new controller starts
	 * with no bound.
	 */
	private String oldestId = "";

	/**
	 * The pair of bounds that loadUnreadMessages sends, oldestRealId as eid and newestRealId as
	 * sid; queryChats, NewMessageTask and UnreadCallback set them.
	 */
	String oldestRealId = "";
	String newestRealId = "";

	/**
	 * Bound to the main looper, so every listener callback that is posted here runs on the UI
	 * thread even though the fetches run on worker threads.
	 */
	Handler handler = new MessageHandler(this, AppContext.getInstance().getMainLooper());

	protected FinalDBDemai demaiThreeDb;
	protected FinalDBDemai demaiFourDb;

	/**
	 * Opens the databases, restores newestId and chooses the table. For example, chatType "point"
	 * with chatId "42" reads the preference key "point_42" and falls back to "" when the key is
	 * missing.
	 */
	public MessageController(Context context, String chatId, String chatType) {
		super();
		this.context = context;
		this.chatId = chatId;
		this.chatType = chatType;
		this.demaiOneDb = new FinalDBDemai(context, "demaiOne.db");
		this.demaiFourDb = new FinalDBDemai(context, "demaiFour.db");
		this.demaiThreeDb = new FinalDBDemai(context, "demaiThree.db");
		this.executor = Executors.newSingleThreadExecutor();
		newestId = (String) FileUtils.SharePrefrenceUtil.get(context,
				chatType + "_" + chatId, "");
		if (chatType.equals(CHAT_TYPE_POINT)) {
			tableName = StringUtils.getPointTableName("" + AppContext.getInstance().getLoginUid(), chatId);
		} else if (chatType.equals(CHAT_TYPE_GROUP)) {
			tableName = StringUtils.getCircleTableName("" + AppContext.getInstance().getLoginUid(), chatId);
		} else {
			// Any chatType other than the two constants stops construction here.
			throw new Error("chatType is error");
		}
	}

	/**
	 * Each method is called on the main thread; a null items list means that a history fetch came
	 * back empty or failed.
	 */
	public interface MessageListener {
		void onHistoryMessages(List<DBChat> items);

		/**
		 * hasMore is true only when the server page held 50 or more items, in which case the local
		 * table was cleared first.
		 */
		void onNewMessages(List<DBChat> items, boolean hasMore);

		void onUnreadMessages(List<DBChat> items, boolean hasMore);
	}

	public static class SendedMsg {
	}

	// Request body as text for logging, without the session token
	private static String toLogString(JSONObject jsonObject) {
		// Works on a parsed copy so that the request object still carries apptoken when it is
		// posted; if the copy cannot be parsed, the log line is empty.
		try {
			JSONObject copy = new JSONObject(jsonObject.toString());
			copy.remove("apptoken");
			return copy.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * Maps one server JSON item to a DBChat with sendFlag 0, turning data_type into a type name
	 * with SocketIO.subTypeName. For audio it reads the duration from the URL: data
	 * ".../spx/12/x.spx" matches "/spx/12/", removing "/spx/" leaves "12/", and dropping the last
	 * character gives 12. When there is no match, or the number is not a long, length stays unset.
	 */
	private DBChat parseChat(JSONObject json) {
		DBChat chat = new DBChat();
		chat.setRealId(json.optString("_id"));
		chat.setTime(StringUtils.parseTime(json.optString("addtime")));
		chat.setName(json.optString("name"));
		chat.setUid(json.optString("uid"));
		chat.setType(SocketIO.subTypeName(json.optInt("data_type")));
		chat.setData(json.optString("data"));
		chat.setSendFlag(0);
		if (chat.getType().equals("audio")) {
			String regEx = chat.getData();
			Pattern p = Pattern.compile("/spx/\\d+/");
			Matcher m = p.matcher(regEx);
			if (m.find()) {
				String timeName = m.group().replaceAll("/spx/", "");
				if (timeName.length() > 0) {
					timeName = timeName.substring(0, timeName.length() - 1);
					try {
						long recDuration = Long.parseLong(timeName);
						chat.setLength(recDuration);
					} catch (Throwable thr) {
					}
				}
			}
		}
		return chat;
	}

	private void onChatSaved(DBChat chat) {
	}

	/**
	 * Builds the conversation's row in the message list from its latest chat and saves it with an
	 * unread count of 0. In point chats the row title is the sender's name when that name is valid
	 * and the sender is someone else, and the title field otherwise. In group chats, messages from
	 * others show "name:label", for example "Ann:" followed by the label, or fall back to the raw
	 * data when there is neither a name nor a label.
	 */
	private void updateMessageList(DBChat chat) {
		String uid = AppContext.getInstance().getLoginUid() + "";
		DBMessageList messageList = new DBMessageList();
		messageList.setUid(chatId);
		messageList.setName(chat.getName());
		if (MessageController.CHAT_TYPE_POINT.equals(chatType)) {
			if (InfoMethod.isValidString(chat.getName())
					&& !chat.getUid().equals(uid)) {
				messageList.setTitle(chat.getName());
			} else {
				messageList.setTitle(title);
			}
		} else {
			messageList.setTitle(title);
		}
		messageList.setIconUrl(iconUrl);
		// Takes the sender's uid, not a message id.
		messageList.setLastId(chat.getUid());
		String cType = chat.getContentType();
		messageList.setTime(chat.getTime());
		if (chatType.equals(CHAT_TYPE_POINT)) {
			messageList.setType(CHAT_TYPE_POINT);
			messageList.setText(cType);
		} else if (chatType.equals(CHAT_TYPE_GROUP)) {
			messageList.setType(CHAT_TYPE_GROUP);

			if (chat.getUid().equals(uid)) {
				messageList.setText(cType);
			} else {
				if (InfoMethod.isValidString(chat.getName())) {
					messageList.setText(chat.getName() + ":" + cType);
				} else {
					messageList.setText(InfoMethod.isValidString(cType) ? cType
							: chat.getData());
				}
			}
		} else {
			return;
		}
		messageList.setSubType(chat.getType());
		messageList.setOwnerId(uid);
		messageList.setPost("");
		MessageListService.getInstance(demaiOneDb).saveWithUnreadCount(
				messageList, 0);
	}

	/**
	 * Returns the 20 newest rows by time, or, when fromTime is above 0, the 20 newest rows older
	 * than it; for example, fromTime 1000 adds "where time<1000". fromTime must not be null,
	 * because it is unboxed for the comparison.
	 */
	private String buildSelectSql(String tableName, Long fromTime) {
		String sql = "SELECT * FROM " + tableName
				+ " ORDER BY time DESC LIMIT 0,20";
		if (fromTime > 0) {
			sql = "SELECT * FROM " + tableName + " where time<" + fromTime
					+ " ORDER BY time DESC LIMIT 0,20";
		}
		return sql;
	}

	/**
	 * Deletes every row in the table, so that after a 50-item page the table holds only that page.
	 */
	final void clearTable(String tableName) {
		String selectSql = "delete from " + tableName;
		demaiOneDb.execSqlSynchronized(selectSql);
	}

	/**
	 * Lazily reopens the database if it was set to null. On the first page (fromTime <= 0), rows
	 * come back newest first, so oldestRealId becomes the realId of the newest stored row that has
	 * one, and rows without a realId are skipped.
	 */
	public List<DBChat> queryChats(String tableName, Long fromTime) {
		if (demaiOneDb == null) {
			demaiOneDb = new FinalDBDemai(context, "demaiOne.db");
		}
		List<DBChat> messages = demaiOneDb.queryEntities(DBChat.class,
				buildSelectSql(tableName, fromTime), tableName);
		if (fromTime <= 0 && messages != null && messages.size() > 0) {
			for (int i = 0; i < messages.size(); i++) {
				DBChat chat = messages.get(i);
				if (chat != null) {
					String realId = chat.getRealId();
					if (!StringUtils.isEmpty(realId)) {
						oldestRealId = realId;
						break;
					}
				}
			}
		}
		return messages;
	}

	/**
	 * Runs on the executor and asks for a page of up to 20 items (type 1), bounded by oldestId. It
	 * stores the items not already present and then posts exactly one of the three result tasks; a
	 * null HTTP result or a JSON parse error posts nothing, so the listener gets no callback for
	 * that request.
	 */
	class HistoryMessageTask implements Runnable {
		@Override
		public void run() {
			String oldestId = getOldestId();
			String url = URLs.chatGroupShowUrl;
			if (chatType.equals(CHAT_TYPE_POINT)) {
				url = URLs.chatPointShowUrl;
			} else if (chatType.equals(CHAT_TYPE_GROUP)) {
				url = URLs.chatGroupShowUrl;
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("client_info", RequestVo.getClientInfoJson());
				jsonObject.put("uid", AppContext.getInstance().getLoginUid());
				jsonObject.put("apptoken", AppContext.getInstance().getAppToken());
				// When there is no oldestId yet, the request is sent without sid.
				if (oldestId != null && !oldestId.isEmpty()) {
					jsonObject.put("sid", oldestId);
				}
				if (chatType.equals(CHAT_TYPE_POINT)) {
					jsonObject.put("ruid", chatId);
				} else if (chatType.equals(CHAT_TYPE_GROUP)) {
					jsonObject.put("gid", chatId);
				}
				jsonObject.put("type", 1);
				jsonObject.put("limit", 20);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// A blocking call, which is why this runs on the executor rather than on the main
			// thread.
			String result = HttpUtil.postJsonString(url, jsonObject);
			if (result != null) {
				LogUtils.d("socket", result);
				try {
					JSONObject jsonResult = new JSONObject(result);
					// Defaults to the point table name and is overwritten for group chats.
					String tableName = StringUtils.getPointTableName(AppContext.getInstance().getLoginUid() + "",
							chatId);
					if (chatType.equals(CHAT_TYPE_POINT)) {
						tableName = StringUtils.getPointTableName(AppContext.getInstance().getLoginUid() + "",
								chatId);
					} else if (chatType.equals(CHAT_TYPE_GROUP)) {
						tableName = StringUtils.getCircleTableName(AppContext.getInstance().getLoginUid() + "",
								chatId);
					}
					if (jsonResult.optInt("success") == 1) {
						JSONArray array = jsonResult.optJSONArray("data");
						if (array != null && array.length() > 0) {
							List<DBChat> chats = new ArrayList<DBChat>();
							// Walks the array from its last element to its first, so the element
							// at index length-1 is inserted first.
							for (int i = array.length() - 1; i >= 0; i--) {
								JSONObject obj = array.optJSONObject(i);
								DBChat chat = parseChat(obj);
								demaiOneDb.ensureTable(chat, tableName);

								// Doubling any single quote keeps the realId a single SQL literal;
								// for example, a'b becomes 'a''b'.
								String selectSql = "select count(*) from "
										+ tableName + " where realId ='"
										+ chat.getRealId().replace("'", "''") + "'";
								Long count = demaiOneDb.queryForLong(
										selectSql, tableName);
								if (count <= 0) {
									chats.add(chat);
									demaiOneDb.insertObject(chat, tableName);
									BusinessUtil.updateChat(demaiOneDb, chat, tableName);
									onChatSaved(chat);
								} else {
									if (i == array.length() - 1) {
										setOldestId(chat.getRealId());
									}
									continue;
								}
								// oldestId advances to the last array element, whether it was
								// newly inserted or already stored.
								if (i == array.length() - 1) {
									setOldestId(chat.getRealId());
								}
							}
							// When every item was already stored, an empty list is still delivered
							// here, unlike the null sent for an empty or failed page.
							handler.post(new HistoryLoadedTask(this, chats));
						} else {
							// Both an empty page and a failure deliver null, so the listener
							// cannot tell them apart.
							handler.post(new HistoryEmptyTask(this));
						}
					} else {
						handler.post(new HistoryFailedTask(this));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The result tasks reach the listener through this reference.
		 */
		final MessageController controller;

		HistoryMessageTask(MessageController controller) {
			this.controller = controller;
		}
	}

	/**
	 * Posted to the main handler with the newly stored history items.
	 */
	static class HistoryLoadedTask implements Runnable {
		private final List<DBChat> items;
		final HistoryMessageTask task;

		HistoryLoadedTask(HistoryMessageTask task, List<DBChat> items) {
			this.task = task;
			this.items = items;
		}

		public void run() {
			if (this.task.controller.listener != null)
				this.task.controller.listener.onHistoryMessages(this.items);
		}
	}

	static class HistoryEmptyTask implements Runnable {
		final HistoryMessageTask task;

		HistoryEmptyTask(HistoryMessageTask task) {
			this.task = task;
		}

		public void run() {
			if (this.task.controller.listener != null)
				this.task.controller.listener.onHistoryMessages(null);
		}
	}

	static class HistoryFailedTask implements Runnable {
		final HistoryMessageTask task;

		HistoryFailedTask(HistoryMessageTask task) {
			this.task = task;
		}

		public void run() {
			if (this.task.controller.listener != null)
				this.task.controller.listener.onHistoryMessages(null);
		}
	}

	/**
	 * Posted by UnreadCallback, and it delivers through onUnreadMessages rather than
	 * onNewMessages.
	 */
	static class UnreadResultTask implements Runnable {
		private final List<DBChat> items;
		private final boolean hasMore;
		final MessageController.UnreadCallback task;

		UnreadResultTask(MessageController.UnreadCallback task, List<DBChat> items,
				boolean hasMore) {
			this.task = task;
			this.items = items;
			this.hasMore = hasMore;
		}

		public void run() {
			if (this.task.controller.listener != null)
				this.task.controller.listener.onUnreadMessages(this.items, this.hasMore);
		}
	}

	/**
	 * Delivers a single pushed message with hasMore false; onMessage does not store that message
	 * in the database.
	 */
	static class NotifyNewChatTask implements Runnable {
		private final List<DBChat> items;
		final MessageController controller;

		NotifyNewChatTask(MessageController controller, List<DBChat> items) {
			this.controller = controller;
			this.items = items;
		}

		public void run() {
			if (this.controller.listener != null)
				this.controller.listener.onNewMessages(this.items, false);
		}
	}

	/**
	 * Static, so it reaches all controller state through the controller field. It asks for up to
	 * 50 items (type 1) bounded by newestId, stores the new ones, updates the message-list row and
	 * notifies the listener. Whatever the outcome, it then settles pendingTasks.
	 */
	static class NewMessageTask implements Runnable {
		final MessageController controller;

		NewMessageTask(MessageController controller) {
			this.controller = controller;
		}

		public void run() {
			LogUtils.d("load", "load new Message");
			String newestId = controller.getNewestId();
			String url = URLs.chatPointShowUrl;
			if (controller.chatType.equals(MessageController.CHAT_TYPE_POINT)) {
				url = URLs.chatPointShowUrl;
			} else if (controller.chatType
					.equals(MessageController.CHAT_TYPE_GROUP)) {
				url = URLs.chatGroupShowUrl;
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("client_info", RequestVo.getClientInfoJson());
				jsonObject.put("uid", AppContext.getInstance().getLoginUid());
				jsonObject.put("apptoken", AppContext.getInstance().getAppToken());
				if (newestId != null && !newestId.isEmpty()) {
					jsonObject.put("eid", newestId);
				}
				if (controller.chatType
						.equals(MessageController.CHAT_TYPE_POINT)) {
					jsonObject.put("ruid", controller.chatId);
				} else if (controller.chatType
						.equals(MessageController.CHAT_TYPE_GROUP)) {
					jsonObject.put("gid", controller.chatId);
				}
				jsonObject.put("type", 1);
				jsonObject.put("limit", 50);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			LogUtils.d("socket", "post:" + toLogString(jsonObject));

			String result = HttpUtil.postJsonString(url, jsonObject);
			if (result != null) {
				LogUtils.d("socket", "result:" + result);
				try {
					JSONObject jsonResult = new JSONObject(result);
					String tableName = StringUtils.getPointTableName(AppContext.getInstance().getLoginUid() + "",
							controller.chatId);

					if (controller.chatType
							.equals(MessageController.CHAT_TYPE_POINT)) {
						tableName = StringUtils.getPointTableName(AppContext.getInstance().getLoginUid() + "",
								controller.chatId);
					} else if (controller.chatType
							.equals(MessageController.CHAT_TYPE_GROUP)) {
						tableName = StringUtils.getCircleTableName(AppContext.getInstance().getLoginUid() + "",
								controller.chatId);
					}
					if (jsonResult.optInt("success") == 1) {
						JSONArray array = jsonResult.optJSONArray("data");
						if (array != null && array.length() > 0) {
							boolean hasMore = false;
							// A full page of 50 or more items empties the table before these items
							// are inserted and marks loadingHistory. For example, 50 items leave
							// the table holding exactly those 50.
							if (array.length() >= 50) {
								hasMore = true;
								controller.clearTable(tableName);
								controller.loadingHistory = true;
							}
							List<DBChat> chats = new ArrayList<DBChat>();
							for (int i = array.length() - 1; i >= 0; i--) {
								JSONObject obj = array.optJSONObject(i);
								DBChat chat = controller.parseChat(obj);
								// Index 0 is handled last in this reversed loop and becomes the
								// persisted newestId, while index length-1, handled first, becomes
								// newestRealId.
								if (i == 0) {
									controller.setNewestId(chat.getRealId());
								}
								if (i == array.length() - 1) {
									controller.newestRealId = chat.getRealId();
								}
								controller.demaiOneDb.ensureTable(chat,
										tableName);

								String selectSql = "select count(*) from "
										+ tableName + " where realId ='"
										+ chat.getRealId().replace("'", "''") + "'";
								Long count;
								// A message still being sent gets its realId from the answer; the check waits
								// for that send, so the message is not stored twice.
								synchronized (MessageSenderTask.class) {
									count = controller.demaiOneDb
											.queryForLong(selectSql,
													tableName);
								}
								if (count <= 0) {
									chats.add(chat);
									controller.demaiOneDb.insertObject(chat,
											tableName);
									BusinessUtil.updateChat(controller.demaiOneDb, chat,
											tableName);
									controller.onChatSaved(chat);
								} else {
									continue;
								}
							}
							// Only the last message added to chats updates the message list; any
							// exception there is ignored, so the notification is still posted.
							if (chats.size() > 0) {
								try {
									DBChat chat = chats.get(chats.size() - 1);
									controller.updateMessageList(chat);
								} catch (Exception e) {
								}
								controller.handler.post(new NewMessageNotifyTask(this, chats,
										hasMore));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Merges requests that arrived during this run into one rerun. For example,
			// pendingTasks is 1 when this task starts; three more calls during the run raise it to
			// 4; the decrement leaves 3, so the count is set to 1 and one new task is queued. With
			// no further calls, the count drops to 0 and the next request submits a new task.
			synchronized (controller) {
				controller.pendingTasks--;
				if (controller.pendingTasks > 0) {
					controller.pendingTasks = 1;
					controller.executor.submit(new NewMessageTask(controller));
				}
			}

		}
	}

	/**
	 * Posted to the main handler with the newly stored items and the hasMore flag from
	 * NewMessageTask.
	 */
	static class NewMessageNotifyTask implements Runnable {
		private final List<DBChat> items;
		private final boolean hasMore;
		final MessageController.NewMessageTask task;

		NewMessageNotifyTask(MessageController.NewMessageTask task, List<DBChat> items, boolean hasMore) {
			this.task = task;
			this.items = items;
			this.hasMore = hasMore;
		}

		public void run() {
			if (this.task.controller.listener != null)
				this.task.controller.listener.onNewMessages(this.items, this.hasMore);
		}
	}

	/**
	 * Runs on ThreadPoolManagerOrder and sends a fresh DBChat built from the message, with flag
	 * false and index 0.
	 */
	class PointTextTask implements Runnable {
		private final PublishPointMessage.PubPointTextMessage message;

		PointTextTask(PublishPointMessage.PubPointTextMessage message) {
			this.message = message;
		}

		public void run() {
			MessageSenderTask.sendMessage(context, chatId, this.message,
					MessageController.this.demaiOneDb, false,
					0, message.convertToDBChat(), new MessageController.PointTextCallback(this));
		}
	}

	class PointTextCallback implements BaseChatActivity.RequestCallback {
		final MessageController.PointTextTask task;

		PointTextCallback(MessageController.PointTextTask task) {
			this.task = task;
		}

		/**
		 * A non-empty realId on the returned item is taken as success, which shows a toast and
		 * sends the publishAction broadcast.
		 */
		@Override
		public void onResult(boolean localCreated, int sendFlag,
				DBChat item) {
			if (!item.getRealId().isEmpty()) {
				UIUtils.showToast("转发成功");
				sendUpdateBroadcast();
			}
		}
	}

	/**
	 * Sends the recommend message built by sendRecommend for a point chat.
	 */
	class PointRecommendTask implements Runnable {
		private final PublishPointMessage.PubPointRecommendMessage message;

		PointRecommendTask(PublishPointMessage.PubPointRecommendMessage message) {
			this.message = message;
		}

		public void run() {
			MessageSenderTask.sendMessage(context, chatId,
					this.message, demaiOneDb, false, 0,
					this.message.convertToDBChat(), new PointRecommendCallback(this));
		}
	}
	class PointRecommendCallback implements BaseChatActivity.RequestCallback {
		final PointRecommendTask task;

		PointRecommendCallback(PointRecommendTask task) {
			this.task = task;
		}

		/**
		 * On success it only shows a toast; unlike the text and picture callbacks, it sends no
		 * broadcast.
		 */
		@Override
		public void onResult(boolean localCreated, int sendFlag, DBChat item) {
			if (!item.getRealId().isEmpty()) {
				UIUtils.showToast("发送成功");
			}
		}
	}

	/**
	 * Sends the picture message built by sendPicture for a point chat.
	 */
	class PointPictureTask implements Runnable {
		private final PublishPointMessage.PubPointPictureMessage message;

		PointPictureTask(PublishPointMessage.PubPointPictureMessage message) {
			this.message = message;
		}

		public void run() {
			MessageSenderTask.sendMessage(context, chatId, this.message,
					demaiOneDb, false, 0,
					message.convertToDBChat(), new PointPictureCallback(this));
		}
	}
	class PointPictureCallback implements BaseChatActivity.RequestCallback {
		final PointPictureTask task;

		PointPictureCallback(PointPictureTask task) {
			this.task = task;
		}

		@Override
		public void onResult(boolean localCreated, int sendFlag,
				DBChat item) {
			if (!item.getRealId().isEmpty()) {
				UIUtils.showToast("转发成功");
				sendUpdateBroadcast();
			}
		}
	}

	/**
	 * Sends the text message built by sendText for a group chat.
	 */
	class CircleTextTask implements Runnable {
		private final PublishCircleMessage.PubCircleTextMessage message;

		CircleTextTask(
				PublishCircleMessage.PubCircleTextMessage message) {
			this.message = message;
		}

		public void run() {
			MessageSenderTask.sendMessage(context, chatId, this.message,
					demaiOneDb, false, 0,
					this.message.convertToDBChat(), new CircleTextCallback(this));
		}
	}
	class CircleTextCallback implements BaseChatActivity.RequestCallback {
		final CircleTextTask task;

		CircleTextCallback(CircleTextTask task) {
			this.task = task;
		}

		@Override
		public void onResult(boolean localCreated, int sendFlag, DBChat item) {
			if (!item.getRealId().isEmpty()) {
				UIUtils.showToast("转发成功");
				sendUpdateBroadcast();
			}
		}
	}

	/**
	 * Sends the picture message built by sendPicture for a group chat.
	 */
	class CirclePictureTask implements Runnable {
		private final PublishCircleMessage.PubCirclePictureMessage message;

		CirclePictureTask(PublishCircleMessage.PubCirclePictureMessage message) {
			this.message = message;
		}

		public void run() {
			MessageSenderTask.sendMessage(context, chatId, this.message,
					demaiOneDb, false, 0,
					this.message.convertToDBChat(), new CirclePictureCallback(this));
		}
	}
	class CirclePictureCallback implements BaseChatActivity.RequestCallback {
		final CirclePictureTask task;

		CirclePictureCallback(CirclePictureTask task) {
			this.task = task;
		}

		@Override
		public void onResult(boolean localCreated, int sendFlag,
				DBChat item) {
			if (!item.getRealId().isEmpty()) {
				UIUtils.showToast("转发成功");
				sendUpdateBroadcast();
			}
		}
	}

	/**
	 * Passes the caller's flag, index and existing DBChat through to MessageSenderTask unchanged,
	 * unlike the other tasks, which build a new chat.
	 */
	class SendMessageTask implements Runnable {
		private final PublishMessage message;
		private final boolean flag;
		private final int index;
		private final DBChat chat;

		SendMessageTask(PublishMessage message, boolean flag, int index,
				DBChat chat) {
			this.message = message;
			this.flag = flag;
			this.index = index;
			this.chat = chat;
		}

		public void run() {
			MessageSenderTask.sendMessage(context, chatId, message,
					MessageController.this.demaiOneDb, flag, index, chat,
					new MessageController.SendMessageCallback(this));
		}
	}
	class SendMessageCallback implements BaseChatActivity.RequestCallback {
		final MessageController.SendMessageTask task;

		SendMessageCallback(MessageController.SendMessageTask task) {
			this.task = task;
		}

		public void onResult(boolean localCreated, int sendFlag,
				DBChat item) {
			if (!item.getRealId().isEmpty()) {

			}
		}
	}

	/**
	 * Inner class, so chatId, chatType and the other fields it uses belong to the outer
	 * controller, which is the same object as the controller field. It handles the async answer to
	 * loadUnreadMessages; when success is not 1, nothing is done.
	 */
	class UnreadCallback implements BaseActivity.DataCallback<String> {
		final MessageController controller;

		UnreadCallback(MessageController controller2) {
			this.controller = controller2;
		}

		@Override
		public void onResult(String result, boolean isCache) {
			if (result != null) {
				LogUtils.d("socket", "result:" + result);
				try {
					JSONObject jsonResult = new JSONObject(result);
					String tableName = StringUtils.getPointTableName(AppContext.getInstance().getLoginUid() + "",
							chatId);
					if (chatType.equals(CHAT_TYPE_POINT)) {
						tableName = StringUtils.getPointTableName(AppContext.getInstance().getLoginUid() + "",
								chatId);
					} else if (chatType.equals(CHAT_TYPE_GROUP)) {
						tableName = StringUtils.getCircleTableName(AppContext.getInstance().getLoginUid() + "",
								chatId);
					}
					if (jsonResult.optInt("success") == 1) {
						JSONArray array = jsonResult.optJSONArray("data");
						if (array != null && array.length() > 0) {
							boolean hasMore = false;
							// A full page clears the table and removes the socket callback; a
							// shorter page ends history loading and registers the socket callback
							// again with the current listener.
							if (array.length() >= 50) {
								hasMore = true;
								clearTable(tableName);
								unregister();
							} else {
								loadingHistory = false;
								registerListener(this.controller.listener);
							}
							List<DBChat> chats = new ArrayList<DBChat>();
							for (int i = array.length() - 1; i >= 0; i--) {
								JSONObject obj = array.optJSONObject(i);
								DBChat chat = parseChat(obj);
								// Only for a full page, array[0] becomes both the persisted
								// newestId and oldestRealId.
								if (i == 0 && hasMore) {
									setNewestId(chat.getRealId());
									oldestRealId = chat.getRealId();
								}
								demaiOneDb.ensureTable(chat, tableName);

								String selectSql = "select count(*) from "
										+ tableName + " where realId ='"
										+ chat.getRealId().replace("'", "''") + "'";
								Long count = demaiOneDb.queryForLong(
										selectSql, tableName);
								if (count <= 0) {
									chats.add(chat);
									demaiOneDb.insertObject(chat, tableName);
									BusinessUtil.updateChat(demaiOneDb, chat, tableName);
									onChatSaved(chat);
								} else {
									continue;
								}
							}
							// Unlike the history fetch, nothing is posted when no item was new.
							if (chats.size() > 0) {
								this.controller.handler.post(new UnreadResultTask(this, chats,
										hasMore));
							}
						} else {
							// An empty page is treated like a short one: history loading ends and
							// the socket callback is registered again.
							loadingHistory = false;
							registerListener(this.controller.listener);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the recommend message built by sendRecommend for a group chat.
	 */
	class CircleRecommendTask implements Runnable {
		private final PublishCircleMessage.PubCircleRecommendMessage message;

		CircleRecommendTask(PublishCircleMessage.PubCircleRecommendMessage message) {
			this.message = message;
		}

		public void run() {
			MessageSenderTask.sendMessage(context, chatId, message,
					demaiOneDb, false, 0,
					message.convertToDBChat(), new CircleRecommendCallback(this));
		}
	}
	class CircleRecommendCallback implements BaseChatActivity.RequestCallback {
		final CircleRecommendTask task;

		CircleRecommendCallback(CircleRecommendTask task) {
			this.task = task;
		}

		@Override
		public void onResult(boolean localCreated, int sendFlag,
				DBChat item) {
			if (!item.getRealId().isEmpty()) {
				UIUtils.showToast("发送成功");
			}
		}
	}

	/**
	 * Serializes the supported share types with Gson, and a DBChat passes its raw data string
	 * unchanged; a null or unsupported object returns without sending. The message-list row is
	 * saved before the send is queued, and verifystr is the MD5 of the data.
	 */
	public void sendRecommend(Object obj) {
		String myId = "" + AppContext.getInstance().getLoginUid();
		String okey = AppContext.getInstance().getLoginInfo().getToken();
		if (obj != null) {
			String data = "";
			if (obj instanceof ChatDynamicShare) {
				data = GsonUtils.toJson((ChatDynamicShare) obj);
			} else if (obj instanceof ChatActivityShare) {
				data = GsonUtils.toJson((ChatActivityShare) obj);
			} else if (obj instanceof ChatAppointmentShare) {
				data = GsonUtils.toJson((ChatAppointmentShare) obj);
			} else if (obj instanceof ChatDynamicOutsideShare) {
				data = GsonUtils.toJson((ChatDynamicOutsideShare) obj);
			} else if (obj instanceof TagShare) {
				data = GsonUtils.toJson((TagShare) obj);
			} else if (obj instanceof IMessage.RecContact) {
				data = GsonUtils.toJson((IMessage.RecContact) obj);
			} else if (obj instanceof IMessage.MobileContact) {
				data = GsonUtils.toJson((IMessage.MobileContact) obj);
			} else if (obj instanceof CircleShare) {
				data = GsonUtils.toJson((CircleShare) obj);
			} else if (obj instanceof DBChat) {
				data = ((DBChat) obj).getData();
			} else if(obj instanceof ChatInviteShare){
				data = GsonUtils.toJson((ChatInviteShare) obj);
			}else {
				return;
			}
			if (chatType.equals(CHAT_TYPE_POINT)) {
				PublishPointMessage.PubPointRecommendMessage msg = new PublishPointMessage.PubPointRecommendMessage();
				msg.uuid = Identities.uuid();
				msg.data = data;
				msg.apptoken = okey;
				msg.uid = myId;
				msg.ruid = chatId;
				msg.verifystr = MD5.encode(msg.data);
				msg.type = CHAT_TYPE_POINT;
				msg.data_type = "recommend";
				msg.tableName = tableName;
				// Milliseconds times 10, for example 1000 ms gives 10000; the text and picture
				// sends use BusinessUtil.getCurrentTime() instead.
				msg.sendtime = System.currentTimeMillis() * 10l;
				DBMessageList messageList = new DBMessageList();
				messageList.setUid(chatId);
				messageList.setOwnerId(myId);
				messageList.setTitle(title);
				messageList.setNumber(0);
				// Point rows get a null name, while group rows below get a fixed label string.
				messageList.setName(null);
				messageList.setTop("0");
				messageList.setType(CHAT_TYPE_POINT);
				messageList.setTime(BusinessUtil.getCurrentTime());
				messageList.setText(ChatController.getInstance()
						.getChatTypeLabel(data));
				messageList.setSubType("recommend");
				MessageListService.getInstance(demaiOneDb)
						.saveMessageList(messageList);
				ThreadPoolManagerOrder.getInstance().execute(
						new PointRecommendTask(msg));
			} else if (chatType.equals(CHAT_TYPE_GROUP)) {
				PublishCircleMessage.PubCircleRecommendMessage msg = new PublishCircleMessage.PubCircleRecommendMessage();
				msg.uuid = Identities.uuid();
				msg.data = data;
				msg.apptoken = okey;
				msg.uid = myId;
				msg.gid = chatId;
				msg.verifystr = MD5.encode(msg.data);
				msg.type = CHAT_TYPE_GROUP;
				msg.data_type = "recommend";
				msg.tableName = tableName;
				msg.sendtime = System.currentTimeMillis() * 10l;
				DBMessageList messageList = new DBMessageList();
				messageList.setUid(chatId);
				messageList.setOwnerId(myId);
				messageList.setTitle(title);
				messageList.setNumber(0);
				messageList.setName("我");
				messageList.setTop("0");
				messageList.setType(CHAT_TYPE_GROUP);
				messageList.setTime(BusinessUtil.getCurrentTime());
				if (!TextUtils.isEmpty(iconUrl)) {
					messageList.setIconUrl(iconUrl);
				}
				messageList.setText(ChatController.getInstance()
						.getChatTypeLabel(data));
				messageList.setSubType("recommend");
				MessageListService.getInstance(demaiOneDb)
						.saveMessageList(messageList);
				ThreadPoolManagerOrder.getInstance().execute(
						new CircleRecommendTask(msg));
			}

		}

	}

	/**
	 * Persisted under the same "chatType_chatId" key that the constructor reads back.
	 */
	public void setNewestId(String newestId) {
		this.newestId = newestId;
		FileUtils.SharePrefrenceUtil.put(this.context, this.chatType + "_"
				+ this.chatId, this.newestId);
	}

	/**
	 * Ignores null or empty text. recComment may be null, which leaves a point row with an empty
	 * name. The message-list row is saved before the send is queued, and verifystr is the MD5 of
	 * the text.
	 */
	public void sendText(String message, DBChat recComment) {
		String myId = "" + AppContext.getInstance().getLoginUid();
		if (!TextUtils.isEmpty(message)) {
			if (CHAT_TYPE_POINT.equals(chatType)) {
				PublishPointMessage.PubPointTextMessage textMessage = new PublishPointMessage.PubPointTextMessage();
				textMessage.uuid = Identities.uuid();
				textMessage.data = message;
				textMessage.apptoken = AppContext.getInstance().getLoginInfo().getToken();
				textMessage.uid = myId;
				textMessage.ruid = chatId;
				textMessage.verifystr = MD5.encode(message);
				textMessage.type = CHAT_TYPE_POINT;
				textMessage.data_type = "text";
				textMessage.tableName = tableName;
				textMessage.sendtime = BusinessUtil.getCurrentTime();
				DBMessageList messageList = new DBMessageList();
				messageList.setUid(chatId);
				messageList.setOwnerId(myId);
				messageList.setNumber(0);
				messageList.setName(recComment == null ? "" : recComment
						.getName());
				messageList.setTop("0");
				messageList.setType(CHAT_TYPE_POINT);
				messageList.setTime(BusinessUtil.getCurrentTime());
				messageList.setText(message);
				messageList.setSubType("text");
				if (!TextUtils.isEmpty(iconUrl)) {
					messageList.setIconUrl(iconUrl);
				}
				messageList.setTitle(title);
				MessageListService.getInstance(demaiOneDb).saveMessageList(
						messageList);
				ThreadPoolManagerOrder.getInstance().execute(
						new PointTextTask(textMessage));
			} else if (CHAT_TYPE_GROUP.equals(chatType)) {
				PublishCircleMessage.PubCircleTextMessage circleMessage = new PublishCircleMessage.PubCircleTextMessage();
				circleMessage.uuid = Identities.uuid();
				circleMessage.apptoken = AppContext.getInstance().getLoginInfo().getToken();
				circleMessage.uid = myId;
				circleMessage.gid = chatId;
				circleMessage.data = message;
				circleMessage.verifystr = MD5.encode(message);
				circleMessage.type = CHAT_TYPE_GROUP;
				circleMessage.data_type = "text";
				circleMessage.tableName = tableName;
				circleMessage.sendtime = BusinessUtil.getCurrentTime();
				DBMessageList messageList = new DBMessageList();
				messageList.setUid(chatId);
				messageList.setOwnerId(myId);
				messageList.setNumber(0);
				messageList.setName("我");
				messageList.setTop("0");
				messageList.setType(CHAT_TYPE_GROUP);
				messageList.setTime(BusinessUtil.getCurrentTime());
				if (!TextUtils.isEmpty(iconUrl)) {
					messageList.setIconUrl(iconUrl);
				}
				messageList.setTitle(title);
				messageList.setText(message);
				messageList.setSubType("text");
				MessageListService.getInstance(demaiOneDb).saveMessageList(
						messageList);
				ThreadPoolManagerOrder.getInstance().execute(
						new CircleTextTask(circleMessage));
			}
		}
	}

	/**
	 * The title and iconUrl are copied into message-list rows, so rows saved before this call
	 * carry a null title.
	 */
	public void setTitleInfo(String title, String iconUrl) {
		this.title = title;
		this.iconUrl = iconUrl;
	}

	public void setLoadingHistory(boolean loadingHistory) {
		this.loadingHistory = loadingHistory;
	}

	/**
	 * Returns null, so no binder is offered for this callback.
	 */
	@Override
	public IBinder asBinder() {
		return null;
	}


	/**
	 * Counts the rows older than fromTime. COUNT(*) yields a single row, so ORDER BY and LIMIT do
	 * not cap the result; 35 older rows return 35.
	 */
	public long countMessages(String tableName, Long fromTime) {
		String selectSql = "SELECT COUNT(*) FROM " + tableName
				+ " where time<" + fromTime + " ORDER BY time DESC LIMIT 0,20";
		return demaiOneDb.queryForLong(selectSql, tableName);
	}

	/**
	 * Resets loadingHistory and queues the fetch behind any new-message task already on the
	 * executor.
	 */
	public void loadHistory() {
		loadingHistory = false;
		executor.submit(new HistoryMessageTask(this));
	}

	public void setOldestId(String oldestId) {
		this.oldestId = oldestId;
	}

	/**
	 * Does nothing unless uri is non-empty and recComment is non-null.
	 */
	public void sendPicture(String uri, DBChat recComment) {
		String myId = "" + AppContext.getInstance().getLoginUid();
		if (!TextUtils.isEmpty(uri) && recComment != null) {
			if (CHAT_TYPE_POINT.equals(chatType)) {
				PublishPointMessage.PubPointPictureMessage pictureMessage = new PublishPointMessage.PubPointPictureMessage();
				pictureMessage.uuid = Identities.uuid();
				pictureMessage.apptoken = AppContext.getInstance().getLoginInfo().getToken();
				pictureMessage.uid = myId;
				pictureMessage.ruid = chatId;
				pictureMessage.tableName = tableName;
				pictureMessage.type = CHAT_TYPE_POINT;
				pictureMessage.data_type = "pic";
				// The server data is the resolved image URL, and verifystr is its MD5, while
				// localImgPath keeps the uri that was passed in.
				pictureMessage.data =
				ChatController.getInstance().resolveImageUrl(uri);
				pictureMessage.localImgPath = uri;
				pictureMessage.verifystr = MD5.encode(pictureMessage.data);
				pictureMessage.sendtime = BusinessUtil.getCurrentTime();
				DBMessageList messageList = new DBMessageList();
				messageList.setUid(chatId);
				messageList.setOwnerId(myId);
				messageList.setNumber(0);
				messageList.setName(recComment == null ? "" : recComment
						.getName());
				messageList.setTop("0");
				messageList.setType(CHAT_TYPE_POINT);
				messageList.setTime(BusinessUtil.getCurrentTime());
				if (!TextUtils.isEmpty(iconUrl)) {
					messageList.setIconUrl(iconUrl);
				}
				messageList.setTitle(title);
				messageList.setText(context.getResources().getString(
						R.string.messageList_piture));
				MessageListService.getInstance(demaiOneDb).saveMessageList(
						messageList);
				ThreadPoolManagerOrder.getInstance().execute(
						new PointPictureTask(pictureMessage));
			} else if (CHAT_TYPE_GROUP.equals(chatType)) {
				PublishCircleMessage.PubCirclePictureMessage pictureMessage = new PublishCircleMessage.PubCirclePictureMessage();
				pictureMessage.uuid = Identities.uuid();
				pictureMessage.apptoken = AppContext.getInstance().getLoginInfo().getToken();
				pictureMessage.uid = myId;
				pictureMessage.gid = chatId;
				pictureMessage.img_format = "jpg";
				pictureMessage.tableName = tableName;
				pictureMessage.type = CHAT_TYPE_GROUP;
				pictureMessage.data_type = "pic";
				pictureMessage.data =
				ChatController.getInstance().resolveImageUrl(uri);
				pictureMessage.localImgPath = uri;
				pictureMessage.verifystr = MD5.encode(pictureMessage.data);
				pictureMessage.sendtime = BusinessUtil.getCurrentTime();
				DBMessageList messageList = new DBMessageList();
				messageList.setUid(chatId);
				messageList.setOwnerId(myId);
				messageList.setNumber(0);
				messageList.setName("我");
				messageList.setTop("0");
				messageList.setType(CHAT_TYPE_GROUP);
				messageList.setTime(BusinessUtil.getCurrentTime());
				messageList.setText(context.getResources().getString(
						R.string.messageList_piture));
				messageList.setSubType("pic");
				if (!TextUtils.isEmpty(iconUrl)) {
					messageList.setIconUrl(iconUrl);
				}
				messageList.setTitle(title);
				MessageListService.getInstance(demaiOneDb).saveMessageList(
						messageList);
				ThreadPoolManagerOrder.getInstance().execute(
						new CirclePictureTask(pictureMessage));
			}
		}
	}

	/**
	 * A null payload only triggers a fetch of new messages; a payload that parses to a DBChat is
	 * delivered directly without being stored; a payload that does not parse is dropped.
	 */
	@Override
	public void onMessage(String message) {
		LogUtils.d("socket", "receive new message");
		if (message == null) {
			this.requestNewMessages();
		} else {
			DBChat chat = DBChat.fromJSONStr(message);
			if (chat != null) {
				List<DBChat> chats = new ArrayList<DBChat>();
				chats.add(chat);
				this.handler.post(new NotifyNewChatTask(this, chats));
			}
		}
	}

	public boolean isLoadingHistory() {
		return this.loadingHistory;
	}

	/**
	 * Posts asynchronously (type 2, limit 50) with oldestRealId as eid and newestRealId as sid,
	 * each included only when non-empty; UnreadCallback handles the answer.
	 */
	public void loadUnreadMessages() {
		LogUtils.d("load", "loadUnreadMessage");
		String url = URLs.chatPointShowUrl;
		if (chatType.equals(CHAT_TYPE_POINT)) {
			url = URLs.chatPointShowUrl;
		} else if (chatType.equals(CHAT_TYPE_GROUP)) {
			url = URLs.chatGroupShowUrl;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("client_info", RequestVo.getClientInfoJson());
			jsonObject.put("uid", AppContext.getInstance().getLoginUid());
			jsonObject.put("apptoken", AppContext.getInstance().getAppToken());
			if (oldestRealId != null && !oldestRealId.isEmpty()) {
				jsonObject.put("eid", oldestRealId);
			}
			if (newestRealId != null && !newestRealId.isEmpty()) {
				jsonObject.put("sid", newestRealId);
			}
			if (chatType.equals(CHAT_TYPE_POINT)) {
				jsonObject.put("ruid", chatId);
			} else if (chatType.equals(CHAT_TYPE_GROUP)) {
				jsonObject.put("gid", chatId);
			}
			jsonObject.put("type", 2);
			jsonObject.put("limit", 50);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.d("socket", "post:" + toLogString(jsonObject));
		HttpUtil.postJsonAsync(url, jsonObject, new UnreadCallback(this),
				false);
	}

	public String getNewestId() {
		return this.newestId;
	}

	public String getOldestId() {
		return this.oldestId;
	}

	/**
	 * Registers with SocketMgr in slot 0 for point chats and slot 1 for group chats.
	 */
	public void registerListener(MessageListener listener) {
		this.listener = listener;
		if (chatType.equals(CHAT_TYPE_POINT)) {
			SocketMgr.getInstance().registerCallback(0, chatId, this);
		} else if (chatType.equals(CHAT_TYPE_GROUP)) {
			SocketMgr.getInstance().registerCallback(1, chatId, this);
		}
	}

	/**
	 * This is synchronized on the controller, as is the update of the counter that
	 * NewMessageTask decrements on the executor thread.
	 */
	public synchronized void requestNewMessages() {
		// Only a request made while no fetch is pending submits a task; later ones only raise the
		// counter, which NewMessageTask turns into one rerun.
		if (this.pendingTasks == 0) {
			this.executor.submit(new NewMessageTask(this));
		}
		this.pendingTasks++;
	}

	/**
	 * Removes only the socket callback; the listener field is left set.
	 */
	public void unregister() {
		if (chatType.equals(CHAT_TYPE_POINT)) {
			SocketMgr.getInstance().unregisterCallback(0, chatId);
		} else if (chatType.equals(CHAT_TYPE_GROUP)) {
			SocketMgr.getInstance().unregisterCallback(1, chatId);
		}
	}

	/**
	 * Interrupts any running fetch and clears the reference; any exception from the shutdown is
	 * ignored.
	 */
	public void shutdownExecutor() {
		try {
			this.executor.shutdownNow();
			this.executor = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Queues a send of a message built elsewhere, keeping the caller's flag, index and chat.
	 */
	public void sendMessage(PublishMessage message, boolean flag, int index,
			DBChat DBChat) {
		ThreadPoolManagerOrder.getInstance().execute(
				new SendMessageTask(message, flag, index, DBChat));
	}

	/**
	 * Sent by the text and picture callbacks after a successful send.
	 */
	public void sendUpdateBroadcast() {
		Intent intent = new Intent();
		intent.setAction(Constants.BroadcastType.publishAction);
		context.sendBroadcast(intent);
	}
}
