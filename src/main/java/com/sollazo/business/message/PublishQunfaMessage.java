/*
 * Bulk message to several recipients. sendQunfaMsg serializes the whole object with Gson as the
 * request body, so its non-transient fields are the wire format, and it stores the message locally
 * through convertToDBGroupSendChat.
 */
package com.sollazo.business.message;

import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBGroupSendChat;
import com.sollazo.business.utils.BusinessUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群发的Message基类
 */
public class PublishQunfaMessage implements Serializable
{
	//用户UID
	public String uid;
	//用户审核码
	public String apptoken;
	//收信人IDs
	public List<String> ruids = new ArrayList<String>();
	public Object client_info;    //客户端参数信息
	public String msgId;
	//群发话题ID。
	public long topic_id;

	/**
	 * Transient fields stay out of the request, but groupSendInfo still reaches the local row.
	 */
	public transient String groupSendInfo;

	//发送的时间
	public double sendtime = BusinessUtil.currentTimeTicks();

	public transient String tableName;

	public PublishQunfaMessage()
	{
	}

	/**
	 * <em>转化为相应的数据库实体类</em>
	 *
	 * @return DBChat
	 */
	public DBChat convertToDBChat()
	{
		DBChat dbChat = new DBChat();
		dbChat.setMsgId(msgId);
		dbChat.setUid(uid);
		dbChat.setSendFlag(0);
		// sendtime is a double and is rounded to the nearest long for the row.
		dbChat.setTime(Math.round(sendtime));

		return dbChat;
	}

	public DBGroupSendChat convertToDBGroupSendChat()
	{
		DBGroupSendChat g = new DBGroupSendChat();
		g.setMsgId(msgId);
		g.setUid(uid);
		g.setGroupSendInfo(groupSendInfo);
		// The group row starts at flag 1; sendQunfaMsg then sets 0 or 2.
		g.setSendFlag(1);
		g.setTime(Math.round(sendtime));
		return g;
	}
}
