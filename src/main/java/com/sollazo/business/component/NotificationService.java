/*
 * Builds the list rows for several kinds of system message kept in the local T_SYSTEMMESSAGES
 * table, binding one DBSystemMessage into either a recycled row or a freshly inflated one whose
 * view holder (from CircleMessageAdaptr) is cached as the row's tag. Each row builder fills in the
 * title, text, time and icon, and the actionable kinds then branch on the read flag: unread ("0")
 * shows the sender block with two buttons, read ("1") shows the outcome text. Join and invite
 * buttons switch the row to its handled look at once and pass the decision to auditRequest, which
 * posts it on a pool thread; only when the server reports success is the entity marked read with
 * its result and written back to the table. The close icon on each row uses getClickListener to
 * delete the message from the table and from the adapter's list, then refresh the list. The tag of
 * a recycled row is cast to the holder type the builder stores, so a caller should hand each
 * builder back a row that the same builder inflated.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.CircleMessageAdaptr;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.messages.CircleMessageActivity;
import com.sollazo.business.ui.messages.CommentBadgeDialog;
import com.sollazo.business.ui.mine.MinePrivacyActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.NetUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every builder receives the adapter, the backing list and the database handle it
 * needs as parameters, and the listeners it attaches capture those parameters.
 */
public class NotificationService {
	
	/**申请加入圈子*/
	public static View getCIRCLE_SYS_JOIN_ViewProcess(final Context mContext, LayoutInflater inflater,final BaseAdapter adapter,final List<DBSystemMessage> mList,
			View convertView, final DBSystemMessage entity,final FinalDBDemai mDbDemaiDb){
		
		// Caches the child views of one row so that rebinding a recycled row needs no findViewById
		// calls.
		CircleMessageAdaptr.SetCircleSysJoinItemView holder;
		// Only a fresh row pays for inflating and for the lookups; the holder is stored with
		// setTag so that a later call with this row can fetch it back instead.
		if (convertView == null) {
			holder = new CircleMessageAdaptr.SetCircleSysJoinItemView();
			convertView = inflater.inflate(R.layout.sytem_message_item, null);

			holder.tv_fill_blank = (TextView) convertView.findViewById(R.id.tv_fill_blank);
			holder.tv_deal_ok = (TextView) convertView.findViewById(R.id.tv_deal_ok);
			
			holder.tv_vertical_line = (TextView) convertView.findViewById(R.id.tv_vertical_line);
			holder.iv_system_type_icon = (ImageView) convertView.findViewById(R.id.iv_system_type_icon);
			
			holder.rl_userinfo = (RelativeLayout) convertView.findViewById(R.id.rl_userinfo);
			holder.rl_system_message_item = (RelativeLayout) convertView.findViewById(R.id.rl_system_message_item);
			
			holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
			holder.iv_card = (ImageView) convertView.findViewById(R.id.iv_card);
			holder.iv_identifier = (ImageView) convertView.findViewById(R.id.iv_identifier);
			
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_close_sys_message = (ImageView) convertView.findViewById(R.id.iv_close_sys_message);
			holder.system_message_title = (TextView) convertView.findViewById(R.id.system_message_title);
			holder.system_message_text = (TextView) convertView.findViewById(R.id.system_message_text);
			holder.tv_friendly_time = (TextView) convertView.findViewById(R.id.tv_friendly_time);
			
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);

			holder.tv_btn_left = (Button) convertView.findViewById(R.id.tv_btn_left);
			// The right-hand button field is bound to the view id tv_btn_right_perform, not to one
			// named after the field.
			holder.tv_btn_right = (Button) convertView.findViewById(R.id.tv_btn_right_perform);

			convertView.setTag(holder);
		} else {
			holder = (CircleMessageAdaptr.SetCircleSysJoinItemView) convertView.getTag();
		}
		holder.system_message_title.setText(entity.getSysName());
		holder.system_message_text.setText(entity.getText());
		// The timestamp is concatenated onto an empty string because TimeUtil.getFriendlyTimeDe10
		// takes it as text.
		holder.tv_friendly_time.setText(TimeUtil.getFriendlyTimeDe10(""+entity.getTime(),false));
		// When StringUtils.StrTxt accepts the system URL, the type icon is made visible and loaded
		// from that URL; otherwise the icon is hidden.
		if (StringUtils.StrTxt(entity.getSysUrl())) {
			holder.iv_system_type_icon.setVisibility(View.VISIBLE);
			UniversalImageLoadTool.disPlayImg(entity.getSysUrl(), holder.iv_system_type_icon);
		} else {
			holder.iv_system_type_icon.setVisibility(View.GONE);
		}
		
