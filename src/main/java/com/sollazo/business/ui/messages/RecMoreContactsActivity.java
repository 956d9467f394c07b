/*
 * Shows the logged-in user's contacts from the local friendship table, 20 rows at a time, newest
 * update first. It filters them by a keyword typed into the search box. Tapping a contact either
 * recommends the entity passed in the launching intent or forwards a chat message, by opening a
 * point chat with that contact, and then the screen closes. Pull-to-refresh and load-more re-run
 * whichever query is active, plain list or search, using the shared offset field. The search text
 * and the list adapter are kept in step through the listeners set up in bindListeners.
 */
package com.sollazo.business.ui.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.adapter.RecMoreContactMsgListAdapter;
import com.sollazo.business.bean.CircleShare;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.RequestVo.RequestJsonFactory;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.message.IMessage.RecContact;
import com.sollazo.business.message.MessagePointChat;
import com.sollazo.business.message.MessagePointChat.MPointChat;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.ShareUitls;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.XListView;
import com.sollazo.business.widget.XListView.IXListViewListener;

import java.util.List;

public class RecMoreContactsActivity extends BaseActivity implements OnClickListener,IXListViewListener{

	private RelativeLayout backLayout =null;
	private ImageView headerImage;
	private TextView titleText;
	private TextView subtitleText;
	View emptyView;
	private XListView listView;
	private RecMoreContactMsgListAdapter contactAdapter;
	EditText searchInput;
	private Button searchButton;
	private FinalDBDemai dbHelper;
	/**
	 * Row offset for the LIMIT clause; it grows by 20 per loaded page and is reset to 0 by
	 * refresh, new searches and text changes.
	 */
	public int offset = 0;
	InputMethodManager inputMethodManager;
	String searchKeyword;
	boolean fromChat;
	/**
	 * Holds only the most recently queried page, because each query replaces it; onLoadMore treats
	 * a page of exactly 20 rows as the sign that more rows may follow.
	 */
	List<DBFriendship> friends = ListUtils.newArrayList();
	public String ownerId = AppContext.getInstance().getLoginUid()+"";
	/**
	 * The owner id is concatenated unquoted, and callers append further clauses starting with "
	 * and" or " order by".
	 */
	public String friendsQuery ="SELECT * FROM T_FRIENDSRELATIONS WHERE OWNERID="+ownerId+" ";
	/**
	 * The intent's "entity" extra lands in at most one of these four fields, chosen by type and
	 * subType in initIntent.
	 */
	PublicEntityComponent.UsersDynamicDeltails growthEntity =  null;
	IMessage.RecContact recContact = null;
	CircleShare circleShare = null;
	DBChat chat = null;
	String type=null;
	String subType=null;
	/**
	 * Collects every search hit across appended pages; its size alone decides whether the empty
	 * view is shown.
	 */
	List<DBFriendship> searchResults = ListUtils.newArrayList();//显示搜索的数据
	@Override
	protected void initData() {
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_rec_more_contacts);
	}
	/**
	 * Reports the recommendation to the server on a pool thread. The response string is not used,
	 * and any exception is only printed.
	 */
	private void sendTopicRecommend(final PublicEntityComponent.UsersDynamicDeltails mGrowthEntity, final String uid){
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (mGrowthEntity == null) {
						return;
					}
					// The request ends with the entity id, a fixed "2" and the receiving contact's
					// uid, after the client, device, platform, token and sender uid values.
					final String [] data = new String[]{mGrowthEntity.id,"2",uid};
					RequestVo topicrecommend = new RequestVo();
					RequestJsonFactory factory = new RequestJsonFactory();
					factory.setMethod("Topicrecommend");
					factory.setParams(new Object[] { "2.18",
							Constants.clientTag,
							AppContext.getInstance().getDeviceInfo().deviceId, "android",
							AppContext.getInstance().getLoginInfo().getToken(),
							AppContext.getInstance().getLoginInfo().getUid(),
							data[0],
							data[1],
							data[2]
									});
					topicrecommend.requestJsonFactory= factory;
					String result = (String) HttpUtil.postJsonObjectDefault(topicrecommend);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	} 
	private void loadFriends(boolean isLoadMore){
		// SQLite reads "limit a,b" as skip a rows and take b, so an offset of 40 returns rows 41
		// to 60.
		String queryStr = this.friendsQuery+" order by updatetime desc limit "+this.offset +","+20;
		friends = dbHelper.queryList(DBFriendship.class,queryStr, "T_FRIENDSRELATIONS");
		// An empty page leaves the adapter untouched, so rows already shown stay on screen.
		if (friends != null && friends.size()>0) {
			refreshAdapter(isLoadMore);
		}
	}
	/**
	 * Creates the adapter on the first call, then appends the current page when isAdd is true or
	 * replaces the adapter's rows with it otherwise.
	 */
	private void refreshAdapter(boolean isAdd){
		if (contactAdapter == null ) {
			contactAdapter = new RecMoreContactMsgListAdapter(context, friends);
			listView.setAdapter(contactAdapter);
		}
		if (isAdd) {
			contactAdapter.addFriendships(friends);
		}else{
			contactAdapter.setFriendships(friends);
		}
		
	}
	/**
	 * Sets the header texts, installs the row click handler and reads the intent extras. The
	 * extras are read with equals on type, and on subType when type is "recommend", so callers
	 * must supply those values.
	 */
	private void initIntent(){
		headerImage.setImageResource(R.drawable.rec_more_contact_msg_icon);
		titleText.setText(R.string.rec_more_contact_title);
		subtitleText.setText(R.string.create_circle_header_sub_title);
		searchInput.setHint(R.string.message_forward_select_search);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
					long id) {
				// A row may be a bare TextView carrying the contact as its tag; otherwise the
				// contact sits on the child with id ximvAvatar.
				DBFriendship tag;
				if (view instanceof TextView) {
					tag = (DBFriendship) view.getTag();
				} else {
					TextView txvName = (TextView) view
							.findViewById(R.id.ximvAvatar);
					tag = (DBFriendship) txvName.getTag();
				}
				// 由推荐界面点击进入分享
				if (tag != null) {
					// Every branch converts the contact uid with Integer.valueOf, so uids must be
					// numeric strings.
					if (type.equals("recommend")) {
						
						if(subType.equals("demai-growth")){
							sendTopicRecommend(growthEntity, tag.getUid());
							UIHelper.openPointChat(
									view.getContext(), growthEntity,
									type, subType,
									Integer.valueOf(tag.getUid()),
									tag.getName());
							ThreadPoolQueue.execute(new Runnable() {
								public void run() {
									 String [] data = new String[] { "", "", "4", "2",
											 growthEntity.uid,
											 growthEntity.id };
									ShareUitls.shareToOther(data);
									
								}
							});
						}
						if (subType.equals("demaicontact")) {
							// When opened from a chat, the selected contact is copied into
							// recContact and handed back to the caller as result code 200 instead
							// of opening a new chat.
							if (fromChat) {
								recContact.area = tag.getArea();
								recContact.attention = tag.getAttention();
								recContact.chatType = "demaicontact";
								recContact.company = tag.getCompany();
								recContact.flag = tag.getFlag();
								recContact.name = tag.getName();
								recContact.notename = tag.getNoteName();
								recContact.post = tag.getPost();
								recContact.sequence = tag.getSequence();
								recContact.starflag = tag.getStarflag();
								recContact.status = tag.getStatus();
								recContact.time = String.valueOf(tag.getTime());
								recContact.uid = tag.getUid();
								recContact.title = context.getString(R.string.rec_more_contact_title1);
								Intent intent = new Intent(context, PointChatActivity.class);
								intent.putExtra("entity", recContact);
								intent.putExtra("type", type);
								intent.putExtra("subType", subType);
								setResult(200, intent);
							}else {
								UIHelper.openPointChat(view.getContext(),
										recContact, type, subType,
										Integer.valueOf(tag.getUid()),
										tag.getName());
							}
						}
						if (TextUtils.equals(subType, "demai-group")) {
							UIHelper.openPointChat(view.getContext(),
									circleShare, type, subType,
									Integer.valueOf(tag.getUid()),
									tag.getName());
						}
						if (TextUtils.equals(subType, "redirect")) {
							// Open point and circle chats are closed first, so the forwarded
							// message opens in a fresh chat screen.
							AppManager.getInstance().finishActivity(PointChatActivity.class);
							AppManager.getInstance().finishActivity(CircleChatActivity.class);
							UIHelper.openPointChat(view.getContext(),
									chat, type, subType,
									Integer.valueOf(tag.getUid()),
									tag.getName());
						}
					}
					// 由对话界面点击进入转发
					else {
						// Any other type forwards a chat message, and only text, pic and audio are
						// acted on; the screen still closes for other types.
						if (TextUtils.equals(type, "text") || TextUtils.equals(type, "pic") || TextUtils.equals(type, "audio")) {
							AppManager.getInstance().finishActivity(PointChatActivity.class);
							AppManager.getInstance().finishActivity(CircleChatActivity.class);
							UIHelper.openPointChat(view.getContext(), chat, type,
									subType, Integer.valueOf(tag.getUid()),
									tag.getName());
						}
					}
					// Runs for any row whose tag is non-null, whichever branch ran, so the screen
					// always closes after a contact is picked.
					finish();
				}
			}
		});
		
		Intent intent = getIntent();
		type=intent.getStringExtra("type");
		subType=intent.getStringExtra("subType");
		fromChat =intent.getBooleanExtra("from_chat", false);
		// demai-growth reads a dynamic entity, demaicontact a RecContact, and demai-group a
		// CircleShare; redirect and forward types read a DBChat only when from_chat is true.
		if(type.equals("recommend")){
			if(subType.equals("demai-growth")){
				growthEntity = (PublicEntityComponent.UsersDynamicDeltails) intent.getSerializableExtra("entity");
			}
			if (subType.equals("demaicontact")) {
				if (fromChat) {
					// From a chat, an empty RecContact is built here and filled from the tapped
					// contact in the click handler.
					MessagePointChat messagePointChat = new MessagePointChat();
					MPointChat mPointChat = messagePointChat.new MPointChat();
					recContact = mPointChat.recContact;
				}else{
					recContact = (RecContact) intent.getSerializableExtra("entity");
				}
				
			}
			if (subType.equals("demai-group")) {
				circleShare = (CircleShare) intent.getSerializableExtra("entity");
			}
			if (subType.equals("redirect")) {
				if (fromChat) {
					chat  = (DBChat) intent.getSerializableExtra("entity");
				}
			}
		}else{
			if (fromChat) {
				chat  = (DBChat) intent.getSerializableExtra("entity");
			}
		}
	}
	
	private void showHeader(){
		headerImage.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
	}
	@Override
	protected void initListener() {
		// The helper must exist before any query, since loadFriends and searchFriends both use it;
		// the first page loads here.
		dbHelper = new FinalDBDemai(RecMoreContactsActivity.this, "demaiThree.db");    
		loadFriends(false);
	}


	/**
	 * Empties the current page and restarts at offset 0, re-running the search when a keyword is
	 * set, otherwise the plain list.
	 */
	@Override
	public void onRefresh() {
		friends.clear();
		this.offset = 0;
		this.listView.stopLoadMore();
		this.listView.stopRefresh();
		this.listView.setFreshTime(context, "MessageCreateCircleFrushTime");
		if(StringUtils.isEmpty(searchKeyword)){
			loadFriends(false);
		}else{
			searchFriends(false);
		}
	}
	@Override
	public void onLoadMore() {
		
		if(StringUtils.isEmpty(searchKeyword)){
			// A page shorter than 20 rows means the end was reached, so loading stops without a
			// query.
			if (friends == null || friends.size() !=20) {
				this.listView.stopLoadMore();
			}else{
				this.offset = this.offset+20;
				loadFriends(true);
				this.listView.stopLoadMore();
			}
		}else{
			if (friends != null && friends.size() == 20) {
				this.offset = this.offset+20;
				searchFriends(true);
			}
			this.listView.stopLoadMore();
		}
		
	}
	@Override
	protected void initView() {
		   
		   this.backLayout = (RelativeLayout)findViewById(R.id.back_header_layout);
		   this.headerImage = (ImageView)findViewById(R.id.head_right_icon);
		   this.titleText = (TextView)findViewById(R.id.head_right_text);
		   this.subtitleText = (TextView)findViewById(R.id.head_left_text);
		   this.emptyView = findViewById(R.id.listview_empty);
		   this.listView = (XListView)findViewById(R.id.contact_msg_main_list_view);
			this.listView.setPullRefreshEnable(true);
			this.listView.setPullLoadEnable(true);
			this.listView.setXListViewListener(this);
			findViewById(R.id.main_circle_layout).setVisibility(View.VISIBLE);
			this.searchInput = (EditText)findViewById(R.id.search_main_input_text);
			// Touch focus stays off until the input is tapped (see onClick), so the keyboard does
			// not open on its own.
			searchInput.setFocusableInTouchMode(false);
			this.searchButton = (Button)findViewById(R.id.search_main_button);
			this.inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	 }
	/**
	 * Appends a LIKE filter on six columns to the owner query. With isAdd false, earlier hits are
	 * dropped first. Errors are only logged.
	 */
	public void searchFriends(boolean isAdd){
		try{
			if(StringUtils.isEmpty(searchKeyword)){
				UIHelper.showToastRes(RecMoreContactsActivity.this,R.string.search_contact_isempty);
			}else{
				StringBuffer searchCnn = new StringBuffer();
				// Doubling quotes keeps the keyword inside its SQL literal: O'Neil becomes
				// '%O''Neil%'.
				String keyword = searchKeyword.replace("'", "''");//转义单引号
				searchCnn.append(" and (name like '%"+keyword+"%'");
				searchCnn.append(" or area like '%"+keyword+"%'");
				searchCnn.append(" or post like '%"+keyword+"%'");
				searchCnn.append(" or company like '%"+keyword+"%'");
				searchCnn.append(" or sequence like '%"+keyword+"%'");
				searchCnn.append(" or noteName like '%"+keyword+"%'");
				searchCnn.append(")");
				String queryStr  = this.friendsQuery+searchCnn.toString()+" order by updatetime desc limit "+this.offset +","+20;
				friends = dbHelper.queryList(DBFriendship.class,queryStr, "T_FRIENDSRELATIONS");
				// A new search clears the accumulated hits, while a load-more page is added to
				// them.
				if (!isAdd) {
					if (searchResults != null) {
						searchResults.clear();
					}
				}
				if (friends != null && friends.size()>0) {
					searchResults.addAll(friends);
					refreshAdapter(isAdd);
				}
				// The empty view reflects all hits so far, not just the last page.
				if (searchResults.size() >0 ) {
					UIUtils.setVisible(emptyView, false);
				}else{
					UIUtils.setVisible(emptyView, true);
				}
			}
		}catch (Exception ex) {
			LogUtils.d("RecMoreContactsActivity",ex.getMessage());
		}
		
	}
	/**
	 * Resets paging and empties both the current page and the adapter, so the next query starts
	 * from a blank list.
	 */
	public void resetSearch(){
		this.offset=0;
		if (friends != null) {
			friends.clear();
		}else{
			friends = ListUtils.newArrayList();
		}
		if (contactAdapter != null) {
			contactAdapter.clear();
		}
	}
	private void bindListeners() {
		backLayout.setOnClickListener(this);
		searchInput.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		// Keyboard visibility follows focus: shown on gaining it and hidden on losing it.
		searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					inputMethodManager.showSoftInput(view, 0);
				} else {
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);//隐藏软键盘.
				}
			}
		});
		searchInput.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) ) { 
					// Enter and Search events flip the tag between null and 1, so the search runs
					// on every other event, once per down/up pair of a single press; both events
					// are consumed.
					if (v.getTag() == null) {
						v.setTag(1);
						searchInput.clearFocus();
						 searchKeyword = searchInput.getText().toString();
						 offset=0;//先默认是0
						 if (friends != null) {
							friends.clear();
						}
						 searchFriends(false);
					}else {
						v.setTag(null);
					}
					return true;
				}
				return false;
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtils.d("RecMoreContactsActivity", "beforeTextChanged:"+s+"-"+start+"-"+count+"-"+after);
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtils.d("RecMoreContactsActivity", "onTextChanged:"+s+"--"+start+"-"+before+"-"+count);
				 // Every edit resets paging and the adapter, then clearing the text restores the
				 // full list while any other text searches from offset 0.
				 searchKeyword = searchInput.getText().toString();
				 resetSearch();
				if (StringUtils.isEmpty(s+"")) {
					searchResults.clear();
					UIUtils.setVisible(emptyView, false);
					loadFriends(false);
				}else{
					searchFriends(false);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				LogUtils.d("RecMoreContactsActivity", "afterTextChanged");
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_header_layout:
			UIHelper.finishActivity((Activity) context);
			break;
		// Tapping the input enables touch focus and requests it, which opens the keyboard through
		// the focus listener.
		case R.id.search_main_input_text:
			searchInput.setFocusable(true);
			searchInput.setFocusableInTouchMode(true);
			searchInput.requestFocus();
			break;
		case R.id.search_main_button:
			 // The button search starts from offset 0 with the input's current text, the same as
			 // pressing Enter.
			 searchKeyword = searchInput.getText().toString();
			 this.offset=0;//先默认是0
			 this.friends.clear();
			 searchFriends(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A logged-out user only gets a toast; the screen still opens and loads using the stored
		// uid.
		if (!appContext.isLogin()) {
			UIHelper.showToastRes(this, R.string.login_toast_isfailed);
		}
		// These calls use the view fields, so they must run after initView has assigned them.
		showHeader();
		bindListeners();
		initIntent();
	}
	

}
