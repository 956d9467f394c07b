package com.sollazo.business.message;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBLocalSearchKeywords;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.utils.Identities;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

/**
 * 消息集合点对点 
 */
public class MessagePointChat extends IMessage {

	private static final String TAG = "MessagePointChat";
	
	private static final long serialVersionUID = -3891167228950283881L;

	private List<MessagePointChat$MPointChat> data;

	public List<MessagePointChat$MPointChat> getData() {
		return data;
	}

	public void setData(List<MessagePointChat$MPointChat> data) {
		this.data = data;
	}
	
	@Override
	public String toString() {
		return "MessagePointChat [data=" + data + ", id=" + id + ", uid="
				+ uid + ", data_type=" + data_type + ", success=" + success
				+ ", action=" + action + ", time=" + time + ", fields="
				+ fields + ", uniqueIds=" + uniqueIds + ", code=" + code
				+ ", getData()=" + getData() + ", getId()=" + getId()
				+ ", getUid()=" + getUid() + ", getData_type()="
				+ getData_type() + ", getSuccess()=" + getSuccess()
				+ ", getAction()=" + getAction() + ", getFields()="
				+ getFields() + ", getUniqueIds()=" + getUniqueIds()
				+ ", getTime()=" + getTime() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

	/**
	 * Only text and recommend items yield a search record; other types and a null item give null.
	 * Oside is "1" when the sender uid equals dbOname, else "2". Every call makes a fresh Ouid.
	 */
	public DBLocalSearchKeywords transLocalSKW(MessagePointChat$MPointChat mUser,String dbOname) {
		DBLocalSearchKeywords dbSKW = new DBLocalSearchKeywords();
		if (mUser == null) {
			dbSKW = null;
		} else {
			if(mUser.type.equals("text") || mUser.type.equals("recommend")){
				dbSKW.setOwnerId(dbOname);
				dbSKW.setOname(AppContext.getInstance().getLoginUser().getName());
				dbSKW.setOside("2");
				if(mUser.uid.equals(dbOname)){dbSKW.setOside("1");}
				dbSKW.setUid(mUser.uid);
				dbSKW.setName(mUser.nickname);
				dbSKW.setPost(mUser.post);
				dbSKW.setFlag(mUser.flag);
				dbSKW.setStatus(mUser.status);
				dbSKW.setTime(StringUtils.formatTime(mUser.addtime));
				dbSKW.setOuid(Identities.uuid());
				dbSKW.setChattext(mUser.content);
				dbSKW.setChattype("point");
			}else{
				dbSKW = null;
			}
		}
		
		return dbSKW;
	}

	/**
	 * Returns null for a null item. The server unique_id becomes both serverKey and msgId.
	 * sendFlag is fixed at 1, audPlay at 0, and length comes from parsing content.
	 */
	public DBChat transformDBChat(MessagePointChat$MPointChat mpChat,String uid) {
		// uid,name,type,data,time,sendFlag
		DBChat dbChat = new DBChat();
		if (mpChat == null) {
			dbChat = null;
		} else {
			dbChat.setUid(mpChat.uid);
			dbChat.setName(mpChat.nickname);
			dbChat.setServerKey(mpChat.unique_id);
			dbChat.setMsgId(mpChat.unique_id);
			dbChat.setType(mpChat.type);
			dbChat.setData(mpChat.content);
			dbChat.setTime(StringUtils.formatTime(mpChat.addtime));
			dbChat.setSendFlag(1);
			dbChat.setAudPlay(0);
			dbChat.setSex(mpChat.sex);
			dbChat.setVerifier(mpChat.verifystr);
			dbChat.setLength(mpChat.getSpxLength());
		}
		return dbChat;
	}

	/**
	 * Returns null for a null item. lastId holds the sender uid, while ownerId is the uid
	 * argument. The list text comes from getContentType, not raw content.
	 */
	public DBMessageList transformMsgList(MessagePointChat$MPointChat mUser,String uid) {
		DBMessageList dbMsgList = new DBMessageList();
		if (mUser == null) {
			dbMsgList = null;
		} else {
			dbMsgList.setUid(mUser.uid);
			dbMsgList.setName(mUser.nickname);
			dbMsgList.setTitle(mUser.nickname);
			dbMsgList.setLastId(mUser.uid);
			dbMsgList.setText(mUser.getContentType(mUser.content, mUser.type));
			dbMsgList.setTime(StringUtils.formatTime(mUser.addtime));
			dbMsgList.setType("point");
			dbMsgList.setSubType(mUser.type);
			dbMsgList.setOwnerId(uid);
			
			dbMsgList.setPost(mUser.post);
		}

		return dbMsgList;
	}
}
