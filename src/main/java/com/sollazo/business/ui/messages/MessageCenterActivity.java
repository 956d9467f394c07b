/*
 * Shows the system message list. Rows stored in the T_SYSTEMMESSAGES table of demaiTwo.db are
 * loaded first, then newer notices are fetched from the server, saved and put at the top.
 * initListener builds the visible list from the database, skipping rows whose read value is "2",
 * binds the adapter and calls fetchMessages with the newest stored time. The async reply adds only
 * notices whose server id is not stored yet. Swiping a row shows a delete item that calls
 * removeMessage, which drops the row, marks it read "2" on a worker thread and keeps the uid -100
 * summary row of T_MESSAGELIST in demaiOne.db in step with the list.
 */
package com.sollazo.business.ui.messages;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sollazo.business.R;
import com.sollazo.business.adapter.MessageCenterAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.AppContext;
import com.sollazo.business.component.SystemMessageService;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.swipemenulistview.SwipeMenu;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuCreator;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuItem;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sollazo.business.utils.DeviceInfoUtils;
/**
 * Implements OnClickListener so that the activity itself can be passed to MessageCenterAdapter as
 * a click listener; see onClick.
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opened on demaiTwo.db in initListener, so it is null until that runs; it is shared with the
     * adapter and used by the worker thread in removeMessage.
     */
    FinalDBDemai database;
    /**
     * Visible messages, newest first. removeMessage indexes it by list position and fetchMessages
     * inserts at its front, each followed by notifyDataSetChanged on the adapter built from it.
     */
    List<DBSystemMessage> messages;
    MessageCenterAdapter adapter;
    SwipeMenuListView messageListView;
    LinearLayout emptyView;

    @Override
    protected void initData() {
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_center);
        UIHeaderUtil.setHeadMiddleLayout(this, R.string.text_my_message_system);
        findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initView() {
        messageListView = (SwipeMenuListView) findViewById(R.id.listview_message);
        emptyView = (LinearLayout) findViewById(R.id.list_item_empty_txt);

        // Every row gets the same menu with a single delete item, so the index passed to the click
        // listener below is never checked.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createDeleteMenu(menu);
            }

        };
        messageListView.setMenuCreator(creator);
        messageListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                    int index) {
                // The position is used directly as an index into messages.
                removeMessage(position);
                return false;
            }
        });
        // Pull-to-refresh is on but paging is off, because initListener loads every stored message
        // in one query.
        messageListView.setPullRefreshEnable(true);
        messageListView.setPullLoadEnable(false);
        messageListView.setFooterDividersEnabled(false);
    }

    /**
     * Uses messageListView and emptyView, so initView must have run before this.
     */
    @Override
    protected void initListener() {
        // Fires the group-notice removal request first; its reply is ignored, so the steps below
        // do not wait for it.
        fetchGroupNotice();
        database = new FinalDBDemai(this, "demaiTwo.db");
        // Sorted newest first so that temps.get(0) below holds the latest stored time. The owner
        // filter uses deviceId from the base class.
        String sql = "SELECT * FROM T_SYSTEMMESSAGES WHERE ownerId='" +deviceId
                + "' ORDER BY time DESC";
        List<DBSystemMessage> temps = database.queryList(DBSystemMessage.class, sql, "T_SYSTEMMESSAGES");
        // A null result is treated as no rows, so the loop and the size check below need no null
        // test.
        if(temps == null)
        	temps = new ArrayList<DBSystemMessage>();
        
        messages = new ArrayList<DBSystemMessage>();
        // Rows with read "2" were removed through removeMessage and stay in the table only as
        // markers, so they are hidden here.
        for(DBSystemMessage mm:temps){
        	if(!mm.getRead().equals("2")){
        		messages.add(mm);
        	}
        }
        
        if(adapter == null){
            adapter = new MessageCenterAdapter(this, messages, database, this);
            messageListView.setAdapter(adapter);
        }
        if (messages != null && messages.size() > 0) {
            adapter = new MessageCenterAdapter(this, messages, database, this);
            messageListView.setAdapter(adapter);
        }
        // The time is taken from temps, not messages, so hidden rows still count. With no stored
        // rows it stays 0 and fetchMessages sends no time at all.
        long refreshTime = 0;
        if (temps.size() > 0) {
            refreshTime = temps.get(0).getTime();
        }
        fetchMessages(refreshTime);
    }

    /**
     * Builds the single delete button shown on a swiped row: 66dp wide, converted to pixels for
     * the screen density, with a white centred title.
     */
    private void createDeleteMenu(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                context.getApplicationContext());
        // set item background
        deleteItem.setBackground(R.drawable.bg_btn_del);
        // set item width
        deleteItem.setWidth(DeviceInfoUtils.dip2px(context, 66.0F));
        // set item title
        deleteItem.setTitle(R.string.string_delete);
        deleteItem.setGravity(Gravity.CENTER);
        deleteItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(deleteItem);
    }

    /**
     * The message is captured before removal because the worker thread below still needs its
     * serverId and ownerId after the list has changed.
     */
    private void removeMessage(int position){
    	final DBSystemMessage message = messages.get(position);
        messages.remove(position);
        adapter.notifyDataSetChanged();
        // Once the last row is gone, the empty view takes the list's place.
        if (messages.size() <= 0) {
            messageListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            deleteSummaryRow();//消息中心清空，删除onesql的数据
        }
        // When the top row is removed and others remain, the next message becomes the newest one,
        // so its text is copied into the uid -100 summary row in demaiOne.db.
        if (position == 0 && messages.size() > 0) {
            FinalDBDemai db = new FinalDBDemai(this, "demaiOne.db");
            ContentValues cv = new ContentValues();
            DBSystemMessage message2 = messages.get(0);
            // For join and circle_invite messages whose result is "1", a fixed prefix is put
            // before the text; every other case copies the text unchanged.
            if (TextUtils.equals(message2.getSubType(), "join")
                    || TextUtils.equals(message2.getSubType(), "circle_invite")) {
                if (TextUtils.equals("1", message2.getResult())) {
                    cv.put("text", "已同意" + message2.getText());
                } else {
                    cv.put("text", message2.getText());
                }
            } else {
                cv.put("text", message2.getText());
            }
            db.update("T_MESSAGELIST", cv, " ownerId=? and uid=? ",
                    new String[] {
    	                UIUtils.getUid(),
    	                String.valueOf(-100)
    	                }
                    );
        }
        // The row is not deleted but marked read "2" off the UI thread; initListener skips such
        // rows on the next load.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("read", "2");
                database.update("T_SYSTEMMESSAGES", values, "serverId=? and ownerId=?", new String[]{message.getServerId() + "", message.getOwnerId() + ""});
            }
        });

    }
    
    /**
     * Asks the server for notices, sending the newest stored time when there is one, and merges
     * the reply into messages inside the callback.
     */
    private void fetchMessages(long refreshTime) {
        String url = URLs.chatNoticeShowUrl;
        JSONObject params = new JSONObject();
        try {
        	params.put("client_info", RequestVo.getClientInfoJson());
            params.put("uid", deviceId);
            params.put("apptoken", channelId);
            // The time is scaled down by integer division, which drops the remainder: 1234567 is
            // sent as 123.
            if (refreshTime > 0L) {
                params.put("time", refreshTime / 10000L);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        HttpUtil.postJsonAsync(url, params, new DataCallback<String>() {
            @Override
            public void onResult(String obj, boolean success) {
                // A null reply skips parsing but still updates the list and the empty view below.
                if (obj != null) {
                    try {
                    	List<DBSystemMessage> systemMessages = new ArrayList<DBSystemMessage>();
                        String ownerId = AppContext.getInstance().getLoginUid()+"";
                        JSONObject restultAll = new JSONObject(obj);
                        // Only a success value of 1 is parsed; any other value leaves messages
                        // unchanged.
                        if (restultAll.optInt("success") == 1) {
                            JSONArray rsArr = restultAll.optJSONArray("data");
                            if(rsArr != null && rsArr.length() > 0){
	                            for (int i = 0; i < rsArr.length(); i++) {
	                                JSONObject rs = rsArr.optJSONObject(i);
	                                DBSystemMessage message = new DBSystemMessage();
	                                
	                                String type = rs.optString("type");
	                                String id = rs.optString("id");
	                                String uid = rs.optString("uid");
	                                String name = rs.optString("name");
	                                String nickname = rs.optString("nickname");
	                                String text = rs.optString("text");
	                                String post = rs.optString("post");
	                                String company = rs.optString("company");
	                                int status = rs.optInt("status");
	                                int flag = rs.optInt("flag");
	                                String time = rs.optString("time");
	                                String audit_id = rs.optString("audit_id");
	                                String unique_id = rs.optString("unique_id");
	                                
	                                // Every stored notice gets type demai_system_msg, the
	                                // logged-in user as owner, and a fixed system name and icon
	                                // address.
	                                message.setType("demai_system_msg");
	                                message.setSubType(type);
	                                message.setOwnerId(Integer.valueOf(ownerId));
	                                message.setSysId(Integer.valueOf(id));
	                                message.setSysName(getString(R.string.demai_info_center));
	                                message.setSysUrl("http://static.messages.example/block/gc_qz_new.png");
	                                
	                                // Unknown types give an empty string from getMessageContent;
	                                // only texts that pass isValidString are kept.
	                                String message_text = getMessageContent(MessageCenterActivity.this, type, name,nickname);
	                                
	                                if(InfoMethod.isValidString(message_text)){

                                        message.setText(message_text);
                                        message.setTime(StringUtils.toLong(time));
                                        message.setRead("0");
                                        message.setReason(text);
                                        // audit_id is the preferred key, and unique_id is used
                                        // when audit_id is not valid. This server id is what the
                                        // duplicate check and the update in removeMessage match
                                        // on.
                                        if(InfoMethod.isValidString(audit_id)){
                                            message.setServerId(audit_id);
                                       	}else{
                                       		message.setServerId(unique_id);
                                       	}
                                        message.setType("demai_system_msg");
                                        message.setSubType(type);
                                        
                                        message.setUid(uid);
                                        message.setName(nickname);
                                        message.setPost(post);
                                        message.setCompany(company);
                                        message.setStatus(status+"");
                                        message.setFlag(flag+"");
                                        
	                                    // Only notices that are not stored yet are saved and
	                                    // shown, so repeated fetches do not duplicate rows.
	                                    if(!SystemMessageService.getInstance(database).exists(message.getServerId())){
	                                    	SystemMessageService.getInstance(database).save(message);
	                                    	systemMessages.add(message);
	                                    }
	                                }
                                }
                            }

                            if (systemMessages.size() > 0) {
                                // New notices go to the front of the list in the order the reply
                                // lists them.
                                messages.addAll(0, systemMessages);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every reply, failures included, so the empty view matches the list after
                // the merge.
                if (messages.size() <= 0) {
                    messageListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    deleteSummaryRow();//消息中心清空，删除onesql的数据
                } else {
                    messageListView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }
    
    
    
    /**
     * Deletes this owner's summary row (uid -100) from T_MESSAGELIST in demaiOne.db. It is called
     * whenever the visible list becomes empty.
     */
    public void deleteSummaryRow(){
        String[] whereArgs = new String[] {
        		deviceId,
        		String.valueOf(-100)
        		};
        FinalDBDemai db = new FinalDBDemai(this, "demaiOne.db");
        db.delete("T_MESSAGELIST", "ownerId=? and uid=? ", whereArgs );
    }
    
    
    //get系统消息
    public static  String getMessageContent(Context context,String type,String name,String subName) {
        // Builds the display text from string resources, combining subName (the nickname passed by
        // fetchMessages) and name. An unrecognised type returns an empty string, and since only
        // one branch appends, the += acts as a plain assignment.
        String temp_str = "";
        try {
            // A null type throws here; the catch below logs it and the empty string is returned.
            if (type.equals("join")) {
                temp_str += (subName + context.getString(R.string.text_message_applied) + context.getString(R.string.text_circle) + " " + name);
            } else if (type.equals("join_accept")) {
                // For join_accept the result is subName followed by the
                // text_message_applied_consent string.
                temp_str += (subName + context.getString(R.string.text_message_applied_consent));
            } else if (type.equals("join_refuse")) {
                temp_str += (context.getString(R.string.text_message_applied_circle) + name + context.getString(R.string.text_circle) + context.getString(R.string.text_message_applied_refused));
            } else if (type.equals("be_manager")) {
            	// be_manager and cancel_manager pass name as a format argument to the resource
            	// instead of appending it.
            	temp_str += context.getString(R.string.text_message_set_guanli,name);
            } else if (type.equals("cancel_manager")) {
                temp_str += (subName + context.getString(R.string.text_message_set_cancel_manager,name));
            } else if (type.equals("manager_quit")) {
                temp_str += (subName + context.getString(R.string.text_message_l_quit_circle)+name);
            } else if (type.equals("member_quit")) {
            	temp_str += (subName + context.getString(R.string.text_message_member_le_quit_circle)+name);
            } else if (type.equals("be_join")) {
            	temp_str += (subName +context.getString(R.string.text_message_adready_added) + name + context.getString(R.string.text_circle_quanzhu));
            } else if (type.equals("circle_invite")) {
            	temp_str += subName + context.getString(R.string.text_quanzi_invite_add) + name;
            } 
        } catch (Exception ex) {
        	LogUtils.d("MessageCenterActivity", "getContentType" + ex.getMessage());
        }

        return temp_str;
    }
    
    /**
     * Posts a group_notice removal request with the same client info, uid and apptoken as
     * fetchMessages; the reply is not used.
     */
    public void fetchGroupNotice() {
        String url = URLs.chatNoticeRemoveUrl;
        JSONObject params = new JSONObject();
        try {
        	params.put("client_info", RequestVo.getClientInfoJson());
            params.put("uid", deviceId);
            params.put("apptoken", channelId);
            params.put("type", "group_notice");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtil.postJsonAsync(url, params, new DataCallback<String>() {
            @Override
            public void onResult(String obj, boolean success) {
            }
        });
    }


    /**
     * Handles clicks for listeners set to this activity, including the one passed to the adapter;
     * only back_btn acts, and other ids fall through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

}
