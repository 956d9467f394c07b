/*
 * Shows the signed-in user's phone-contact friends from the local database, 20 rows per page, in a
 * pull-to-refresh list. processLogic, run on every onResume, resets the offset and reloads from
 * the start; onRefresh does the same, while onLoadMore advances the offset by 20 and appends. Each
 * load builds a LIMIT query from _mSkip, adds a title placeholder row to the first page, and hands
 * the rows to the adapter, switching between list and empty view.
 */
package com.sollazo.business.ui.haveveins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.HaveveinContactInviteAdapter;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class HaveveinContactInviteActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	protected static final String TAG = "HaveveinContactInviteActivity";
	
	/** 返回上一个页面 */
	public ImageView _mMainHeadSupercard;
	/** 返回上一个页面提示 */
	public TextView _mMainHeadTitleSupercard;
	/** 标题文字 */
	public TextView _mMain_head_title_text;

	/**当前数据的偏移量*/
	public int _mSkip;
	/**是否还有下一页*/
	public int _mHasmore;
	private FinalDBDemai _mDbDemaiDb3;
	public XListView _mListView;
	private RelativeLayout _mRelativeLayoutLeft = null;
	public ProgressBar _mPgb;
	public TextView _mEmpty; 
	public HaveveinContactInviteAdapter _mAdapter;
	public List<DBMobileListinfo> _mListData = new ArrayList<DBMobileListinfo>();
	public String _mUID = AppContext.getInstance().getLoginUid() + "";
	/**
	 * Built once when the activity is created, so it keeps the uid of the user logged in at that
	 * moment.
	 */
	public String sqlPrefix = "SELECT * FROM T_CONTACTSFRIENDS WHERE OWNERID=" + _mUID + " ";
	private int _mIsFirst = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//判断网络
  		if (!appContext.isNetworkConnected())
  		{
  			// 网络连接失败！
  			UIHelper.showToastRes(this, R.string.network_not_connected);
  		} 
  		// The network warning only toasts; loading continues because the list comes from the local
  		// database.
  		initOnClickListener();
		initViewData();
		initVisibility();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		processLogic();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.havevein_list_contact_invite_friends);
	}

	@Override
	protected void processLogic() {
		_mSkip =0;
		_mDbDemaiDb3 = new FinalDBDemai(this, "demaiThree.db");
		//获取ListView数据
		getListViewData(false);//初始化
	}

	@Override
	protected void findViewById() {
		
		_mListView = (XListView) findViewById(R.id.havevein_contact_invite_lv_list);
		_mListView.setPullLoadEnable(true);
		_mListView.setPullRefreshEnable(true);
		_mListView.setXListViewListener(this);
		
		_mRelativeLayoutLeft = (RelativeLayout) this.findViewById(R.id.main_head_title_ll_left);
		_mMainHeadSupercard =  (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard =  (TextView) findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		
		_mPgb = (ProgressBar) findViewById(R.id.weibo_contact_pb);
		_mEmpty = (TextView) findViewById(R.id.tv_empty);
		
	}
	
	private void initVisibility(){
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
	}
	
	private void initOnClickListener(){
		_mRelativeLayoutLeft.setOnClickListener(this);
	}
	
	private void initViewData(){
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);		
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMain_head_title_text.setText(R.string.havevein_invite_contacts_friends);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_head_title_ll_left:

			addWriteLog("contactfriends_back");
			UIHelper.finishActivity((Activity)context);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 从数据库获取通讯录好友数据
	 */
	private void getListViewData(boolean addOrModify){
		
		// Offset and page size map to SQLite's "LIMIT offset,count", e.g. _mSkip 40 gives "limit
		// 40,20", rows 41 to 60 in descending uid order.
		String strSQL = sqlPrefix + " order by uid desc limit "+ _mSkip +"," + 20;
        
		_mListData = _mDbDemaiDb3.queryList(DBMobileListinfo.class, strSQL, "T_CONTACTSFRIENDS");
	
		getBeanTitle();
		
		setListViewData(addOrModify);
	}
	
	/**创建标题*/
	public void getBeanTitle(){
	
		// The title placeholder is inserted at position 0 on every non-empty load of the first page.
		// Later pages do not get it.
		if (_mSkip==0 && _mListData!=null && _mListData.size() > 0){
			
			DBMobileListinfo bean = new DBMobileListinfo();
			bean.setUid("9000000");//在列表首位插入标题占位项
			_mListData.add(0,bean);
			
			_mIsFirst = 1;
		}
	}
	
	private void setListViewData(boolean addOrModify){
		
		if(_mAdapter == null){
			if(_mListData==null){
				_mListData = new ArrayList<DBMobileListinfo>();
			}
			_mAdapter = new HaveveinContactInviteAdapter(context, _mListData);
			_mListView.setAdapter(_mAdapter);
		}
		
		// The count is read before add or update, so a page reaches an existing adapter only when
		// it already holds rows; a zero count shows the empty view instead.
		if(_mAdapter!=null && _mAdapter.getCount() > 0){
			//并存数据
			if(addOrModify){
				_mAdapter.add(_mListData);
			}else{
				//更新数据
				_mAdapter.update(_mListData);
			}
			_mPgb.setVisibility(View.GONE);
			_mListView.setVisibility(View.VISIBLE);
			_mEmpty.setVisibility(View.GONE);
		}else{
			_mPgb.setVisibility(View.GONE);
			_mListView.setVisibility(View.GONE);
			_mEmpty.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onRefresh() {
		LogUtils.d(TAG, "onRefresh");
		
		// The indicators are stopped before reloading because the query runs synchronously and the
		// list is ready when this method returns.
		_mListView.stopLoadMore();
		_mListView.stopRefresh();
		_mListView.setFreshTime(context, "HaveveinContactInviteFrushTime");
		
		//重新载入数据
		_mSkip = 0;
		getListViewData(false);
	}

	@Override
	public void onLoadMore() {
		
		if(_mListData!=null){
			// The offset grows by the page size on every pull, even if the previous page came back
			// empty.
			_mSkip = _mSkip + 20;
		 	getListViewData(true);
		 	_mListView.stopLoadMore();
		}else{
			_mListView.stopLoadMore();
		}
	}
	
}
