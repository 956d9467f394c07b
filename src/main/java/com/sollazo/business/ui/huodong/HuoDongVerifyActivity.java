/*
 * Shows the applicants for one event, identified by the TID extra, in a checkable list and lets
 * the user approve them in one batch. onResume reads the id and calls getListViewData. Its
 * callback parses result.data into _mListData and hands it to setListViewData, which builds the
 * adapter once and later only swaps its data. The pass button calls submit, which sends every row
 * the adapter holds and, on a "true" reply, runs getListViewData again so the list matches the
 * server. The header's right text toggles select-all on the adapter.
 */
package com.sollazo.business.ui.huodong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.HuodongVerifyAdapter;
import com.sollazo.business.bean.HdVerifyEventApplyBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.widget.XListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 活动审核人员列表
 */
public class HuoDongVerifyActivity extends BaseActivity implements View.OnClickListener {

	protected static final String			TAG					= HuoDongVerifyActivity.class.getSimpleName();

	/**
	 * Intent extra key for the event id; if the caller puts no non-empty string under it, no list
	 * is ever requested.
	 */
	public static final String			TID					= TAG + "_TID";

	private RelativeLayout				_mRelativeLayoutLeft		= null;																			// 通知区左侧区
	private RelativeLayout				_mRelativeLayoutTitle;																						// 通知区标题

	public XListView					_mListView;

	public List<HdVerifyEventApplyBean>	_mListData;

	public HuodongVerifyAdapter					_mAdapter;

	public TextView						_mMain_head_title_text;																					// 中间title
	public TextView						_mMain_head_right_text;																					// 右边tip

	public TextView						_mTvSubmit;																									//通过按钮

	public ImageView						_mMainHeadSupercard;
	public TextView						_mMainHeadTitleSupercard;

