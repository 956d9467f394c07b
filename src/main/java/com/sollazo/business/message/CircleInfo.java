/*
 * Holds circle change notices together with the related hint and system event types, and turns
 * them into local rows for the message list, the system message store, chat history and member
 * lists. The text in each row comes from getContentType, which picks string resources by
 * change_type or type and joins them with names from the payload. Nested value classes copy their
 * title, time and id into a CircleInfo, so change_type must be set before their
 * transformCircleInfo runs. The conversion methods return null for a null input, and
 * Integer.valueOf errors reach the caller.
 */
package com.sollazo.business.message;

import android.content.Context;
import android.text.TextUtils;

import com.sollazo.business.R;
import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 接受圈子信息
 */
public class CircleInfo extends IMessage{

	private static final long serialVersionUID = -5112866633642537824L;
	private static final String TAG = "CircleInfo";
	/**
	 * Selects the text in getContentType: 1 and 2 give fixed messages, 3 describes a member, and
	 * other values give a generic text. Values 1 and 2 also make transformCircleUser return null.
	 */
	public int change_type;
	public String title;
	public String role;
	public String addtime;
	public String remind;
	public String cid;
	public String headimg;
	/**
	 * Filled for change_type 3. Only the first entry drives the text, but every entry becomes a
	 * member in transformCircleUser.
	 */
	public List<CInfoChat03> valueList;
	public List<CInfoChat0102> value0102;
	/**
	 * One member change entry, whose value holds the member details.
	 */
	public class CInfoChat03 implements Serializable{
		private static final long serialVersionUID = 2234660613229205200L;
		public String change_type;
		public String unique_id;
		public CInfoChat value;
		public Long cid;
		public String title;
		public String addtime;
		/**
		 * Copies into the given object. A null cid becomes the text "null", which transformSysMsg
		 * cannot parse as an integer.
		 */
		public void transformCircleInfo(CircleInfo circleInfo) {
			circleInfo.title = title;
			circleInfo.addtime = addtime;
			circleInfo.cid = "" + cid;
		}
		
	}
	public class CInfoChat0102 implements Serializable{
		private static final long serialVersionUID = 2234660613229205200L;
		public String change_type;
		public String unique_id;
		public String value;
		public Long cid;
		public String title;
		public String addtime;
		public void transformCircleInfo(CircleInfo circleInfo) {
	
			// Reads the target's change_type, so it must be set first; for type 1 the value is not
			// stored as the head image.
			if(circleInfo.change_type != 1)
				circleInfo.headimg = value;
			circleInfo.title = title;
			circleInfo.addtime = addtime;
			circleInfo.cid = "" + cid;
		}
		
	}
	/**
	 * Member details. role and remind must hold integer text, since transformCircleUser parses
	 * both with Integer.valueOf.
	 */
	public class CInfoChat implements Serializable {
		
