/*
 * Shows the logged-in user's recent conversations of type point or circlemsg, read from a local
 * database twenty rows at a time, and lets the user filter them by keyword, pull to refresh and
 * load further pages. The paging offset is kept in _mSkip. Each query replaces _mListData with the
 * page it fetched, and that page is then handed to a new adapter, appended to it, or used to
 * replace its rows. Tapping a row or the more-contacts bar forwards the intent's type, subType and
 * entity extras and closes the screen. initVisibility, initOnClickListener and initListData
 * dereference the view fields directly, so findViewById must already have run when they are
 * called.
 */
package com.sollazo.business.ui.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.adapter.RecRecentContactMsgListAdapter;
import com.sollazo.business.bean.PublicEntityComponent.UsersDynamicDeltails;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.message.IMessage.RecContact;
import com.sollazo.business.ui.haveveins.HaveveinsUsersDynamicDetailsActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;
import com.sollazo.business.widget.XListView.IXListViewListener;

import java.util.List;

public class RecRecentContactActivity extends BaseActivity implements OnClickListener,IXListViewListener{

	private final static String TAG = "RecRecentContactActivity";
	
	/**返回*/
	private RelativeLayout _mRelativeLayoutLeft = null;
	private ImageView _mMainHeadSupercard;
	private TextView _mMainHeadTitleSupercard,_mMain_head_title_text;

	private XListView _mListView;
	private View _header;
	private EditText _mEtSearch;
	private Button _mSearch_img;
	private InputMethodManager imm;
	
	private LinearLayout _mHavenin_next_new_friends_ll;
	private ImageView _mHavenin_new_friends_logoiv;
	private TextView _mHavenin_new_friends_logotv;
	
	/**
	 * Row offset for the next query's LIMIT clause. It is reset to 0 whenever a fresh list or
	 * search starts and advanced by 20 for each extra page.
	 */
	public int _mSkip = 0;
	
	private String _mSearchContent;
	
	/**
	 * Holds only the most recently fetched page, not everything shown, because every query
	 * reassigns it.
	 */
	private List<DBMessageList> _mListData = ListUtils.newArrayList();
	
	private RecRecentContactMsgListAdapter _mAdapter;
	
	/**
	 * dbDemaiDb1 serves the T_MESSAGELIST queries and _mDbDemaiDb3 serves the friend-relations
	 * count.
	 */
	private FinalDBDemai dbDemaiDb1,_mDbDemaiDb3;
	
	/**
	 * At most one of these two is filled from the "entity" extra in initListData, chosen by
	 * subType.
	 */
	private UsersDynamicDeltails usersDynamicDeltails = null;
	
	private RecContact _mRecContact = null;
	
