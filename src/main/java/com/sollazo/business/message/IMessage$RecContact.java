package com.sollazo.business.message;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 
 * 消息体中，要显示的基本信息
 * 
 */
public class IMessage$RecContact implements Serializable {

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
	 * Leaves out the contact fields, privacy_phone_state, type and userId.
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
	 * Builds up to three lines, each a resource label, the value and "\n". Null or empty values
	 * are skipped, so the result is "" when all three are empty. context must be non-null.
	 */
	public String getRecString(Context context) {
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(name)) {
			sb.append(context.getResources().getString(2131297577) + name + "\n");

		}

		if (!TextUtils.isEmpty(company)) {
			sb.append(context.getResources().getString(2131297578) + company + "\n");

		}

		if (!TextUtils.isEmpty(post)) {
			sb.append(context.getResources().getString(2131297579) + post + "\n");
		}

		return sb.toString();

	}
}
