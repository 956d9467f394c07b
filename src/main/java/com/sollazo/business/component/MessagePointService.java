package com.sollazo.business.component;

import com.sollazo.business.bean.db.DBBirthdayTip;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBLocalSearchKeywords;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.message.MessageEntityComponent;
import com.sollazo.business.message.MessagePointChat;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 长连接收到的单聊消息：解析、入库、生成会话列表
 */
public class MessagePointService {

	/** 机机侠（小秘书） */
	private static final String SECRETARY_UID = "1374";

	private static MessagePointService instance;

	private FinalDBDemai db;
	private FinalDBDemai keywordDb;

	private MessagePointService() {
	}

	private MessagePointService(FinalDBDemai db, FinalDBDemai keywordDb) {
		this.db = db;
		this.keywordDb = keywordDb;
	}

	public static MessagePointService getInstance() {
		if (instance == null) {
			instance = new MessagePointService();
		}
		return instance;
	}

	/**
	 * db: 聊天和会话列表（demaiOne），keywordDb: 本地搜索关键词；生日提醒已由调用方保存
	 */
	public static MessagePointService getFullInstance(FinalDBDemai db, FinalDBDemai birthdayDb, FinalDBDemai keywordDb) {
		return new MessagePointService(db, keywordDb);
	}

	public MessagePointChat parseMessagePointChat(String json) {
		MessagePointChat mpChat = null;
		try {
			mpChat = GsonUtils.fromJson(json, MessagePointChat.class);
			for (MessagePointChat.MPointChat chat : mpChat.getData()) {
				if (chat.unique_id != null && !chat.unique_id.equals("")) {
					mpChat.uniqueIds.add(chat.unique_id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("MessagePointService", e.getMessage());
		}
		return mpChat;
	}

	public MessageEntityComponent.ComPointChatTip parseChatTip(String json) {
		return GsonUtils.fromJson(json, MessageEntityComponent.ComPointChatTip.class);
	}

	/**
	 * 保存单聊消息，按发送人生成会话列表并累加未读数；contents返回第一条的标题和摘要
	 */
	public ArrayList<DBMessageList> saveChatAndBuildLists(MessagePointChat mpChat, String ownerId, String[] contents) {
		ArrayList<DBMessageList> msgList = new ArrayList<DBMessageList>();
		Map<String, List<DBMessageList>> relUids = new LinkedHashMap<String, List<DBMessageList>>();
		List<MessagePointChat.MPointChat> chats = mpChat.getData();
		Collections.sort(chats);
		int i = 0;
		for (MessagePointChat.MPointChat chat : chats) {
			try {
				DBChat dbChat = mpChat.transformDBChat(chat, ownerId);
				String tableName = StringUtils.getPointTableName(ownerId, chat.uid);
				if (!saveChat(dbChat, tableName)) {
					continue;
				}
				if (i == 0) {
					contents[0] = chat.nickname;
					contents[1] = chat.getContentType(chat.content, chat.type);
				}
				i++;
				DBMessageList item = mpChat.transformMsgList(chat, ownerId);
				if (!relUids.containsKey(chat.uid)) {
					relUids.put(chat.uid, new ArrayList<DBMessageList>());
				}
				relUids.get(chat.uid).add(item);
				DBLocalSearchKeywords skw = mpChat.transLocalSKW(chat, ownerId);
				if (skw != null) {
					keywordDb.insertObject(skw, "T_LOCALSEARCHKEYWORDS");
				}
			} catch (Exception e) {
				LogUtils.e("MessagePointService", e.getMessage());
			}
		}
		for (List<DBMessageList> items : relUids.values()) {
			DBMessageList last = items.get(items.size() - 1);
			last.setFirstUnreadTime(items.get(0).getTime());
			msgList.add(MessageListService.getInstance(db).saveWithUnreadCount(last, items.size()));
		}
		return msgList;
	}

	/**
	 * 单聊提示语，显示在与from的聊天里
	 */
	public void saveChatTips(MessageEntityComponent.ComPointChatTip tips, String ownerId) {
		if (tips == null || tips.data == null) {
			return;
		}
		for (MessageEntityComponent.PointChatTip tip : tips.data) {
			String uid = String.valueOf(tip.from);
			DBChat chat = newChat(uid, tip.unique_id, "point-remind", tip.text);
			saveChat(chat, StringUtils.getPointTableName(ownerId, uid));
		}
	}

	/**
	 * 生日提醒作为机机侠的推荐消息
	 */
	public void saveBirthdayTip(String ownerId, DBBirthdayTip tip) {
		try {
			JSONObject data = new JSONObject(GsonUtils.toJson(tip));
			data.put("chatType", "birthday_tips");
			DBChat chat = newChat(SECRETARY_UID, tip.getUniqueId(), "recommend", data.toString());
			saveChat(chat, StringUtils.getPointTableName(ownerId, SECRETARY_UID));
		} catch (Exception e) {
			LogUtils.e("MessagePointService", e.getMessage());
		}
	}

	/**
	 * 系统通知作为机机侠的文本消息
	 */
	public void saveSystemMessage(String ownerId, DBSystemMessage message) {
		DBChat chat = newChat(SECRETARY_UID, message.getServerId(), "text", message.getText());
		if (message.getTime() != null) {
			chat.setTime(message.getTime());
		}
		saveChat(chat, StringUtils.getPointTableName(ownerId, SECRETARY_UID));
	}

	private DBChat newChat(String uid, String msgId, String type, String data) {
		DBChat chat = new DBChat();
		chat.setUid(uid);
		chat.setMsgId(msgId);
		chat.setServerKey(msgId);
		chat.setType(type);
		chat.setData(data);
		chat.setTime(BusinessUtil.getCurrentTime());
		chat.setSendFlag(0);
		chat.setAudPlay(0);
		return chat;
	}

	/**
	 * 已保存过的消息（msgId相同）不再保存
	 */
	private boolean saveChat(DBChat chat, String tableName) {
		db.ensureTable(chat, tableName);
		if (chat.getMsgId() != null && !db.findByWhereValues(new String[]{"msgId"}, new String[]{chat.getMsgId()},
				DBChat.class, tableName, null, null).isEmpty()) {
			return false;
		}
		db.insertObject(chat, tableName);
		return true;
	}
}
