/*
 * Circle (group) chat message carrying a list of MCircleChat entries, plus converters that turn
 * one entry into the three local database records. transformDBChat builds the stored chat row,
 * transformMsgList builds the conversation-list row keyed by circle id, and transLocalSKW builds a
 * search-index row for text and recommend entries only. Each converter returns null for a null
 * entry. MCircleChat sorts by numeric add time and takes its summary text from
 * BaseChat.getContentType.
 */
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

	/**
	 * Entries of this message; null until setData is called.
	 */
	private List<MCircleChat> data;
	public List<MCircleChat> getData() {
		return data;
	}
	public void setData(List<MCircleChat> data) {
		this.data = data;
	}

	/**
	 * Copies one entry into a chat row. unique_id becomes both the server key and the message id,
	 * the audio length is parsed from the content, and the send and playback flags are fixed at 1
	 * and 0.
	 */
	public DBChat transformDBChat(MCircleChat temp, String ownerId){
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
			result.setLength(temp.getSpxLength());
			
		}
		return result;
	}
	/**
	 * The row's uid is the circle id rather than the sender, so every entry of one circle maps to
	 * the same conversation row; the sender goes into lastId. The text is the type summary, for
	 * example "pic" gives the localized picture label.
	 */
	public DBMessageList transformMsgList(MCircleChat temp, String ownerId){
		DBMessageList result = new DBMessageList();
		if(temp == null){
			result = null;
		}else{
			result.setUid(temp.cid);
			result.setLastId(temp.uid);
			result.setName(temp.nickname);
			result.setTitle(temp.title);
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
	 * temp.type must be non-null for a non-null entry, since equals is called on it directly.
	 * Other types return null, so callers must expect null for pic, audio, location and red-packet
	 * entries.
	 */
	public DBLocalSearchKeywords transLocalSKW(MCircleChat temp, String ownerId){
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
			// Each call creates a new random row id, so converting the same entry twice produces
			// two distinct search rows.
			result.setOuid(Identities.uuid());
			result.setChattext(temp.content);
			result.setChattype("circlemsg");
		}else {
			result = null;
		}	
		return result;
	}

	/**
	 * One entry of a circle chat; all fields are raw strings from the server, including the
	 * numeric addtime.
	 */
	public static class MCircleChat extends IMessage.BaseChat implements Comparable<MCircleChat> {

		private static final long serialVersionUID = 6644507828368443226L;
		public String headimg;
		public String cid;
		public String content;
		public String unique_id;
		public String uid;
		public String nickname;
		public String sex;
		public String verifystr;
		public String addtime;
		public String type;
		public String title;
		public String flag;
		public MCircleChat(MessageCircleChat owner) {
			super(owner);

		}

		/**
		 * Orders entries by ascending addtime parsed as a double. With this.addtime "20" and other
		 * "10" the difference is 10, giving 1, so this entry sorts after. A null or non-numeric
		 * addtime on either side throws from Double.valueOf.
		 */
		@Override
		public int compareTo(MCircleChat arg0) {
			Double value1 = Double.valueOf(arg0.addtime);
			Double value2 = Double.valueOf(addtime);
			Double result =value2-value1;
			if(result<0){
				return -1;
			}else if(value1.doubleValue() == value2.doubleValue()){
				return 0;
			}
			else{

				return 1;
			
			}
		}
		@Override
		public long getSpxLength() {
		
			// Audio length is parsed from the content string.
			return StringUtils.parseSpxLength(content);
		}
	
	}
}
