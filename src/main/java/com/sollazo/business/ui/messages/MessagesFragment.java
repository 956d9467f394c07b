package com.sollazo.business.ui.messages;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.MessageListAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.db.observer.DBObserverChatVoiceUnloadMark;
import com.sollazo.business.ui.cell.TimeLineCell;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.ui.mine.MineCircleActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.NetUtil;
import com.sollazo.business.utils.OperationUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuCreator;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;
import org.brametra.activity.CaptureActivity;
import java.io.Serializable;
import android.graphics.Color;
import android.view.Gravity;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.widget.swipemenulistview.SwipeMenu;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuItem;
import com.sollazo.business.utils.DeviceInfoUtils;
import android.widget.AdapterView;
import android.view.KeyEvent;
import java.util.Comparator;

public class MessagesFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        BusinessUtil.ReloadData {

    private LayoutInflater inflater;

    SwipeMenuListView listView;
    View plusButton;
    MainActivity mainActivity;
    Context context3;
    FinalDBDemai dbOne;
    String ownerUid = "";
    private TextView newFriendsBadge;
    private TextView circleBadge;
    private FinalDBDemai dbThree;
    AppContext appContext2;
    private RelativeLayout navLayout;
    private LinearLayout contentLayout;
    private TextView titleText;
    /**新的好友*/
    private LinearLayout newFriendsLayout;
    /**虫盟圈*/
    private LinearLayout circleLayout;
    /**搜索*/
    private RelativeLayout searchLayout;
    private View headerView = null;
    private  SharedPreferencesUtil prefs;
    private TimeLineCell headerCell;
    List<DBMessageList> messageList = new ArrayList<DBMessageList>();
    MessageListAdapter adapter;
    private DBMessageList trystMessage = null;
    private int newFriendsState = -1;
    @Override
    protected View createView(LayoutInflater inflater,ViewGroup container) {
        context3 = this.context;
        mainActivity = (MainActivity) getActivity();
        this.inflater = LayoutInflater.from(context3);
        prefs = new SharedPreferencesUtil(context3);
        appContext2 = (AppContext)context3.getApplicationContext();
        return inflater.inflate(R.layout.main_tab_messages, container, false);
    }

