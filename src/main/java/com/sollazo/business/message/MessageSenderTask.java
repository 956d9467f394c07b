/*
 * Sends chat messages to the server and records the outcome locally. sendMessage builds a JSON
 * request from a PublishMessage and posts it. It then sets a send flag on the caller's DBChat, 0
 * when sent and 2 when failed. In its finally block it writes the row, stores or clears fail
 * marks, refreshes the conversation list entry, runs the callback and broadcasts a publish action.
 * saveFailMark, deleteFailMarks, insertDBChat and updateMessageList are the storage steps it
 * calls, and sendQunfaMsg handles bulk sends against a group-send table. Both send methods are
 * synchronized on the class, so only one send of either kind runs at a time.
 */
package com.sollazo.business.message;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.ErrorInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBGroupSendChat;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.bean.db.DBMsgFailMark;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.db.observer.DBObserverMsgFailMark;
import com.sollazo.business.ui.messages.BaseChatActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class MessageSenderTask
{

	/**
	 * Renders a value as a quoted, escaped SQL string literal for the queries built by
	 * concatenation below. Null becomes the bare keyword null, and a column compared with it with
	 * = matches no row.
	 */
	private static String sqlLiteral(String value)
	{
		return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
	}

	/**
	 * Removes the fail marks for one chat message, limited to the logged-in user's rows.
	 * sendMessage calls it after a resend succeeds.
	 */
	public static void deleteFailMarks(FinalDBDemai db, String chatId)
	{
		db.delete("T_MESSAGEFAILMARK", " ownerId=? and chatid =?", new String[]
		{ UIUtils.getUid(), chatId });
	}

	/**
	 * Overwrites the row in message.tableName whose msgId equals dbChat's msgId with dbChat. The
	 * count of updated rows is only logged, so a missing row raises no error here.
	 */
	public static void insertDBChat(Context context, DBChat dbChat, FinalDBDemai db, PublishMessage message)
	{
		LogUtils.d("ZsxActivity", "----入库的dbChat: " + dbChat);
		int sendFlag = dbChat.getSendFlag();
		int result = db.updateObject(message.tableName, "msgId=?", new String[]
		{ dbChat.getMsgId() }, dbChat);

		if (result > 0)
			LogUtils.d("ZsxActivity", "入库成功");
	}

	/**
	 * Records a failed send. Only point and circlemsg messages get a mark; any other type returns
	 * before anything is written.
	 */
	public static void saveFailMark(PublishMessage message, DBChat factChat, FinalDBDemai db)
	{
		DBMsgFailMark mark = new DBMsgFailMark();
		mark.setOwnerId(UIUtils.getUid());
		mark.setJsonDBchat(GsonUtils.toJson(factChat));

		if ("point".equals(message.type))
		{
			PublishPointMessage pmsg = (PublishPointMessage) message;
			// This field receives the recipient id as a plain string, ruid here and gid in the
			// circle branch below.
			mark.setJsonPublishMsg(pmsg.ruid);
		}
		else if ("circlemsg".equals(message.type))
		{
			PublishCircleMessage pmsg = (PublishCircleMessage) message;
			mark.setJsonPublishMsg(pmsg.gid);
		}
		else
		{
			return;
		}

		mark.setTablename(message.tableName);
		mark.setChatid(factChat.getMsgId());
		mark.setState(2);
		mark.setTime(BusinessUtil.currentTimeTicks());
		mark.setType(message.type);
		mark.subtype = message.data_type;


		// The insert is skipped if any mark already exists for this message id, so repeated
		// failures leave one mark. The count is not limited to the current owner.
		long count = db.queryForLong("select count(*) from T_MESSAGEFAILMARK where chatid="
				+ sqlLiteral(factChat.getMsgId()), "T_MESSAGEFAILMARK");

		if (count <= 0)
			db.insertObject(mark, "T_MESSAGEFAILMARK");
	}

	/**
	 * Refreshes the conversation-list entry for the message's peer or group. failFlag true
	 * prefixes the default tag to the existing text; false replaces the text with the message's
	 * content type.
	 */
	public static void updateMessageList(PublishMessage message, FinalDBDemai db, boolean failFlag)
	{
		String ruid = "";

		if (message instanceof PublishCircleMessage)
		{
			ruid = ((PublishCircleMessage) message).gid;
		}
		else if (message instanceof PublishPointMessage)
		{
			ruid = ((PublishPointMessage) message).ruid;
		}
		else
		{
			return;
		}

		// A subclass with an empty recipient id leaves the list untouched.
		if (TextUtils.isEmpty(ruid))
			return;

		// Looks up the entry owned by the sender (message.uid) for this peer or group. If several
		// rows match, only the first is used.
		String sql = "select * from T_MESSAGELIST where ownerId=" + sqlLiteral(message.uid) + " and uid=" + sqlLiteral(ruid);
		List<DBMessageList> highDblist = db.queryList(DBMessageList.class, sql, "T_MESSAGELIST");
		DBMessageList dbml = null;
		// With no list row yet, a new entry is created with the message's own type. Any other type
		// returns without saving.
		if (highDblist == null || highDblist.size() <= 0)
		{
			dbml = BusinessUtil.createPointMessage(ruid + "", "");

			if ("point".equals(message.type))
			{
				dbml.setType("point");
			}
			else if ("circlemsg".equals(message.type))
			{
				dbml.setType("circlemsg");
			}
			else
			{
				return;
			}
		}
		else
		{
			dbml = highDblist.get(0);
		}


		// 替换内容
		if (failFlag)
		{
			// Every occurrence of the tag is stripped before it is prepended once, so text T that
			// fails twice still reads tag+T rather than tag+tag+T. replaceAll treats the tag as a
			// regular expression.
			String chatText = dbml.getText().replaceAll(ChatController.getInstance().getDefaultTag(), "");
			dbml.setText(ChatController.getInstance().getDefaultTag() + chatText);
			MessageListService.getInstance(db).saveMessageList(dbml);
		}
		else
		{
			// On success the list shows whatever getContentType returns for a fresh DBChat
			// conversion, not the message text.
			dbml.setText(message.convertToDBChat().getContentType());
			MessageListService.getInstance(db).saveMessageList(dbml);
		}
	}

	/**
	 * 发送消息，根据发送结果更新数据库和消息列表，并发出广播
	 */
	public synchronized static boolean sendMessage(Context context, String ruid, PublishMessage message, FinalDBDemai db, boolean resend, int leixing, DBChat dbChat,
			BaseChatActivity.RequestCallback callback)
	{
		// dbChat is the row being sent and is changed in place; its send flag ends at 0 on success
		// or 2 on any failure. The true return value says nothing about the outcome. Time starts
		// as now and is replaced below when the server returns a parseable time.
		long time = BusinessUtil.currentTimeTicks();
		message.sendtime = time;

		ErrorInfo info = null;

		try
		{
			// This is the default URL, overwritten by the type branch below. A type other than
			// point or circlemsg posts here with no recipient field.
			String url = URLs.chatPointStoreUrl;
			JSONObject topObj = new JSONObject();

			try
			{
				topObj.put("client_info", RequestVo.getClientInfoJson());
				topObj.put("uid", AppContext.getInstance().getLoginUid());
				topObj.put("apptoken", AppContext.getInstance().getAppToken());
				topObj.put("data", message.data);
				topObj.put("verifystr", message.verifystr);
				topObj.put("data_type", message.getDataTypeInt());
				topObj.put("uuid", message.uuid);

				if (message instanceof PublishPointMessage.PubPointAudioMessage)
				{
					topObj.put("length", ((PublishPointMessage.PubPointAudioMessage) message).length);
				}
				else if (message instanceof PublishCircleMessage.PubCircleAudioMessage)
				{
					topObj.put("length", ((PublishCircleMessage.PubCircleAudioMessage) message).length);
				}

				// A null type throws here, and the outer catch treats that as a failure with flag
				// 2.
				if (message.type.equals("point"))
				{
					url = URLs.chatPointStoreUrl;
					topObj.put("ruid", ruid);
				}
				else if (message.type.equals("circlemsg"))
				{
					url = URLs.chatGroupStoreUrl;
					topObj.put("gid", ruid);
					if (message instanceof PublishCircleMessage.PubCircleTextMessage)
					{
						// Mention extras are only sent for circle text messages. If they can't be
						// converted, the request goes out without them.
						if (message.extra != null && message.extra.size() > 0)
						{
							try
							{
								JSONArray jArr = new JSONArray();
								jArr = new JSONArray(GsonUtils.toJson(message.extra));
								topObj.put("extra", jArr);
							}
							catch (Exception e)
							{
								// 附加信息无法转换时不发送
							}
						}
					}
				}

				String json = HttpUtil.postJsonString(url, topObj);

				// An empty response marks failure with the temporary flag -1, which the finally
				// block turns into 2 after its fail-mark check.
				if (TextUtils.isEmpty(json))
				{
					dbChat.setSendFlag(-1);
					info = new ErrorInfo();
					info.msg = null;
				}
				else
				{

					JSONObject jObj = new JSONObject(json);
					int success = jObj.optInt("success", 0);
					String return_time = jObj.optString("return_time");
					String point_id = jObj.optString("_id");

					// A parseable server time replaces the local send time on the row; if parsing
					// fails, the local time stays.
					if (!TextUtils.isEmpty(return_time))
					{
						try
						{
							time = StringUtils.parseTime(return_time);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					if (success == 1)
					{
						dbChat.setSendFlag(0);
						dbChat.setRealId(point_id);

						// For pictures, the server's data replaces the local path in the row. The
						// local file is also put into the image disk cache under that value, so it
						// can be read from the cache.
						if ("pic".equalsIgnoreCase(message.data_type))
						{
							if (jObj.has("data"))
							{
								String data = jObj.optString("data");
								if (InfoMethod.isValidString(data))
								{
									dbChat.setData(data);

									if (message instanceof PublishPointMessage.PubPointPictureMessage)
									{
										PublishPointMessage.PubPointPictureMessage pppm = (PublishPointMessage.PubPointPictureMessage) message;
										// 用本地图片写入磁盘缓存
										FrescoImageHelper.addDiskCacheFromLocalImg(pppm.localImgPath, data);
									}
									else if (message instanceof PublishCircleMessage.PubCirclePictureMessage)
									{
										PublishCircleMessage.PubCirclePictureMessage ccpm = (PublishCircleMessage.PubCirclePictureMessage) message;
										// 用本地图片写入磁盘缓存
										FrescoImageHelper.addDiskCacheFromLocalImg(ccpm.localImgPath, data);
									}

								}
							}
						}

					}
					else
					{
						// Server-reported failure: info is parsed from the error object. A missing
						// error key throws into the outer catch, which sets flag 2 directly, and
						// toast failures are ignored.
						dbChat.setSendFlag(-1);
						// 发送失败
						info = GsonUtils.fromJson(jObj.getString("error"), ErrorInfo.class);

						try
						{
							UIUtils.showToast(jObj.optJSONObject("error").optString("message"));
						}
						catch (Exception e)
						{
							// 没有错误提示时不显示
						}
					}
				}


			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any exception while building, posting or parsing lands here with flag 2 at once,
				// not -1.
				dbChat.setSendFlag(2);
				info = new ErrorInfo();
				info.msg = null;
			}
		}
		finally
		{
			// Runs whatever happened above. The row time is the server time when one was parsed,
			// otherwise the local send time.
			dbChat.setTime(time);

			// 不是重发的消息，发送失败，需要保存失败标记
			if (dbChat.getSendFlag() == 2 && !resend && info != null && TextUtils.isEmpty(info.msg))
			{
				// Only failures that reach this point with flag 2, meaning an exception above, get
				// a mark; empty or server-reported failures still hold -1 here. Observers are
				// notified once the mark is stored.
				saveFailMark(message, dbChat, db);

				DBObserverMsgFailMark.getInstance().notifyMsgFailMarkChanged();
			}

			// Turns -1 into the stored failure value 2 before the row is written.
			if (dbChat.getSendFlag() == -1)
			{
				dbChat.setSendFlag(2);
			}

			// The row is written before fail marks are cleared and before the list refresh,
			// callback and broadcast, so those steps see the final flag.
			insertDBChat(context, dbChat, db, message);
			// A successful resend removes the fail marks for this message id.
			if (dbChat.getSendFlag() == 0 && resend)
			{
				deleteFailMarks(db, dbChat.getMsgId());
			}

			// 更新消息列表
			try
			{
				// Errors during the list refresh are swallowed, so the callback and broadcast
				// still run.
				if (dbChat.getSendFlag() == 2)
				{
					updateMessageList(message, db, true);
				}
				else if (dbChat.getSendFlag() == 0)
				{
					updateMessageList(message, db, false);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (callback != null)
			{
				callback.onResult(resend, leixing, dbChat);
			}

			// 发一条广播，告诉失败的相关信息
			Intent mIntent = new Intent();
			// msg is added to the broadcast only when the server supplied a non-empty error
			// message.
			if (info != null && !TextUtils.isEmpty(info.msg))
			{
				mIntent.putExtra("msg", info.msg);
			}
			mIntent.setAction(Constants.BroadcastType.publishAction);
			context.sendBroadcast(mIntent);
		}

		return true;
	}

	/**
	 * 群发消息：先记入群发表（发送中），发送后按结果更新；成功时在每个收信人的单聊表中留一份
	 */
	public synchronized static boolean sendQunfaMsg(Context context, PublishQunfaMessage message, FinalDBDemai db, boolean isResend, int reSend,
			String groupSendInfo)
	{
		// groupSendInfo is transient, so Gson leaves it out of the request body below, but it
		// still reaches the local row through convertToDBGroupSendChat.
		message.groupSendInfo = groupSendInfo;
		message.client_info = RequestVo.getClientInfos();
		DBGroupSendChat groupSendChat = message.convertToDBGroupSendChat();
		// A first send, or a resend with reSend equal to 1, inserts a new row with flag 1; other
		// resends only update the existing row.
		if (!isResend || reSend == 1)
		{
			db.insertObject(groupSendChat, message.tableName);
		}

		// The flag starts as failed. Only a non-empty response with success 1 changes it to 0, and
		// any exception keeps 2.
		int sendFlag = 2;
		try
		{
			String json = HttpUtil.postJsonString("http://service.example/api/batchpub", new JSONObject(GsonUtils.toJson(message)));
			if (!TextUtils.isEmpty(json) && new JSONObject(json).optInt("success", 0) == 1)
			{
				sendFlag = 0;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The row's flag is updated by msgId whether or not the request succeeded; the return
		// value is true only on success.
		groupSendChat.setSendFlag(sendFlag);
		db.updateObject(message.tableName, "msgId=?", new String[]
		{ message.msgId }, groupSendChat);
		return sendFlag == 0;
	}
}