	public String						mTid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only warns when offline; getListViewData checks the network again on its own and skips
		// the request without a message.
		if (appContext.isNetworkConnected()) {
		} else {
			UIHelper.showToastRes(HuoDongVerifyActivity.this, R.string.network_not_connected);
		}
		// Both calls dereference view fields, so findViewById must already have filled them by
		// this point.
		initOnClickListener();
		initVisibility();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.huodongverify_list);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so coming back to this screen re-reads the id
		// and reloads the list from the server.
		Intent intent = getIntent();
		if (intent != null) {
			mTid = intent.getStringExtra(TID);
		}
		//首次请求数据
		if(!TextUtils.isEmpty(mTid)){
			getListViewData();
		}
	}

	@Override
	protected void findViewById() {
		_mListView = (XListView) findViewById(R.id.huodong_verify_lv_list);
		// Load-more and pull-to-refresh are both off and the footer is hidden, so the rows only
		// change through getListViewData.
		_mListView.setPullLoadEnable(false);
		_mListView.setPullRefreshEnable(false);
		_mListView.mFooterView.setVisibility(View.GONE);

		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
		_mRelativeLayoutTitle = (RelativeLayout) findViewById(R.id.main_head_title_ll);
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		_mMain_head_right_text = (TextView) findViewById(R.id.main_head_title_publish);
		_mTvSubmit = (TextView) findViewById(R.id.tv_tongguo);
	}

	private void initVisibility() {
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
		_mMain_head_right_text.setVisibility(View.VISIBLE);
	}

	private void initOnClickListener() {
		_mRelativeLayoutLeft.setOnClickListener(this);
		_mMain_head_right_text.setOnClickListener(this);
		_mTvSubmit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMain_head_title_text.setText("");
		_mMain_head_right_text.setText(R.string.pub_selall);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_tongguo:			// 通过
				// Submit needs at least one row; with no adapter yet, or an empty one, the click
				// does nothing.
				if (_mAdapter != null && _mAdapter.getData().size() > 0) {
					submit();
				}
				break;
			case R.id.main_head_title_ll_left:			// 返回
				UIHelper.finishActivity((Activity) context);
				break;
			case R.id.main_head_title_publish:			// 全选
				if (_mAdapter != null) {
					// The label always names the action the next click will take: after checking
					// all it offers to clear, after clearing it offers to select all.
					if (_mAdapter.isCheckAll()) {
						_mAdapter.checkAll(false);
						_mMain_head_right_text.setText(R.string.pub_selall);
					} else {
						_mAdapter.checkAll(true);
						_mMain_head_right_text.setText(R.string.pub_emptyall);
					}
				}
				break;
			default:
				break;
		}
	}

	// 获取活动审核列表
	private void getListViewData() {
		// With no network nothing is sent and no dialog is shown. RequestVo.context is static, so
		// each request overwrites the shared context before sending.
		if (appContext.isNetworkConnected()) {					// 网络连接
			RequestVo vo = new RequestVo();
			RequestVo.context = context;
			vo.requestUrl = "https://api.service.example/api";
			RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
			jsonFactory.setMethod("GetEventApplyList");
			Object[] params = new Object[] { "6.0", Constants.APP,
					getDeviceInfo().mIMEI, "android",
					appContext.getLoginInfo().getToken(),
					appContext.getLoginInfo().getUid(), mTid, 10000, 0 };
			jsonFactory.setParams(params);
			vo.requestJsonFactory = jsonFactory;
			LogUtils.d("ZsxActivity", "jsonFactory: " + jsonFactory.toString());
			startProgressDialog();
			super.getDataFromServer(vo, new DataCallback<String>() {

				@Override
				public void processData(String paramObject, boolean paramBoolean) {
					try {
						// Dismissed first inside the try, so the dialog closes even when parsing
						// throws; the exception is then only printed.
						stopProgressDialog();
						if (BaseParser.checkRresult(paramObject)) {
							LogUtils.d(TAG, "paramObject:" + paramObject);
							// The rows sit under result.data; both lookups pass an empty string as
							// their default.
							String result = JSONUtils.getString(paramObject, "result", "");
							String data = JSONUtils.getString(result, "data", "");
							_mListData = GsonUtils.fromJson(data, new TypeToken<List<HdVerifyEventApplyBean>>() {
							});
							// A null or empty reply leaves the adapter as it was, so rows from an
							// earlier load stay on screen.
							if(_mListData!= null && _mListData.size()>0){
								setListViewData();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void setListViewData() {
			// The adapter is built once with the event id; later loads only replace its data,
			// keeping the same ListView binding.
			if (_mAdapter == null) {
				_mAdapter = new HuodongVerifyAdapter(HuoDongVerifyActivity.this, _mListData,mTid);
				_mListView.setAdapter(_mAdapter);
			} else {
				_mAdapter.setData(_mListData);
			}
	}
	
	private void submit(){
		RequestVo vo = new RequestVo();
		RequestVo.context = this;
		vo.requestUrl = "https://api.service.example/api";
		RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
		jsonFactory.setMethod("EventApplyAdmin");
		// The whole adapter data list is serialized to JSON and sent with the event id, and the
		// final "1" is passed as a string.
		Object[] params = new Object[] { "6.0", Constants.APP,
				getDeviceInfo().mIMEI, "android",
				AppContext.getInstance().getLoginInfo().getToken(),
				AppContext.getInstance().getLoginInfo().getUid(), mTid,
				GsonUtils.toJson(_mAdapter.getData()), "1" };
		jsonFactory.setParams(params);
		vo.requestJsonFactory = jsonFactory;
		startProgressDialog();
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				try {
					stopProgressDialog();
					if (BaseParser.checkRresult(paramObject)) {		// 返回真
						String result = new JSONObject(paramObject).getString("result");
						// Only a case-insensitive "true" reloads the list; any other reply or an
						// exception leaves the screen unchanged with the dialog dismissed.
						if ("true".equalsIgnoreCase(result)) {
							getListViewData();
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

}