		// Only the values "0" and "1" are handled; any other read value, null included, skips both
		// branches and leaves visibility and button listeners as the row already had them.
		if (TextUtils.equals("0", entity.getRead())) {// 没有被读取的
			holder.rl_userinfo.setVisibility(View.VISIBLE);
			holder.tv_vertical_line.setVisibility(View.VISIBLE);
			holder.tv_deal_ok.setVisibility(View.GONE);
			holder.tv_fill_blank.setVisibility(View.GONE);
			
			holder.tv_username.setText(entity.getName());
			holder.tv_description.setText(entity.getCompany()+" "+entity.getPost());
			// The reason line is hidden when the reason is empty or contains the text "null", so a
			// stored value such as "null" is never shown to the user.
			if (TextUtils.isEmpty(entity.getReason())||entity.getReason().contains("null")) {
				holder.tv_reason.setVisibility(View.GONE);
			} else {
				holder.tv_reason.setText(UIUtils.getString(R.string.text_reason_colon)+entity.getReason());
				holder.tv_reason.setVisibility(View.VISIBLE);
			}
			holder.tv_btn_left.setText(R.string.remind_ignore);
			holder.tv_btn_right.setText(R.string.text_join_permission);
			
			UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.getUid(), "s"),holder.iv_icon);
			// The three badges are first reset to GONE so that a recycled row does not keep badges
			// from the entry it showed before; the checks below then turn back on only those that
			// apply.
			holder.iv_card.setVisibility(View.GONE);
			holder.iv_phone.setVisibility(View.GONE);
			holder.iv_identifier.setVisibility(View.GONE);
			// Status is parsed as an integer, so a non-numeric status throws NumberFormatException
			// while binding; any positive value shows the card badge.
			if (entity.getStatus()!=null&&Integer.parseInt(entity.getStatus())>0) {
				holder.iv_card.setVisibility(View.VISIBLE);
			}
			if (entity.getFlag()!=null) {
				// The flag is read bit-wise: an odd value shows the phone badge, and an odd
				// quotient after dividing by 512 shows the identifier badge. For flag 513, 513 % 2
				// = 1 shows the phone badge and 513 / 512 = 1 shows the identifier badge; for flag
				// 1024, 1024 / 512 = 2 is even, so neither badge shows.
				int flagIdentifier = Integer.parseInt(entity.getFlag());
				if (flagIdentifier>0&&flagIdentifier%2==1) {
					holder.iv_phone.setVisibility(View.VISIBLE);
				}
				if (flagIdentifier/512>0&&flagIdentifier/512%2==1) {
					holder.iv_identifier.setVisibility(View.VISIBLE);
				}
			}

			holder.iv_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					/*** 查看名片 */
					UIUtils.startActivity(new Intent(mContext,
							SuperCardActivity.class).putExtra("uid", entity.getUid()));
				}
			});
			
			// The left button rejects with pass 2. The row switches to its rejected look before
			// the request is sent; the entity's read flag and result change only later, inside
			// circleJoinOrInviteAudit, and only if the server answers with success.
			holder.tv_btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Without a network connection nothing is changed and only a toast is shown,
					// so the buttons stay usable.
					if (AppContext.getInstance().isNetworkConnected()) {
					holder.rl_userinfo.setVisibility(View.GONE);
					holder.tv_vertical_line.setVisibility(View.GONE);
					holder.tv_deal_ok.setVisibility(View.VISIBLE);
					holder.tv_deal_ok.setText(R.string.text_deny_already);
					holder.tv_fill_blank.setVisibility(View.VISIBLE);
						auditRequest(mContext, mDbDemaiDb, entity, 2);
					}else {Toast.makeText(mContext, R.string.get_data_failed, Toast.LENGTH_SHORT).show();}
				}
			});
			
			// The right button grants the request with pass 1, following the same order as the
			// left button: update the row first, then send the request.
			holder.tv_btn_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (AppContext.getInstance().isNetworkConnected()) {
						holder.rl_userinfo.setVisibility(View.GONE);
						holder.tv_vertical_line.setVisibility(View.GONE);
						holder.tv_deal_ok.setVisibility(View.VISIBLE);
						holder.tv_deal_ok.setText(R.string.text_ok_already);
						holder.tv_fill_blank.setVisibility(View.VISIBLE);
						auditRequest(mContext, mDbDemaiDb, entity, 1);
					}else {Toast.makeText(mContext, R.string.get_data_failed, Toast.LENGTH_SHORT).show();}
				}
			});
		} else if (TextUtils.equals("1", entity.getRead())){// 已经被读取的
			holder.rl_userinfo.setVisibility(View.GONE);
			holder.tv_vertical_line.setVisibility(View.GONE);
			holder.tv_deal_ok.setVisibility(View.VISIBLE);
			holder.tv_fill_blank.setVisibility(View.VISIBLE);
			if (TextUtils.equals(entity.getResult(), "1")) {// 同意了
				holder.tv_deal_ok.setText(R.string.text_ok_already);
			} else if (TextUtils.equals(entity.getResult(), "2")) {//已经拒绝了
				holder.tv_deal_ok.setText(R.string.text_already_deny);
			}
		}
		if (holder != null) {
			// The close icon is re-bound on every call so that it deletes the entity this row
			// currently shows, not the one it was first built for.
			holder.iv_close_sys_message.setOnClickListener(getClickListener(adapter, mList, mDbDemaiDb, entity));
		}
		
		return convertView;
	}
	/**邀请加入圈子*/
	public static View getCircleInviteViewProcess(final Context mContext, LayoutInflater inflater,final BaseAdapter adapter,final List<DBSystemMessage> mList,
			View convertView, final DBSystemMessage entity,final FinalDBDemai mDbDemaiDb){
		
		// Binds an invitation row with the same layout and the same steps as the join-request
		// builder; the differences are the fixed icon and the button captions.
		CircleMessageAdaptr.SetCircleInviteItemView holder;
		if (convertView == null) {
			holder = new CircleMessageAdaptr.SetCircleInviteItemView();
			convertView = inflater.inflate(R.layout.sytem_message_item, null);

			holder.tv_fill_blank = (TextView) convertView.findViewById(R.id.tv_fill_blank);
			holder.tv_deal_ok = (TextView) convertView.findViewById(R.id.tv_deal_ok);
			
			holder.tv_vertical_line = (TextView) convertView.findViewById(R.id.tv_vertical_line);
			holder.iv_system_type_icon = (ImageView) convertView.findViewById(R.id.iv_system_type_icon);
			
			holder.rl_userinfo = (RelativeLayout) convertView.findViewById(R.id.rl_userinfo);
			holder.rl_system_message_item = (RelativeLayout) convertView.findViewById(R.id.rl_system_message_item);
			
			holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
			holder.iv_card = (ImageView) convertView.findViewById(R.id.iv_card);
			holder.iv_identifier = (ImageView) convertView.findViewById(R.id.iv_identifier);
			
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_close_sys_message = (ImageView) convertView.findViewById(R.id.iv_close_sys_message);
			holder.system_message_title = (TextView) convertView.findViewById(R.id.system_message_title);
			holder.system_message_text = (TextView) convertView.findViewById(R.id.system_message_text);
			holder.tv_friendly_time = (TextView) convertView.findViewById(R.id.tv_friendly_time);
			
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);

			holder.tv_btn_left = (Button) convertView.findViewById(R.id.tv_btn_left);
			holder.tv_btn_right = (Button) convertView.findViewById(R.id.tv_btn_right_perform);

			convertView.setTag(holder);
		} else {
			holder = (CircleMessageAdaptr.SetCircleInviteItemView) convertView.getTag();
		}
		holder.system_message_title.setText(entity.getSysName());
		holder.system_message_text.setText(entity.getText());
		holder.tv_friendly_time.setText(TimeUtil.getFriendlyTimeDe10(""+entity.getTime(),false));
		// The type icon is always the fixed circle drawable here; the system URL is not consulted.
		holder.iv_system_type_icon.setImageResource(R.drawable.mine_circle1);
		
		if (TextUtils.equals("0", entity.getRead())) {// 没有被读取的
			holder.rl_userinfo.setVisibility(View.VISIBLE);
			holder.tv_vertical_line.setVisibility(View.VISIBLE);
			holder.tv_deal_ok.setVisibility(View.GONE);
			holder.tv_fill_blank.setVisibility(View.GONE);
			
			holder.tv_username.setText(entity.getName());
			holder.tv_description.setText(entity.getCompany()+" "+entity.getPost());
			// Empty reasons and reasons containing "null" hide the reason line, and any other
			// reason only has its text set.
			if (TextUtils.isEmpty(entity.getReason())||entity.getReason().contains("null")) {
				holder.tv_reason.setVisibility(View.GONE);
			} else {
				holder.tv_reason.setText(UIUtils.getString(R.string.text_reason_colon)+entity.getReason());
			}
			// The captions read as do-not-agree and agree, but the click handlers below still send
			// pass 2 and pass 1 just as on join rows.
			holder.tv_btn_left.setText(R.string.text_do_not_agree);
			holder.tv_btn_right.setText(R.string.text_agree);
			
			UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.getUid(), "s"),holder.iv_icon);
			// Parsing and badge rules are the same as for join rows: a positive status shows the
			// card badge, an odd flag shows the phone badge, and an odd flag / 512 shows the
			// identifier badge.
			if (entity.getStatus()!=null&&Integer.parseInt(entity.getStatus())>0) {
				holder.iv_card.setVisibility(View.VISIBLE);
			}
			if (entity.getFlag()!=null) {
				int flagIdentifier = Integer.parseInt(entity.getFlag());
				if (flagIdentifier>0&&flagIdentifier%2==1) {
					holder.iv_phone.setVisibility(View.VISIBLE);
				}
				if (flagIdentifier/512>0&&flagIdentifier/512%2==1) {
					holder.iv_identifier.setVisibility(View.VISIBLE);
				}
			}

			holder.iv_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					/*** 查看名片 */
					UIUtils.startActivity(new Intent(mContext,
							SuperCardActivity.class).putExtra("uid", entity.getUid()));
				}
			});
			
			// Which server endpoint is used is decided in auditRequest from the entity's subType,
			// not by which builder drew the row.
			holder.tv_btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (AppContext.getInstance().isNetworkConnected()) {
					holder.rl_userinfo.setVisibility(View.GONE);
					holder.tv_vertical_line.setVisibility(View.GONE);
					holder.tv_deal_ok.setVisibility(View.VISIBLE);
					holder.tv_deal_ok.setText(R.string.text_deny_already);
					holder.tv_fill_blank.setVisibility(View.VISIBLE);
						auditRequest(mContext, mDbDemaiDb, entity, 2);
					}else {Toast.makeText(mContext, R.string.get_data_failed, Toast.LENGTH_SHORT).show();}
				}
			});
			
			holder.tv_btn_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Accepting follows the same optimistic order as rejecting: the row shows the
					// accepted label first and the stored entity changes only after the server
					// reports success.
					if (AppContext.getInstance().isNetworkConnected()) {
						holder.rl_userinfo.setVisibility(View.GONE);
						holder.tv_vertical_line.setVisibility(View.GONE);
						holder.tv_deal_ok.setVisibility(View.VISIBLE);
						holder.tv_deal_ok.setText(R.string.text_ok_already);
						holder.tv_fill_blank.setVisibility(View.VISIBLE);
						auditRequest(mContext, mDbDemaiDb, entity, 1);
					}else {Toast.makeText(mContext, R.string.get_data_failed, Toast.LENGTH_SHORT).show();}
				}
			});
		} else if (TextUtils.equals("1", entity.getRead())){// 已经被读取的
			holder.rl_userinfo.setVisibility(View.GONE);
			holder.tv_vertical_line.setVisibility(View.GONE);
			holder.tv_deal_ok.setVisibility(View.VISIBLE);
			holder.tv_fill_blank.setVisibility(View.VISIBLE);
			// Results other than "1" or "2" leave the label text unchanged.
			if (TextUtils.equals(entity.getResult(), "1")) {// 同意了
				holder.tv_deal_ok.setText(R.string.text_ok_already);
			} else if (TextUtils.equals(entity.getResult(), "2")) {//已经拒绝了
				holder.tv_deal_ok.setText(R.string.text_already_deny);
			}
		}
		if (holder != null) {
			holder.iv_close_sys_message.setOnClickListener(getClickListener(adapter, mList, mDbDemaiDb, entity));
		}
		return convertView;
	}
	/**圈子系统消息被加入*/
	public static View getCircle_Be_JOIN_ViewProcess(final Context mContext, LayoutInflater inflater,final BaseAdapter adapter,final List<DBSystemMessage> mList,
			View convertView, final DBSystemMessage entity,final FinalDBDemai mDbDemaiDb){
		// Shows a notice that someone joined the user's circle; there is no read-state branch, so
		// this row always looks the same.
		CircleMessageAdaptr.SetCircleBeJoinItemView holder;
		if (convertView == null) {
			holder = new CircleMessageAdaptr.SetCircleBeJoinItemView();
			// Inflates through LayoutInflater.from(mContext) rather than through the inflater that
			// was passed in.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_be_join_item, null);
			holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
			holder.circle_join_settings = (TextView) convertView.findViewById(R.id.circle_join_settings);
			holder.start_circle_chat = (Button) convertView.findViewById(R.id.start_circle_chat);
			holder.iv_close_sys_message = (ImageView) convertView.findViewById(R.id.iv_close_sys_message);
			holder.tv_friendly_time = (TextView) convertView.findViewById(R.id.tv_friendly_time);
			convertView.setTag(holder);
		} else {
			holder = (CircleMessageAdaptr.SetCircleBeJoinItemView) convertView.getTag();
		}
		holder.tv_describe.setText(entity.getText());
		// Opens the privacy settings screen with the extra tag = 0.
		holder.circle_join_settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				/*** 圈子隐私设置  */
				mContext.startActivity(new Intent(mContext, 
						MinePrivacyActivity.class).putExtra("tag", 0));
			}
		});
		holder.tv_friendly_time.setText(TimeUtil.getFriendlyTimeDe10(""+entity.getTime(), false));
		holder.iv_close_sys_message.setOnClickListener(getClickListener(adapter, mList, mDbDemaiDb, entity));
		// Opens the circle chat for the circle this message names: the entity's sysId is passed as
		// "cid" and its name as "cname".
		holder.start_circle_chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						CircleChatActivity.class).putExtra("cid", entity.getSysId())
												.putExtra("cname", entity.getName()));
			}
		});
		
		return convertView;
	}
	/**积分相关的系统消息*/
	public static View getJifen_ViewProcess(final Context mContext, LayoutInflater inflater,final BaseAdapter adapter,final List<DBSystemMessage> mList,
			View convertView, final DBSystemMessage entity,final FinalDBDemai mDbDemaiDb){
		
		// Builds a plain text row for point messages, with no sender block and no action buttons.
		CircleMessageAdaptr.SetNotificationOtherItemView holder;
		if (convertView == null) {
			holder = new CircleMessageAdaptr.SetNotificationOtherItemView();
			convertView = inflater.inflate(R.layout.sytem_message_item_simple_text, null);
			holder.tv_fill_blank = (TextView) convertView.findViewById(R.id.tv_fill_blank);
			holder.tv_deal_ok = (TextView) convertView.findViewById(R.id.tv_deal_ok);
			
			holder.tv_vertical_line = (TextView) convertView.findViewById(R.id.tv_vertical_line);
			holder.iv_system_type_icon = (ImageView) convertView.findViewById(R.id.iv_system_type_icon);
			
			holder.rl_system_message_item = (RelativeLayout) convertView.findViewById(R.id.rl_system_message_item);
			holder.iv_close_sys_message = (ImageView) convertView.findViewById(R.id.iv_close_sys_message);
			holder.system_message_title = (TextView) convertView.findViewById(R.id.system_message_title);
			holder.system_message_text = (TextView) convertView.findViewById(R.id.system_message_text);
			holder.tv_friendly_time = (TextView) convertView.findViewById(R.id.tv_friendly_time);
			convertView.setTag(holder);
		} else {
			holder = (CircleMessageAdaptr.SetNotificationOtherItemView) convertView.getTag();
		}
		// The title is set only when the system name is non-empty and is not the exact text
		// "null"; otherwise the title view keeps its current text.
		if (!TextUtils.isEmpty(entity.getSysName())&&!entity.getSysName().equals("null")) {
			holder.system_message_title.setText(entity.getSysName());
		}
		holder.system_message_text.setText(entity.getText());
		holder.tv_friendly_time.setText(TimeUtil.getFriendlyTimeDe10(""+entity.getTime(),false));
		
		// Without a usable system URL the type icon is hidden; with one, the image is loaded but
		// visibility is not set here.
		if (StringUtils.StrTxt(entity.getSysUrl())) {
			UniversalImageLoadTool.disPlayImg(entity.getSysUrl(), holder.iv_system_type_icon);
		} else {
			holder.iv_system_type_icon.setVisibility(View.GONE);
		}
		
		if (holder != null) {
			// The divider is hidden and the blank filler shown on every row of this kind, because
			// it has no buttons to separate.
			holder.tv_vertical_line.setVisibility(View.GONE);
			holder.tv_fill_blank.setVisibility(View.VISIBLE);
			holder.iv_close_sys_message.setOnClickListener(getClickListener(adapter, mList, mDbDemaiDb, entity));
		}
		return convertView;
	}
	
	/**勋章积分的系统消息*/
	public static View getHuizhang_ViewProcess(final Context mContext, LayoutInflater inflater,final BaseAdapter adapter,final List<DBSystemMessage> mList,
			View convertView, final DBSystemMessage entity,final FinalDBDemai mDbDemaiDb){
		// Binds a badge message: the receiver can reject it locally or confirm it through a
		// dialog.
		CircleMessageAdaptr.SetHuizhangItemView holder;
		if (convertView == null) {
			holder = new CircleMessageAdaptr.SetHuizhangItemView();
			convertView = inflater.inflate(R.layout.sytem_message_item, null);

			holder.tv_fill_blank = (TextView) convertView.findViewById(R.id.tv_fill_blank);
			holder.tv_deal_ok = (TextView) convertView.findViewById(R.id.tv_deal_ok);
			
			holder.tv_vertical_line = (TextView) convertView.findViewById(R.id.tv_vertical_line);
			holder.iv_system_type_icon = (ImageView) convertView.findViewById(R.id.iv_system_type_icon);
			
			holder.rl_userinfo = (RelativeLayout) convertView.findViewById(R.id.rl_userinfo);
			holder.rl_system_message_item = (RelativeLayout) convertView.findViewById(R.id.rl_system_message_item);
			
			holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
			holder.iv_card = (ImageView) convertView.findViewById(R.id.iv_card);
			holder.iv_identifier = (ImageView) convertView.findViewById(R.id.iv_identifier);
			
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_close_sys_message = (ImageView) convertView.findViewById(R.id.iv_close_sys_message);
			holder.system_message_title = (TextView) convertView.findViewById(R.id.system_message_title);
			holder.system_message_text = (TextView) convertView.findViewById(R.id.system_message_text);
			holder.tv_friendly_time = (TextView) convertView.findViewById(R.id.tv_friendly_time);
			
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);

			holder.tv_btn_left = (Button) convertView.findViewById(R.id.tv_btn_left);
			holder.tv_btn_right = (Button) convertView.findViewById(R.id.tv_btn_right_perform);

			convertView.setTag(holder);
		} else {
			holder = (CircleMessageAdaptr.SetHuizhangItemView) convertView.getTag();
		}
		holder.system_message_title.setText(entity.getSysName());
		holder.system_message_text.setText(entity.getText());
		holder.tv_friendly_time.setText(TimeUtil.getFriendlyTimeDe10(""+entity.getTime(),false));
		if (StringUtils.StrTxt(entity.getSysUrl())) {
			UniversalImageLoadTool.disPlayImg(entity.getSysUrl(), holder.iv_system_type_icon);
		} else {
			holder.iv_system_type_icon.setVisibility(View.GONE);
		}
		// Unread badge rows get a white background, and read ones get the handled background
		// colour in the branch below.
		if (TextUtils.equals("0", entity.getRead())) {// 没有被读取的
			holder.rl_system_message_item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.rl_userinfo.setVisibility(View.VISIBLE);
			holder.tv_deal_ok.setVisibility(View.GONE);
			holder.tv_vertical_line.setVisibility(View.VISIBLE);
			holder.tv_username.setVisibility(View.VISIBLE);
			holder.tv_username.setText(entity.getName());
			holder.tv_btn_left.setText(R.string.text_deny);
			holder.tv_btn_right.setText(R.string.text_confirm_give_badge);
			holder.tv_fill_blank.setVisibility(View.GONE);
			
			if (TextUtils.isEmpty(entity.getReason())||entity.getReason().contains("null")) {
				holder.tv_reason.setVisibility(View.GONE);
			} else {
				// The reason prefix comes from mContext.getString here, where the circle rows use
				// UIUtils.getString.
				holder.tv_reason.setText(mContext.getString(R.string.text_reason_colon)+entity.getReason());
			}
			holder.tv_description.setText(entity.getCompany()+" "+entity.getPost());
			
			UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.getUid(), "s"),holder.iv_icon);
			if (entity.getStatus()!=null&&Integer.parseInt(entity.getStatus())>0) {
				holder.iv_card.setVisibility(View.VISIBLE);
			}
			if (entity.getFlag()!=null) {
				int flagIdentifier = Integer.parseInt(entity.getFlag());
				if (flagIdentifier>0&&flagIdentifier%2==1) {
					holder.iv_phone.setVisibility(View.VISIBLE);
				}
				if (flagIdentifier/512>0&&flagIdentifier/512%2==1) {
					holder.iv_identifier.setVisibility(View.VISIBLE);
				}
			}

			holder.iv_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					/*** 查看名片 */
					Intent intent = new Intent(mContext,SuperCardActivity.class);
					intent.putExtra("uid", entity.getUid());
					mContext.startActivity(intent);
				}
			});
			// Rejecting a badge sends no network request and does not check the connection: it
			// marks the entity read with result "2" and writes it to the table by its rowId and
			// ownerId straight away.
			holder.tv_btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					holder.rl_userinfo.setVisibility(View.GONE);
					holder.tv_vertical_line.setVisibility(View.GONE);
					holder.tv_deal_ok.setVisibility(View.VISIBLE);
					holder.tv_deal_ok.setText(R.string.text_deny_already);
					holder.tv_fill_blank.setVisibility(View.VISIBLE);
					entity.setRead("1");
					entity.setResult("2");
					// The row is matched on both rowId and ownerId, so only this owner's copy of
					// the message is updated.
					mDbDemaiDb.updateObject("T_SYSTEMMESSAGES", "rowId=? and ownerId=?",new String[]{""+entity.getRowId(),""+entity.getOwnerId()}, entity);
				}
			});
			
			// Confirming only opens CommentBadgeDialog with the entity as the extra "entity",
			// using request code 1, and only when the context is a CircleMessageActivity; in any
			// other context the tap does nothing. This handler does not mark the entity read.
			holder.tv_btn_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					/** 确认授予勋章 */
					if (mContext instanceof CircleMessageActivity) {
						Intent intent = new Intent(mContext, CommentBadgeDialog.class);
						intent.putExtra("entity", entity);
						((CircleMessageActivity) mContext).startActivityForResult(intent, 1);
					}
				}
			});
		} else if (TextUtils.equals("1", entity.getRead())){// 已经被读取的
			holder.rl_userinfo.setVisibility(View.GONE);
			holder.tv_vertical_line.setVisibility(View.GONE);
			holder.tv_deal_ok.setVisibility(View.VISIBLE);
			// The accepted text is set first as a default, and the result check below overrides
			// it: result "2" shows the rejected text and any other result shows an empty label.
			holder.tv_deal_ok.setText(R.string.text_ok_already);
			holder.tv_fill_blank.setVisibility(View.VISIBLE);
			holder.rl_system_message_item.setBackgroundColor(mContext.getResources().getColor(R.color.sys_msg_dealed_bg));
			if (TextUtils.equals(entity.getResult(), "1")) {// 同意了
				holder.tv_deal_ok.setText(R.string.text_ok_already);
			} else if (TextUtils.equals(entity.getResult(), "2")) {//已经拒绝了
				holder.tv_deal_ok.setText(R.string.text_already_deny);
			} else {
				holder.tv_deal_ok.setText("");
			}
		}
		if (holder != null) {
			holder.iv_close_sys_message.setOnClickListener(getClickListener(adapter, mList, mDbDemaiDb, entity));
		}
		return convertView;
	}

	/**其他通知消息**/
	public static View getNotification_Other_ViewProcess(final Context mContext, LayoutInflater inflater,final BaseAdapter adapter,final List<DBSystemMessage> mList,
			View convertView, final DBSystemMessage entity,final FinalDBDemai mDbDemaiDb){
		
		// Builds the same plain text row as the point messages, except that the title is always
		// set from the system name, even when it is empty or "null".
		CircleMessageAdaptr.SetNotificationOtherItemView holder;
		if (convertView == null) {
			holder = new CircleMessageAdaptr.SetNotificationOtherItemView();
			convertView = inflater.inflate(R.layout.sytem_message_item_simple_text, null);
			holder.tv_fill_blank = (TextView) convertView.findViewById(R.id.tv_fill_blank);
			holder.tv_deal_ok = (TextView) convertView.findViewById(R.id.tv_deal_ok);
			
			holder.tv_vertical_line = (TextView) convertView.findViewById(R.id.tv_vertical_line);
			holder.iv_system_type_icon = (ImageView) convertView.findViewById(R.id.iv_system_type_icon);
			
			holder.rl_system_message_item = (RelativeLayout) convertView.findViewById(R.id.rl_system_message_item);
			holder.iv_close_sys_message = (ImageView) convertView.findViewById(R.id.iv_close_sys_message);
			holder.system_message_title = (TextView) convertView.findViewById(R.id.system_message_title);
			holder.system_message_text = (TextView) convertView.findViewById(R.id.system_message_text);
			holder.tv_friendly_time = (TextView) convertView.findViewById(R.id.tv_friendly_time);
			convertView.setTag(holder);
		} else {
			holder = (CircleMessageAdaptr.SetNotificationOtherItemView) convertView.getTag();
		}
		holder.system_message_title.setText(entity.getSysName());
		holder.system_message_text.setText(entity.getText());
		holder.tv_friendly_time.setText(TimeUtil.getFriendlyTimeDe10(""+entity.getTime(),false));
		
		// As with point messages, a missing URL hides the icon and a present one only loads the
		// image.
		if (StringUtils.StrTxt(entity.getSysUrl())) {
			UniversalImageLoadTool.disPlayImg(entity.getSysUrl(), holder.iv_system_type_icon);
		} else {
			holder.iv_system_type_icon.setVisibility(View.GONE);
		}
		
		if (holder != null) {
			holder.tv_vertical_line.setVisibility(View.GONE);
			holder.tv_fill_blank.setVisibility(View.VISIBLE);
			holder.iv_close_sys_message.setOnClickListener(getClickListener(adapter, mList, mDbDemaiDb, entity));
		}
		
		return convertView;
	}
	
	/**
	 * Returns the close-icon handler shared by every row builder. It deletes the table row by
	 * rowId and ownerId first, then removes the entity from the in-memory list, then calls
	 * notifyDataSetChanged so the list redraws without it. List.remove(Object) drops only the
	 * first element that equals the entity.
	 */
	public static OnClickListener getClickListener(
			final BaseAdapter adapter,final List<DBSystemMessage> mList,final FinalDBDemai mDbDemaiDb,final DBSystemMessage entity){
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDbDemaiDb.delete("T_SYSTEMMESSAGES", "rowId=? and ownerId=?", new String[]{""+entity.getRowId(),""+entity.getOwnerId()});
				mList.remove(entity);
				adapter.notifyDataSetChanged();
			}
		};
		return listener;
	}
	
	
	/*** 圈子邀请，申请加入审核(同意或者拒绝)的网络请求*/
	private static void circleJoinOrInviteAudit(Context mContext, FinalDBDemai dbDemaiDb, DBSystemMessage entity, int pass,String requestSubUrl){
		RequestVo vo = new RequestVo();
		// RequestVo.context is assigned through the class rather than the instance, so every
		// RequestVo sees this context.
		RequestVo.context = mContext;
		vo.requestUrl = requestSubUrl;
		final RequestVo.RequestStringFactory stringFactory = new RequestVo.RequestStringFactory();
		Map<String, Object> auditMap = new HashMap<String, Object>();
		auditMap.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
		auditMap.put("uid", AppContext.getInstance().getLoginInfo().getUid());
		auditMap.put("pass", pass);
		// Each call sends a fresh random UUID as the request id, so retrying the same decision
		// sends a different id.
		auditMap.put("id", UUID.randomUUID().toString());
		auditMap.put("audit_id", entity.getServerId());
		// Send time is in seconds as a double: for example, 1500 ms becomes 1.5.
		auditMap.put("sendtime", System.currentTimeMillis() * 1.0 / 1000);
		auditMap.put("client_info", RequestVo.getClientInfos());
		stringFactory.setParaMap(auditMap);
		vo.requestStringFactory = stringFactory;
		// The response is cast to String, and an empty or null response skips the update, leaving
		// the entity unread.
		String jsonResult = (String) HttpUtil.postWithId(vo);
		if (!TextUtils.isEmpty(jsonResult)) {
			try {
				JSONObject dataJson = new JSONObject(jsonResult);
				// Only success == 1 updates the entity. A missing "success" key or a body that is
				// not JSON throws JSONException, which is only printed, so the stored entity stays
				// unread while the row already shows the handled label.
				if (dataJson.getInt("success") == 1) {
					entity.setRead("1");
					// The result is stored as text, "1" or "2", because the bind code compares it
					// with those strings.
					entity.setResult(""+pass);
					dbDemaiDb.updateObject("T_SYSTEMMESSAGES", "rowId=? and ownerId=?", new String[]{""+entity.getRowId(),""+entity.getOwnerId()}, entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/** 在线程池中发送审核请求 */
	private static void auditRequest(final Context mContext,final FinalDBDemai dbDemai, final DBSystemMessage entity, final int pass){
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// The endpoint is picked from the entity's subType: "join" and "circle_invite"
				// each map to their own audit endpoint. Any other subType leaves the address
				// empty, and the request is still attempted with it.
				String requestUrl = "";
				if (TextUtils.equals(entity.getSubType(), "join")) {//申请加入圈子
					requestUrl = "https://service.example/api/auditjoin";
				} else if(TextUtils.equals(entity.getSubType(), "circle_invite")) {//圈子邀请
					requestUrl = "https://service.example/api/circleinviteaudit";
				}
				circleJoinOrInviteAudit(mContext, dbDemai, entity, pass, requestUrl);
			}
		});
	}
}