		private static final long serialVersionUID = 2234660613229205200L;
		public Long uid;
		public String nickname;
		public String addtime;
		public String status;
		public String role;
		public String remind;
		public String post;
		public String company;
		public String flag;
		
		

	}
	/**
	 * The switch reads this object's change_type, while every text part comes from circleInfo. The
	 * callers here pass this same object, so both agree.
	 */
	public String getContentType(Context context, CircleInfo circleInfo){
		String contentType = "";
		switch(change_type) {
		case 1:
			contentType = circleInfo.title + context.getString(R.string.changed_type_1);
			break;
		case 2:
			contentType = circleInfo.title + context.getString(R.string.changed_type_2);
			break;
		case 3:
			// Stays empty when the list is missing or empty, or when the first member's role is
			// none of -3, -2, 1 or 2, so case 3 can return an empty string.
			StringBuilder sb = new StringBuilder("");
			if(circleInfo.valueList != null && circleInfo.valueList.size() > 0) {
				CInfoChat sink = circleInfo.valueList.get(0).value;
				if(TextUtils.equals(sink.role, "-3")) {
					// For role "-3", nickname A and title T, the text is A, changed_type_6, T and
					// changed_type_4 joined with no spaces.
					sb.append(sink.nickname+context.getString(R.string.changed_type_6)+circleInfo.title+context.getString(R.string.changed_type_4));
				}else if(TextUtils.equals(sink.role, "-2")){
					sb.append(sink.nickname+context.getString(R.string.changed_type_7)+circleInfo.title+context.getString(R.string.changed_type_4));
				}else if(TextUtils.equals(sink.role, "1")){
					// Role 1 is the only branch that ends with changed_type_5 instead of
					// changed_type_4.
					sb.append(sink.nickname+context.getString(R.string.changed_type_8)+circleInfo.title+context.getString(R.string.changed_type_5));
				}else if(TextUtils.equals(sink.role, "2")){
					sb.append(sink.nickname+context.getString(R.string.changed_type_9)+circleInfo.title+context.getString(R.string.changed_type_4));
				}
			}
			contentType = sb.toString();
			break;
		default:
			// Any value other than 1, 2 or 3, including the field's default 0, gets this fixed
			// text with no names in it.
			contentType = context.getString(R.string.changed_type_3);
		}
		return contentType;
	}
	
	
	/**
	 * Returns null, not an empty list, for a null notice or change_type 1 or 2. Otherwise
	 * valueList must be non-null, and a member with non-numeric role or remind throws
	 * NumberFormatException out of the method.
	 */
	public List<CircleDetail> transformCircleUser(CircleInfo circleInfo, String ownerId) {
		List<CircleDetail> circleDetails = ListUtils.newArrayList();
		
		if(circleInfo == null || circleInfo.change_type == 1 || circleInfo.change_type == 2) {
			return null;
		}else{
			
			for (CInfoChat03 chart : circleInfo.valueList) {
				CInfoChat cInfoChat = chart.value;
				CircleDetail circleDetail = new CircleDetail();
				// A missing uid becomes the text "null".
				circleDetail.setUid(""+cInfoChat.uid);
				circleDetail.setAddtime(cInfoChat.addtime);
				circleDetail.setPost(cInfoChat.post);
				circleDetail.setFlag(cInfoChat.flag);
				circleDetail.setStatus(cInfoChat.status);
				circleDetail.setNickname(cInfoChat.nickname);
				circleDetail.setCompany(cInfoChat.company);
				circleDetail.setRole(Integer.valueOf(cInfoChat.role));
				circleDetail.setRemind(Integer.valueOf(cInfoChat.remind));
				circleDetails.add(circleDetail);
			}
		}
		
		return circleDetails;
	}
	
	/**
	 * Builds the summary row for the message list. The time comes from the caller rather than from
	 * the notice's addtime.
	 */
	public DBMessageList transformMsgList(Context context,
			CircleInfo circleInfo, String ownerId,long time) {
		DBMessageList messageList = new DBMessageList();
		if(circleInfo == null) {
			messageList = null;
		}else{
			// These rows always get uid -1, type demai_system_msg and subtype circleinfo, whatever
			// the notice's change_type.
			messageList.setUid("-1");
			messageList.setName(circleInfo.title);
			
			messageList.setText(circleInfo.getContentType(context, circleInfo));
			messageList.setTitle(context.getString(R.string.msg_title_system));
			messageList.setTime(time);
			
			messageList.setType("demai_system_msg");
			messageList.setSubType("circleinfo");
			messageList.setOwnerId(ownerId);
			messageList.setPost("");
		}
		return messageList;
	}
	/**
	 * Builds the stored system message, marked unread with "0". ownerId and cid must be integer
	 * text, since Integer.valueOf throws on anything else and nothing here catches it.
	 */
	public DBSystemMessage transformSysMsg(Context context, CircleInfo circleInfo, String ownerId, long time) {
		DBSystemMessage systemMessage = new DBSystemMessage();
		if(circleInfo == null) {
			systemMessage = null;
		}else{
			systemMessage.setOwnerId(Integer.valueOf(ownerId));
			systemMessage.setSysId(Integer.valueOf(circleInfo.cid));
			systemMessage.setSysName(context.getString(R.string.catch_circle));
			systemMessage.setSysUrl("http://static.app.example/block/gc_qz_new.png");
			systemMessage.setText(circleInfo.getContentType(context, circleInfo));
			systemMessage.setTime(time);
			systemMessage.setRead("0");
			
			systemMessage.setType("demai_system_msg");
			systemMessage.setSubType("circleinfo");
		}
		return systemMessage;
	}
	
	
	
	
	/**
	 * Batch of circle hints. transformDBChat turns one entry, not the whole list, into a chat row.
	 */
	public static class ComCirclehintMsg extends IMessage {
		
