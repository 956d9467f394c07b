/*
 * Binds a list of DBSystemMessage rows to list items, choosing for each row by its sub-type and
 * read flag which views show and what they do. For join and circle_invite rows, two buttons send
 * an audit request on a pool thread. For 700000 rows, one button denies locally and the other
 * opens a badge dialog. be_join rows use a separate layout with settings and chat links. A close
 * icon deletes a row from table T_SYSTEMMESSAGES by rowId and ownerId through the shared
 * FinalDBDemai, then drops it from msgList and refreshes.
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
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.messages.CommentBadgeDialog;
import com.sollazo.business.ui.messages.SystemMessageActivity;
import com.sollazo.business.ui.mine.MinePrivacyActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.NetUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**系统消息列表
 */
public class SystemMessageAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Replaced by the constructor argument and held by reference, so the removals done by the
	 * close handlers also change the list the caller passed in.
	 */
	private List<DBSystemMessage> msgList = new ArrayList<DBSystemMessage>();
	/**
	 * Database handle used for every update and delete of T_SYSTEMMESSAGES, always keyed by the
	 * pair rowId and ownerId.
	 */
	private FinalDBDemai dbDemaiDb2;
	
	public SystemMessageAdapter(Context mContext,List<DBSystemMessage> msgList,FinalDBDemai dbDemaiDb2){
		super();
		this.mContext=mContext; 
		this.msgList=msgList;
		this.dbDemaiDb2=dbDemaiDb2;
	}
	
	public List<DBSystemMessage> getMsgList() {
		return msgList;
	}

	/**
	 * Swaps the backing list only; the list view redraws after notifyDataSetChanged is called.
	 */
	public void setMsgList(List<DBSystemMessage> msgList) {
		this.msgList = msgList;
	}
	
	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift down by one for every row after a removed
		// one.
		return position;
	}
	
	/**
	 * Returns true only for a non-null holder that lacks any of the ten views used by the join,
	 * invite and badge branches; getView then looks those views up again on the recycled view. A
	 * null holder gives false.
	 */
	public boolean isNewGet(ViewHolder h){
		if(h!=null&&(h.rl_userinfo==null||h.iv_icon==null
				||h.iv_phone==null||h.iv_card==null||h.iv_identifier==null
				||h.tv_description==null||h.tv_reason==null||h.tv_username==null
				||h.tv_btn_right==null||h.tv_btn_left==null)){
			return true;
		}
		return false;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		try {
			// Inflates when there is nothing to recycle or when the recycled view's tag is not a
			// ViewHolder, so every reused view already has its holder.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sytem_message_item, null);
				holder = new ViewHolder();
				holder.iv_system_type_icon = (ImageView) convertView.findViewById(R.id.iv_system_type_icon);
				holder.rl_system_message_item = (RelativeLayout)convertView.findViewById(R.id.rl_system_message_item);
				holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
				holder.iv_card = (ImageView) convertView.findViewById(R.id.iv_card);
				holder.iv_identifier = (ImageView) convertView.findViewById(R.id.iv_identifier);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.iv_close_sys_message = (ImageView) convertView.findViewById(R.id.iv_close_sys_message);
				holder.tv_deal_ok = (TextView) convertView.findViewById(R.id.tv_deal_ok);
				holder.tv_vertical_line = (TextView) convertView.findViewById(R.id.tv_vertical_line);
				holder.system_message_title = (TextView) convertView.findViewById(R.id.system_message_title);
				holder.system_message_text = (TextView) convertView.findViewById(R.id.system_message_text);
				holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
				holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
				holder.tv_fill_blank = (TextView) convertView.findViewById(R.id.tv_fill_blank);
				holder.tv_friendly_time = (TextView) convertView.findViewById(R.id.tv_friendly_time);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_btn_left = (Button) convertView.findViewById(R.id.tv_btn_left);
				holder.tv_btn_right = (Button) convertView.findViewById(R.id.tv_btn_right_perform);
				holder.rl_userinfo = (RelativeLayout) convertView.findViewById(R.id.rl_userinfo);
				convertView.setTag(holder);
			} else {
				// A recycled be_join view carries no tag and is inflated afresh above, so a tagged
				// holder is found here.
				holder = (ViewHolder)convertView.getTag();
				if(isNewGet(holder)){//view中部分控件的id减少的情况
					holder.rl_userinfo = (RelativeLayout) convertView.findViewById(R.id.rl_userinfo);
					holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
					holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
					holder.iv_card = (ImageView) convertView.findViewById(R.id.iv_card);
					holder.iv_identifier = (ImageView) convertView.findViewById(R.id.iv_identifier);
					holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
					holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
					holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
					holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
					holder.tv_btn_left = (Button) convertView.findViewById(R.id.tv_btn_left);
					holder.tv_btn_right = (Button) convertView.findViewById(R.id.tv_btn_right_perform);
				}
			}
			// Final copy so the click listeners can reach the holder; each listener captures this
			// holder and this entity at bind time, and rebinding a recycled view replaces the
			// listeners.
			final ViewHolder holderCopy=holder; 
			final DBSystemMessage entity = msgList.get(position);
			if(holder!=null){
			//设置标题，内容，时间
			holder.system_message_title.setText(entity.getSysName());
			holder.system_message_text.setText(entity.getText());
			// The time is turned into a string by concatenation before it is formatted.
			holder.tv_friendly_time.setText(TimeUtil.getFriendlyTime(entity.getTime()+"", false));
			
			//设置消息类别的图标
			if(StringUtils.StrTxt(entity.getSysUrl())){
				UniversalImageLoadTool.disPlayImg(entity.getSysUrl(), holder.iv_system_type_icon);
			}else{
				holder.iv_system_type_icon.setVisibility(View.GONE);
			}
			}
			// Join and circle_invite rows share one layout. Read "0" marks a pending request with
			// user info and two buttons, and read "1" shows the stored result. Any other read
			// value leaves the views as the recycled item had them.
			if(TextUtils.equals(entity.getSubType(), "join")
					||TextUtils.equals(entity.getSubType(), "circle_invite")){
				
				if(TextUtils.equals("0", entity.getRead())){
					
					holder.rl_userinfo.setVisibility(View.VISIBLE);
					holder.tv_vertical_line.setVisibility(View.VISIBLE);
					holder.tv_deal_ok.setVisibility(View.GONE);
					
					holder.tv_username.setVisibility(View.VISIBLE);
					holder.tv_username.setText(entity.getName());
					holder.tv_description.setText(entity.getCompany()+" "+entity.getPost());
					holder.tv_reason.setVisibility(View.VISIBLE);
					holder.iv_card.setVisibility(View.GONE);
					holder.iv_phone.setVisibility(View.GONE);
					holder.iv_identifier.setVisibility(View.GONE);
					
					//填写理由
					if(!TextUtils.isEmpty(entity.getReason())&&!entity.getReason().contains("null")){
						// A reason is shown only when it is non-empty and free of the substring
						// "null", so both "null" and "nullable" hide the reason line.
						holder.tv_reason.setText(mContext.getString(R.string.text_reason_colon)
								+entity.getReason());
					}else{
						holder.tv_reason.setVisibility(View.GONE);
					}
					
					if(TextUtils.equals(entity.getSubType(), "join")){
						//申请加入
						holder.tv_btn_left.setText(R.string.remind_ignore);
						holder.tv_btn_right.setText(R.string.text_join_permission);
					}else if(TextUtils.equals(entity.getSubType(), "circle_invite")){
						//邀请
						holder.tv_btn_left.setText(R.string.text_do_not_agree);
						holder.tv_btn_right.setText(R.string.text_agree);
					}
					
					//设置小头像
					UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.getUid(), "s"), holder.iv_icon);
					
					// A status that is not numeric throws NumberFormatException, which the outer
					// catch logs, leaving the rest of this row unbound.
					if(entity.getStatus()!=null&&Integer.parseInt(entity.getStatus())>0){
						holder.iv_card.setVisibility(View.VISIBLE);
					}
					//设置名片
					if(entity.getFlag()!=null){
						// Flag is parsed as an int; a non-numeric value ends binding through the
						// outer catch, as with status.
						int flag = Integer.parseInt(entity.getFlag());
						// Tests the lowest bit of a positive flag; e.g. flag 513 gives 513 % 2 =
						// 1, so the phone icon shows, while 512 gives 0.
						if(flag>0&&flag%2==1){
							holder.iv_phone.setVisibility(View.VISIBLE);
						}
						// Tests the bit worth 512; e.g. flag 513 gives 513 / 512 = 1, which is
						// odd, so the identifier icon shows, while 1024 gives 2, which is even, so
						// it stays hidden.
						if(flag/512>0&&(flag/512)%2==1){
							holder.iv_identifier.setVisibility(View.VISIBLE);
						}
					}
					//设置小图标跳转
					holder.iv_icon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,SuperCardActivity.class);
							intent.putExtra("uid", entity.getUid());
							mContext.startActivity(intent);
						}
					});
					
					//设置点击事件(忽略、同意进圈)  申请加入
					holder.tv_btn_left.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The view switches to the handled state before the request's result
							// is known; the stored row changes only when the server answers with
							// success 1. Status 2 is sent for the left button.
							if(AppContext.getInstance().isNetworkConnected()){
								holderCopy.rl_userinfo.setVisibility(View.GONE);
								holderCopy.tv_vertical_line.setVisibility(View.GONE);
								holderCopy.tv_deal_ok.setVisibility(View.VISIBLE);
								holderCopy.tv_deal_ok.setText(R.string.text_deny_already);
								holderCopy.tv_fill_blank.setVisibility(View.VISIBLE);
								auditRequest(entity,2);
							}else{
								Toast.makeText(mContext, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
							}
							
						}
					});
					//设置点击事件(忽略、同意进圈) 申请加入
					holder.tv_btn_right.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Same flow as the left button, but shows the accepted text and sends
							// status 1.
							if(AppContext.getInstance().isNetworkConnected()){
								holderCopy.rl_userinfo.setVisibility(View.GONE);
								holderCopy.tv_vertical_line.setVisibility(View.GONE);
								holderCopy.tv_deal_ok.setVisibility(View.VISIBLE);
								holderCopy.tv_deal_ok.setText(R.string.text_ok_already);
								holderCopy.tv_fill_blank.setVisibility(View.VISIBLE);
								auditRequest(entity,1);
							}else{
								Toast.makeText(mContext, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
							}
							
						}
					});
				}else if(TextUtils.equals("1", entity.getRead())){
					// Handled rows show the stored result: "1" gives the accepted text and "2" the
					// denied text. Any other result keeps the text the recycled view had.
					holder.rl_userinfo.setVisibility(View.GONE);
					holder.tv_vertical_line.setVisibility(View.GONE);
					holder.tv_deal_ok.setVisibility(View.VISIBLE);
					holderCopy.tv_fill_blank.setVisibility(View.VISIBLE);
					//处理结果
					if(TextUtils.equals(entity.getResult(), "1")){
						holder.tv_deal_ok.setText(R.string.text_ok_already);
					}else if(TextUtils.equals(entity.getResult(), "2")){
						holder.tv_deal_ok.setText(R.string.text_already_deny);
					}
				}

			}else if(TextUtils.equals(entity.getSubType(), "700000")){
				//给他点赞
				
				if(TextUtils.equals("0", entity.getRead())){
					// Badge requests reuse the join layout but keep the fill line hidden while
					// pending.
					holder.rl_userinfo.setVisibility(View.VISIBLE);
					holder.tv_vertical_line.setVisibility(View.VISIBLE);
					
					holder.tv_username.setVisibility(View.VISIBLE);
					holder.tv_username.setText(entity.getName());
					holder.tv_btn_left.setText(R.string.text_deny);
					holder.tv_btn_right.setText(R.string.text_confirm_give_badge);
					holderCopy.tv_fill_blank.setVisibility(View.GONE);
					holder.tv_reason.setVisibility(View.VISIBLE);
					holder.iv_card.setVisibility(View.GONE);
					holder.iv_phone.setVisibility(View.GONE);
					holder.iv_identifier.setVisibility(View.GONE);
					//填写理由
					if(!TextUtils.isEmpty(entity.getReason())&&!entity.getReason().contains("null")){
						holder.tv_reason.setText(mContext.getString(R.string.text_reason_colon)
								+entity.getReason());
					}else{
						holder.tv_reason.setVisibility(View.GONE);
					}
					holder.tv_description.setText(entity.getCompany()+" "+entity.getPost());
					
					//设置小头像
					UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.getUid(),"s"), holder.iv_icon);

					if(entity.getStatus()!=null&&Integer.parseInt(entity.getStatus())>0){
						holder.iv_card.setVisibility(View.VISIBLE);
					}
					//设置名片
					if(entity.getFlag()!=null){
						int flag = Integer.parseInt(entity.getFlag());
						if(flag>0&&flag%2==1){
							holder.iv_phone.setVisibility(View.VISIBLE);
						}
						if(flag/512>0&&(flag/512)%2==1){
							holder.iv_identifier.setVisibility(View.VISIBLE);
						}
					}
					
					
					//设置小图标跳转
					holder.iv_icon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,SuperCardActivity.class);
							intent.putExtra("uid", entity.getUid());
							mContext.startActivity(intent);
						}
					});
					
					//设置点击事件(拒绝、微章-发布者)
					holder.tv_btn_left.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								// Denying a badge is local only: it marks read "1" and result "2"
								// and writes the row, with no network request.
								holderCopy.rl_userinfo.setVisibility(View.GONE);
								holderCopy.tv_vertical_line.setVisibility(View.GONE);
								holderCopy.tv_deal_ok.setVisibility(View.VISIBLE);
								holderCopy.tv_deal_ok.setText(R.string.text_deny_already);
								holderCopy.tv_fill_blank.setVisibility(View.VISIBLE);
								entity.setRead("1");
								entity.setResult("2");
								dbDemaiDb2.updateObject("T_SYSTEMMESSAGES", "rowId=? and ownerId=?", new String[]{entity.getRowId()+""
										,entity.getOwnerId()+""}, entity);
						
						}
					});
					//设置点击事件(拒绝、确认颁发)
					holder.tv_btn_right.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The dialog opens only when the adapter was built with a
							// SystemMessageActivity context, since startActivityForResult is
							// called on that activity. The entity goes along as an extra under
							// request code 1, so the outcome is handled in that activity's result
							// callback.
							if(mContext instanceof SystemMessageActivity){
								final Intent intent = new Intent(mContext,CommentBadgeDialog.class);
								intent.putExtra("entity", entity);
								((SystemMessageActivity)mContext).startActivityForResult(intent, 1);
							}
						}
					});
				}else if(TextUtils.equals("1", entity.getRead())){
					// Handled badge rows also get the dealed background colour.
					holder.rl_userinfo.setVisibility(View.GONE);
					holder.tv_vertical_line.setVisibility(View.GONE);
					holder.tv_deal_ok.setVisibility(View.VISIBLE);
					holder.tv_deal_ok.setText(R.string.text_ok_already);
					holderCopy.tv_fill_blank.setVisibility(View.VISIBLE);
					holder.rl_system_message_item.setBackgroundColor(mContext.getResources()
							.getColor(R.color.sys_msg_dealed_bg));
					//处理结果
					if(TextUtils.equals(entity.getResult(), "1")){
						holder.tv_deal_ok.setText(R.string.text_ok_already);
					}else if(TextUtils.equals(entity.getResult(), "2")){
						holder.tv_deal_ok.setText(R.string.text_already_deny);
					}
				}
				
			}else if(TextUtils.equals(entity.getSubType(), "be_join")){
				//邀请进圈
				convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_be_join_item, null);
				// These views come from the newly inflated be_join layout rather than from the
				// holder, and that layout is what getView returns for this row.
				TextView circle_join_settings = (TextView) convertView.findViewById(R.id.circle_join_settings);
				TextView tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
				Button start_circle_chat = (Button) convertView.findViewById(R.id.start_circle_chat);
				ImageView iv_close_sys_message = (ImageView) convertView.findViewById(R.id.iv_close_sys_message);
				TextView tv_friendly_time = (TextView) convertView.findViewById(R.id.tv_friendly_time);
				//设置标题，内容
				tv_describe.setText(entity.getText());
				circle_join_settings.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Opens the privacy screen with tag 0.
						mContext.startActivity(new Intent(mContext, MinePrivacyActivity.class)
						.putExtra("tag", 0));
					}
				});
				tv_friendly_time.setText(TimeUtil.getFriendlyTime(entity.getTime()+"", false));
				iv_close_sys_message.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Deletes the stored row, removes the entity from msgList by equality and
						// refreshes, which drops this item from the list.
						dbDemaiDb2.delete("T_SYSTEMMESSAGES", "rowId=? and ownerId=?", 
								new String[]{entity.getRowId()+"",entity.getOwnerId()+""});
						msgList.remove(entity);
						notifyDataSetChanged();
					}
				});
				start_circle_chat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the circle chat with the message's sysId as cid and its name as
						// cname.
						mContext.startActivity(new Intent(mContext, CircleChatActivity.class)
							.putExtra("cid", entity.getSysId()).putExtra("cname", entity.getName()));
					}
				});
			}else{
				// Every other sub-type shows only the title, text and time, with the user info and
				// divider hidden and the fill line shown.
				if(holder!=null){
					holder.rl_userinfo.setVisibility(View.GONE);
					holder.tv_vertical_line.setVisibility(View.GONE);
					
					holderCopy.tv_fill_blank.setVisibility(View.VISIBLE);
				}
			}
			if(holder!=null){
			// Close handler for rows bound through the holder; it deletes and removes the row the
			// same way as the be_join close icon.
			holder.iv_close_sys_message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dbDemaiDb2.delete("T_SYSTEMMESSAGES", "rowId=? and ownerId=?", 
							new String[]{entity.getRowId()+"",entity.getOwnerId()+""});
					msgList.remove(entity);
					notifyDataSetChanged();
				}
			});
			}
		} catch (Exception e) {
			// Any exception during binding is logged by message only, and the view is returned as
			// far as it was bound.
			LogUtils.e(e.getMessage());
		}
		return convertView;
	}

	/**
	 * Called only from auditRequest's pool task, so the synchronous post runs off the main thread.
	 * pass carries the status, 1 to accept and 2 to decline. On a response whose success field is
	 * 1, the entity is marked read with the status as its result and written back. An empty
	 * response or JSON without success changes nothing, because getInt's JSONException is caught.
	 */
	private void circleJoinOrInviteAudit(DBSystemMessage entity,int status,String url) {
		RequestVo vo = new RequestVo();
		// RequestVo.context is a static field, set again before each request.
		RequestVo.context = mContext;
		vo.requestUrl = url;
		RequestVo.RequestStringFactory stringFactory = new RequestVo.RequestStringFactory();
		Map<String, Object> auditMap = new HashMap<String, Object>();
		auditMap.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());//apptoken
		auditMap.put("uid", AppContext.getInstance().getLoginInfo().getUid());
		auditMap.put("pass", status);
		// A fresh random id is sent with each call, so two taps send two different ids.
		auditMap.put("id", UUID.randomUUID().toString());
		auditMap.put("audit_id", entity.getServerId());
		auditMap.put("sendtime", BusinessUtil.getSystemTime10());
		auditMap.put("client_info", RequestVo.getClientInfos());
		stringFactory.setParaMap(auditMap);
		vo.requestStringFactory = stringFactory;
		
		String str = (String) HttpUtil.postWithId(vo);
		if(!TextUtils.isEmpty(str)){
			
			try {
				JSONObject json_entity = new JSONObject(str);
				int success = json_entity.getInt("success");
				if (success == 1) {
					// 处理成功已改动
					entity.setRead("1");
					// Stores "1" or "2", which the read "1" branch turns into the accepted or
					// denied text.
					entity.setResult(status+"");
					dbDemaiDb2.updateObject("T_SYSTEMMESSAGES", "rowId=? and ownerId=?", new String[]{entity.getRowId()+""
							,entity.getOwnerId()+""}, entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Chooses the endpoint by sub-type, join or circle_invite; any other sub-type passes an empty
	 * URL. The list is not refreshed when the request ends.
	 */
	private void auditRequest(final DBSystemMessage entity, final int status) {

		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				String url="";
				//为圈子请求加入，判断Url链接
				if(TextUtils.equals(entity.getSubType(), "join")){
					url = "https://service.example/api/auditjoin";
				}else if(TextUtils.equals(entity.getSubType(), "circle_invite")){
					url = "https://service.example/api/circleinviteaudit";
				}
				circleJoinOrInviteAudit(entity,status,url);
			}
		});
	}

	/**
	 * Caches the item's views, filled in getView and kept as the view's tag.
	 */
	public static class ViewHolder{
		ImageView iv_icon;
		ImageView iv_phone;
		ImageView iv_card;
		ImageView iv_identifier;
		ImageView iv_system_type_icon;//消息类型图标
		ImageView iv_close_sys_message;//关闭消息视图
		RelativeLayout rl_system_message_item;
		TextView tv_description;
		TextView tv_reason;
		TextView system_message_title;//消息标题
		TextView system_message_text;//消息内容
		TextView tv_friendly_time;//消息时间
		TextView tv_username;
		TextView tv_fill_blank;
		TextView tv_deal_ok;
		TextView tv_vertical_line;
		Button tv_btn_left;
		Button tv_btn_right;
		RelativeLayout rl_userinfo;
	}
}
