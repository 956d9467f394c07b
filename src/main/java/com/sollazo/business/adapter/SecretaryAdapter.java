/*
 * Renders stored system messages in a list and lets the user act on them. getView picks one of two
 * row layouts by the message's sub type. Only "attention_tips_1" and "700001" rows get accept and
 * deny controls, and only while their read flag is "0". Button handlers change the row at once,
 * then update the T_SYSTEMMESSAGES row, either directly for a denial or from a pool thread after a
 * server call. Close icons delete the row from the database and the list, then refresh.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.NetUtil;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.List;

public class SecretaryAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Backing data for every row position; close clicks remove entries from whatever list is held
	 * here.
	 */
	private List<DBSystemMessage> msgList = new ArrayList<DBSystemMessage>();
	/**
	 * Database handle used to update or delete T_SYSTEMMESSAGES rows, always matched by the
	 * message's rowId and ownerId.
	 */
	private FinalDBDemai dbDemaiDb2;

	/**
	 * Keeps the passed list reference itself, so removals made by close clicks also show in the
	 * caller's list.
	 */
	public SecretaryAdapter (Context context,List<DBSystemMessage> msgList,FinalDBDemai db){
		this.mContext = context;
		this.msgList = msgList;
		this.dbDemaiDb2 = db;
	}
	
	public List<DBSystemMessage> getMsgList() {
		return msgList;
	}

	/**
	 * Swaps the backing list without refreshing; rows change only on the next
	 * notifyDataSetChanged.
	 */
	public void setMsgList(List<DBSystemMessage> msgList) {
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return msgList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every position reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		// Captured as final so each click listener created below acts on this row's message
		// object.
		final DBSystemMessage entity = msgList.get(arg0);
		
		
		View view;
		// Sub types "attention_tips_1" and "700001" get the actionable layout; every other sub
		// type falls through to the plain layout.
		if(TextUtils.equals(entity.getSubType(), "attention_tips_1") || TextUtils.equals(entity.getSubType(), "700001")){
			view = LayoutInflater.from(mContext).inflate(R.layout.sytem_message_item, null);
				ImageView iv_system_type_icon;//头部的系统图标
				RelativeLayout rl_system_message_item;
				ImageView iv_phone,iv_card,iv_identifier;//电话、签正标、名片夹好友类型
				
				
				iv_system_type_icon = (ImageView) view.findViewById(R.id.iv_system_type_icon);
				rl_system_message_item = (RelativeLayout) view.findViewById(R.id.rl_system_message_item);
				iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
				iv_card = (ImageView) view.findViewById(R.id.iv_card);
				iv_identifier = (ImageView) view.findViewById(R.id.iv_identifier);
				
				ImageView iv_icon,iv_close_sys_message;//系统消息后面的人物头像
				iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				iv_close_sys_message = (ImageView) view.findViewById(R.id.iv_close_sys_message);
				
				TextView   tv_fill_blank,tv_deal_ok,tv_vertical_line,system_message_title,system_message_text;//占位 ，处理之后就有个处理结果
				TextView tv_description,tv_reason,tv_friendly_time,tv_username;
				Button tv_btn_left,tv_btn_right;
				tv_fill_blank = (TextView) view.findViewById(R.id.tv_fill_blank);
				tv_deal_ok = (TextView) view.findViewById(R.id.tv_deal_ok);
				tv_vertical_line = (TextView) view.findViewById(R.id.tv_vertical_line);
				system_message_title = (TextView) view.findViewById(R.id.system_message_title);
				system_message_text = (TextView) view.findViewById(R.id.system_message_text);
				tv_description = (TextView) view.findViewById(R.id.tv_description);
				tv_reason = (TextView) view.findViewById(R.id.tv_reason);
				tv_friendly_time = (TextView) view.findViewById(R.id.tv_friendly_time);
				tv_username = (TextView) view.findViewById(R.id.tv_username);
				tv_btn_left  = (Button) view.findViewById(R.id.tv_btn_left);
				tv_btn_right = (Button) view.findViewById(R.id.tv_btn_right_perform);
				
				
				
				final RelativeLayout rl_userinfo;
				rl_userinfo = (RelativeLayout) view.findViewById(R.id.rl_userinfo);
				
				system_message_title.setText(entity.getSysName());
				system_message_text.setText(entity.getText());				
				// The numeric time is turned into a string before being formatted as a relative
				// time.
				tv_friendly_time.setText(TimeUtil.getFriendlyTime(entity.getTime()+"", true));			
				
			
				tv_reason.setVisibility(View.GONE);
				// String concatenation prints "null" for a missing company or post.
				tv_description.setText(entity.getCompany() + " " + entity.getPost());
				iv_icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, SuperCardActivity.class);
						intent.putExtra("uid", entity.getUid());
						mContext.startActivity(intent);
					}
				});
				
				
				// Only a read value of exactly "0" counts as unhandled; null or any other value
				// takes the handled branch.
				if(TextUtils.equals("0", entity.getRead())){
					tv_deal_ok.setVisibility(View.GONE);//初始状态是没有处理的
					tv_vertical_line.setVisibility(View.VISIBLE);
					rl_userinfo.setVisibility(View.VISIBLE);
					tv_btn_right.setText(R.string.text_exchange_card);
					UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.getUid(), "s"), iv_icon);
					tv_username.setText(entity.getName());
					// Integer.parseInt throws NumberFormatException if status or flag is not a
					// plain integer.
					if(entity.getStatus() != null && Integer.parseInt(entity.getStatus()) > 0){//签正标
						iv_card.setVisibility(View.VISIBLE);
					}
					if(entity.getFlag() != null){//电话  是否能加入名片夹，显示名片；
						int id = Integer.parseInt(entity.getFlag());
						// An odd flag shows the phone mark, so flag 513 shows it and flag 1024
						// does not.
						if(id > 0 && id % 2 == 1){
							iv_phone.setVisibility(View.VISIBLE);//电话
						}
						// Dividing by 512 and testing for odd checks the tenth bit. Flag 513 gives
						// 1, so the mark shows. Flag 1024 gives 2, so it is hidden. Flag 1536
						// gives 3, so it shows.
						if(id/512 > 0 && (id/512) % 2 == 1){
							iv_identifier.setVisibility(View.VISIBLE);//身份证
						}
					}
					
					// INVISIBLE rather than GONE keeps the left button's space, so the right
					// button stays where it is.
					if(TextUtils.equals(entity.getSubType(), "700001")){
						//邀请加入 系统消息处理
						tv_btn_left.setVisibility(View.INVISIBLE);
						tv_btn_right.setText(R.string.text_ok);
						iv_system_type_icon.setImageResource(R.drawable.invited_into_people);
					}else{
						iv_system_type_icon.setImageResource(R.drawable.icon_exchange_card);
						tv_btn_left.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								
								// Without a network the deny click does nothing and shows no
								// message, unlike the right button.
								if(AppContext.getInstance().isNetworkConnected()){
									rl_userinfo.setVisibility(View.GONE);
									tv_vertical_line.setVisibility(View.GONE);
									tv_deal_ok.setVisibility(View.VISIBLE);
									tv_deal_ok.setText(R.string.text_already_deny);
									tv_fill_blank.setVisibility(View.VISIBLE);
									rl_system_message_item.setBackgroundColor(mContext.getResources().getColor(R.color.sys_msg_dealed_bg));
									
									//更新数据库
									entity.setRead("1");
									entity.setResult("2");
									// The denial is saved locally only, as read "1" and result
									// "2"; no server request is made for it.
									dbDemaiDb2.updateObject("T_SYSTEMMESSAGES", "rowId=? and ownerId=?",new String[]{entity.getRowId()+"",entity.getOwnerId()+""}, entity);
									
								}
								
							}
						});
					}
					
					
					tv_btn_right.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// The row switches to its handled look before the request runs. If the
							// later server check fails, read stays "0" and the row reverts the
							// next time it is drawn.
							if(AppContext.getInstance().isNetworkConnected()){
								rl_userinfo.setVisibility(View.GONE);
								tv_vertical_line.setVisibility(View.GONE);
								tv_deal_ok.setVisibility(View.VISIBLE);
								tv_fill_blank.setVisibility(View.VISIBLE);
								
								if(TextUtils.equals(entity.getSubType(), "700001")){
									tv_deal_ok.setText(R.string.text_already_confirm);
									
									//加入业务
									ThreadPoolManager.getInstance().addTask(new Runnable() {
										
										@Override
										public void run() {
											inviteConfirm(entity);
										}
									});
								}else{
									tv_deal_ok.setText(R.string.text_already_ok);
									ThreadPoolManager.getInstance().addTask(new Runnable() {
										
										@Override
										public void run() {
											cardExchangeAudit(entity);
										}
									});
								}
								

							}else{
								Toast.makeText(mContext, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}else{//处理过
					// Sub types "700001" and "700002" share the invite icon; every other handled
					// message gets the card exchange icon.
					if(TextUtils.equals(entity.getSubType(), "700001")
							||TextUtils.equals(entity.getSubType(), "700002")){
						iv_system_type_icon.setImageResource(R.drawable.invited_into_people);
					}else{
						iv_system_type_icon.setImageResource(R.drawable.icon_exchange_card);
					}
					rl_userinfo.setVisibility(View.GONE);
					tv_vertical_line.setVisibility(View.GONE);
					tv_deal_ok.setVisibility(View.VISIBLE);
					rl_system_message_item.setBackgroundColor(mContext.getResources().getColor(R.color.sys_msg_dealed_bg));
					tv_fill_blank.setVisibility(View.VISIBLE);
					// Result "1" picks the confirm or OK text by sub type, and "2" picks the deny
					// text. Any other result leaves whatever text the layout defines.
					if(TextUtils.equals(entity.getResult(), "1")){
						if(TextUtils.equals(entity.getSubType(), "700001")){
							tv_deal_ok.setText(R.string.text_already_confirm);
						}else{
							tv_deal_ok.setText(R.string.text_already_ok);
						}
						
					}else if(TextUtils.equals(entity.getResult(), "2")){
						tv_deal_ok.setText(R.string.text_already_deny);
					}
				}

				//关闭 当前系统消息
				iv_close_sys_message .setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						//删除数据库
						dbDemaiDb2.delete("T_SYSTEMMESSAGES", "rowId=? and ownerId=?", 
								new String[]{entity.getRowId()+"",entity.getOwnerId()+""});
						//更新数据源并刷新
						msgList.remove(entity);
						// Removing the same object and notifying makes the list redraw without
						// this message.
						notifyDataSetChanged();
					}
				});
		}else{
			// Plain row with no action buttons; only the close and avatar clicks are wired.
			view = LayoutInflater.from(mContext).inflate(R.layout.secretary_msg_item, null);
			TextView tv_text,tv_username,tv_description,tv_friendly_time;
			ImageView iv_close_sys_message,iv_icon;
			
			tv_text = (TextView) view.findViewById(R.id.tv_text);
			tv_username = (TextView) view.findViewById(R.id.tv_username);
			tv_description = (TextView) view.findViewById(R.id.tv_description);
			tv_friendly_time = (TextView) view.findViewById(R.id.tv_friendly_time);
			iv_close_sys_message = (ImageView) view.findViewById(R.id.iv_close_sys_message);
			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			
			tv_text.setText(entity.getText());
			tv_username.setText(entity.getName());
			tv_description.setText(entity.getCompany()+" "+entity.getPost());
			tv_friendly_time.setText(TimeUtil.getFriendlyTime(entity.getTime()+"", true));
			
			UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.getUid(), "s"), iv_icon);
			
			//关闭 当前系统消息
			iv_close_sys_message .setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//删除数据库
					dbDemaiDb2.delete("T_SYSTEMMESSAGES", "rowId=? and ownerId=?", 
							new String[]{entity.getRowId()+"",entity.getOwnerId()+""});
					//更新数据源并刷新
					msgList.remove(entity);
					notifyDataSetChanged();
				}
			});
			iv_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					
					Intent intent = new Intent(mContext, SuperCardActivity.class);
					intent.putExtra("uid", entity.getUid());
					mContext.startActivity(intent);
				}
			});
		}
		
		return view;
	}
	
	
	
	
	
	
	
	
	/**
	 * Runs on a pool thread. It posts an "AddAttentionProcess" call for the sender's uid and, if
	 * it succeeds, saves the message as read with result "1". It touches no views, so the row's
	 * look was already set by the click handler.
	 */
	private void cardExchangeAudit(DBSystemMessage entity) {
		RequestVo vo = new RequestVo();
		// context is a static field, so this assignment applies to every RequestVo, not just vo.
		RequestVo.context = mContext;
		vo.requestUrl = "https://api.example/api";
		RequestVo.RequestJsonFactory json = new RequestVo.RequestJsonFactory();
		json.setMethod("AddAttentionProcess");
		//注意顺序
		String mIMEI = AppContext.getInstance().getDeviceInfo().mIMEI;
		String curUid = AppContext.getInstance().getLoginInfo().getUid();
		String curToken = AppContext.getInstance().getLoginInfo().getToken();
		// The server reads these parameters by position: version, app, device IMEI, platform,
		// token, current uid, then the sender's uid.
		Object [] resParams = new Object[]{"6.0",Constants.APP,mIMEI,"android",curToken,curUid,entity.getUid()};
		json.setParams(resParams);
		vo.requestJsonFactory = json;
		String results = (String) HttpUtil.postJsonFactory(vo);
		// A non-empty response containing "null" counts as success. An empty or null result leaves
		// the message unhandled in the database.
		if(!TextUtils.isEmpty(results) && results.contains("null")){//null
			entity.setRead("1");
			entity.setResult("1");//更新数据库
			dbDemaiDb2.updateObject("T_SYSTEMMESSAGES", "rowId=? and ownerId=?",new String[]{entity.getRowId()+"",entity.getOwnerId()+""}, entity);
		}
	}
	
	/**
	 * Same flow as cardExchangeAudit, but calls "Invitemsgadmin" to accept the invitation from
	 * entity's uid.
	 */
	private void inviteConfirm(DBSystemMessage entity) {
		RequestVo vo = new RequestVo();
		RequestVo.context = mContext;
		vo.requestUrl = "https://api.example/api";
		RequestVo.RequestJsonFactory json = new RequestVo.RequestJsonFactory();
		json.setMethod("Invitemsgadmin");
		//注意顺序
		String mIMEI = AppContext.getInstance().getDeviceInfo().mIMEI;
		String curUid = AppContext.getInstance().getLoginInfo().getUid();
		String curToken = AppContext.getInstance().getLoginInfo().getToken();
		// Adds a trailing integer 1 after the sender's uid; the order must match what the server
		// expects.
		Object [] resParams = new Object[]{"6.0",Constants.APP,mIMEI,"android",curToken,curUid,entity.getUid(),1};
		json.setParams(resParams);
		vo.requestJsonFactory = json;
		String results = (String) HttpUtil.postJsonFactory(vo);
		// Success uses the same "null" substring test, and only then is the message stored as read
		// with result "1".
		if(!TextUtils.isEmpty(results) && results.contains("null")){//null
			entity.setRead("1");
			entity.setResult("1");//更新数据库
			dbDemaiDb2.updateObject("T_SYSTEMMESSAGES", "rowId=? and ownerId=?",new String[]{entity.getRowId()+"",entity.getOwnerId()+""}, entity);
		}
	}
}
