/*
 * Hosts a feed list in a fragment with pull-to-refresh and paging, backed by a JSON API and a disk
 * cache. processLogic shows the cached first page through getListViewData(false,false) and then
 * calls onRefresh for fresh data. onLoadMore moves the shared skip offset forward 20 rows at a
 * time, and each server reply goes to setListViewData, which builds, replaces or extends the
 * adapter. A broadcast receiver, Activity results and the Sina Weibo bind callback all funnel back
 * into onRefresh. onResume patches a single row's like and count views from a value that other
 * screens store in preferences.
 */
package com.sollazo.business.ui.haveveins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sollazo.business.R;
import com.sollazo.business.adapter.HaveveinListAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.FeedNumBean;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.IntentHelper;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.UserService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.config.PreferenceConstants;
import com.sollazo.business.parser.HaveveinParser;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.ui.mine.MineActivity01;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.square.SearchActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.ServiceUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.widget.XListView;
import com.sollazo.business.widget.quickreturnheader.QuickReturnHeaderHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class HaveveinActivity extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener,SinaWeiboHelper.WeiboSinaAuthCallBackLisener{
	protected static final String TAG = "HaveveinActivity";
	public LayoutInflater _mInflater;
    public XListView _mListView;
    public View _mHeader;
    
    public EditText _mEtSearch;
    public HaveveinListAdapter _mAdapter;
    public HaveveinIndex _mHaveveinIndex;
  
	
	private ImageView leftImg;
	
	public View convertView;
	/**
	 * Row offset sent to the server as the page start: 0 for the first page, then 20, 40 and so on
	 * as onLoadMore advances it.
	 */
	public int skip;
	
	public TextView _mTitle_yijian;
	
	private boolean isToDown;
	private boolean isToBottom;
	private int lastVisibleItem;
	private RelativeLayout mRlMoreLayout;
	private InputMethodManager imm;
	
	private QuickReturnHeaderHelper helper;
	
	
	/**
	 * Each onResume posts message 0 to this handler with a delay of 1500 ms.
	 */
	private Handler popupHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			default:
				break;
			}
		}
		
	};
	/**
	 * Request code that onActivityResult answers by reloading the first page when the result is
	 * RESULT_OK.
	 */
	public final int REQUESTCODE_INVCODE = 1100;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		_mInflater = LayoutInflater.from(mContext);
		convertView = _mInflater.inflate(R.layout.havevein_activity_list, container,false);
		return convertView;
	}

	@Override
	protected void findViewById(View v) {
		FrameLayout container = (FrameLayout) v.findViewById(R.id.container);
		// Wraps the container so the list layout and the search header are managed by
		// QuickReturnHeaderHelper; android.R.id.list below is looked up only after this call.
		this.helper = new QuickReturnHeaderHelper(mContext, container, R.layout.demai_xlist_layout, R.layout.main_header_in_search, null);

		_mListView = (XListView) v.findViewById(android.R.id.list);
		LogUtils.d("ZsxActivity", "-----setPullLoadEnable  before");
		_mListView.setPullLoadEnable(false);

		_mListView.setPullRefreshEnable(true);
		_mListView.setXListViewListener(this);
		// Pull-up loading is on, so reaching the list end calls onLoadMore through the listener
		// set above.
		_mListView.setPullLoadEnable(true);
		//添加listview加载更多时用于显示隐藏进度条的view
        View listview_footer = View.inflate(getActivity(), R.layout.view_listview_footer, null);
        _mListView.addFooterView(listview_footer);
        
		_mTitle_yijian = (TextView) v.findViewById(R.id.title_yijian);
		imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		
		leftImg = (ImageView)v.findViewById(R.id.title_img_photo);
		leftImg.setOnClickListener(this);
	}
	
	/**
	 * Order matters: listeners and the receiver are registered before any data loads, and the
	 * cached page is shown before the network refresh replaces it.
	 */
	@Override
	protected void processLogic() {
		if (!appContext.isNetworkConnected()) {
            UIHelper.showToastRes(mContext, R.string.network_not_connected);
        }
		// 启动服务
    	ServiceUtils.startBindToService(mContext);
		UserService mUserService = new UserService(mContext);
    	if (mUserService.isLogin()) {
        	appContext.initLoginInfo();
		}
    	initVisibility();
    	initOnClickListener();
    	initViewData();
    	
    	
    	// isRefresh is false, so this reads only the disk cache, even when the network is
    	// available.
    	getListViewData(false,false); //缓存显示
        onRefresh();

	}
		
	
	private void initVisibility() {
	}
	private void initOnClickListener() {
    	mRlMoreLayout = (RelativeLayout) convertView.findViewById(R.id.main_head_title_more);
    	mRlMoreLayout.setOnClickListener(this);
		
		LinearLayout mLlSearch = (LinearLayout) convertView.findViewById(R.id.main_head_title_search);
    	mLlSearch.setOnClickListener(this);

	}
	
	private void initViewData() {
    	// Resets paging to the first page before any load runs.
    	skip = 0;
    	
    	IntentFilter filter = new IntentFilter();
		filter.addAction("com.sollazo.message.login");
		filter.addAction("com.sollazo.demai.quit");
        filter.addAction("com.sollazo.data.Refresh");
		// Registered on the host Activity; onDestroy unregisters it, so each registration is
		// paired with one removal.
		mActivity.registerReceiver(_mRefreshReceiver, filter);
	}
	
	public void updateSearchHint(String string) {
		LogUtils.d("string:"+string);
	    // Accepts only a non-empty string that contains "|"; for "a|b", split yields ["a","b"].
	    if (StringUtils.StrTxt(string) && string.contains("|")) {
	    	String[] strings = string.split("\\|");
	    	if (strings.length > 1) {
	    		LogUtils.d("strings:"+strings[0]+","+strings[1]);
	    	}
	    }
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.et_search:
			UIHelper.showSearch(mContext);
			StatService.onEvent(v.getContext(), "in_search", "pass", 1);
			break;
		case R.id.btn_register:
			Intent rintent = new Intent(mContext,LoginActivity.class);
			rintent.putExtra("type", 2);
			mActivity.startActivity(rintent);
			break;
		case R.id.btn_login:
			Intent lintent = new Intent(mContext,LoginActivity.class);
			lintent.putExtra("type", 3);
			mActivity.startActivity(lintent);
			break;
		case R.id.main_head_title_ll_left:
			if (appContext.isLogin()) {
				UIHelper.openSuperCard(mContext, appContext.getLoginInfo().getUid());
			} else {
				UIHelper.openGuideLead(mContext);
			}
			StatService.onEvent(v.getContext(), "v_supercard", "pass", 1);
			break;
		case R.id.main_head_title_ll_right:
		case R.id.main_head_title_more:
			if (appContext.isLogin()) {
				BusinessUtil.jiyuFeedPublish(mContext, v);
			} else {
				UIHelper.openGuideLead(mContext);
			}
			StatService.onEvent(v.getContext(), "v_distribute", "pass", 1);
			break;
		case R.id.title_img_photo:
			mActivity.startActivity(new Intent(mContext, MineActivity01.class));
			break;
		case R.id.main_head_title_search:
			// searchTag blocks repeated taps: the first tap raises it to 1 and opens
			// SearchActivity, and later taps do nothing until onResume sets it back to 0.
			if(searchTag==0){
				searchTag++;
				Intent intent = new Intent(mContext,SearchActivity.class);
				intent.putExtra("from", 0);
				if (_mHaveveinIndex!=null) {
					if (_mHaveveinIndex.newstext!=null) {
						// Passes the parsed newstext as the search key, run through nullToEmpty.
						intent.putExtra("key", new InfoMethod().nullToEmpty(_mHaveveinIndex.newstext));
					}
				
				}
				mActivity.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	private int searchTag = 0;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogUtils.d("HaveveinActivity", "resultCode:"+resultCode+",requestCode:"+requestCode);
		
		// Any result other than RESULT_OK is ignored, including for the Weibo request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUESTCODE_INVCODE:
			onRefresh();
			break;
		// This request code is handed to SinaWeiboHelper, which completes the Weibo auth and can
		// lead to onAuthSuccess.
		case 32973:
			SinaWeiboHelper.onActivityResult(mActivity,requestCode, resultCode, data);
			break;
		 default:
             break;
		}
	}
	
	private BroadcastReceiver _mRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Login and data-refresh broadcasts both reload the first page; onAuthSuccess sends
			// the data-refresh action after a successful bind.
			if("com.sollazo.message.login".equals(intent.getAction())){
				onRefresh();
			}
			else if ("com.sollazo.data.Refresh".equals(intent.getAction())) {
				onRefresh();
			}
			else if ("com.sollazo.demai.quit".equals(intent.getAction())) {
			}
			
		}
	};	

	@Override
	public void onResume() {
		// Re-enables the search button that onClick locks after one tap.
		searchTag = 0;
		
		super.onResume();
		if (leftImg!=null) {
			UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(UIUtils.getUid(), "s"), leftImg);
		}
		
		popupHandler.sendEmptyMessageDelayed(0, 1500);
		
		// Reads a per-user JSON record of one feed item's like state, stored under "feeditemnum"
		// plus the uid; the record is removed after use, so each change is applied only once.
		String itemnum=(String) FileUtils.SharePrefrenceUtil.get(mContext, "feeditemnum"+appContext.getLoginInfo().getUid(), "a");
		if (itemnum!=null && !itemnum.equals("")) {
			FeedNumBean num=GsonUtils.fromJson(itemnum, FeedNumBean.class);
			if (num!=null) {
				
				int prisenum= num.prise;
				int mposition = num.position;
				int ispraise = num.isprise;
				// getMap returns the row view kept for that list position; when there is no
				// adapter or no view, the text updates are skipped.
				View view= _mAdapter != null ? _mAdapter.getMap(mposition) : null;
				if (view!=null) {
					TextView textView = (TextView) view.findViewById(R.id.tv_item_multiple_zans);
					// Each count is looked up by two view ids in turn, so rows built from either
					// item layout can be updated.
					if (null == textView) {
						textView = (TextView) view.findViewById(R.id.h_u_d_d_tv_zan_num);
						
					}
					if (null != textView) {
						textView.setText(prisenum+"");
						int iddr = R.drawable.hi_zan;
						// isprise 1 shows the liked icon; 0 or any other value keeps the default
						// icon.
						if (ispraise==1) {
							iddr = R.drawable.zan_after;
						}else if (ispraise==0) {
							iddr = R.drawable.hi_zan;
						}
						Drawable drawa =getResources().getDrawable(iddr);
						// setCompoundDrawables needs bounds, so the drawable is sized to its
						// minimum width and height first.
						drawa.setBounds(0, 0, drawa.getMinimumWidth(), drawa.getMinimumHeight());
						textView.setCompoundDrawables(drawa,null,null,null);
						
					}
					
					TextView sc = (TextView) view.findViewById(R.id.tv_item_multiple_scs);
					if (sc == null) {
						sc = (TextView) view.findViewById(R.id.h_u_d_d_tvReposts_num);
					}
					if (sc != null) {
						int scnum = num.scan;
						// Updates the adapter's data too, so rows recycled later show the same
						// numbers as the patched views.
						_mAdapter.changeData(mposition, prisenum, scnum, ispraise);
						sc.setText(scnum+"");
						// Tag format is "<ispraise>,<scan>", for example "1,12".
						sc.setTag(new StringBuilder().append(ispraise).append(",").append(scnum).toString());
					}
				}
			}
		FileUtils.SharePrefrenceUtil.deleteData(appContext, "feeditemnum"+appContext.getLoginInfo().getUid());
		}
		
	}
	
	/**
	 * Computed once when the field is set, while skip is still 0, so the key is
	 * "mHHeaderRes.blockdata_0_20" for every page.
	 */
	final String mKey = "mHHeaderRes.blockdata_"+skip+"_20";
	
	//获取更新后的数据
	private void getListViewData(final boolean addOrModify, final boolean isRefresh){
		try {
		     if (appContext.isNetworkConnected() && isRefresh) {
				RequestVo vo = new RequestVo();
	   	        RequestVo.context = mContext;
	   	        vo.requestUrl="https://api.feedapp.example/api";
	   	        RequestVo.RequestJsonFactory jsonFactory=new RequestVo.RequestJsonFactory();
	   	        jsonFactory.setMethod("GetNewRootView");
	   	        Object[] params=null;
	   	        
	   	        //访问服务器需要的参数集合
	   	        double[] jinwei = LocationUtils.getInstance(mContext).getLocalJingWei();
	   	     
	   	        // With a location fix, latitude and longitude are sent as two extra params after
	   	        // page size 20 and skip (10 params); without one, 8 params are sent.
	   	        if (jinwei!=null && jinwei.length>0) {
	   	        	 params = new Object[]{"6.0",Constants.APP,getDeviceInfo().mIMEI,"android",appContext.getLoginInfo().getToken(),appContext.getLoginInfo().getUid(),20,skip,jinwei[0],jinwei[1]};
				} else {
					params = new Object[]{"6.0",Constants.APP,getDeviceInfo().mIMEI,"android",appContext.getLoginInfo().getToken(),appContext.getLoginInfo().getUid(),20,skip};
				}
	   	        jsonFactory.setParams(params);
	   	        vo.requestJsonFactory = jsonFactory;
	   	        getDataFromServer(vo, new DataCallback<String>() {

					@Override
					public void processData(String paramObject, boolean paramBoolean) {
						// Stops both header and footer progress so neither spinner keeps running
						// once the reply arrives.
						if (isRefresh) {
							_mListView.stopLoadMore();
							_mListView.stopRefresh();
							_mListView.setFreshTime(mContext, "HaveveinIndexListFrushTime");
						}
						if (!TextUtils.isEmpty(paramObject)) {
							_mHaveveinIndex = HaveveinParser.parseIndex(mContext,paramObject);
						    // An empty or unparsable reply leaves the current adapter data as it
						    // is.
						    if (_mHaveveinIndex!=null && _mHaveveinIndex.blockdata!=null && _mHaveveinIndex.blockdata.size()>0) {
						    	LogUtils.i("ZsxActivity", "-----_mHaveveinIndex.blockdata : "+_mHaveveinIndex.blockdata.size());
					            setListViewData(addOrModify);
					            //存在SD卡中
								if(_mHaveveinIndex.blockdata!=null && skip==0){
									try {
										appContext.setDiskCache(mKey, paramObject);
									} catch (IOException e) {
										LogUtils.e("没有 SDCard setDiskCache ："+e);
									}
								}
						    }
			            
			          }
						
					}
				});
			}else{
				// Both spinners stop here too, since no callback will arrive on this path.
				if (isRefresh) {
					_mListView.stopLoadMore();
					_mListView.stopRefresh();
				}
				//从SD卡获取
				String paramObjectSD = appContext.getDiskCache(mKey);
				_mHaveveinIndex = HaveveinParser.parseIndex(mContext,paramObjectSD);
				if (_mHaveveinIndex!=null && _mHaveveinIndex.blockdata!=null && _mHaveveinIndex.blockdata.size()>0) {
					setListViewData(addOrModify);
				}
			}
		} catch (Exception e) {
			// On an error the cache entry is logged and then overwritten with "", so a bad stored
			// reply is not parsed again on the next start.
			e.printStackTrace();
			try {
				LogUtils.e("HaveveinActivity", "服务器返回数据错误："+appContext.getDiskCache(mKey));
				appContext.setDiskCache(mKey, "");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	//设置listview的数据源
	private void setListViewData(boolean addOrModify){
		// The first data creates and attaches the adapter; later calls reuse it.
		if (_mAdapter == null) {
			
			_mAdapter = new HaveveinListAdapter(mContext,_mHaveveinIndex.blockdata,mActivity,this);
			_mListView.setAdapter(_mAdapter);
		}else{
			if(addOrModify){
				_mAdapter.add(_mHaveveinIndex.blockdata);
			}else{
				_mAdapter.update(_mHaveveinIndex.blockdata);
			}
		}
		//搜索列表
		if (skip==0) {
			updateSearchHint(_mHaveveinIndex.newstext);
		}
		
	}
	

	
	@Override
	public void onRefresh() {
		LogUtils.d("HaveveinActivity", "onRefresh");
		// Resets paging so the reply replaces the list instead of being appended.
		skip = 0;
		getListViewData(false,true);
		_mListView.setSelection(0);
	}

	@Override
	public void onLoadMore() {
		LogUtils.i("ZsxActivity", "----------onLoadMore");
		// hasmore must equal 1 to fetch another page; a missing index counts as no more data.
		if (_mHaveveinIndex==null || _mHaveveinIndex.hasmore!=1) {
			// The "no more" toast shows only when the list is at its end and the user is pulling
			// down.
			if (_mListView.isToBottom && _mListView.isToDown) {
				UIUtils.showToast(R.string.huodong_change_history_no_more);
			}
			_mListView.stopLoadMore();
			_mListView.stopRefresh();

		}else if (!appContext.isNetworkConnected()) {
			_mListView.stopLoadMore();
		}else{
			// Advances one page of 20 before the request, for example from 20 to 40, and the reply
			// is appended (addOrModify true).
			skip+=20;
			getListViewData(true,true);
		}
	}
	@Override
	public void onDestroy() {
		mActivity.unregisterReceiver(_mRefreshReceiver);
		super.onDestroy();
	}
	@Override
	public void onAuthSuccess() {
		Oauth2AccessToken sinaToken = AccessTokenKeeper.readAccessToken(mContext);
		
		LogUtils.d("HaveveinActivity", "onSinaWeiboAuthComplete platid:"+sinaToken.getUid());
		try {
			String platId = sinaToken.getUid();
			String platToken = sinaToken.getToken();
			// Expiry is stored as the decimal string of the token's expiry time.
			String platExpiresIn = String.valueOf(sinaToken.getExpiresTime());
			Map<String, String> jsonData = new HashMap<String, String>();
			jsonData.put("platId", platId);
			jsonData.put("platToken", platToken);
			jsonData.put("platExpiresIn", platExpiresIn);
			final User user = appContext.getLoginInfo();
			user.setSinaJson(GsonUtils.toJson(jsonData));
			appContext.saveLoginInfo(user);
			//请求服务器绑定新浪账号
			try {
				RequestVo vo = new RequestVo();
				RequestVo.context = mContext;
				vo.requestUrl = "https://api.feedapp.example/api";
				RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
				jsonFactory.setMethod("LoginOpenplat");
				Object[] params = { "6.0", Constants.APP,
						getDeviceInfo().mIMEI, "android",
						user.getUid(),sinaToken.getUid(),sinaToken.getToken(),"sina",sinaToken.getExpiresTime()};
				jsonFactory.setParams(params);
				vo.requestJsonFactory = jsonFactory;
				getDataFromServer(vo, new DataCallback<String>() {

					@Override
					public void processData(String paramObject,
							boolean paramBoolean) {
						if (!TextUtils.isEmpty(paramObject)) {
							String[] errmsg = StringUtils.getErrorMsg(paramObject);
							// A null result from getErrorMsg counts as success; otherwise element
							// [1] is shown as the error text.
							if (errmsg==null) {
								UIHelper.showToast(mContext,getString(R.string.h_hb_weibo_bind03));
								// Triggers this fragment's receiver, which reloads the first page.
								IntentHelper.sendAction(mContext, "com.sollazo.data.Refresh");
								 SharedPreferencesUtil mSp = new SharedPreferencesUtil(mContext);
					                String uid = appContext.getLoginUid()+"";
					                // Stores 1 under the Sina bind key plus the uid, recording
					                // this user's account as bound.
					                mSp.put(PreferenceConstants.HAVEVEIN_PARAM_KEY.sinaBdKey+uid,1);
							}else {
								UIHelper.showToast(mContext, errmsg[1]);
							}
						}
						
					}
				});
			} catch (Exception e) {
				LogUtils.d("sina", e.getMessage());
			}
		} catch (Exception e) {
			LogUtils.d("HaveveinActivity", e.getMessage());
		}
	}
}