		public List<CirclehintMsg> data;
		
		/**
		 * Uses the hint's cid as the chat uid and its unique_id as both server key and message id,
		 * so a repeated hint maps to the same ids.
		 */
		public DBChat transformDBChat(CirclehintMsg circleSystemType, String ownerId) {
			DBChat chat = new DBChat();
			if(circleSystemType == null) {
				chat = null;
			}else{
				chat.setUid(circleSystemType.cid);
				chat.setName(circleSystemType.name);
				chat.setServerKey(circleSystemType.unique_id);
				chat.setMsgId(circleSystemType.unique_id);
				chat.setType("circlehint");
				
				chat.setData(circleSystemType.hint_text); 
				chat.setTime(StringUtils.toLong((circleSystemType.addtime)));
				chat.setSendFlag(1);
				chat.setAudPlay(0);
				chat.setVerifier("");
				chat.setLength(0L); // 长度没有应该是0
			}
			return chat;
		}
		

}
	/**
	 * One hint record; every field is text, including the time and the circle id.
	 */
	public class CirclehintMsg implements Serializable{
		private static final long serialVersionUID = 1L;
		public String addtime;
		public String cid;
		public String name;
		public String hint_text;
		public String unique_id;
		
	}
	/**
	 * Batch of circle system events such as joins, quits and manager changes. Each event can
	 * become a list row and a system message.
	 */
	public static class CircleSystemMsg extends IMessage {
		
		private static final long serialVersionUID = -1640389826034221589L;
		public List<ComCircleSystemType> data;

		
		
		
		/**
		 * Picks the text by event type. An unknown type, a null type or any failure while building
		 * the text returns an empty string, and the failure is only logged.
		 */
		public String getContentType(Context context, ComCircleSystemType comCircleSystemType) {
			String type = comCircleSystemType.type;
			try {
			if(type.equals("join")) {
				// For type join, nickname A and circle name C, the text is A, comcircle_join_1,
				// the circle string, a space, then C.
				return comCircleSystemType.nickname+context.getString(R.string.comcircle_join_1)+context.getString(R.string.circle)+
						" "+comCircleSystemType.name;
			}else if(type.equals("join_accept")){
				return comCircleSystemType.nickname+context.getString(R.string.comcircle_join_accept);
			}else if(type.equals("join_refuse")){
				return context.getString(R.string.comcircle_join_refuse_1)+comCircleSystemType.name+context.getString(R.string.circle)+
						context.getString(R.string.comcircle_join_refuse_2);
			}else if(type.equals("be_manager")){
				// be_manager and cancel_manager pass the circle name as a format argument to the
				// resource, while the other types concatenate it.
				return context.getString(R.string.comcircle_be_manager, comCircleSystemType.name);
			}else if(type.equals("cancel_manager")){
				return comCircleSystemType.nickname + context.getString(R.string.comcircle_cancel_manager, comCircleSystemType.name);
			}else if(type.equals("manager_quit")){
				return comCircleSystemType.nickname + context.getString(R.string.comcircle_manager_quit) + comCircleSystemType.name;
			}else if(type.equals("member_quit")){
				return comCircleSystemType.nickname + context.getString(R.string.comcircle_member_quit) + comCircleSystemType.name;
			}else if(type.equals("be_join")){
				return comCircleSystemType.nickname + context.getString(R.string.comcircle_be_join)+comCircleSystemType.name+
						context.getString(R.string.changed_type_4);
			}
			}catch (Exception e){
				LogUtils.d(TAG, "getContentType"+e.getMessage());
			}
			return "";
		}
		
