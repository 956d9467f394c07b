/*
 * Base of the single and group chat messages sent by MessageSenderTask. Its public fields form the
 * request, and convertToDBChat makes the local chat row with the initial flag 1. getDataTypeInt
 * turns the data_type string into the numeric code the request carries. Subclasses add the
 * recipient and override the row conversion for media, and Serializable lets the message pass
 * through MessageWrapper.
 */
package com.sollazo.business.message;

import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBLocalSearchKeywords;
import com.sollazo.business.utils.BusinessUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 发送的Message的基类
 */
public class PublishMessage implements Serializable
{
	/**
	 * Numeric codes sent as data_type in the request, chosen by getDataTypeInt.
	 */
	public static final int TEXT = 1;
	public static final int PIC = 2;
	public static final int AUDIO = 3;
	public static final int LOCATION = 4;
	public static final int RECOMMEND = 5;
	public static final int REDPACKET = 6;
	public String uid;          //用户UID
	public String apptoken;     //用户审核码
	public String data;         //聊天内容
	public String data_type;    //聊天类型：text、pic、audio、location、recommend、redpacket
	public String type;         //点聊/群聊，点聊 point，群聊 circlemsg
	public String verifystr;
	public Object client_info;  //客户端参数信息
	public String uuid;
	/**
	 * Set at construction; sendMessage resets it to the current ticks just before posting.
	 */
	public Long sendtime;
	public String sex;

	/**
	 * Transient, so it is skipped by serialization. It names the chat table that insertDBChat
	 * updates and saveFailMark records.
	 */
	public transient String tableName;

	/**
	 * Mention lists; sendMessage only sends them for circle text messages.
	 */
	public List<MessageExtra> extra;

	public PublishMessage()
	{
		sendtime = BusinessUtil.currentTimeTicks();
	}


	public DBChat convertToDBChat()
	{
		DBChat dbChat = new DBChat();

		dbChat.setMsgId(uuid);
		dbChat.setData(data);
		dbChat.setType(data_type);
		dbChat.setUid(uid);
		dbChat.setVerifier(verifystr);

		// Flag 1 is the initial value; sendMessage later sets 0 or 2.
		dbChat.setSendFlag(1);
		dbChat.setAudPlay(0);
		dbChat.setTime(sendtime);
		dbChat.setSex(sex);

		return dbChat;
	}


	public int getDataTypeInt()
	{
		// Matching ignores case. A null or unknown data_type falls back to TEXT, so "PIC" gives 2
		// and "video" gives 1.
		int type = TEXT;

		if ("text".equalsIgnoreCase(data_type))
		{
			type = TEXT;
		}
		else if ("pic".equalsIgnoreCase(data_type))
		{
			type = PIC;
		}
		else if ("audio".equalsIgnoreCase(data_type))
		{
			type = AUDIO;
		}
		else if ("location".equalsIgnoreCase(data_type))
		{
			type = LOCATION;
		}
		else if ("recommend".equalsIgnoreCase(data_type))
		{
			type = RECOMMEND;
		}
		else if ("redpacket".equalsIgnoreCase(data_type))
		{
			type = REDPACKET;
		}

		return type;
	}

	@Override
	public String toString()
	{
		return "PublishMessage [uid=" + uid + ", apptoken=" + apptoken
				+ ", data=" + data + ", data_type=" + data_type + ", type="
				+ type + ", verifystr=" + verifystr + ", id=" + uuid
				+ ", client_info=" + client_info + ", sendtime=" + sendtime
				+ ", sex=" + sex + "]";
	}


	/**
	 * Builds a search keyword row for the chat text. The message argument is only null-checked,
	 * and the id and text come from this object. chatType must be non-null: circlemsg fills the
	 * group fields, and any other value fills the peer fields.
	 */
	public DBLocalSearchKeywords transLocalSKW(PublishMessage message, String ownerId, String oname, String oside, String uid,
											   String name, String cid, String cname, String chatType)
	{
		DBLocalSearchKeywords d = new DBLocalSearchKeywords();
		if (message == null)
		{
			d = null;
		}
		else
		{
			String strOwnerId = ownerId;
			String strOname = oname;
			String strOside = oside;

			d.setOwnerId(strOwnerId);
			d.setOname(strOname);
			d.setOside(strOside);

			//群聊
			if (chatType.equals("circlemsg"))
			{
				d.setCid(cid);
				d.setCname(cname);
			}
			else
			{
				d.setUid(uid);
				d.setName(name);
			}

			d.setTime(System.currentTimeMillis());
			d.setOuid(this.uuid);
			d.setChattext(this.data);
			d.setChattype(chatType);
		}

		return d;
	}

	public static class ExtraValue implements Serializable
	{
		public String uid = "";
		public String name = "";

		public ExtraValue()
		{
		}

		public ExtraValue(String uid, String name)
		{
			this.uid = uid;
			this.name = name;
		}
	}

	public static class MessageExtra implements Serializable
	{
		public int type = 1;
		public List<ExtraValue> value;
	}
}
