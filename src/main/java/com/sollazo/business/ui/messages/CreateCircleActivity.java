/*
 * Lets the user pick friends from the local friend table to start a new group chat circle, invite
 * them into an existing circle, or hand the chosen uids and names back to the publish screen.
 * Intent extras read in loadViewLayout pick the mode, and processLogic either loads the friend
 * list at once or first waits for the circle's current members through an EventBus event.
 * getListViewData and searchData read 20-row pages from T_FRIENDSRELATIONS and drop friends who
 * are already members before handing rows to the adapters. The shared grid adapter holds the
 * picked uids; the create buttons send them to the server in a background dialog task, and getData
 * does the same for invitations.
 */
package com.sollazo.business.ui.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.CCGridViewVImageAdapter;
import com.sollazo.business.adapter.MessageCreateCircleAdapter;
import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.MessageListService;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.PublishActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import com.sollazo.business.event.MemberLoadedEvent;
public class CreateCircleActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = "CreateCircleActivity";

	private RelativeLayout _mRelativeLayoutLeft = null;
	/** 监听输入文字变化 **/
	private EditText _mEtSearch;
	private LinearLayout _mLlCreateAdapterLayout;
	private LinearLayout _mLlCreateBtnLayout;
	private ImageView _mMainHeadSupercard;
	private TextView _mMainHeadTitleSupercard;
	private InputMethodManager imm;
	private View _header;
	private TextView _mMain_head_title_text;
	/**
	 * Holds the picked uids in _mListItems; the list adapter receives it so checks in the list
	 * show up in the grid, and every request below reads its selection from here.
	 */
	private CCGridViewVImageAdapter _mGVImageAdapter;
	private GridView _mGridView;
	private MessageCreateCircleAdapter _mAdapter;
	/**
	 * Rows of the last page read from the database, minus any already-member rows; it is replaced
	 * on each query rather than appended to.
	 */
	private List<DBFriendship> _mListData = ListUtils.newArrayList();
	private List<DBFriendship> newdata = ListUtils.newArrayList();
	private XListView _mListView;
	/** 键盘搜索按钮搜索 **/
	private String _mSearchContent;
	/**
	 * Row offset for the next query's "limit offset,20"; reset to 0 by refresh, clear and new
	 * searches.
	 */
	public int _mSkip = 0;
	private CreateCircleLoadingDialog btnCreateLoadingDialog;
	private CreateCircleLoadingDialog llCreateBtnLoadingDialog;
	private FinalDBDemai finalDBOne;
	/**
	 * 11 puts the screen in publish mode, where the create button returns the selection instead of
	 * calling the server.
	 */
	public int pub_poi=-1;
	private Button _mSearch_img;
	/**
	 * Uids passed in as "hasuid"; only used in publish mode, where they are handed to the list
	 * adapter through setNum.
	 */
	ArrayList<String> pub_num = new ArrayList<String>();
	public static final String FROM_ID = "FROM_ID";
	public static final int FROM_ID_SCENE = 1;
	public static final String FROM_UID = "FROM_UID";
	/**
	 * True when a usable circle id was passed in, switching the screen to inviting into that
	 * circle.
	 */
	private boolean tag = false;
	private String cid;
	private InfoMethod method = new InfoMethod();
	/**
	 * Current members of the circle, filled by onEventMainThread; stays empty when not inviting.
	 */
	private List<CircleDetail> mlist = new ArrayList<CircleDetail>();
	private List<CircleDetail> updatelist = new ArrayList<CircleDetail>();
	/**
	 * Members not yet matched against any loaded friend row; later pages only compare against what
	 * is left here.
	 */
	private List<CircleDetail> addlist = new ArrayList<CircleDetail>();
	private FinalDBDemai dbDemaiThree;
	/**
	 * Defers the first friend-list load after members arrive; a message with arg1 of 1 triggers
	 * getListViewData(false).
	 */
	private MyHandler handler = new MyHandler();
	private String from;
	/** 1:场景加人 **/
	public int mFromID;
	/**
	 * Uid that scene mode always adds to the new circle's member list.
	 */
	public String mUID;
	
	/**
	 * The init calls below read views from findViewById and flags from loadViewLayout, so those
	 * hooks must already have run during super.onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing network only shows a toast; the screen still loads, since the friend list
		// comes from the local database.
		if (!appContext.isNetworkConnected()) {
			UIHelper.showToastRes(this, R.string.network_not_connected);
		}
		initVisibility();
		initOnClickListener();
		initFriendData();
	}

	/**
	 * Reads every mode flag from the intent; with no intent all flags keep their defaults and the
	 * screen creates a plain circle.
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.message_activity_creategroup);
		Intent intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra("from");
			cid = intent.getStringExtra("cid");
			pub_poi=intent.getIntExtra("po", -1);
			if(pub_poi==11){
				((TextView) findViewById(R.id.main_head_title_text)).setText(R.string.mine_publish);
			}
			pub_num=intent.getStringArrayListExtra("hasuid");
			if(InfoMethod.isValidString(cid)){
				tag=true;
			}
			mFromID = intent.getIntExtra(FROM_ID, -1);
			mUID = intent.getStringExtra(FROM_UID);
		}
	}

	/**
	 * The search header and the empty footer are added before any adapter is set on the list.
	 */
	@Override
	protected void findViewById() {
		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		_mListView = (XListView) findViewById(R.id.xlv_list);
		_mListView.setPullRefreshEnable(true);
		_mListView.setPullLoadEnable(true);
		_mListView.setXListViewListener(this);
		_mListView.mIsFocused = true;
		// Header
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_header = inflater.inflate(R.layout.message_header_search, null);
		_mListView.addHeaderView(_header);
		// Footer
		View empty = inflater.inflate(
				R.layout.view_text_view_footer, null);
		_mListView.addFooterView(empty);

		_mEtSearch = (EditText) findViewById(R.id.et_search);
		// The search box ignores touch focus until it is tapped; onClick then enables focus and
		// opens the keyboard.
		_mEtSearch.setFocusableInTouchMode(false);
		_mSearch_img = (Button) findViewById(R.id.search_img);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		_mGridView = (GridView) findViewById(R.id.gv_members);
		_mLlCreateAdapterLayout = (LinearLayout) findViewById(R.id.ll_create_apapter);
		_mLlCreateBtnLayout = (LinearLayout) findViewById(R.id.ll_create_btn);
	}

	/**
	 * In invite mode the friend list is not loaded here; it waits for the circle members so that
	 * existing members can be filtered out.
	 */
	@Override
	protected void processLogic() {
		this.finalDBOne = new FinalDBDemai(this, "demaiOne.db");
		dbDemaiThree = new FinalDBDemai(this, "demaiThree.db");
		if(tag){
			EventBus.getDefault().register(this);
			method.loadCircleMembers(this, cid);
		}else
		getListViewData(false);
	}

	// 圈子成员加载完成
	public void onEventMainThread(MemberLoadedEvent event) {
		// Unregisters first, so the handler runs once per member load.
		EventBus.getDefault().unregister(this);
		mlist=event.members;
		// When the load returns no members, members are looked up locally by circle id instead.
		if(mlist.size()==0){
			mlist=method.searchContacts(CreateCircleActivity.this, ""+cid, -1, null);
		}
		if(mlist.size()>0){
			// With no members at all, nothing is posted and the friend list stays empty.
			Message message = new Message();
			message.arg1 = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Reads one page of friends with attention=2 for the logged-in user, newest first. With
	 * addOrModify false the member pool is reset from mlist and the adapter's rows are replaced;
	 * with true the rows are appended and only members still unmatched from earlier pages are
	 * compared.
	 */
	private void getListViewData(boolean addOrModify) {
		newdata.clear();
		String strSQL = "select * from T_FRIENDSRELATIONS where ownerId="
				+ appContext.getLoginUid() + " and attention=2"
				+ " order by time desc limit " + this._mSkip + ",20";
		_mListData = dbDemaiThree.queryList(DBFriendship.class,
				strSQL, "T_FRIENDSRELATIONS");
		if (_mListData != null
				&& _mListData.size() > 0) {
			int c = mlist.size();
			int f = _mListData.size();
			newdata.addAll(_mListData);
			if(!addOrModify){
				updatelist.clear();
				addlist.clear();
				updatelist.addAll(mlist);
				addlist.addAll(updatelist);
			}else {
				c = addlist.size();
				updatelist.clear();
				updatelist.addAll(addlist);
			}

			// Removes each member and its matching friend row from both lists, stepping indexes
			// back after a removal. Example: addlist [A,B], rows [X,A,Y]: A matches at j=1, both
			// go, c becomes 1 and i returns to 0 for B; B finds nothing, leaving addlist [B] and
			// rows [X,Y].
			if (tag) {
				for (int i = 0; i < c; i++) {
					CircleDetail circleDetail = addlist.get(i);
					for (int j = 0; j < f; j++) {
						DBFriendship friendship = _mListData.get(j);
						if (circleDetail.uid.equals(friendship.getUid())) {
							c--;
							f--;
							addlist.remove(i);
							_mListData.remove(j);
							i--;
							j--;
							break;
						}
					}
				}
			}
			setListViewData(addOrModify);
			
		}
	}

	/**
	 * The first call builds the grid adapter and the list adapter that shares it; later calls
	 * append for load-more or replace for a refresh, search or first page.
	 */
	private void setListViewData(boolean addOrModify) {
		if (_mAdapter == null) {
			_mGVImageAdapter = new CCGridViewVImageAdapter(this, _mGridView, null);
			_mGridView.setAdapter(_mGVImageAdapter);
			_mAdapter = new MessageCreateCircleAdapter(context, _mListData,
					_mGVImageAdapter);
			_mListView.setAdapter(_mAdapter);
			if(pub_poi==11){
				_mAdapter.setNum(pub_num);
			}
		} else {
			if (addOrModify) {
				_mAdapter.add(_mListData);
			} else {
				_mAdapter.update(_mListData);
				System.out.println(_mAdapter.getCount()+"  counttttttttttt  "+_mListData.size());
			}
		}
	}

	/**
	 * Invite mode relabels the title and the create button; otherwise the title depends on scene
	 * mode.
	 */
	private void initFriendData() {
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		if(tag){
			_mMain_head_title_text.setText(R.string.circle_invide_add);
			Button btn_create=(Button) findViewById(R.id.btn_create);
			btn_create.setText(R.string.circle_invide_add);
		}else{
		_mMain_head_title_text.setText(R.string.message_creategroup);
		if(1 == mFromID){
			_mMain_head_title_text.setText(R.string.message_scene_group);
		}
		}
		
		_mEtSearch.setHint(R.string.message_contacts_search_hint_create_group);
	}

	/**
	 * Scene mode hides the adapter-area layout and shows the separate create button layout
	 * instead.
	 */
	private void initVisibility() {
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
		if(1 == mFromID){
			_mLlCreateAdapterLayout.setVisibility(View.GONE);
			_mLlCreateBtnLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定监听事件
	 */
	private void initOnClickListener() {
		_mRelativeLayoutLeft.setOnClickListener(this);
		_mEtSearch.setOnClickListener(this);
		_mSearch_img.setOnClickListener(this);
		_mLlCreateBtnLayout.setOnClickListener(this);
		// Runs a search when the search or enter key reaches the box, resetting the offset to 0.
		_mEtSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						|| keyCode == KeyEvent.KEYCODE_ENTER) {
					// The view's tag flips between 1 and null, so a key down runs the search and
					// the matching key up only clears the tag.
					if (null == v.getTag()) {
						v.setTag(1);
						/** 先取消焦点 **/
						_mEtSearch.clearFocus();
						_mSearchContent = _mEtSearch.getText()
								.toString();
						if (isEmpty()) {
							UIHelper.showToastRes(CreateCircleActivity.this,
									R.string.havevein_fillinvitation_code_null);
							return false;
						}
						_mSkip = 0;
						_mListData.clear();
						searchData(false);
					} else {
						v.setTag(null);
					}
					return true;
				}
				return false;
			}
		});
		// Live search: each text change clears the list and reloads from offset 0.
		_mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtils.d(TAG, "onTextChanged:" + s + "--" + start + "-"
						+ before + "-" + count);
				_mSearchContent = _mEtSearch
						.getText().toString();
				// Both s and _mSearchContent hold the current text, so this holds for every
				// change: empty text reloads the unfiltered page, other text runs a search.
				if (!isEmpty() || StringUtils.isEmpty(s + "")) {
					clear();
					if (StringUtils.isEmpty(s + "")) {
						getListViewData(false);
					} else {
						searchData(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtils.d(TAG, "beforeTextChanged:" + s + "-" + start + "-"
						+ count + "-" + after);
			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtils.d(TAG, "afterTextChanged");
			}
		});
	}

	/**
	 * Resets paging and empties both the last page and the adapter before a fresh load.
	 */
	public void clear() {
		_mSkip = 0;
		_mListData.clear();
		if (_mAdapter != null) {
			_mAdapter.clear();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
	      // Enables touch focus here because findViewById turned it off.
	      case R.id.et_search:
				_mEtSearch.setFocusable(true);
				_mEtSearch.setFocusableInTouchMode(true);
				_mEtSearch.requestFocus();
				imm.showSoftInput(_mEtSearch, 0);
				break;
			case R.id.search_img:
				_mSearchContent = _mEtSearch.getText().toString();
				if (isEmpty()) {
					UIHelper.showToastRes(CreateCircleActivity.this,
							R.string.havevein_fillinvitation_code_null);
					break;
				}
				_mSkip = 0;
				_mListData.clear();
				searchData(false);
				break;
			case R.id.main_head_title_ll_left:
				UIHelper.finishActivity((Activity)context);
				break;
			// Invite mode sends the invitation instead of creating a circle.
			case R.id.btn_create:
				if(tag){
					getData();
					break;
				}
				
				// Publish mode pairs each picked uid with the name of the matching adapter row and
				// returns both lists to the caller; with nothing picked it does nothing.
				if(pub_poi==11){
					if(_mGVImageAdapter!=null && _mGVImageAdapter._mListItems!=null && _mGVImageAdapter._mListItems.size()>0){
						ArrayList<String> uids = new ArrayList<String>(_mGVImageAdapter._mListItems);
						ArrayList<String> names = new ArrayList<String>();
						for (int i = 0; i < uids.size(); i++) {
							for (int j = 0; j < _mAdapter.getCount(); j++) {
								if(_mAdapter.getItem(j).getUid().equals(uids.get(i))){
									names.add(_mAdapter.getItem(j).getName());
								}
							}
						}
						setResult(RESULT_OK,new Intent(this, PublishActivity.class).putStringArrayListExtra("uids", uids).putStringArrayListExtra("names", names));
						finish();
					}
					break;
				}
				// 场景加人
				if(1 == mFromID){
					// Needs a count of at least 3: picks plus 1 when mUID is already picked, plus
					// 2 otherwise. One pick that is not mUID gives 3 and goes on; only mUID picked
					// gives 2 and stops.
					int size = 1;
					if(_mGVImageAdapter==null || _mGVImageAdapter._mListItems==null){
						break;
					}else if(null!= _mGVImageAdapter && null != _mGVImageAdapter._mListItems){
						if(_mGVImageAdapter._mListItems.contains(mUID)){
							size = _mGVImageAdapter._mListItems.size() + 1;
						}else{
							size = _mGVImageAdapter._mListItems.size() + 2;
						}
						if(size < 3){
							break;
						}
					}
				}
				// Runs the level check and circle creation off the main thread behind a loading
				// dialog.
				btnCreateLoadingDialog = new CreateCircleLoadingDialog(this,
						R.string.login_lfp_sending_in,
						R.string.login_lfp_send_failed);
				btnCreateLoadingDialog.execute("");
				break;
			// Same flow as the button above, without the publish mode branch.
			case R.id.ll_create_btn:
				if(tag){
					getData();
					break;
				}
				// 场景加人
				if(1 == mFromID){
					int size = 1;
					if(_mGVImageAdapter==null || _mGVImageAdapter._mListItems==null){
						break;
					}else if(null!= _mGVImageAdapter && null != _mGVImageAdapter._mListItems){
						if(_mGVImageAdapter._mListItems.contains(mUID)){
							size = _mGVImageAdapter._mListItems.size() + 1;
						}else{
							size = _mGVImageAdapter._mListItems.size() + 2;
						}
						if(size < 3){
							break;
						}
					}
				}
				llCreateBtnLoadingDialog = new CreateCircleLoadingDialog(this,
						R.string.login_lfp_sending_in,
						R.string.login_lfp_send_failed);
				llCreateBtnLoadingDialog.execute("");
				break;
		}

	}

	/**
	 * @描述 判断搜索文字是否为空
	 */
	private boolean isEmpty() {
		return StringUtils.isEmpty(_mSearchContent);
	}

	/**
	 * Dismisses whichever creation dialog was started, so neither stays on screen once the
	 * activity is stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (null != btnCreateLoadingDialog) {
			btnCreateLoadingDialog.dismissDialog();
		}
		if (null != llCreateBtnLoadingDialog) {
			llCreateBtnLoadingDialog.dismissDialog();
		}
	}

	/**
	 * 创建群聊BaseLoadingDialog
	 * 
	 */
	public class CreateCircleLoadingDialog extends
			BaseLoadingDialog<String, String[]> {

		/**
		 * Minimum card level from the last check; doStuffWithResult puts it in the message shown
		 * when the level is too low.
		 */
		private int minLevle = 0;

		public CreateCircleLoadingDialog(Activity fragment, int loadingMsg,
				int failMsg) {
			super(fragment, loadingMsg, failMsg);
		}

		public CreateCircleLoadingDialog(Activity fragment, int loadingMsg,
				int failMsg,String from) {
			super(fragment, loadingMsg, failMsg);
		}

		/**
		 * Returns a three-slot array: [0] "0" if the card level is below the minimum, else "1";
		 * [1] the server's success code; [2] the raw creation response. Slots 1 and 2 are set only
		 * after a create request.
		 */
		@Override
		public String[] doInBackground(String... params) {
			String[] strings = new String[3];
			try {

				RequestVo vo = new RequestVo();
				RequestVo.context = mActivity;
				vo.requestUrl = "https://service.app.example/api/getcardlevel";
				RequestVo.RequestStringFactory stringFactory = new RequestVo.RequestStringFactory();
				Map<String, Object> paraMap = new HashMap<String, Object>();
				paraMap.put("id", mDeviceInfo.mIMEI);
				paraMap.put("uid", appContext.getLoginInfo().getUid());
				paraMap.put("apptoken", appContext.getLoginInfo().getToken());
				paraMap.put("sendtime",
						String.valueOf(System.currentTimeMillis()));
				paraMap.put("client_info", RequestVo.getClientInfos());
				stringFactory.setParaMap(paraMap);
				vo.requestStringFactory = stringFactory;
				String result = (String) HttpUtil.postWithId(vo);
				// A reply that is null or has no level field leaves the level at -1 against a
				// minimum of 0, so it counts as too low and no circle is created.
				int result2 = -1;
				minLevle = 0;
				if (result != null && result.contains("\"level\":")) {
					SuperCardActivity.CardLevel cardLevel = GsonUtils.fromJson(result,
							SuperCardActivity.CardLevel.class);
					result2 = cardLevel.level;
					minLevle = cardLevel.min_level;
				}

				if (result2 < minLevle) {
					strings[0] = "0";
				} else {
					strings[0] = "1";
					RequestVo cqvo = new RequestVo();
					RequestVo.context = mActivity;
					cqvo.requestUrl = "https://service.app.example/api/createcircle";
					RequestVo.RequestStringFactory cqstringFactory = new RequestVo.RequestStringFactory();
					Map<String, Object> cqparaMap = new HashMap<String, Object>();
					cqparaMap.put("id", mDeviceInfo.mIMEI);
					cqparaMap.put("uid", appContext.getLoginInfo().getUid());
					cqparaMap
							.put("apptoken", appContext.getLoginInfo().getToken());
					cqparaMap.put("sendtime",
							String.valueOf(System.currentTimeMillis()));
					cqparaMap.put("client_info", RequestVo.getClientInfos());
					cqparaMap.put("type", 0);
					String[] toUids = new String[] {};
					// With nothing picked, an empty uid array is sent.
					if (null != _mGVImageAdapter && null != _mGVImageAdapter._mListItems && _mGVImageAdapter._mListItems.size() > 0) {
						if(1 == mFromID){
							// 场景加人类型
							cqparaMap.put("source", "5");
							// In scene mode mUID is added to the grid adapter's own selection
							// list, not a copy, so it stays there after the request.
							if(!_mGVImageAdapter._mListItems.contains(mUID)){
								_mGVImageAdapter._mListItems.add(mUID);
							}
							toUids = new String[_mGVImageAdapter._mListItems.size()];
							int size = _mGVImageAdapter._mListItems.size();
							for (int i = 0; i < size; i++) {
								toUids[i] = _mGVImageAdapter._mListItems.get(i);
							}
						}else{
							toUids = new String[_mGVImageAdapter._mListItems.size()];
							int size = _mGVImageAdapter._mListItems.size();
							for (int i = 0; i < size; i++) {
								toUids[i] = _mGVImageAdapter._mListItems.get(i);
							}
						}
					}
					cqparaMap.put("uids", toUids);

					// A non-null from extra replaces the source, including the "5" set for scene
					// mode.
					if(UIUtils.isNotNull(from)){
						cqparaMap.put("source", from);
					}

					cqstringFactory.setParaMap(cqparaMap);
					cqvo.requestStringFactory = cqstringFactory;
					String cqResult = (String) HttpUtil.postWithId(cqvo);
					// A missing or unreadable success field yields 0, which doStuffWithResult
					// treats as failure.
					Integer code = JSONUtils.getInt(cqResult, "success", 0);

					strings[1] = code + "";
					strings[2] = cqResult;

				}
			} catch (Exception e) {
				LogUtils.d(TAG, e.getMessage());
			}
			return strings;
		}

		/**
		 * On success it stores a message-list entry for the new circle in the first database with
		 * zero unread, then opens the circle chat with its id, name and image and closes this
		 * screen.
		 */
		@Override
		public void doStuffWithResult(String[] result) {
			try {
				// "0" means the level check failed; the toast shows the required minimum.
				if (result[0].equals("0")) {
					String c = getString(R.string.message_supercard_not_enough,
							String.valueOf(minLevle));
					UIHelper.showToast(mActivity, c);

				} else {

					// Prefers the server's error text and falls back to a generic failure message
					// when it is blank.
					if (result[1].equals("0")) {
						String[] r = StringUtils.getErrorMsg(result[2]);
						String msg = r[1];
						if (StringUtils.StrTxt(msg)) {
							UIHelper.showToast(mActivity, msg);
						} else {
							UIHelper.showToast(mActivity,
									getString(R.string.message_creategroup_fails));
						}
					} else {
						JSONObject jsonObject = new JSONObject(result[2]);

						Integer cid = JSONUtils.getInt(jsonObject, "cid", 0);
						String cname = JSONUtils
								.getString(jsonObject, "name", "");
						JSONUtils.getString(jsonObject,
								"maxmember", "");

						String headimg = JSONUtils.getString(jsonObject,
								"headimg", "");

						DBMessageList messageList = new DBMessageList();
						messageList.setUid(cid + "");
						messageList.setOwnerId(appContext.getLoginInfo()
								.getUid());
						messageList.setTitle(cname);
						messageList.setNumber(0);
						messageList.setName(getString(R.string.message_creategroup_my));
						messageList.setTop("0");
						messageList.setText("");
						messageList.setIconUrl(headimg);
						messageList.setSubType("text");
						messageList.setType("circlemsg");
						messageList.setTime(BusinessUtil.getSystemTime10());
						MessageListService.getInstance(finalDBOne)
								.saveMessageList(messageList);

						Intent i = new Intent(context, CircleChatActivity.class);
						i.putExtra("cid", cid);
						i.putExtra("cname", cname);
						i.putExtra("headImg", headimg);

						context.startActivity(i);

                        finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Reloads from offset 0: the unfiltered page when there is no search text, otherwise the
	 * current search.
	 */
	@Override
	public void onRefresh() {
		_mListData.clear();
		_mSkip = 0;
		_mListView.stopLoadMore();
		_mListView.stopRefresh();
		_mListView.setFreshTime(context, "MessageCreateCircleFrushTime");
		if (StringUtils.isEmpty(_mSearchContent)) {
			getListViewData(false);
		} else {
			if (!isEmpty()) {
				searchData(false);
			}
		}
	}

	/**
	 * Invite mode always advances the offset by 20; its search branch starts from the adapter's
	 * row count plus 20. Otherwise the unfiltered list only asks for more when the last page was
	 * full at 20 rows, and stops the footer spinner when it was not.
	 */
	@Override
	public void onLoadMore() {
		if(tag){
			if (StringUtils.isEmpty(_mSearchContent)) {
				if(_mListData!=null){
					_mSkip = _mSkip + 20;
					
				getListViewData(true);
				}
			} else {
				if (!isEmpty()) {
					_mSkip = _mAdapter.getCount();
					_mSkip = _mSkip + 20;
					searchData(true);
				}
			}
		}else
		if (StringUtils.isEmpty(_mSearchContent)) {
			if (null != _mListData && _mListData.size() == 20) {
				_mSkip = _mSkip + 20;
				getListViewData(true);
			}else{
				_mListView.stopLoadMore();
			}
		} else {
			if (!isEmpty()) {
				_mSkip = _mSkip + 20;
				searchData(true);
			}
		}
	}

	/**
	 * 
	 * @param addOrModify
	 *            true -> add data to listview false -> refresh data to listview
	 */
	public void searchData(boolean addOrModify) {
		// Matches the text as a substring of name, area, post, company, sequence or note name,
		// with the same paging and member removal as getListViewData. The removal runs whenever
		// members were loaded, since mlist is empty outside invite mode.
		try {
			if (StringUtils.isEmpty(_mSearchContent)) {
				UIHelper.showToastRes(CreateCircleActivity.this,
						R.string.havevein_fillinvitation_code_null);
			} else {
				// 转义单引号，避免拼接进SQL
				String keyword = _mSearchContent.replace("'", "''");
				StringBuffer sbWhere = new StringBuffer();
				sbWhere.append(" and (name like '%" + keyword + "%'");
				sbWhere.append(" or area like '%" + keyword + "%'");
				sbWhere.append(" or post like '%" + keyword + "%'");
				sbWhere.append(" or company like '%" + keyword + "%'");
				sbWhere.append(" or sequence like '%" + keyword + "%'");
				sbWhere.append(" or noteName like '%" + keyword + "%')");
				String strSQL = "select * from T_FRIENDSRELATIONS where ownerId="
						+ appContext.getLoginUid()
						+ " and attention=2 "
						+ sbWhere.toString()
						+" order by time desc limit "
						+ this._mSkip
						+ ",20";
				// An empty or null result leaves the adapter untouched, so a search with no hits
				// keeps the rows that clear() left.
				_mListData = dbDemaiThree.queryList(DBFriendship.class,
						strSQL, "T_FRIENDSRELATIONS");
				if (_mListData != null
						&& _mListData.size() > 0) {
					int c = mlist.size();
					int f = _mListData.size();
					if(!addOrModify){
						updatelist.clear();
						addlist.clear();
						updatelist.addAll(mlist);
						addlist.addAll(updatelist);
					}else {
						c = addlist.size();
						updatelist.clear();
						updatelist.addAll(addlist);
					}
					for (int i = 0; i < c; i++) {
						CircleDetail circleDetail = addlist.get(i);
						for (int j = 0; j < f; j++) {
							DBFriendship friendship = _mListData.get(j);
							if (circleDetail.uid.equals(friendship.getUid())) {
								c--;
								f--;
								addlist.remove(i);
								_mListData.remove(j);
								i--;
								j--;
								break;
							}
						}
					}
					
					setListViewData(addOrModify);
				}
			}
		} catch (Exception e) {
			LogUtils.d(TAG, e.getMessage());
			stopProgressDialog();
		}
	}

	/**
	 * Posts the picked uids as an invitation to circle cid through the base class's request
	 * helper; the callback closes this screen on success.
	 */
	public void getData() {
		RequestVo vo = new RequestVo();
		RequestVo.context = this;
		vo.requestUrl = "https://service.app.example/api/circleinvite";
		HashMap<String, Object> map = new HashMap<>();
		map.put("apptoken", TOKEN);
		map.put("uid", UID);
		map.put("cid", cid);
		map.put("sendtime", System.currentTimeMillis());
		String[] toUids = new String[] {};
		if (null != _mGVImageAdapter && null != _mGVImageAdapter._mListItems && _mGVImageAdapter._mListItems.size() > 0) {
			toUids = new String[_mGVImageAdapter._mListItems.size()];
			int size = _mGVImageAdapter._mListItems.size();
			for (int i = 0; i < size; i++) {
				toUids[i] = _mGVImageAdapter._mListItems.get(i);
			}
		}
		map.put("uids", toUids);
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				stopProgressDialog();
				if (paramObject != null && !paramObject.equals("")) {
					// Success is detected by a substring match on the raw reply rather than by
					// parsing it.
					if (paramObject.contains("\"success\":1")) {
						UIHelper.showToast(context, getString(R.string.circle_invite_reason) +
								getString(R.string.success_zan).substring(1, 3));
						finish();
					} else {
						JSONObject jsonObject2;
						try {
							jsonObject2 = new JSONObject(paramObject);
							// The error field is read as a string and parsed again for its
							// message; a blank error shows nothing.
							if (jsonObject2.has("error")) {
								String error = JSONUtils.getString(jsonObject2,
										"error", "");
								if (StringUtils.StrTxt(error)) {
									String msg = JSONUtils.getString(error,
											"message", "");
									UIHelper.showToast(context, msg);
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Lives on the thread that created the activity, so the deferred list load runs there.
	 */
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1==1) {
				getListViewData(false);
			}
		}
	}
}
