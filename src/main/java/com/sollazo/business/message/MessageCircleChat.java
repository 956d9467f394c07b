package com.sollazo.business.message;

import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBLocalSearchKeywords;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.utils.Identities;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

/**
 * 
 * 圈子消息
 */
public class MessageCircleChat extends IMessage {

	private static final long serialVersionUID = -1049482426974318277L;

	private List<MessageCircleChat$MCircleChat> data;
	public List<MessageCircleChat$MCircleChat> getData() {
		return data;
	}
	public void setData(List<MessageCircleChat$MCircleChat> data) {
		this.data = data;
	}

	/**
	 * Returns null for a null entry. msgId and serverKey both take unique_id.
	 */
	public DBChat transformDBChat(MessageCircleChat$MCircleChat temp, String ownerId){
		DBChat result = new DBChat();
		if(temp == null){
			result = null;
		}else{
			result.setUid(temp.uid);
			result.setName(temp.nickname);
			result.setServerKey(temp.unique_id);
			result.setMsgId(temp.unique_id);
			result.setType(temp.type);
			result.setData(temp.content);
			result.setTime(StringUtils.toLong(temp.addtime));
			result.setSendFlag(1);
			result.setAudPlay(0);
			result.setSex(temp.sex);
			result.setVerifier(temp.verifystr);
			// Length is parsed from the content string through getSpxLength.
			result.setLength(temp.getSpxLength());
			
		}
		return result;
	}
	/**
	 * Returns null for a null entry. The row is keyed by circle id, and the sender uid goes to
	 * lastId.
	 */
	public DBMessageList transformMsgList(MessageCircleChat$MCircleChat temp, String ownerId){
		DBMessageList result = new DBMessageList();
		if(temp == null){
			result = null;
		}else{
			result.setUid(temp.cid);
			result.setLastId(temp.uid);
			result.setName(temp.nickname);
			result.setTitle(temp.title);
			// Falls back to "" when the connection is not initialised yet (see getContentType).
			result.setText(temp.getContentType(temp.content, temp.type));
			result.setTime(StringUtils.toLong(temp.addtime));
			result.setIconUrl(temp.headimg);
			result.setType("circlemsg");
			result.setSubType(temp.type);
			result.setOwnerId(ownerId);
			result.setPost("");

		}			
		return result;
	}
	/**
	 * Only "text" and "recommend" entries give a search row; other types and null give null. type
	 * must be non-null, or equals throws.
	 */
	public DBLocalSearchKeywords transLocalSKW(MessageCircleChat$MCircleChat temp, String ownerId){
		DBLocalSearchKeywords result = new DBLocalSearchKeywords();
		if(temp == null){
			result = null;
		}else if(temp.type.equals("text") || temp.type.equals("recommend")){
			result.setOwnerId(ownerId);
			result.setUid(temp.uid);
			result.setName(temp.nickname);
			result.setCid(temp.cid);
			result.setCname(temp.title);
			result.setFlag(temp.flag);
			result.setTime(StringUtils.toLong(temp.addtime));
			// A new uuid on every call, so converting the same entry twice gives two distinct ids.
			result.setOuid(Identities.uuid());
			result.setChattext(temp.content);
			result.setChattype("circlemsg");
		}else {
			result = null;
		}	
		return result;
	}
}
