/*
 * Base type for messages received over the long-polling connection, serializable so instances can
 * be passed or stored whole. Each message carries envelope fields (type, id, action, success flag,
 * sender uid, time, extra fields and unique ids) with plain accessors. Nested types carry
 * per-message content: RecContact formats a contact card, MobileContact groups phone numbers, and
 * BaseChat is the parent of concrete chat entries. BaseChat builds one-line summaries through the
 * shared MessageConnection context, so that connection must be initialised first or every summary
 * comes back empty.
 */
package com.sollazo.business.message;

import com.sollazo.business.R;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.MapUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public abstract class IMessage implements Serializable {

	/**
	 * Fixed serial id so serialized messages stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 6932544674547989291L;
	public String data_type; // 数据类型
	public String id;
	public String code = "";
	public String action; // 动作
	public String success;
	public String uid;
	/**
	 * Starts as a non-null empty map and list, so readers can iterate without a null check unless
	 * a setter replaces them with null.
	 */
	public Map<String, Object> fields = MapUtils.newHashMap();
	public long time;
	public List<String> uniqueIds = ListUtils.newArrayList();

    public String getAction() {
        return action;
    }
    public String getData_type() {
        return data_type;
    }
    public Map<String, Object> getFields() {
        return fields;
    }
    public String getId() {
        return id;
    }
    public String getSuccess() {
        return success;
    }
    public long getTime() {
        return time;
    }
    public String getUid() {
        return uid;
    }
    public List<String> getUniqueIds() {
        return uniqueIds;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public void setData_type(String data_type) {
        this.data_type = data_type;
    }
    public void setFields(Map<String, Object> fields) {
        this.fields = fields;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setSuccess(String success) {
        this.success = success;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public void setUniqueIds(List<String> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }

	/**
	 * 
	 * 消息体中，要显示的基本信息
	 * 
	 */
	public static class RecContact implements Serializable {

		/**
		 * The contact-detail fields here have no default and may be null; the fields below start
		 * as empty strings.
		 */
		public String phone;
		public String mobile;
		public String email;
		public String m_private;
		public String hobby;

		public String uid = ""; // 用户id
		public String name = ""; // 用户姓名
		public String chatType = ""; // 消息类型
		public String post = ""; // 用户职位
		public String status = ""; // 状态
		public int privacy_phone_state;
		public String notename = ""; // 备注名称
		public String contact = ""; // 联系人
		public String time = ""; // 时间
		public String area = ""; // 区域
		public String flag = "";
		public String sequence = ""; // 排序
		public String company = ""; // 公司
		public String starflag = ""; // 标识星标好友
		public String attention = ""; // 是否关注
		public String userId = "";

		public String title = ""; // 标题

		public int type = 0;

		/**
		 * Prints only the card fields; phone, mobile, email, m_private, hobby,
		 * privacy_phone_state, userId and type are left out.
		 */
		@Override
		public String toString() {
			return "RecContact [uid=" + uid + ", name=" + name + ", chatType="
					+ chatType + ", post=" + post + ", status=" + status
					+ ", notename=" + notename + ", contact=" + contact
					+ ", time=" + time + ", area=" + area + ", flag=" + flag
					+ ", sequence=" + sequence + ", company=" + company
					+ ", starflag=" + starflag + ", attention=" + attention
					+ ", title=" + title + "]";
		}

		/**
		 * Builds a multi-line card from a localized label plus value for name, company and post,
		 * in that order, each ending in a newline. Empty or null values are skipped, so name "A",
		 * company "" and post "B" give two lines, and all three empty give "".
		 */
		public String getRecString(Context context) {
			StringBuffer sb = new StringBuffer();
			if (!TextUtils.isEmpty(name)) {
				sb.append(context.getResources().getString(R.string.rec_contact_name) + name + "\n");

			}

			if (!TextUtils.isEmpty(company)) {
				sb.append(context.getResources().getString(R.string.rec_contact_company) + company + "\n");

			}

			if (!TextUtils.isEmpty(post)) {
				sb.append(context.getResources().getString(R.string.rec_contact_post) + post + "\n");
			}

			return sb.toString();

		}
	}

	/**
	 * Groups several phone numbers under one name and chat type.
	 */
	public static class MobileContact implements Serializable {

		public String[] mobile;
		public String name;
		public String chatType;
	}

	/**
	 * 
	 * 消息体基类，继承它，那么就必须实现getSpxLength()方法
	 * 
	 * 
	 */
	public abstract static class BaseChat implements Serializable
	{
	    /**
	     * The message this entry belongs to; fixed at construction.
	     */
	    final IMessage                     owner;
	    public PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails;
	    public RecContact recContact;

	    /**
	     * Every entry gets its own empty RecContact, so recContact is non-null right after
	     * construction.
	     */
	    public BaseChat(IMessage owner)
	    {
	        this.owner = owner;
	        recContact = new RecContact();
	    }

	    /**
	     * Each concrete entry reports its audio length from its own content.
	     */
	    public abstract long getSpxLength();

	    /**
	     * Maps a chat type to its list summary. "text" returns the content itself; "pic", "audio",
	     * "location" and "redpacket" return a localized resource string; "recommend" asks
	     * ChatController for a label built from the content. A null, empty or unknown type, or an
	     * uninitialised MessageConnection, yields "".
	     */
	    public String getContentType(String content, String type)
	    {
	        String result = "";
	        MessageConnection connection = MessageConnection.getInstance();
	        // getInstance stays null until MessageConnection.init succeeds, and the resources
	        // lookup needs its context.
	        if ((connection != null) && (MessageConnection.getInstance().getContext() != null))
	        {
	            Resources resources = MessageConnection.getInstance().getContext().getResources();
	            if ((type != null) && (type.equals("") == false))
	            {
	                if (type.equals("text"))
	                {
	                    result += content;
	                }
	                if (type.equals("pic"))
	                {
	                    result += resources.getString(R.string.chat_summary_pic);
	                }
	                if (type.equals("audio"))
	                {
	                    result += resources.getString(R.string.chat_summary_audio);
	                }
	                if (type.equals("recommend"))
	                {
	                    // Plain assignment instead of append; result is still "" at this point, so
	                    // the outcome matches the other branches.
	                    result = ChatController.getInstance().getChatTypeLabel(content);
	                }
	                if (type.equals("location"))
	                {
	                    result += resources.getString(R.string.chat_summary_location);
	                }
	                if (type.equals("redpacket"))
	                {
	                    result += resources.getString(R.string.chat_summary_red_packet);
	                }
	            }
	        }
	        return result;
	    }
	}
}
