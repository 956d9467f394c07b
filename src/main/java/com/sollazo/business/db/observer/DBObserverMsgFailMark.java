/*
 * Resends chat messages recorded in the T_MESSAGEFAILMARK table for the logged-in user. onChange
 * runs on the UI handler: if no pass is running and rows in state 2 exist, it queues
 * ResendFailedMessagesTask on a single-thread executor; otherwise it moves all of the owner's rows
 * to state 2. A pass drops old marks, sets the rest to state 1 and hands each to sendMessage.
 * sendMessage builds a point or circle publish message for the mark's subtype, posts it as JSON
 * and, on success, deletes the mark and updates the chat row and conversation summary. Afterwards
 * the remaining rows go back to state 2, a broadcast is sent and, five seconds later, a change
 * notification is raised.
 */
package com.sollazo.business.db.observer;

import com.sollazo.business.R;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.bean.db.DBMsgFailMark;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.config.Constants.BroadcastType;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.message.PublishCircleMessage;
import com.sollazo.business.message.PublishMessage;
import com.sollazo.business.message.PublishPointMessage;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DBObserverMsgFailMark extends ContentObserver {
	/**
	 * Shared instance, created when the class loads and bound to the UI handler from UIUtils, so
	 * onChange is dispatched on that handler's thread.
	 */
	private static DBObserverMsgFailMark instance = new DBObserverMsgFailMark(UIUtils.getHandler());
	/**
	 * A single worker thread, so passes queued by this instance run one after another and never
	 * overlap.
	 */
	private ExecutorService executor;
	/**
	 * True while resendFailedMessages is running, including its five-second wait; onChange checks
	 * it so that no second pass is queued meanwhile.
	 */
	private boolean resending;
	
	
	/**
	 * Public, so further instances can exist; each gets its own executor and flag, but
	 * ResendFailedMessagesTask locks on the class, so passes from different instances still run
	 * one at a time.
	 */
	public DBObserverMsgFailMark(Handler handler) {
		super(handler);
		resending = false;
		executor = Executors.newSingleThreadExecutor();
	}
	/**
	 * Returns the conversation-list row whose ownerId is the current uid and whose uid is
	 * usOrGpId, taking the first match. The id is concatenated straight into the SQL, so it must
	 * be a plain value. When nothing matches, a new row is made by BusinessUtil.createPointMessage
	 * and given msgType; for example id "42" with no row yields a fresh entry of type "circlemsg"
	 * when called from the circle branch.
	 */
	private DBMessageList findMessageList(FinalDBDemai demai, String msgType,
			String usOrGpId) {
		DBMessageList messageList = null;
		List<DBMessageList> list = demai
				.queryList(
						DBMessageList.class,
						"select * from T_MESSAGELIST where ownerId="
								+ UIUtils.getUid() + " and uid="
								+ usOrGpId, "T_MESSAGELIST");
		if (list != null && list.size() > 0) {
			messageList = list.get(0);
		} else {
			messageList = BusinessUtil.createPointMessage(String.valueOf(usOrGpId), "");
			messageList.setType(msgType);
		}
		return messageList;
	}
	/**
	 * Returns the instance created when the class loaded; the constructor never replaces it.
	 */
	public static DBObserverMsgFailMark getInstance() {
		return instance;
	}

	/**
	 * Runs the pass off the UI thread; the database handle passed in is the one onChange opened.
	 */
	private void resendAsync(final FinalDBDemai demai) {
		executor.execute(new ResendFailedMessagesTask(this, demai));
	}

	/**
	 * Called only after the server accepts a resend. It refreshes the conversation summary for the
	 * peer or group whose id is stored in getJsonPublishMsg, the same value the builders use as
	 * ruid or gid. Text uses the chat data itself, recommend uses a label from ChatController, and
	 * pic, audio and location use fixed string resources. A type or subtype that matches no branch
	 * saves nothing.
	 */
	private void updateMessageList(FinalDBDemai demai, DBMsgFailMark dbMsgFailMark, DBChat dbchat) {
		if ("point".equals(dbMsgFailMark.getType())) {
			if ("text".equals(dbMsgFailMark.subtype)) {
				DBMessageList messageList = findMessageList(demai,
						"point",
						dbMsgFailMark.getJsonPublishMsg());
				messageList.setSubType("text");
				messageList.setText(dbchat.getData());
				MessageListService.getInstance(demai)
						.saveMessageList(messageList);
			} else if ("pic".equals(dbMsgFailMark.subtype)) {
				DBMessageList messageList = findMessageList(demai,
						"point",
						dbMsgFailMark.getJsonPublishMsg());
				messageList.setSubType("pic");
				messageList
						.setText(AppContext.getInstance().getResources().getString(R.string.chat_summary_pic));
				MessageListService.getInstance(demai)
						.saveMessageList(messageList);
			} else if ("audio".equals(dbMsgFailMark.subtype)) {
				DBMessageList messageList = findMessageList(demai,
						"point",
						dbMsgFailMark.getJsonPublishMsg());
				messageList.setText(AppContext.getInstance().getResources().getString(R.string.chat_summary_audio));
				messageList.setSubType("audio");
				MessageListService.getInstance(demai)
						.saveMessageList(messageList);
			} else if ("recommend".equals(dbMsgFailMark.subtype)) {
				DBMessageList messageList = findMessageList(demai,
						"point",
						dbMsgFailMark.getJsonPublishMsg());
				messageList.setText(ChatController.getInstance().getChatTypeLabel(dbchat.getData()));
				messageList
						.setSubType("recommend");
				MessageListService.getInstance(demai)
						.saveMessageList(messageList);
			} else if ("location".equals(dbMsgFailMark.subtype)) {
				DBMessageList messageList = findMessageList(demai,
						"point",
						dbMsgFailMark.getJsonPublishMsg());
				messageList.setText(AppContext.getInstance().getResources().getString(R.string.chat_summary_location));
				messageList
						.setSubType("location");
				MessageListService.getInstance(demai)
						.saveMessageList(messageList);
			}
		} else if ("circlemsg".equals(dbMsgFailMark.getType())) {
			if ("text".equals(dbMsgFailMark.subtype)) {

				DBMessageList messageList = findMessageList(demai,
						"circlemsg",
						dbMsgFailMark.getJsonPublishMsg());

				messageList.setSubType("text");
				messageList.setText(dbchat.getData());
				MessageListService.getInstance(demai)
						.saveMessageList(messageList);

			} else if ("pic".equals(dbMsgFailMark.subtype)) {

				DBMessageList messageList = findMessageList(demai,
						"circlemsg",
						dbMsgFailMark.getJsonPublishMsg());

				messageList.setSubType("pic");
				messageList
						.setText(AppContext.getInstance().getResources().getString(R.string.chat_summary_pic));
				MessageListService.getInstance(demai)
						.saveMessageList(messageList);
			} else if ("audio".equals(dbMsgFailMark.subtype)) {

				DBMessageList messageList = findMessageList(demai,
						"circlemsg",
						dbMsgFailMark.getJsonPublishMsg());
				messageList.setText(AppContext.getInstance().getResources().getString(R.string.chat_summary_audio));
				messageList.setSubType("audio");
				MessageListService.getInstance(demai)
						.saveMessageList(messageList);

			} else if ("recommend".equals(dbMsgFailMark.subtype)) {
				DBMessageList messageList = findMessageList(demai,
						"circlemsg",
						dbMsgFailMark.getJsonPublishMsg());
				messageList.setText(ChatController.getInstance().getChatTypeLabel(dbchat.getData()));
				messageList
						.setSubType("recommend");
				MessageListService.getInstance(demai)
						.saveMessageList(messageList);

			} else if ("location".equals(dbMsgFailMark.subtype)) {

				DBMessageList messageList = findMessageList(demai,
						"circlemsg",
						dbMsgFailMark.getJsonPublishMsg());
				messageList.setText(AppContext.getInstance().getResources().getString(R.string.chat_summary_location));
				messageList
						.setSubType("location");
				MessageListService.getInstance(demai)
						.saveMessageList(messageList);

			}
		}
	}

	/**
	 * Does nothing when logged out or while a pass is running. Because notifyMsgFailMarkChanged
	 * fires five seconds after a pass, this method is reached again if the observer is registered
	 * for that URI. If failed rows still exist then, they are in state 2 and another pass starts,
	 * so sending is retried until the table empties.
	 */
	@Override
	public void onChange(boolean selfChange) {
		if (AppContext.getInstance().isLogin() && !resending) {
			FinalDBDemai demai = new FinalDBDemai(UIUtils.getContext(), "demaiOne.db");
			// State 2 rows are the ones that trigger a pass; the count is limited to the current
			// owner.
			long count = demai.queryForLong("SELECT COUNT(*) FROM T_MESSAGEFAILMARK WHERE state = 2 and ownerId = " + UIUtils.getUid(), "T_MESSAGEFAILMARK");
			// With no state-2 rows (including an empty table, where the update changes nothing),
			// all of the owner's rows are moved to state 2 instead of sending, so they become
			// eligible on the next change.
			if (count <= 0) {
				ContentValues recvState = new ContentValues();
				recvState.put("state", Integer.valueOf(2));
				demai.updateWithValues("T_MESSAGEFAILMARK",
						" ownerId = ? ",
						new String[] { UIUtils.getUid() }, recvState);
			} else {
				resendAsync(demai);
			}
		}
	}
	/**
	 * 重发所有状态为失败的消息
	 */
	final void resendFailedMessages(FinalDBDemai demai) {
		Log.d("socket", "start resend task");
		resending = true;
		try {
			// Marks whose time is more than 3000000 below the current time are deleted and never
			// resent; with millisecond times that cutoff is 50 minutes.
			long limit =  BusinessUtil.getCurrentTime() - 3000000L;
			String whereCondition = " ownerId = ? AND time < ? ";
			demai.delete("T_MESSAGEFAILMARK", whereCondition,
					new String[] { UIUtils.getUid(), String.valueOf(limit) });
			// Every remaining mark of this owner is moved to state 1 so that the query below
			// selects them all.
			ContentValues recvState = new ContentValues();
			recvState.put("state", Integer.valueOf(1));
			whereCondition = " ownerId = ? ";
			demai.updateWithValues("T_MESSAGEFAILMARK", whereCondition,
					new String[] { UIUtils.getUid() }, recvState);

			// Oldest first, so resends reach the server in their original order.
			String sql = "SELECT * FROM T_MESSAGEFAILMARK WHERE state=1 and ownerId="
					+ UIUtils.getUid()
					+ " ORDER BY time ASC ";
			List<DBMsgFailMark> dbmFailed = demai.queryList(DBMsgFailMark.class, sql, "T_MESSAGEFAILMARK");
			if(dbmFailed != null && dbmFailed.size() > 0) {
				for (int i = 0; i < dbmFailed.size(); i++) {
					DBMsgFailMark msg = dbmFailed.get(i);
					// Null entries and rows in state 2 are skipped; rows from the update above are
					// in state 1 and pass this check.
					if (msg != null
							&& msg.getState().intValue() != 2) {
						// sendMessage catches its own exceptions, so one failing message does not
						// stop the loop.
						sendMessage(demai,msg);
					}
				}
			}else {
				// With nothing to send, the pass ends without the state reset, broadcast or
				// delayed notification; the finally block still clears the flag.
				return;
			}
			// Successful sends have already deleted their rows, so this only moves the ones that
			// failed again back to state 2, ready for the next pass.
			ContentValues recvStateComplete = new ContentValues();
			recvStateComplete.put("state", Integer.valueOf(2));
			whereCondition = " ownerId = ? ";
			demai.updateWithValues("T_MESSAGEFAILMARK", whereCondition,
					new String[] { UIUtils.getUid() }, recvStateComplete);
			// Tells publish listeners that a resend pass has finished; the extra "fromMsgFailMark"
			// = "1" marks where the broadcast came from.
			Intent intent = new Intent();
			intent.putExtra("fromMsgFailMark", "1");
			intent.setAction(BroadcastType.publishAction);
			UIUtils.getContext().sendBroadcast(intent);
			// Waits five seconds on the worker thread before notifying. The flag stays true during
			// the wait, so change events in that window are ignored, which spaces retries at least
			// five seconds apart.
			try {
				Thread.sleep(1000*5);
		    	notifyMsgFailMarkChanged();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} finally {
			// Clears the flag on every exit, including the early return and any thrown exception.
			resending = false;
		}
	}
	/**
	 * Resends one mark. It returns silently when the type or subtype is unknown or when the
	 * builder yields null (empty data, or an image that cannot be decoded). In those cases, and on
	 * any failed request, the mark is left in the table for a later pass.
	 */
	public void sendMessage(FinalDBDemai demai,DBMsgFailMark msg) {
		Log.d("send", "send");
		String response = null;
		long now = BusinessUtil.getCurrentTime();
		// Fallback timestamp for the chat row; replaced by the server's return_time when that
		// parses.
		long time = BusinessUtil.getCurrentTime();
		// The mark stores the chat row as JSON; if this yields null, every builder returns null
		// and nothing is sent.
		DBChat dbChat = GsonUtils.fromJson(msg.getJsonDBchat(), DBChat.class);
		PublishMessage requestMessage = null;
		if ("point".equals(msg.getType())) {
			if ("text".equals(msg.subtype)) {
				requestMessage = buildPointTextMessage(msg,dbChat);
				if (requestMessage == null) {
					return;
				}
			} else if ("pic".equals(msg.subtype)) {
				requestMessage = buildPointPictureMessage(msg,dbChat);
				if (requestMessage == null) {
					return;
				}
			} else if ("audio".equals(msg.subtype)) {
				requestMessage = buildPointAudioMessage(msg,dbChat);
				if (requestMessage == null) {
					return;
				}
			}  else if ("recommend".equals(msg.subtype)) {
				requestMessage = buildPointRecommendMessage(msg,dbChat);
				if (requestMessage == null) {
					return;
				}
			} else if ("location".equals(msg.subtype)) {
				requestMessage = buildPointLocationMessage(msg,dbChat);
				if (requestMessage == null) {
					return;
				}
			} else {
				return;
			}
		} else if ("circlemsg".equals(msg.getType())) {
			if ("text".equals(msg.subtype)) {
				requestMessage = buildCircleTextMessage(msg,dbChat);
				if (requestMessage == null) {
					return;
				}
			} else if ("pic".equals(msg.subtype)) {
				requestMessage = buildCirclePictureMessage(msg,dbChat);
				if (requestMessage == null) {
					return;
				}
			} else if ("audio".equals(msg.subtype)) {
				requestMessage = buildCircleAudioMessage(msg,dbChat);
				if (requestMessage == null) {
					return;
				}
			}  else if ("recommend".equals(msg.subtype)) {
				requestMessage = buildCircleRecommendMessage(msg,dbChat);
				if (requestMessage == null) {
					return;
				}
			} else if ("location".equals(msg.subtype)) {
				requestMessage = buildCircleLocationMessage(msg,dbChat);
				if (requestMessage == null) {
					return;
				}
			} else {
				return;
			}
		} else {
			return;
		}
		// These fields are set after building, so they apply to every message type.
		requestMessage.sendtime = now;
		requestMessage.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		requestMessage.client_info = RequestVo.getClientInfos();
		// Default endpoint; reset below by the message's class.
		String url = URLs.chatPointStoreUrl;
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest
					.put("client_info", RequestVo.getClientInfoJson());
			jsonRequest.put("uid", AppContext.getInstance().getLoginUid());
			jsonRequest.put("apptoken", AppContext.getInstance().getAppToken());
			jsonRequest.put("data", requestMessage.data);
			jsonRequest.put("verifystr", requestMessage.verifystr);
			jsonRequest.put("data_type", requestMessage.getDataTypeInt());
			jsonRequest.put("uuid", requestMessage.uuid);

			// Audio requests carry an extra "length" field taken from the chat row.
			if (requestMessage instanceof PublishCircleMessage.PubCircleAudioMessage) {
				PublishCircleMessage.PubCircleAudioMessage temp = (PublishCircleMessage.PubCircleAudioMessage) requestMessage;
				jsonRequest.put("length", temp.length);
			} else if (requestMessage instanceof PublishPointMessage.PubPointAudioMessage) {
				PublishPointMessage.PubPointAudioMessage temp = (PublishPointMessage.PubPointAudioMessage) requestMessage;
				jsonRequest.put("length", temp.length);
			}
			// A point message adds the recipient as "ruid" on the point endpoint; a circle message
			// adds "gid" and switches to the group endpoint.
			if (requestMessage instanceof PublishPointMessage) {
				url = URLs.chatPointStoreUrl;
				jsonRequest.put("ruid",
						((PublishPointMessage) requestMessage).ruid);
			} else if (requestMessage instanceof PublishCircleMessage) {
				url = URLs.chatGroupStoreUrl;
				jsonRequest.put("gid",
						((PublishCircleMessage) requestMessage).gid);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			response = HttpUtil.postJsonString(url, jsonRequest);
			// Only success == 1 counts. An empty response or any other value leaves the mark in
			// place.
			if (!TextUtils.isEmpty(response)) {
				JSONObject jsonObject = new JSONObject(response);
				int state = jsonObject.optInt("success");

				// A send flag of 0 is written into the chat row saved below.
				if (state == 1) {
					dbChat.setSendFlag(0);
					String realId = jsonObject.optString("_id");
					String returnTime = jsonObject.optString("return_time");
					// If return_time is missing or does not parse, the local time read at the
					// start is kept.
					if (!TextUtils.isEmpty(returnTime)) {
						try { long tt =  StringUtils.toLong(returnTime);
						time = tt;
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					dbChat.setTime(time);
					dbChat.setRealId(realId);
					// For pictures, the path returned in "data" replaces the local file path in
					// the chat row. The local and returned paths are then passed to
					// FrescoImageHelper.addDiskCacheFromLocalImg.
					if ("pic".equalsIgnoreCase(requestMessage.data_type)
							&& jsonObject.has("data")) {
						String compressImgPath = jsonObject.optString("data");
						if (InfoMethod.isValidString(compressImgPath)) {
							dbChat.setData(compressImgPath);
							if (requestMessage instanceof PublishPointMessage.PubPointPictureMessage) {

								PublishPointMessage.PubPointPictureMessage message = (PublishPointMessage.PubPointPictureMessage) requestMessage;

								String localImgPath = message.localImgPath;
								FrescoImageHelper.addDiskCacheFromLocalImg(localImgPath, compressImgPath);

							} else if (requestMessage instanceof PublishCircleMessage.PubCirclePictureMessage) {

								PublishCircleMessage.PubCirclePictureMessage message = (PublishCircleMessage.PubCirclePictureMessage) requestMessage;

								String localImgPath = message.localImgPath;
								FrescoImageHelper.addDiskCacheFromLocalImg(localImgPath, compressImgPath);
							}
						}
					}
					// The mark is deleted by chatid first; the chat row is then updated by msgId
					// in the table named by the mark, and finally the conversation summary is
					// refreshed.
					demai.delete("T_MESSAGEFAILMARK",
							"  ownerId = ? AND chatid = ? ",
							new String[] { UIUtils.getUid(), msg.getChatid() });
					demai.updateObject(requestMessage.tableName, "msgId=?",
							new String[] { dbChat.getMsgId() }, dbChat);
					updateMessageList(demai, msg, dbChat);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Raises a change on this URI; if the observer is registered for it, onChange runs again on
	 * the UI handler.
	 */
	public void notifyMsgFailMarkChanged() {
		UIUtils.getContext().getContentResolver()
				.notifyChange(Uri.parse("content://com.demai.dbmsgfailmark"), null);
	}
	/**
	 * Each builder returns null when the mark, the chat row or its data is missing or empty, and
	 * sendMessage then skips the message. For text, the data is sent as is, with verifystr set to
	 * the MD5 of that data.
	 */
	public PublishPointMessage.PubPointTextMessage buildPointTextMessage(DBMsgFailMark msg,DBChat dbChat) {
		if (msg == null || dbChat == null || TextUtils.isEmpty(dbChat.getData()))
			return null;
		PublishPointMessage.PubPointTextMessage message = new PublishPointMessage.PubPointTextMessage();
		message.uuid = dbChat.getMsgId();
		message.data = dbChat.getData();
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.uid = UIUtils.getUid();
		message.ruid = msg.getJsonPublishMsg();
		message.verifystr = MD5.encode(dbChat.getData());
		message.type = "point";
		message.data_type = "text";
		message.tableName = msg.getTablename();
		return message;
	}
	/**
	 * Same fields as the point text builder, except that the stored id becomes the group id gid
	 * and the type is "circlemsg".
	 */
	public PublishCircleMessage.PubCircleTextMessage buildCircleTextMessage(DBMsgFailMark msg,DBChat dbChat) {
		if (msg == null || dbChat == null || TextUtils.isEmpty(dbChat.getData()))
			return null;
		PublishCircleMessage.PubCircleTextMessage message = new PublishCircleMessage.PubCircleTextMessage();
		message.uuid = dbChat.getMsgId();
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.uid = UIUtils.getUid();
		message.gid = msg.getJsonPublishMsg();
		message.data = dbChat.getData();
		message.verifystr = MD5.encode(dbChat.getData());
		message.type = "circlemsg";
		message.data_type = "text";
		message.tableName = msg.getTablename();
		return message;
	}
	/**
	 * The chat data is a file path. The file is sent as Base64, and verifystr is computed over
	 * that Base64 string rather than the path. The path is kept in audioPath, and the length is
	 * copied from the chat row.
	 */
	public PublishPointMessage.PubPointAudioMessage buildPointAudioMessage(DBMsgFailMark msg,DBChat dbChat) {
		if (msg == null || dbChat == null || TextUtils.isEmpty(dbChat.getData()))
			return null;
		PublishPointMessage.PubPointAudioMessage message = new PublishPointMessage.PubPointAudioMessage();
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.audioPath = dbChat.getData();
		message.data = FileUtils.fileToBase64(dbChat.getData());
		message.uuid = dbChat.getMsgId();
		message.length = dbChat.getLength();
		message.verifystr = MD5.encode(message.data);
		message.type = "point";
		message.uid = UIUtils.getUid();
		message.ruid = msg.getJsonPublishMsg();
		message.data_type = "audio";
		message.tableName = msg.getTablename();
		return message;
	}
	/**
	 * Circle counterpart of the point audio builder, addressed to gid.
	 */
	public PublishCircleMessage.PubCircleAudioMessage buildCircleAudioMessage(DBMsgFailMark msg,DBChat dbChat) {
		if (msg == null || dbChat == null || TextUtils.isEmpty(dbChat.getData()))
			return null;
		PublishCircleMessage.PubCircleAudioMessage message = new PublishCircleMessage.PubCircleAudioMessage();
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.audioPath = dbChat.getData();
		message.data = FileUtils.fileToBase64(dbChat.getData());
		message.uuid = dbChat.getMsgId();
		message.length = dbChat.getLength();
		message.verifystr = MD5.encode(message.data);
		message.type = "circlemsg";
		message.uid = UIUtils.getUid();
		message.gid = msg.getJsonPublishMsg();
		message.data_type = "audio";
		message.tableName = msg.getTablename();
		return message;
	}
	/**
	 * The bitmap is decoded only to check that the file is a readable image and to read its size.
	 * It returns null when decoding fails. The payload comes from ChatController.resolveImageUrl,
	 * and verifystr is the MD5 of that payload. The local path is kept for the cache step after a
	 * successful send.
	 */
	public PublishCircleMessage.PubCirclePictureMessage buildCirclePictureMessage(DBMsgFailMark msg,DBChat dbChat) {
		if (msg == null || dbChat == null || TextUtils.isEmpty(dbChat.getData()))
			return null;
		PublishCircleMessage.PubCirclePictureMessage message = null;
		Bitmap bitmap = BitmapFactory.decodeFile(dbChat.getData());
		if (bitmap != null) {
			message = new PublishCircleMessage.PubCirclePictureMessage();
			message.uuid = dbChat.getMsgId();
			message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
			message.uid = UIUtils.getUid();
			message.gid = msg.getJsonPublishMsg();
			message.img_format = "jpg";
			message.img_height = bitmap.getHeight();
			message.img_width = bitmap.getWidth();
			message.tableName = msg.getTablename();
			message.type = "circlemsg";
			message.data_type = "pic";
			String _base64 = ChatController.getInstance().resolveImageUrl(dbChat.getData());
			message.data = _base64;
			message.localImgPath = dbChat.getData();
			message.verifystr = MD5.encode(_base64);

		}
		return message;
	}
	/**
	 * Same as the circle picture builder, except that no format or dimensions are set and the
	 * recipient is ruid.
	 */
	public PublishPointMessage.PubPointPictureMessage buildPointPictureMessage(DBMsgFailMark msg,DBChat dbChat) {
		if (msg == null || dbChat == null || TextUtils.isEmpty(dbChat.getData()))
			return null;
		PublishPointMessage.PubPointPictureMessage message = null;
		Bitmap bitmap = BitmapFactory.decodeFile(dbChat.getData());
		if (bitmap != null) {
			message = new PublishPointMessage.PubPointPictureMessage();
			message.uuid = dbChat.getMsgId();
			message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
			message.uid = UIUtils.getUid();
			message.ruid = msg.getJsonPublishMsg();
			message.tableName = msg.getTablename();
			message.type = "point";
			message.data_type = "pic";
			String _base64 = ChatController.getInstance().resolveImageUrl(dbChat.getData());
			message.data = _base64;
			message.localImgPath = dbChat.getData();
			message.verifystr = MD5.encode(_base64);
		}
		return message;
	}
	/**
	 * Recommend data is sent as stored; on success, updateMessageList turns it into a label
	 * through ChatController.
	 */
	public PublishPointMessage.PubPointRecommendMessage buildPointRecommendMessage(DBMsgFailMark msg,DBChat dbChat) {
		if (msg == null || dbChat == null || TextUtils.isEmpty(dbChat.getData()))
			return null;
		PublishPointMessage.PubPointRecommendMessage message = new PublishPointMessage.PubPointRecommendMessage();
		message.uuid = dbChat.getMsgId();
		message.data = dbChat.getData();
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.uid = UIUtils.getUid();
		message.ruid = msg.getJsonPublishMsg();
		message.verifystr = MD5.encode(dbChat.getData());
		message.type = "point";
		message.data_type = "recommend";
		message.tableName = msg.getTablename();
		return message;
	}
	/**
	 * Circle counterpart of the point recommend builder, addressed to gid.
	 */
	public PublishCircleMessage.PubCircleRecommendMessage buildCircleRecommendMessage(DBMsgFailMark msg,DBChat dbChat) {
		if (msg == null || dbChat == null || TextUtils.isEmpty(dbChat.getData()))
			return null;
		PublishCircleMessage.PubCircleRecommendMessage message = new PublishCircleMessage.PubCircleRecommendMessage();
		message.uuid = dbChat.getMsgId();
		message.data = dbChat.getData();
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.uid = UIUtils.getUid();
		message.gid = msg.getJsonPublishMsg();
		message.verifystr = MD5.encode(dbChat.getData());
		message.type = "circlemsg";
		message.data_type = "recommend";
		message.tableName = msg.getTablename();
		return message;
	}
	/**
	 * Location data is sent as stored, with verifystr set to its MD5.
	 */
	public PublishPointMessage.PubPointLocationMessage buildPointLocationMessage(DBMsgFailMark msg,DBChat dbChat) {
		if (msg == null || dbChat == null || TextUtils.isEmpty(dbChat.getData()))
			return null;
		PublishPointMessage.PubPointLocationMessage message = new PublishPointMessage.PubPointLocationMessage();
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.uid = UIUtils.getUid();
		message.ruid = msg.getJsonPublishMsg();
		message.uuid = dbChat.getMsgId();
		message.data = dbChat.getData();
		message.verifystr = MD5.encode(dbChat.getData());
		message.type = "point";
		message.data_type = "location";
		message.tableName = msg.getTablename();
		return message;
	}
	/**
	 * Circle counterpart of the point location builder, addressed to gid.
	 */
	public PublishCircleMessage.PubCircleLocationMessage buildCircleLocationMessage(DBMsgFailMark msg,DBChat dbChat) {
		if (msg == null || dbChat == null || TextUtils.isEmpty(dbChat.getData()))
			return null;
		PublishCircleMessage.PubCircleLocationMessage message = new PublishCircleMessage.PubCircleLocationMessage();
		message.apptoken = AppContext.getInstance().getLoginInfo().getToken();
		message.uid = UIUtils.getUid();
		message.gid = msg.getJsonPublishMsg();
		message.uuid = dbChat.getMsgId();
		message.data = dbChat.getData();
		message.verifystr = MD5.encode(dbChat.getData());
		message.type = "circlemsg";
		message.data_type = "location";
		message.tableName = msg.getTablename();
		return message;
	}

	/**
	 * Static nested class, so it holds only the observer and database handle it is given.
	 */
	private static class ResendFailedMessagesTask implements Runnable {
	    final   DBObserverMsgFailMark observer;

	    private final FinalDBDemai demai;

	    ResendFailedMessagesTask(DBObserverMsgFailMark observer,FinalDBDemai demai  ) {
	        this.observer = observer;
	        this.demai = demai;
	    }

	    @Override
	    public void run() {
	        // Locks on the class object, so passes from any instance of the observer never run at
	        // the same time.
	        synchronized (DBObserverMsgFailMark.class) {
	            observer.resendFailedMessages(this.demai);
	        }
	    }

	}
}