    @Override
    protected void initData() {
        IntentFilter messageFilter = new IntentFilter();
        messageFilter.addAction(Constants.BroadcastType.quitChatAction);
        messageFilter.addAction(Constants.BroadcastType.remindAction+"point");
        messageFilter.addAction(Constants.BroadcastType.remindAction);
        messageFilter.addAction(Constants.BroadcastType.remindAction+"circlehint");
        messageFilter.addAction(Constants.BroadcastType.remindAction+"circlemsg");
        messageFilter.addAction(Constants.BroadcastType.remindAction+"notice_msg");
        messageFilter.addAction(Constants.BroadcastType.loginAction);
        messageFilter.addAction(Constants.BroadcastType.logoutAction);
        messageFilter.addAction(Constants.BroadcastType.clearMessageAction);
        messageFilter.addAction(Constants.BroadcastType.quitSecretaryAction);
        messageFilter.addAction(Constants.BroadcastType.quitSystemMessageAction);
        messageFilter.addAction(Constants.BroadcastType.publishAction);
        context3.registerReceiver(messageReceiver, messageFilter);
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(MessagesFragment.SocketConnectObj info) {
        switch (info.status) {
            case MessagesFragment.SocketConnectObj.CONNECT_SUCCESS:
                titleText.setText("消息");
                break;
            case MessagesFragment.SocketConnectObj.CONNECT_ING:
                titleText.setText("消息");
                break;
            case MessagesFragment.SocketConnectObj.CONNECT_FAILED:
                titleText.setText("(未连接)消息");
                break;
            default:
                break;
        }
    }
    private int totalUnread;
    public void updateUnreadBadges(int msUnread,int circleUnread){
    	boolean isUpdated = (Boolean) FileUtils.SharePrefrenceUtil.get(context, "isAddPhoneNewFriend" + deviceId, false);
        newFriendsBadge.setVisibility(View.VISIBLE);
        circleBadge.setVisibility(View.VISIBLE);
        if(!isUpdated){

            if (newFriendsState < 0) {
                newFriendsState = BusinessUtil.getNewFriendsState();
            }
            
        	int PhoneNewFriendNumber = (Integer) FileUtils.SharePrefrenceUtil.get(context, "NewJiyou" + deviceId, 0);
        	if(PhoneNewFriendNumber > 0){
        		newFriendsBadge.setVisibility(View.VISIBLE);
                newFriendsBadge.setText(PhoneNewFriendNumber + "");
        	}else{
        		newFriendsBadge.setVisibility(View.GONE);
        	}
        }else{
        	if(msUnread > 0){
        		newFriendsBadge.setText(msUnread + "");
        	}else{
        		newFriendsBadge.setVisibility(View.GONE);
        	}
        }
        if(circleUnread > 0){
        	circleBadge.setText(circleUnread + "");
        }else{
        	circleBadge.setVisibility(View.GONE);
        }
    }
    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.btn_search_msg).setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.tv_title_base);
        plusButton = view.findViewById(R.id.btn_tab_nav_left);
        plusButton.setOnClickListener(this);
        ownerUid = AppContext.getInstance().getLoginInfo().getUid();
        dbOne = new FinalDBDemai(context3, "demaiOne.db");
        dbThree = new FinalDBDemai(context3, "demaiThree.db");
        listView = (SwipeMenuListView) view.findViewById(R.id.messagelist);

        initListHeaderFooter();
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        lastTime = BusinessUtil.getCurrentTime();
        String SQL = buildPageQuery(0);
        messageList = dbOne.queryEntities(DBMessageList.class, SQL, "T_MESSAGELIST");
        //虫盟圈
        circleLayout = (LinearLayout) view.findViewById(R.id.ll_mes_circle);
        //新的好友
        newFriendsLayout = (LinearLayout) view.findViewById(R.id.ll_newJiYou);
        //新的好友提示
        newFriendsBadge = (TextView) view.findViewById(R.id.mes_newfriends_badge);
        //虫盟圈提示:
        circleBadge =  (TextView) view.findViewById(R.id.mes_circle_badge);
        //搜索框
        searchLayout = (RelativeLayout) view.findViewById(R.id.rl_messages_search);
        navLayout = (RelativeLayout) view.findViewById(R.id.rl_top_nav);
        contentLayout =(LinearLayout) view.findViewById(R.id.ll_root_content_back);
        newFriendsLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        navLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        LogUtils.d("ZsxActivity", "MessagesFragment dataList:" + messageList);
        sortMessages();
        adapter = new MessageListAdapter(context3, this, listView, messageList,dbOne);
        listView.setAdapter(adapter);
        listView.setOnSwipeableListener(new AlwaysSwipeableListener(this));
        updateHeader(messageList);
        listView.setOnScrollListener(this);
        SwipeMenuCreator creator = new PinDeleteMenuCreator(this);
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new PinDeleteMenuClickListener(this));

        listView.setOnItemClickListener(new OpenChatClickListener(this));

    }
    private void initListHeaderFooter() {
        headerView = ((LayoutInflater) context3.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_tryst_top, null);
        listView.addHeaderView(headerView);
        headerCell = (TimeLineCell) headerView.findViewById(R.id.chat_tryst_view);
        headerCell.setOnClickListener(this);

        View footerView = ((LayoutInflater) context3.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_list_footerview, null);
        listView.addFooterView(footerView);
    }
    public void logRestart(){
    	 LogUtils.d("ZsxActivity", "消息activity 方法onRestart");
    }
    public void reloadMessages() {
        lastTime = BusinessUtil.getCurrentTime();
        pageIndex = 0;
        ownerUid = AppContext.getInstance().getLoginInfo().getUid();
        if(TextUtils.isEmpty(ownerUid)){
            ownerUid = AppContext.getInstance().getLoginInfo().getUid();
        }
        if (dbOne == null) {
            dbOne = new FinalDBDemai(context3, "demaiOne.db");
        }
        if(messageList != null){
            messageList.clear();
        }else{
        	  messageList = new ArrayList<DBMessageList>();
        }
        List<DBMessageList> list = dbOne.queryList(DBMessageList.class, buildPageQuery(pageIndex), "T_MESSAGELIST");
        if(list!= null) {
            messageList.addAll(list);
        }
        broadcastUnreadCount();
        sortMessages();
        Properties p = OperationUtils.loadProperties(Constants.Properties.chatDraft);
        for (int i = 0; i < messageList.size(); i++) {
            DBMessageList message = messageList.get(i);
            String draft = p.getProperty(UIUtils.getUid() + "_" + message.getUid());
            if (!TextUtils.isEmpty(draft)) {
                message.setName("我");
                message.setSubType("draft");
                message.setText(getString(R.string.demai_draft_prefix) + draft);
            }
        }
        DBMessageList draftMessage = null;
        for (int i = 0; i < messageList.size(); i++) {
            DBMessageList message = messageList.get(i);
            String mid = UIUtils.getPreference("draft_id", "");
            if (!UIUtils.isNotNull(mid)) {
                continue;
            }
            String tempMid = UIUtils.getUid() + "_" + message.getUid();
            if (tempMid.equals(mid)) {
                draftMessage = messageList.remove(i);
            }
        }
        if (draftMessage != null) {
            messageList.add(0, draftMessage);
        }
        UIUtils.putPreference("draft_id", "");
        updateHeader(messageList);
        adapter.setMessages(messageList);
        adapter.notifyDataSetChanged();
    }

    public void broadcastUnreadCount() {
        totalUnread = 0;
        for (int i = 0; i < messageList.size(); i++) {
            totalUnread += messageList.get(i).getNumber();
        }
        Intent intent = new Intent();
        intent.setAction(Constants.BroadcastType.maintainAction);
        intent.putExtra("number", totalUnread);
        context3.sendBroadcast(intent);
    }

    @Override
    public void reload() {
    }

    private BroadcastReceiver messageReceiver = new MessageListReceiver(this);
    @Override
    public void onDestroy() {
        context3.unregisterReceiver(messageReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    void deleteMessage(final DBMessageList message) {
        messageList.remove(message);
        adapter.notifyDataSetChanged();
        ThreadPoolManager.getInstance().addTask(new DeleteMessageTask(this, message));
    }

    private String toFlag(boolean flag) {
        return flag ? "1" : "0";
    }
    void updateTop(DBMessageList message, boolean top) {
        message.setTop(toFlag(top));
        dbOne.updateObject("T_MESSAGELIST", "rowId=?", new String[]{message.getRowId() + ""}, message);
        sortMessages();
        if (top) {
            // a newly pinned chat goes right after the tryst chat when that one leads the list
            int i = 0;
            String trystUid = "2418450";
            
            if (messageList.get(0).getUid().equals(trystUid) && !message.getUid().equals(trystUid)) {
                i = 1;
            }
            messageList.remove(message);
            messageList.add(i, message);
            
            if (message.getUid().equals(trystUid)) {
                FileUtils.SharePrefrenceUtil.put(context3, "tryst_toptag" + message.getOwnerId(), 0);
            }
        } else {
            if (message.getUid().equals("2418450")) {
                FileUtils.SharePrefrenceUtil.put(context3, "tryst_toptag" + message.getOwnerId(), 1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    void openActivity(Class<?> clazz) {
        Intent intent = new Intent(mainActivity, clazz);
        startActivity(intent);
    }

    PopupWindow popupMenu;
    // one page of 20 rows, pinned rows first, newest first
    private String buildPageQuery(int pageIndex) {
        String msql = "SELECT * FROM T_MESSAGELIST WHERE ownerId='" + ownerUid
                + "' and ( type='point' or type='circlemsg') and uid!='secretary_system_msg' and uid!='null' and uid !='' ORDER BY CASE WHEN top = '1' THEN 0 ELSE 1 END , time DESC LIMIT "
                + pageIndex * 20 + ",20";
        return msql;

    }

    final void sortMessages() {
        if (messageList != null) {
            Collections.sort(messageList, new MessageOrderComparator(this));
        }
    }

    void updateHeader(List<DBMessageList> messages) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUid().equals("2418450")) {
                trystMessage = messages.get(i);
                break;
            }
        }
        if (trystMessage != null) {
            messages.remove(trystMessage);
            headerCell.setVisibility(View.VISIBLE);
            headerCell.bind(trystMessage);
        } else {
            headerCell.setVisibility(View.GONE);
        }
    }

    final void reportRead(DBMessageList message) {
        String url = URLs.chatPointRemoveUrl;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_info", RequestVo.getClientInfoJson());
            jsonObject.put("uid", deviceId);
            jsonObject.put("apptoken", deviceName);
            if (message.getType().equals("point")) {
                url = URLs.chatPointRemoveUrl;
                jsonObject.put("ruid", message.getUid());
            } else if (message.getType().equals("circlemsg")) {
                url = URLs.chatGroupRemoveUrl;
                jsonObject.put("gid", message.getUid());
            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = HttpUtil.postJsonString(url, jsonObject);
        if (jsonString != null) {
            LogUtils.d("Message", jsonString);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int headerViewsCount = listView.getHeaderViewsCount();
            int footerViewsCount = listView.getFooterViewsCount();
            int count = messageList.size();
            if (count > 0 && messageList.size() - 1 >= 0) {
                lastTime = messageList.get(messageList.size() - 1).getTime();
                if (count > 0 && listView.getLastVisiblePosition() == (headerViewsCount + footerViewsCount + messageList.size() - 1)) {
                    List<DBMessageList> limitList = new ArrayList<DBMessageList>();
                    String limitSQL = buildPageQuery(++pageIndex);
                    limitList = dbOne.queryList(DBMessageList.class, limitSQL, "T_MESSAGELIST");
                    if (limitList != null && limitList.size() > 0) {
                        messageList.removeAll(limitList);
                        messageList.addAll(limitList);
                        sortMessages();
                        adapter.setMessages(messageList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    ArrayList<DBMessageList> newMessages = new ArrayList<DBMessageList>();
    private int pageIndex = 0;//数据库分页使用
    private double lastTime = 0;
    private int messagekey = 0;


    @Override
    public void onClick(View v) {
        Intent intent =  null;
        switch (v.getId()) {
            case R.id.btn_search_msg:
                intent = new Intent(mainActivity,AttFunStarFragmentActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.btn_tab_nav_left: //弹出框
            	if(!AppContext.getInstance().isNetworkConnected()){
					UIUtils.showToast(R.string.bad_network);
					return;
				}
                showPopupMenu();
                break;
            case R.id.pop_add_friends:
                NavigationUtil.startSelectContactFaceToFace(context,0,new String[]{},getResources().getString(R.string.title_send_tex),true);
                break;
            case R.id.pop_chat_group:
            	openActivity(CreateCircleActivity.class);
                break;
            case R.id.rl_top_nav:
                break;
            case R.id.ll_newJiYou:
                /**更改标识为(没有新好友)*/
                newFriendsState = 0;

                /**进入新的好友*/
                openActivity(NewFriendsActivity.class);
                break;
            case R.id.ll_mes_circle:
                openActivity(MineCircleActivity.class);
                break;
            case R.id.chat_tryst_view:
                if (trystMessage != null) {
                    if (TextUtils.equals(trystMessage.getType(), "point")) {
                        String table = StringUtils.getPointTableName(ownerUid, trystMessage.getUid());
                        dbOne.createTableIfAbsent(DBChat.class, table);

                        if(String.valueOf(1374).equals(trystMessage.getUid())){
                            Intent intent3 = new Intent(context3.getApplicationContext(),SecretaryChatActivity.class);
                            intent3.putExtra("uid", 1374);
                            intent3.putExtra("name", "机机侠");
                            intent3.putExtra("from", "secretary");
                            startActivity(intent3);
                        }else {
                            Intent intent3 = new Intent(context3, PointChatActivity.class);
                            intent3.putExtra("name", trystMessage.getTitle());
                            intent3.putExtra("uid", Integer.valueOf(trystMessage.getUid()));
                            intent3.putExtra("from", "msgchat");
                            if( trystMessage.getNumber()>0){
                                intent3.putExtra("unreadmsg", trystMessage.getNumber());
                                intent3.putExtra("time", trystMessage.getFirstUnreadTime());
                            }
                            startActivity(intent3);
                        }
                        DBObserverChatVoiceUnloadMark.unloadMarks(trystMessage.getUid());
                        UIUtils.putPreference("pref_chat_item_ugid_for_voice", trystMessage.getUid());
                    }
                    trystMessage.setNumber(0);
                    if (trystMessage.getText().startsWith("[草稿]")) {
                        ContentValues values = new ContentValues();
                        values.put("number", 0);
                        dbOne.update("T_MESSAGELIST", values, "rowId=?", new String[]{trystMessage.getRowId() + ""});
                    } else {
                        dbOne.updateObject("T_MESSAGELIST", "rowId=?", new String[]{trystMessage.getRowId() + ""}, trystMessage);
                    }
                }
                break;
            case R.id.pop_send_scan:
            	openActivity(CaptureActivity.class);
            	break;
        }
    }

    private void showPopupMenu(){
    	View view01 = View.inflate(context3, R.layout.pop_menu01, null);
		popupMenu = new PopupWindow(view01, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		LinearLayout addhy = (LinearLayout) view01
				.findViewById(R.id.pop_add_friends);
		LinearLayout chatGroup = (LinearLayout) view01
				.findViewById(R.id.pop_chat_group);
		LinearLayout sendPublic  = (LinearLayout) view01
				.findViewById(R.id.pop_send_public);
		LinearLayout sendSweep  = (LinearLayout) view01
				.findViewById(R.id.pop_send_scan);
        addhy.setOnClickListener(this);
        chatGroup.setOnClickListener(this);
        sendPublic.setOnClickListener(this);
        sendSweep.setOnClickListener(this);
		view01.setFocusableInTouchMode(true);
		view01.setOnKeyListener(new BackKeyDismissPopupListener(this));
		popupMenu.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
		popupMenu.setAnimationStyle(R.style.popsendstyle);
		// 使其聚集
		popupMenu.setFocusable(true);
		// 设置允许在外点击消失
		popupMenu.setTouchable(true);
		popupMenu.setOutsideTouchable(true);
		float f2 = Float.valueOf(activity.getWindowManager().getDefaultDisplay().getWidth());
		popupMenu.showAsDropDown(plusButton, (int)((f2/720)*(-190)), 6);
  }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    
    @Override
    public void onResume() {
    	NotificationManager manager = (NotificationManager)context3.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(1);

		 contentLayout.setVisibility(View.VISIBLE);
         reloadMessages();
    	if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        adapter.notifyDataSetChanged();
		LogUtils.d("ZsxActivity", "消息activity 方法onResume调用了");
		super.onResume();
    	 if((Boolean) FileUtils.SharePrefrenceUtil.get(context3, "from_chat", false)){
         	FileUtils.SharePrefrenceUtil.put(context3, "from_chat", false);
         }
    	resumed = true;
    	
    }
    private boolean resumed = true;
    
    @Override
	public void onPause() {
		super.onPause();
	}
    
	@Override
	public void onStop() {
		FileUtils.SharePrefrenceUtil.put(context, "isAddPhoneNewFriend" + deviceId, true);
		super.onStop();
	}

	public static class SocketConnectObj implements Serializable{
		public static final int CONNECT_SUCCESS=0;
		public static final int CONNECT_ING=1;
		public static final int CONNECT_FAILED=2;

		public int status=0;

		public SocketConnectObj(int status){
			this.status=status;
		}
	}

    private static class MessageListReceiver extends BroadcastReceiver {

        final MessagesFragment fragment;

        MessageListReceiver(MessagesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, String.valueOf(Constants.BroadcastType.remindAction) + "point") || 
                TextUtils.equals(action, String.valueOf(Constants.BroadcastType.remindAction) + "circlemsg") || 
                    TextUtils.equals(action, Constants.BroadcastType.quitChatAction))
            {
                if (fragment.newMessages != null) {
                    fragment.newMessages.clear();
                }
                fragment.newMessages = (ArrayList<DBMessageList>) intent.getSerializableExtra("message_new_list");
                if (fragment.newMessages != null && fragment.newMessages.size() > 0)
                {
                    if (fragment.messageList.size() <= 400)
                    {
                        fragment.updateHeader(fragment.newMessages);
                        fragment.messageList.removeAll(fragment.newMessages);
                        fragment.messageList.addAll(fragment.newMessages);
                    }
                    else
                    {
                        fragment.updateHeader(fragment.newMessages);
                        for(int i=0;i<fragment.newMessages.size();i++){
                            if (fragment.messageList.contains(fragment.newMessages.get(i)) || TextUtils.equals("1", fragment.newMessages.get(i).getTop())) {
                                if (fragment.messageList.contains(fragment.newMessages.get(i))) {
                                    fragment.messageList.remove(fragment.newMessages.get(i));
                                }
                                fragment.messageList.add(fragment.newMessages.get(i));
                            }
                        }
                    }
                    fragment.sortMessages();
                    fragment.adapter.setMessages(fragment.messageList);
                    fragment.adapter.notifyDataSetChanged();
                    fragment.broadcastUnreadCount();
                }

            }else{
                if (action.startsWith(Constants.BroadcastType.remindAction)) {
                    fragment.reloadMessages();
                    Intent countIntent = new Intent();
                    countIntent.setAction(Constants.BroadcastType.maintainAction);
                    context.sendBroadcast(countIntent);
                } else if (Constants.BroadcastType.loginAction.equals(intent.getAction())) {
                } else if (Constants.BroadcastType.publishAction.equals(intent.getAction())) {
                    fragment.reloadMessages();
                } else if (Constants.BroadcastType.clearMessageAction.equals(intent.getAction())) {
                } else if (Constants.BroadcastType.logoutAction.equals(intent.getAction())) {
                } else if (Constants.BroadcastType.quitSecretaryAction.equals(intent.getAction())) {
                    fragment.broadcastUnreadCount();
                } else if (Constants.BroadcastType.quitSystemMessageAction.equals(intent.getAction())) {
                    fragment.broadcastUnreadCount();
                }
            }
        }
    }

    private static class AlwaysSwipeableListener implements SwipeMenuListView.OnSwipeableListener {

        final MessagesFragment fragment;

        AlwaysSwipeableListener(MessagesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean isSwipeable(int i) {
            return true;//true 可以滑动
        }

    }

    private static class PinDeleteMenuCreator implements SwipeMenuCreator {

    	final MessagesFragment fragment;

    	PinDeleteMenuCreator(MessagesFragment fragment) {
    		this.fragment = fragment;
    	}

    	@Override
    	public void create(SwipeMenu menu) {
    		switch (menu.getViewType()) {
    		case 0:
    			addUnpinnedMenuItems(menu);
    			break;
    		case 1:
    			addPinnedMenuItems(menu);
    			break;
    		}
    	}

    	private void addPinnedMenuItems(SwipeMenu menu) {

    		SwipeMenuItem topItem = new SwipeMenuItem(
    				fragment.context3.getApplicationContext());
    		topItem.setBackground(R.drawable.message_menu_pinned_not_pressed);
    		topItem.setWidth(DeviceInfoUtils.dip2px(fragment.context3, 75.0F));
    		topItem.setTitle(R.string.cancel_swipe_menu_top);
    		topItem.setGravity(Gravity.CENTER);
    		topItem.setTitleColor(Color.WHITE);
    		menu.addMenuItem(topItem);

    		SwipeMenuItem deleteItem = new SwipeMenuItem(
    				fragment.context3.getApplicationContext());
    		deleteItem.setBackground(R.drawable.message_menu_delete_not_pressed);
    		deleteItem.setWidth(DeviceInfoUtils.dip2px(fragment.context3, 75.0F));
    		deleteItem.setTitle(R.string.delete_one_chat);
    		deleteItem.setGravity(Gravity.CENTER);
    		deleteItem.setTitleColor(Color.WHITE);
    		menu.addMenuItem(deleteItem);
    	}

    	private void addUnpinnedMenuItems(SwipeMenu menu) {
    		SwipeMenuItem topItem = new SwipeMenuItem(
    				fragment.context3.getApplicationContext());
    		topItem.setBackground(R.drawable.message_menu_pinned_not_pressed);
    		topItem.setWidth(DeviceInfoUtils.dip2px(fragment.context3, 75.0F));
    		topItem.setTitle(R.string.top_swipe_menu_top);
    		topItem.setGravity(Gravity.CENTER);
    		topItem.setTitleColor(Color.WHITE);
    		menu.addMenuItem(topItem);

    		SwipeMenuItem deleteItem = new SwipeMenuItem(
    				fragment.context3.getApplicationContext());
    		deleteItem.setBackground(R.drawable.message_menu_delete_not_pressed);
    		deleteItem.setWidth(DeviceInfoUtils.dip2px(fragment.context3, 75.0F));
    		deleteItem.setTitle(R.string.delete_one_chat);
    		deleteItem.setGravity(Gravity.CENTER);
    		deleteItem.setTitleColor(Color.WHITE);
    		menu.addMenuItem(deleteItem);
    	}

    }

    private static class PinDeleteMenuClickListener implements SwipeMenuListView.OnMenuItemClickListener {

        final MessagesFragment fragment;

        PinDeleteMenuClickListener(MessagesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
        {
            DBMessageList message = fragment.messageList.get(position);
            switch(index)
            {
                case 0:
                    String top = message.getTop();
                    if ("0".equals(top)) {
                        fragment.updateTop(fragment.messageList.get(position), true);
                    } else if ("1".equals(top)) {
                        fragment.updateTop(fragment.messageList.get(position), false);
                    }
                    break;
                case 1:
                    fragment.deleteMessage(fragment.messageList.get(position));
                    break;
            }
            return false;
        }

    }

    private static class OpenChatClickListener implements AdapterView.OnItemClickListener {

        final MessagesFragment fragment;

        OpenChatClickListener(MessagesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
            try {
                position -= fragment.listView.getHeaderViewsCount();
                if(position >= 0) {
                    DBMessageList message = fragment.messageList.get(position);
                    String type = message.getType();
                    Intent intent;
                    if (TextUtils.equals(type, "point")) {
                        String table = StringUtils.getPointTableName(fragment.ownerUid, message.getUid());
                        fragment.dbOne.createTableIfAbsent(DBChat.class, table);
                        if(String.valueOf(1374).equals(message.getUid())){
                            Intent intent2 = new Intent(fragment.context3.getApplicationContext(), SecretaryChatActivity.class);
                            intent2.putExtra("uid", 1374);
                            intent2.putExtra("name", "机机侠");
                            intent2.putExtra("from", "secretary");
                            fragment.startActivity(intent2);
                        }else if (String.valueOf(-100).equals(message.getUid())) {
                            FileUtils.SharePrefrenceUtil.put(fragment.context, "MineCircleSysMsgNumber" + MessagesFragment.deviceId, 0);
                            fragment.openActivity(MessageCenterActivity.class);
                        } else {
                            intent = new Intent(fragment.context3, PointChatActivity.class);
                            intent.putExtra("name", message.getTitle());
                            intent.putExtra("uid", Integer.valueOf(message.getUid()));
                            intent.putExtra("from", "msgchat");
                            if (message.getNumber() > 0) {
                                intent.putExtra("unreadmsg", message.getNumber());
                                intent.putExtra("time", message.getFirstUnreadTime());
                            }
                            fragment.startActivity(intent);
                        }
                        DBObserverChatVoiceUnloadMark.unloadMarks(message.getUid());
                        UIUtils.putPreference("pref_chat_item_ugid_for_voice", message.getUid());
                    } else if (TextUtils.equals(type, "circlemsg")) {
                        intent = new Intent(fragment.context3, CircleChatActivity.class);
                        intent.putExtra("cname", message.getTitle());
                        intent.putExtra("cid", Integer.valueOf(message.getUid()));
                        if (message.getNumber() > 0) {
                            intent.putExtra("unreadmsg", message.getNumber());
                            intent.putExtra("time", message.getFirstUnreadTime());
                        }
                        fragment.startActivity(intent);
                        DBObserverChatVoiceUnloadMark.unloadMarks(message.getUid());
                        UIUtils.putPreference("pref_chat_item_ugid_for_voice", message.getUid());
                    } else if (!TextUtils.equals(type, "demai_system_msg") && TextUtils.equals(type, String.valueOf(1374))) {
                        Intent intent2 = new Intent(fragment.context3.getApplicationContext(), SecretaryChatActivity.class);
                        intent2.putExtra("uid", 1374);
                        intent2.putExtra("name", "机机侠");
                        fragment.startActivity(intent2);
                    }
                    message.setNumber(0);
                    if (message.getText().startsWith("[草稿]")) {
                        ContentValues values = new ContentValues();
                        values.put("number", 0);
                        fragment.dbOne.update("T_MESSAGELIST", values, "rowId=?", new String[] { message.getRowId() + "" });
                    } else {
                        fragment.dbOne.updateObject("T_MESSAGELIST", "rowId=?",
                                new String[] { message.getRowId() + "" }, message);
                    }
                    fragment.adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static class DeleteMessageTask implements Runnable {

        final MessagesFragment fragment;
        private final DBMessageList message;

        DeleteMessageTask(MessagesFragment fragment, DBMessageList message) {
            this.fragment = fragment;
            this.message = message;
        }

        @Override
        public void run() {
            fragment.reportRead(message);
            fragment.dbOne.delete("T_MESSAGELIST", "rowId=?", new String[] { message.getRowId() + "" });
            if (message.getType().equals("point")) {
                String table = StringUtils.getPointTableName(UIUtils.getUid(), message.getUid());
                fragment.dbOne.delete(table, null, null);
            } else if (message.getType().equals("circlemsg")) {
                String table = StringUtils.getCircleTableName(UIUtils.getUid(), message.getUid());
                fragment.dbOne.delete(table, null, null);
            }
            fragment.broadcastUnreadCount();
        }

    }

    private static class BackKeyDismissPopupListener implements View.OnKeyListener {

        final MessagesFragment fragment;

        BackKeyDismissPopupListener(MessagesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean flag = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (fragment.popupMenu != null && fragment.popupMenu.isShowing()) {
                    fragment.popupMenu.dismiss();
                }
                flag = true;
            }
            return flag;
        }

    }

    private static class MessageOrderComparator implements Comparator {

        final MessagesFragment fragment;

        MessageOrderComparator(MessagesFragment fragment) {
            this.fragment = fragment;
        }

        // pinned chats first, then the tryst chat, then the newest
        public int compareMessages(DBMessageList task1, DBMessageList task2) {
            if (task1.getTop().compareTo(task2.getTop()) <= 0) {
                if (task1.getTop().compareTo(task2.getTop()) == 0) {
                    boolean firstIsTryst = task1.getUid().equals("2418450");
                    boolean secondIsTryst = task2.getUid().equals("2418450");
                    if (!firstIsTryst && !secondIsTryst) {
                        if (task1.getTime() < task2.getTime()) {
                            return 1;
                        } else if (task1.getTime() > task2.getTime()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } else if (!firstIsTryst && secondIsTryst) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    return 1;
                }

            } else {
                return -1;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return this.compareMessages((DBMessageList)o1,(DBMessageList)o2);
        }

    }
}
