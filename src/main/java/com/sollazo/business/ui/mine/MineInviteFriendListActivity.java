/*
 * Shows the signed-in user's invited people from table T_INVITEPEOPLES in the local demaiThree.db,
 * limited to level 1, newest first, twenty rows per page. processLogic, also run from every
 * onResume, resets the offset and reloads the first page. Pull-to-refresh does the same; load-more
 * moves the offset on and appends. setListViewData shows either the list or the empty text, based
 * on the adapter's count.
 */
package com.sollazo.business.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.MineInviteFriendListAdapter;
import com.sollazo.business.bean.db.DBInvitePeople;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已邀请加入页面
 */
public class MineInviteFriendListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private ProgressBar 		_mPbar;
	private List<DBInvitePeople> _mListData = new ArrayList<DBInvitePeople>();
    private XListView _mXListView;
	
	private FinalDBDemai 		_mDbDemaiDb3;
	private String 				_mUID;
	// 顶部左右按钮
	private RelativeLayout 		_mRelativeLayoutLeft;
	public ImageView 			_mMainHeadSupercard;
	public TextView 			_mMain_head_title_text, _mMainHeadTitleSupercard;
	public TextView				tv_empty;

	
	private String _mSQLPrefix;
	
	/**
	 * Row offset of the next query; _mLimit is the page size.
	 */
	private int _mSkip = 0;
    private int _mLimit = 20; // 默认加载20条数据
    MineInviteFriendListAdapter _mAdapter;
    
    public MineInviteFriendListActivity(){
    	// The login uid is read once here and built into the SQL prefix, which stays fixed for the
    	// life of this instance.
    	_mUID = AppContext.getInstance().getLoginUid()+"";
    	_mSQLPrefix = "SELECT * FROM T_INVITEPEOPLES WHERE OWNERID=" + _mUID + " AND level = 1 ";
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only warns; the list still loads, since it comes from the local database.
		if(!appContext.isNetworkConnected()){
			UIHelper.showToastRes(this, R.string.network_not_connected);
		}
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.mine_invite_friend_list);
	}

	@Override
	protected void findViewById() {
		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView)findViewById(R.id.main_head_title_text);
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
		_mPbar = (ProgressBar) findViewById(R.id.pbInviteFriend);
		_mXListView = (XListView) findViewById(R.id.xLvInviteFriend);
		_mXListView.setPullLoadEnable(true);
		_mXListView.setPullRefreshEnable(true);
		_mXListView.setXListViewListener(this);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	}
	
	protected void initListener(){
		_mRelativeLayoutLeft.setOnClickListener(this);
	}
	
	protected void initData(){
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMain_head_title_text.setText(R.string.havevein_invite_friends_mine);
	}

	@Override
	protected void processLogic() {
		_mSkip = 0;
		// Opens a new FinalDBDemai handle on each call.
		_mDbDemaiDb3 = new FinalDBDemai(this, "demaiThree.db");
		getListViewData();
		setListViewData(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		processLogic();
	}
	
	private void getListViewData(){
		// For example, _mSkip 40 gives "... order by time desc limit 40,20", SQLite's offset,count
		// form, which returns rows 41 to 60.
		String sql = _mSQLPrefix + " order by time desc limit " + _mSkip + "," + _mLimit;
		_mListData = _mDbDemaiDb3.queryList(DBInvitePeople.class, sql, "T_INVITEPEOPLES");
	}
	
    private void setListViewData(boolean resetData) {
		// The adapter is created once, over the first page. After that, resetData true replaces
		// its rows through initData, and false appends through add.
		if (_mAdapter == null) {
			if (_mListData == null) {
				_mListData = new ArrayList<DBInvitePeople>();
			}
			_mAdapter = new MineInviteFriendListAdapter(this, _mListData);
			_mXListView.setAdapter(_mAdapter);
		}
		
		if (_mAdapter != null) {
			if (resetData) {
				_mAdapter.initData(_mListData);
			} else {
				_mAdapter.add(_mListData);
			}
		}
		// A non-empty adapter shows the list; an empty one shows tv_empty. The progress bar is
		// hidden either way.
		if (_mAdapter != null && _mAdapter.getCount() > 0) {
			_mXListView.setVisibility(View.VISIBLE);
			tv_empty.setVisibility(View.GONE);
			_mPbar.setVisibility(View.GONE);
		} else {
			_mXListView.setVisibility(View.GONE);
			_mPbar.setVisibility(View.GONE);
			tv_empty.setVisibility(View.VISIBLE);
		}
    }

	
	@Override
	public void onRefresh() {
		// Stops both list indicators and records the refresh time under its key, then reloads from
		// offset 0.
		_mXListView.stopLoadMore();
		_mXListView.stopRefresh();
		_mXListView.setFreshTime(context, "HaveveinContactInviteFrushTime");
		_mSkip = 0;
		getListViewData();
		setListViewData(true);
	}

	@Override
	public void onLoadMore() {
		// An empty page ends the footer. Otherwise the offset moves on by one page: 0, 20, 40.
		if (_mListData != null && !_mListData.isEmpty()) {
			_mSkip += _mLimit;
			getListViewData();
			setListViewData(false);
			_mXListView.stopLoadMore();

		} else {
			_mXListView.stopLoadMore();
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_head_title_ll_left:
			finish();
			break;
		default:
			break;
		}
	}


}