		/**
		 * Unlike the CircleInfo version, the time arrives as text and the subtype is the event
		 * type, so each kind of event is stored under its own subtype.
		 */
		public DBMessageList transformMsgList(Context context,
				ComCircleSystemType comCircleSystemType, String ownerId, String time) {
			DBMessageList messageList = new DBMessageList();
			if(comCircleSystemType == null) {
				messageList = null;
			}else{
				messageList.setUid("-1");
				messageList.setName(comCircleSystemType.name);
				messageList.setTitle(context.getString(R.string.msg_title_system));
				
				messageList.setText(getContentType(context, comCircleSystemType));
				messageList.setTime(StringUtils.toLong(time));
				
				messageList.setType("demai_system_msg");
				messageList.setSubType(comCircleSystemType.type);
				messageList.setOwnerId(ownerId);
				messageList.setPost(comCircleSystemType.post);
			}
			return messageList;
		}
		
		/**
		 * Maps the event fields into the stored row, with text becoming the reason and audit_id
		 * the server id. ownerId and id must be integer text, since Integer.valueOf throws here
		 * and nothing catches it.
		 */
		public DBSystemMessage transformSysMsg(Context context, ComCircleSystemType comCircleSystemType, String ownerId) {
			DBSystemMessage systemMessage = new DBSystemMessage();
			if(comCircleSystemType == null) {
				systemMessage = null;
			}else{
				systemMessage.setOwnerId(Integer.valueOf(ownerId));
				systemMessage.setSysId(Integer.valueOf(comCircleSystemType.id));
				systemMessage.setSysName(context.getString(R.string.catch_circle));
				systemMessage.setSysUrl("http://static.app.example/block/gc_qz_new.png");
				systemMessage.setText(getContentType(context, comCircleSystemType));
				systemMessage.setTime(StringUtils.toLong(comCircleSystemType.time));
				systemMessage.setRead("0");
				systemMessage.setReason(comCircleSystemType.text);
				systemMessage.setServerId(comCircleSystemType.audit_id);
				
				systemMessage.setType("demai_system_msg");
				systemMessage.setSubType(comCircleSystemType.type);
				systemMessage.setUid(comCircleSystemType.uid);
				systemMessage.setName(comCircleSystemType.nickname);
				systemMessage.setPost(comCircleSystemType.post);
				
				systemMessage.setCompany(comCircleSystemType.company);
				systemMessage.setStatus(comCircleSystemType.status);
				systemMessage.setFlag(comCircleSystemType.flag);
			}
			return systemMessage;
		}
	}
	/**
	 * One system event as plain text fields; type selects the message built from it.
	 */
	public class ComCircleSystemType implements Serializable{
		private static final long serialVersionUID = 6582597358162876392L;
		public String unique_id;
		public String type;
		public String audit_id;
		public String id;
		public String name;
		public String uid;
		public String nickname;
		public String text;
		public String post;
		public String company;
		public String status;
		public String flag;
		public String time;
		public String attention;
		
		/**
		 * Lists every field, for logging.
		 */
		@Override
		public String toString() {
			return "ComCircleSystemType [unique_id=" + unique_id + ", type="
					+ type + ", audit_id=" + audit_id + ", id=" + id
					+ ", name=" + name + ", uid=" + uid + ", nickname="
					+ nickname + ", text=" + text + ", post=" + post
					+ ", company=" + company + ", status=" + status + ", flag="
					+ flag + ", time=" + time + ", attention=" + attention
					+ "]";
		}
		
		
	}
	
	
}
