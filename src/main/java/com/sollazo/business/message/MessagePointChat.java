/*
 * Holds a point-to-point chat payload, the base message fields plus a list of MPointChat entries,
 * and converts single entries into three database record types: a search keyword row, a chat row
 * and a message-list row. Each converter returns null for a null entry, and transLocalSKW also
 * returns null for any type other than text and recommend. MPointChat sorts by numeric addtime,
 * and equality depends on the enclosing message and the sender uid.
 */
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

	private List<MPointChat> data;

	public List<MPointChat> getData() {
		return data;
	}

	public void setData(List<MPointChat> data) {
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
	 * oside is "1" when the entry's uid equals dbOname and "2" otherwise; for example, dbOname
	 * "u1" with mUser.uid "u1" gives "1". oname is the logged-in user's name, and ouid comes from
	 * Identities.uuid() on each call.
	 */
	public DBLocalSearchKeywords transLocalSKW(MPointChat mUser,String dbOname) {
		DBLocalSearchKeywords dbSKW = new DBLocalSearchKeywords();
		if (mUser == null) {
			dbSKW = null;
		} else {
			if(mUser.type.equals("text") || mUser.type.equals("recommend")){
				dbSKW.setOwnerId(dbOname);
				dbSKW.setOname(AppContext.getInstance().getLoginInfo().getName());
				dbSKW.setOside("2");
				if(mUser.uid.equals(dbOname)){dbSKW.setOside("1");}
				dbSKW.setUid(mUser.uid);
				dbSKW.setName(mUser.nickname);
				dbSKW.setPost(mUser.post);
				dbSKW.setFlag(mUser.flag);
				dbSKW.setStatus(mUser.status);
				dbSKW.setTime(StringUtils.parseTime(mUser.addtime));
				dbSKW.setOuid(Identities.uuid());
				dbSKW.setChattext(mUser.content);
				dbSKW.setChattype("point");
			}else{
				dbSKW = null;
			}
		}
		
		return dbSKW;
	}

	public DBChat transformDBChat(MPointChat mpChat,String uid) {
		// uid,name,type,data,time,sendFlag
		DBChat dbChat = new DBChat();
		if (mpChat == null) {
			dbChat = null;
		} else {
			dbChat.setUid(mpChat.uid);
			dbChat.setName(mpChat.nickname);
			// unique_id fills both the server key and the message id, so the two are identical for
			// these rows.
			dbChat.setServerKey(mpChat.unique_id);
			dbChat.setMsgId(mpChat.unique_id);
			dbChat.setType(mpChat.type);
			dbChat.setData(mpChat.content);
			dbChat.setTime(StringUtils.parseTime(mpChat.addtime));
			// Rows built here always get sendFlag 1 and audPlay 0; length comes from getSpxLength
			// on the content.
			dbChat.setSendFlag(1);
			dbChat.setAudPlay(0);
			dbChat.setSex(mpChat.sex);
			dbChat.setVerifier(mpChat.verifystr);
			dbChat.setLength(mpChat.getSpxLength());
		}
		return dbChat;
	}

	public DBMessageList transformMsgList(MPointChat mUser,String uid) {
		DBMessageList dbMsgList = new DBMessageList();
		if (mUser == null) {
			dbMsgList = null;
		} else {
			dbMsgList.setUid(mUser.uid);
			dbMsgList.setName(mUser.nickname);
			dbMsgList.setTitle(mUser.nickname);
			// lastId holds the sender uid, while the owner id comes from the uid argument; the
			// preview text is getContentType applied to content and type, not the raw content.
			dbMsgList.setLastId(mUser.uid);
			dbMsgList.setText(mUser.getContentType(mUser.content, mUser.type));
			dbMsgList.setTime(StringUtils.parseTime(mUser.addtime));
			dbMsgList.setType("point");
			dbMsgList.setSubType(mUser.type);
			dbMsgList.setOwnerId(uid);
			
			dbMsgList.setPost(mUser.post);
		}

		return dbMsgList;
	}

	public class MPointChat extends IMessage.BaseChat implements
			Comparable<MPointChat> {
		private static final long serialVersionUID = 6644507828368443226L;
		public String uid;
		public String nickname;
		public String post;
		public String status;
		public String flag;
		public String type;
		public String content;
		public String verifystr;
		public String addtime;
		public String unique_id;
		public String sex;
		/**
		 * Kept so equals and hashCode can compare enclosing messages: entries are equal only when
		 * their outer messages are equal too.
		 */
		final MessagePointChat outer;

		public MPointChat() {
			super(MessagePointChat.this);
			outer = MessagePointChat.this;
		}

		@Override
		public int compareTo(MPointChat o) {
			// Both addtime strings are parsed as doubles, giving ascending time order: this "100"
			// against o "200" returns -1, and equal values return 0. A null or non-numeric addtime
			// throws.
			Double dOld = Double.valueOf(o.addtime);
			Double dNew = Double.valueOf(this.addtime);
			return dNew < dOld ? -1 : (dNew.doubleValue() == dOld.doubleValue() ? 0 : 1);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Combines the outer message's hash with the uid hash (0 for a null uid), the same
			// fields equals compares.
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((uid == null) ? 0 : uid.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			// The same outer message and the same uid (both possibly null) are enough for
			// equality; content and addtime are ignored.
			MPointChat other = (MPointChat) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (uid == null) {
				if (other.uid != null)
					return false;
			} else if (!uid.equals(other.uid))
				return false;
			return true;
		}

		private MessagePointChat getOuterType() {
			return outer;
		}

		@Override
		public String toString() {
			return "MPointChat [uid=" + uid + ", nickname=" + nickname
					+ ", post=" + post + ", status=" + status + ", flag="
					+ flag + ", type=" + type + ", content=" + content
					+ ", verifystr=" + verifystr + ", addtime=" + addtime
					+ ", unique_id=" + unique_id + ", sex=" + sex
					+ "]";
		}

		@Override
		public long getSpxLength() {
			return StringUtils.parseSpxLength(this.content);
		}

	}
}
