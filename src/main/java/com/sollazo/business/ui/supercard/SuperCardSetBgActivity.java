/*
 * Shows a grid of default card backgrounds fetched from the server and saves the one the user taps
 * as the card cover. processLogic requests the list with GetDefaultCardBackground, parses the
 * reply's "result" array into _mListData and hands it to SuperCardSetBgAdapter together with
 * _mSelKey, the key passed in through EXTRA_SETBGIMAGES_DATAS. A tap marks the item in the adapter
 * and calls onOk, which sends SetUserBasic with the picture URL under "cover". On success it
 * broadcasts a per-user action and closes the screen, while isRunning stops a second tap from
 * sending another request as long as one is pending.
 */
package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.SuperCardSetBgAdapter;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardSetBg;
import com.sollazo.business.common.IntentHelper;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MapUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 名片背景设置
 * 
 * @ClassName: SuperCardSetBgActivity
 * 
 */
public class SuperCardSetBgActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	protected static final java.lang.String TAG = "SuperCardSetBgActivity";
	/**
	 * Intent extra key read in initBgData; when the extra is absent, _mSelKey stays null and the
	 * adapter receives null.
	 */
	public static final java.lang.String EXTRA_SETBGIMAGES_DATAS = "extra_setbgimages";// 自定义扩展数据
	
	/* 主标题 */
	public TextView _mMain_head_title_text;
	private RelativeLayout _mRelativeLayoutLeft = null;// 左上角区域
	
	/* 主标题区域 */
	private RelativeLayout _mRelativeLayoutTitle ;
	
	/* 返回按钮 */
	public ImageView _mMainHeadSupercard;
	/* 返回按钮标题 */
	public TextView _mMainHeadTitleSupercard;
	
	/*内容的位置*/
	private GridView _mListView = null;
	
	public SuperCardSetBgAdapter _mAdapter;
	
	public ProgressBar _mPgb;
	
	public List<SuperCardSetBg> _mListData = ListUtils.newArrayList();// 对象
	
	/**
	 * Key handed in by the caller and passed to the adapter as the current selection.
	 */
	public java.lang.String _mSelKey;
	public int _mSkip = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three init calls below use view fields that are assigned only in findViewById, so
		// those fields must already be set by the time super.onCreate returns.
		super.onCreate(savedInstanceState);
		// Being offline only shows a toast here; the screen still opens, and getListViewData then
		// returns without sending a request.
		if (!appContext.isNetworkConnected()) {
			UIHelper.showToastRes(this, R.string.network_not_connected);
		}
		/*使控件展示*/
		initVisibility();
		/*点击事件*/
		initOnClickListener();
		/*初始化数据*/
		initBgData();
	}
	
	
	/*初始化数据*/
	private void initBgData() {
		/*返回按钮背景*/
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		/*返回按钮文字*/
		_mMainHeadTitleSupercard.setText(R.string.back);
		/*主标题*/
		_mMain_head_title_text.setText(R.string.super_card_set_bg);
		/*获取传递过来的对象*/
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_SETBGIMAGES_DATAS)) {
			/*拿到传递的链接*/
			_mSelKey = intent.getStringExtra(EXTRA_SETBGIMAGES_DATAS);
		}
	}

	@Override
	protected void loadViewLayout() {
		/*加载视图布局*/
		setContentView(R.layout.supercard_setbg_activity_list);
		

		
	}

	@Override
	protected void findViewById() {
		
		/*屏幕左边区域*/
		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
		
		/*主标题*/
		_mRelativeLayoutTitle = (RelativeLayout) findViewById(R.id.main_head_title_ll);
		/*返回按钮*/
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		/*返回按钮标题*/
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		/*主标题位置*/
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		/*进度条*/
		_mPgb = (ProgressBar) findViewById(R.id.weibo_contact_pb);
		
		/*让主布局填充整个ViewGroup*/
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Replaces the title area's layout params with MATCH_PARENT in both directions so it fills
		// its RelativeLayout parent.
		_mRelativeLayoutTitle.setLayoutParams(param);
		
		/*背景图片网格*/
		 _mListView = (GridView) findViewById(R.id.images_gv);
		 // Taps on grid cells go to onItemClick below.
		 _mListView.setOnItemClickListener(this);
		
		
		
	}

	@Override
	protected void processLogic() {
		/*获取ListView数据*/
		getListViewData(false);
	}
		
	/**
	 * 获取列表数据
	 * 
	 * @param isMore
	 */
	private void getListViewData(final boolean isMore) {
		// Offline, no request is made, so the progress bar is never hidden and the grid stays
		// empty.
		if (!appContext.isNetworkConnected()) {
			return;
		}
		RequestVo requestVo = new RequestVo();
		// context is assigned through the class, so it is a static field shared by every RequestVo
		// rather than set on this request only.
		RequestVo.context = this.context;
		requestVo.requestUrl = "http://api.bizcard.example/jiyuapi";
		RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
		jsonFactory.setMethod("GetDefaultCardBackground");
		// Positional parameters: version "6.0", the app constant, the device IMEI and the
		// platform; onOk sends the same four followed by token, uid and the change JSON.
		Object[] array = { "6.0", Constants.APP,
				this.getDeviceInfo().mIMEI, "android", };
		jsonFactory.setParams(array);
		requestVo.requestJsonFactory = jsonFactory;
		
		super.getDataFromServer(requestVo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject,
					boolean paramBoolean) {
				try {
					LogUtils.d(TAG, "paramObject:"+paramObject);
					// Parsing goes ahead only when BaseParser.checkRresult accepts the reply;
					// otherwise nothing changes on screen.
					if(BaseParser.checkRresult(paramObject)){
						java.lang.String resTmp = JSONUtils.getString(paramObject, "result", "");
						LogUtils.d(TAG,"resTmp:"+resTmp);
						// Replaces _mListData with the freshly parsed list rather than appending
						// to it.
						_mListData = GsonUtils.fromJson( resTmp,new TypeToken<List<SuperCardSetBg>>() {
						});
						// The progress bar is hidden and the grid filled only for a non-empty
						// list; an empty or unparseable result leaves the spinner showing and no
						// adapter set, which onItemClick then treats as nothing to select.
						if(_mListData != null && _mListData.size()>0){
							_mPgb.setVisibility(View.GONE);
							// 向视图里填充数据
							setListViewData(isMore);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.d(TAG, e.getMessage());
				}
			}
		});
		
	}
	
	
	/**
	 * 视图数据填充
	 * 
	 * @param more
	 */
	private void setListViewData(boolean more) {
		// The first successful load creates the adapter; later loads either append (more) or
		// replace the rows. processLogic always passes false.
		if (this._mAdapter == null) {
			_mAdapter = new SuperCardSetBgAdapter(this, _mListData, 1,_mSelKey);
			_mListView.setAdapter(_mAdapter);
		} else {
			if (more) {
				_mAdapter.add(_mListData);
			} else {
				_mAdapter.update(_mListData);
			}
		}
	}
	
	/*显示返回按钮*/
	private void initVisibility() {
		/*返回按钮*/
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		/*返回按钮标题*/
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
		
		
	}
	
	
	/*点击事件*/
	private void initOnClickListener() {
		
		
		// The whole left header area is the back button's click target, handled in onClick.
		_mRelativeLayoutLeft.setOnClickListener(this);
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*返回按钮*/
		case R.id.main_head_title_ll_left:
			UIHelper.finishActivity((Activity)context);
			break;

		default:
			break;
		}
		
	}

	
	
	/**
	 * Set in onItemClick before a save request and cleared when its callback ends, after the
	 * try/catch, so a parse failure still clears it.
	 */
	private boolean isRunning = false;
	public void onOk(final SuperCardSetBg bean) {
		Map<java.lang.String,java.lang.String> jsonData = MapUtils.newHashMap();
		// Only the cover field is sent, so the last request parameter is a one-key JSON object.
		jsonData.put("cover", bean.url);
		RequestVo requestVo = new RequestVo();
		RequestVo.context = this.mActivity;
		RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
		jsonFactory.setMethod("SetUserBasic");
		Object[] array = { "6.0", Constants.APP,
				this.getDeviceInfo().mIMEI, "android", appContext.getLoginInfo().getToken(), appContext.getLoginInfo().getUid(), GsonUtils.toJson(jsonData) };
		jsonFactory.setParams(array);
		requestVo.requestJsonFactory = jsonFactory;
		
		super.getDataFromServer(requestVo, new DataCallback<java.lang.String>() {

			@Override
			public void processData(java.lang.String jsonObject, boolean paramBoolean) {
				try {
					// The reply's "result" is read as a boolean, defaulting to false when it is
					// missing.
					boolean res = JSONUtils.getBoolean(new JSONObject(jsonObject), "result", false);
					
					if(res){
						UIHelper.showToast(mActivity, mActivity.getString(R.string.h_hb_hy_save_suc));
						// The action name is "change_photo" followed by the user id, so only
						// receivers registered for this user's action get it.
						IntentHelper.sendAction(mActivity, "change_photo"+StringUtils.getUid(getApplicationContext()));
						finish();
					}else if(!res){
						UIHelper.showToast(mActivity, mActivity.getString(R.string.h_hb_hy_save_err));
					}
				} catch (Exception e) {
					LogUtils.d(TAG+ jsonObject + "|" + e.getMessage());
				}
				isRunning = false;
			}

		});
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Guards run in order: no adapter yet (the list never loaded), an item without a URL, then
		// a save that is still pending.
		if(_mAdapter == null){
			return;
		}
		final SuperCardSetBg bean = _mAdapter.getItem(position);
		if(bean == null || TextUtils.isEmpty(bean.url)){
			return;
		}
		if(isRunning){
			return;
		}
		isRunning = true;
		// The adapter is given the tapped URL before the request is sent, whether or not the save
		// later succeeds.
		_mAdapter.addItem(bean.url);
		onOk(bean);
	}

}
