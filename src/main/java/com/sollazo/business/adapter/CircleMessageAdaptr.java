/*
 * Shows circle and system messages in one list, picking one of six row layouts per message from
 * its subtype string. getItemViewType maps each subtype to a view type from 0 to 5, and
 * getViewTypeCount reports 6, so the list recycles a row view only into a row of the same type.
 * loadView switches on that type and hands the drawing to a matching static builder in
 * NotificationService, passing the context, inflater, this adapter, the whole list, the recycled
 * view, the message and the database handle. The nested static classes hold widget references for
 * the different row kinds.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.component.NotificationService;
import com.sollazo.business.db.afinal.FinalDBDemai;

import java.util.List;

/**
 * 圈子系统消息以及圈子家居系统消息。
 */
public class CircleMessageAdaptr extends ModeBaseAdapter<DBSystemMessage> {


	/**
	 * Android requires view types to run from 0 to getViewTypeCount() - 1, so these six constants
	 * must stay in 0..5 and match the count returned below.
	 */
	public static final int VALUE_CIRCLE_INVITE = 0;// 圈子邀请
	public static final int VALUE_CIRCLE_SYS_BE_JOIN = 1;// 被加入圈子
	public static final int VALUE_CIRCLE_SYS_JOIN = 2;// 圈子申请回复
	public static final int VALUE_NOTIFICATION_REMINDERS_JIFEN = 3;// 通用消息提醒(系统消息)-->积分
	public static final int VALUE_NOTIFICATION_REMINDERSE = 4;// 通用消息提醒-->系统消息

	public static final int VALUE_FIREMSG_BADGEONE = 5;// 个别徽章

	/**
	 * Database handle kept from the constructor and passed unchanged to every row builder.
	 */
	private FinalDBDemai dbDemai2;

	public CircleMessageAdaptr(Context context, List<DBSystemMessage> list,FinalDBDemai dbDemai) {
	
		super(context, list);
		
		this.dbDemai2 = dbDemai;
	}

	@Override
	public View loadView(int position, View convertView, ViewGroup parent) {
		// The switch below has a case for each value getItemViewType can return, because unknown
		// subtypes fall back to VALUE_NOTIFICATION_REMINDERSE.
		DBSystemMessage entity = mList.get(position);
		View v = null;

		switch (getItemViewType(position)) {
		case VALUE_CIRCLE_INVITE:// 圈子邀请
			v = NotificationService.getCircleInviteViewProcess(context, inflater, this, mList, convertView, entity,dbDemai2);
			break;
		case VALUE_CIRCLE_SYS_BE_JOIN:// 被加入圈子
			v = NotificationService.getCircle_Be_JOIN_ViewProcess(context, inflater, this, mList, convertView, entity,dbDemai2);
			break;
		case VALUE_CIRCLE_SYS_JOIN:// 圈子申请回复
			v = NotificationService.getCIRCLE_SYS_JOIN_ViewProcess(context, inflater, this, mList, convertView, entity,dbDemai2);
			break;
		case VALUE_NOTIFICATION_REMINDERS_JIFEN:// 通用消息-->提醒-->系统消息-->积分
			v = NotificationService.getJifen_ViewProcess(context, inflater, this, mList, convertView, entity,dbDemai2);
			break;
		case VALUE_NOTIFICATION_REMINDERSE:// 通用消息-->提醒-->系统消息
			v = NotificationService.getNotification_Other_ViewProcess(context, inflater, this, mList, convertView, entity,dbDemai2);
			break;
		case VALUE_FIREMSG_BADGEONE:// 个别徽章
			v = NotificationService.getHuizhang_ViewProcess(context, inflater, this, mList, convertView, entity,dbDemai2);
			break;
		}
		return v;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct VALUE_ constants; adding a row kind means raising this
		// count too.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		// Subtypes are tested in order with exact, case-sensitive matches, and the first hit wins.
		// For example "join" gives 2, "700000" gives 5, and any other string such as "abc" gives
		// 4.
		String type = mList.get(position).getSubType();// 通知类型//徽章
		int result;
		Log.i("ZsxActivity", "type:"+type);
		if (TextUtils.equals(type, "circle_invite")) {// 圈子邀请
			result = VALUE_CIRCLE_INVITE;
		} else if (type.equals("be_join")) {// 被加入圈子
			result = VALUE_CIRCLE_SYS_BE_JOIN;
		} else if (type.equals("join")) {// 圈子申请回复
			result = VALUE_CIRCLE_SYS_JOIN;
		} else if (type.equals("notice_bar_msg_jifen")) {// 系统消息-积分通用
			result = VALUE_NOTIFICATION_REMINDERS_JIFEN;
		} else if (type.equals("700000")){// 个别徽章申请
			result = VALUE_FIREMSG_BADGEONE;
		} else {
			result = VALUE_NOTIFICATION_REMINDERSE;
		}
		return result;
	}