	private String type = null;
	private String subType = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!appContext.isNetworkConnected()) {
			UIHelper.showToastRes(this, R.string.network_not_connected);
		}
		initVisibility();
		initOnClickListener();
		initListData();
	}
	
	@Override
	protected void loadViewLayout() {

		setContentView(R.layout.message_activity_recommend);
	}
	
	/**
	 * 初始化ID
	 * */
	@Override
	protected void findViewById() {
		
		_mRelativeLayoutLeft = (RelativeLayout)this.findViewById(R.id.main_head_title_ll_left);
		/*back*/
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		
		_mListView = (XListView) findViewById(R.id.xlv_list);
		_mListView.setPullRefreshEnable(true);
		_mListView.setPullLoadEnable(true);
		_mListView.setXListViewListener(this);
		
		_mHavenin_next_new_friends_ll = (LinearLayout) findViewById(R.id.havenin_next_new_friends_ll);
		_mHavenin_new_friends_logoiv = (ImageView) findViewById(R.id.havenin_new_friends_logoiv);
		_mHavenin_new_friends_logotv = (TextView) findViewById(R.id.havenin_new_friends_logotv);
		
		_mEtSearch = (EditText) findViewById(R.id.et_search);
		_mEtSearch.setFocusableInTouchMode(false);
		_mSearch_img = (Button) findViewById(R.id.search_img);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}
	
	@Override
	protected void processLogic() {
		dbDemaiDb1 = new FinalDBDemai(this, "demaiOne.db");
		_mDbDemaiDb3 = new FinalDBDemai(this, "demaiThree.db");
		getListViewData(false);
	}

	/**
	 * When addOrModify is true the page is appended to the adapter, and when it is false it
	 * replaces the adapter's contents (see setListViewData). An empty keyword only shows a toast
	 * and runs no query.
	 */
	public void searchData(boolean addOrModify){
		try{
			if(StringUtils.isEmpty(_mSearchContent)){
				UIHelper.showToastRes(this, R.string.havevein_fillinvitation_code_null);
			}else{
				
				// escape single quotes so the keyword stays inside the SQL string literal
				String keyword = _mSearchContent.replace("'", "''");
				StringBuffer sbWhere = new StringBuffer();
				// The keyword is matched as a substring in any of four columns, then the rows are
				// restricted to the two message types. For example, "ann" with _mSkip 20 fetches
				// matching rows 21 to 40, newest first.
				sbWhere.append(" and (name like '%"+keyword+"%'");
				sbWhere.append(" or text like '%" + keyword + "%'");
				sbWhere.append(" or title like '%" + keyword + "%'");
				sbWhere.append(" or post like '%" + keyword + "%')");
				sbWhere.append(" and (type='point' or type='circlemsg')");
				
				String strSQL = "select * from T_MESSAGELIST where ownerId="+appContext.getLoginUid()+""
						+sbWhere.toString() +" order by time desc limit "+_mSkip+",20";
				LogUtils.d(TAG, "strSQL:"+strSQL);
				
				// Any exception from building or running the query is only logged, and the list is
				// left unchanged.
				_mListData = dbDemaiDb1.queryList(DBMessageList.class, strSQL, "T_MESSAGELIST");
				
				// When nothing matches, the adapter is not touched, so callers that need an empty
				// list clear the adapter themselves.
				if(_mListData!=null && _mListData.size()>0){
					setListViewData(addOrModify);
				}
			}
		}catch(Exception e){
			LogUtils.d(TAG, e.getMessage());
		}
	
	}
	
	private void getListViewData(boolean addOrModify) {
		// Uses the same filter as the search but without the keyword. LIMIT takes offset,count, so
		// _mSkip 0 gives the newest 20 rows and _mSkip 20 gives the next 20.
		String strSQL = "select * from T_MESSAGELIST where ownerId="+appContext.getLoginUid()+" and (type='point' or type='circlemsg') order by time desc"
				+ " limit "+_mSkip+",20";		
		LogUtils.d(TAG, "strSQL:"+strSQL);
		_mListData = dbDemaiDb1.queryList(DBMessageList.class, strSQL, "T_MESSAGELIST");
		LogUtils.d(TAG, "_mListData:"+_mListData.size());
		if(_mListData!=null && _mListData.size()>0){
			setListViewData(addOrModify);
		}  
	}

	/**
	 * The first non-empty page creates the adapter, and later pages go through add or update
	 * depending on addOrModify.
	 */
	private void setListViewData(boolean addOrModify) {
		if (_mAdapter == null) {
			_mAdapter = new RecRecentContactMsgListAdapter(context, _mListData);
			_mListView.setAdapter(_mAdapter);
		} else if (addOrModify) {
			_mAdapter.add(_mListData);
		} else{
			_mAdapter.update(_mListData); 
		}
	}
	
	private void initListData() {
		// Counts the owner's friend-relation rows with attention=2. For example, 5 such rows make
		// the label read the more-contacts text followed by "(5)".
		String SQL_MORE_COUNT = "select count(*) from "
				+ "T_FRIENDSRELATIONS"
				+ " where ownerId=" + appContext.getLoginUid()
				+ " and attention=2 ";

		long moreCount = _mDbDemaiDb3.queryForLong(SQL_MORE_COUNT,
				"T_FRIENDSRELATIONS");

		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMain_head_title_text.setText(R.string.message_recently_contact);
		_mEtSearch.setHint(R.string.message_contacts_search_hint);
		
		_mHavenin_new_friends_logoiv.setVisibility(View.GONE);
		_mHavenin_new_friends_logotv.setText(getString(R.string.message_rec_more_contacts)
				+ "(" + moreCount + ")");
		_mHavenin_next_new_friends_ll
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// type and subType are read from the intent further down, but this only
						// runs on a click, after initListData has finished. The entity passed matches
						// the subType, and the screen closes either way.
						if (type.equals("recommend")) {
							if (subType.equals("demai-growth")) {
								UIHelper.showMoreContact(v.getContext(),
										usersDynamicDeltails, type, subType);
							}
							if (subType.equals("demaicontact")) {
								UIHelper.showMoreContact(v.getContext(),
										_mRecContact, type, subType);
							}
						}
						finish();
					}
				});
		
		_mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				DBMessageList res;
				// The tapped row view is either a TextView itself or holds one with id
				// tv_username, and that view's tag carries the row's DBMessageList.
				if (view instanceof TextView) {
					res = (DBMessageList) view.getTag();
				} else {
					TextView title = (TextView) view
							.findViewById(R.id.tv_username);
					res = (DBMessageList) title.getTag();
				}
				if (res != null) {
					// Point rows open a point chat and circlemsg rows open a circle chat. Each
					// call is passed the entity that matches subType, the row's uid parsed to an
					// int, and its title.
					if (type.equals("recommend")) {
						if (res.getType().equals("point")) {
							if (subType.equals("demai-growth")) {

								UIHelper.openPointChat(view.getContext(),
										usersDynamicDeltails, type, subType,
										Integer.valueOf(res.getUid()),
										res.getTitle());
							}
							if (subType.equals("demaicontact")) {
								UIHelper.openPointChat(view.getContext(),
										_mRecContact, type, subType,
										Integer.valueOf(res.getUid()),
										res.getTitle());
							}

						}
						if (res.getType().equals("circlemsg")) {
							if (subType.equals("demai-growth")) {

								UIHelper.showRecCircleChat(view.getContext(),
										usersDynamicDeltails, type, subType,
										Integer.valueOf(res.getUid()),
										res.getTitle());
							}
							if (subType.equals("demaicontact")) {
								UIHelper.showRecCircleChat(view.getContext(),
										_mRecContact, type, subType,
										Integer.valueOf(res.getUid()),
										res.getTitle());
							}

						}


					}
					
					// Any tapped row that has a record closes HaveveinsUsersDynamicDetailsActivity
					// and then this screen, whatever type the intent held.
					AppManager.getInstance().finishActivity(HaveveinsUsersDynamicDetailsActivity.class);
					finish();
				}
			}
		});
		
		// The intent must carry type, and also subType when type is recommend, because equals is
		// called on both directly.
		Intent iData = this.getIntent();
		type = iData.getStringExtra("type");
		subType = iData.getStringExtra("subType");
		if (type.equals("recommend")) {
			if (subType.equals("demai-growth")) {
				usersDynamicDeltails = (UsersDynamicDeltails) iData
						.getSerializableExtra("entity");
			}
			if (subType.equals("demaicontact")) {
				_mRecContact = (RecContact) iData
						.getSerializableExtra("entity");
			}
		}

	}

	//初始化控件样式
	private void initVisibility() {
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
	}

	//设置每个View的Listener
	private void initOnClickListener() {
		_mRelativeLayoutLeft.setOnClickListener(this);
		_mEtSearch.setOnClickListener(this);
		_mSearch_img.setOnClickListener(this);

		// Gaining focus shows the soft keyboard and losing it hides the keyboard. The search box
		// starts non-focusable in touch mode and becomes focusable only after its first click in
		// onClick.
		_mEtSearch
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							imm.showSoftInput(v, 0);
						} else {
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
					}
				});
		_mEtSearch.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
					// The view's tag alternates between 1 and null, so the search runs on every
					// other Enter or Search event. That is once per press when each press sends a
					// down and an up. Both events are consumed by returning true.
					if (v.getTag() == null) {
						v.setTag(Integer.valueOf(1));
						// Clearing focus also hides the keyboard through the focus listener above.
						_mEtSearch.clearFocus();

						_mSearchContent = _mEtSearch.getText().toString();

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
		
		_mEtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtils.d(TAG, "onTextChanged:"+s+"--"+start+"-"+before+"-"+count);
				_mSearchContent = _mEtSearch.getText().toString();
				// Each edit resets paging and empties the adapter first, because the queries below
				// leave the adapter alone when they find no rows.
				clear();
				
				// Deleting the last character reloads the unfiltered list instead of running a
				// search.
				if (StringUtils.isEmpty(s+"")) {
					getListViewData(false);
				}else {
					searchData(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				LogUtils.d(TAG, "beforeTextChanged:"+s+"-"+start+"-"+count+"-"+after);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				LogUtils.d(TAG, "afterTextChanged");
			}
		});
		
	}

	/**
	 * Resets paging and empties both the page list and the adapter's rows.
	 */
	public void clear() {
		_mSkip=0;
		_mListData.clear();
		if (_mAdapter != null) {
			_mAdapter.clear();
		}
	}
	//监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search:
			_mEtSearch.setFocusable(true);
			_mEtSearch.setFocusableInTouchMode(true);
			break;
		case R.id.search_img:
			// Unlike a text edit, this does not clear the adapter, so a search with no matches
			// leaves the previous rows on screen.
			_mSearchContent = _mEtSearch.getText().toString();
			_mSkip = 0;
			_mListData.clear();
			searchData(false);
			break;
		case R.id.main_head_title_ll_left:
			UIHelper.finishActivity((Activity)context);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onRefresh() { /*下拉 */
		// Pull-down returns to the first page and repeats whichever query is active: the keyword
		// search if a keyword is set, otherwise the full list.
		_mListData.clear();
		_mSkip=0;
		
		_mListView.stopLoadMore();
		_mListView.stopRefresh();
        _mListView.setFreshTime(context,"MessageCreateCircleFrushTime");
        
        if (StringUtils.isEmpty(_mSearchContent)) {
        	getListViewData(false);
		}else {
			searchData(false);
		}
	}

	@Override
	public void onLoadMore() { /*上拉*/
		// Without a keyword, another page is fetched only when the last page was full. For
		// example, 20 rows advance _mSkip to 20 and append the next page, while 12 rows mean the
		// end was reached. With a keyword, _mSkip always advances.
		if (StringUtils.isEmpty(_mSearchContent)) {
			if (_mListData!=null && _mListData.size() == 20) {
				_mSkip += 20;
				getListViewData(true);
				_mListView.stopLoadMore();
			} else {
				_mListView.stopLoadMore();
			}
		}else {
			_mSkip+=20;
			searchData(true);
			_mListView.stopLoadMore();
		}
	}

}