	public void setDataList(List<DBSystemMessage> dataList) {
		// Only the reference is swapped. notifyDataSetChanged is not called here, so the list view
		// shows the new data only after that is called.
		this.mList = dataList;
	}
	/**
	 * Widget references for an invite row: a header block, a user-info block and two buttons.
	 * SetCircleSysJoinItemView and SetHuizhangItemView declare the same fields.
	 */
	public static class SetCircleInviteItemView {// 圈子邀请

		public RelativeLayout rl_system_message_item;
		public ImageView iv_system_type_icon;
		public TextView system_message_title;
		public TextView system_message_text;
		public TextView tv_deal_ok;
		public TextView tv_vertical_line;
		public TextView tv_fill_blank;
		public TextView tv_friendly_time;
		public ImageView iv_close_sys_message;
		// 图片信息
		public RelativeLayout rl_userinfo;
		public ImageView iv_card;
		public ImageView iv_icon;
		public ImageView iv_identifier;
		public ImageView iv_phone;
		public TextView tv_username;
		public TextView tv_reason;
		public TextView tv_description;
		// 按钮
		public Button tv_btn_left;
		public Button tv_btn_right;

	}

	/**
	 * A smaller holder for the joined-circle row: close icon, chat button, settings text,
	 * description and time.
	 */
	public static class SetCircleBeJoinItemView {// 被加入圈子
		public ImageView iv_close_sys_message;
		public Button start_circle_chat;
		public TextView circle_join_settings;
		public TextView tv_describe;
		public TextView tv_friendly_time;

	}

	public static class SetCircleSysJoinItemView {// 圈子申请回复

		public RelativeLayout rl_system_message_item;
		public ImageView iv_system_type_icon;
		public TextView system_message_title;
		public TextView system_message_text;
		public TextView tv_deal_ok;
		public TextView tv_vertical_line;
		public TextView tv_fill_blank;
		public TextView tv_friendly_time;
		public ImageView iv_close_sys_message;
		// 图片信息
		public RelativeLayout rl_userinfo;
		public ImageView iv_card;
		public ImageView iv_icon;
		public ImageView iv_identifier;
		public ImageView iv_phone;
		public TextView tv_username;
		public TextView tv_reason;
		public TextView tv_description;
		// 按钮
		public Button tv_btn_left;
		public Button tv_btn_right;

	}

	public static class SetOtherItemView {// 圈子家居系统消息
	}

	public static class SetHuizhangItemView {// 徽章

		public RelativeLayout rl_system_message_item;
		public ImageView iv_system_type_icon;
		public TextView system_message_title;
		public TextView system_message_text;
		public TextView tv_deal_ok;
		public TextView tv_vertical_line;
		public TextView tv_fill_blank;
		public TextView tv_friendly_time;
		public ImageView iv_close_sys_message;
		// 图片信息
		public RelativeLayout rl_userinfo;
		public ImageView iv_card;
		public ImageView iv_icon;
		public ImageView iv_identifier;
		public ImageView iv_phone;
		public TextView tv_username;
		public TextView tv_reason;
		public TextView tv_description;
		// 按钮
		public Button tv_btn_left;
		public Button tv_btn_right;

	}

	/**
	 * Holder for the general reminder row, with only the header fields and no user-info block or
	 * buttons.
	 */
	public static class SetNotificationOtherItemView {// 通用消息提醒

		public ImageView iv_system_type_icon;
		public ImageView iv_close_sys_message;
		public TextView system_message_text;
		public TextView system_message_title;
		public RelativeLayout rl_system_message_item;
		
		public TextView tv_vertical_line;
		public TextView tv_fill_blank;
		public TextView tv_friendly_time;
		public TextView tv_deal_ok;

	}

}
