/*
 * Shows a paged list of badges fetched with the "GetAllBadges" call, in pages of limit entries
 * starting at skip. Pull-to-refresh resets skip and replaces the adapter's contents, while
 * pull-to-load-more advances skip and appends. Each reply is parsed twice: first as the outer
 * FirstRequest, then its result is re-serialized and read as DemaiBadgesResult. The header's
 * publish button opens a chat screen and the back button closes the activity.
 */
package com.sollazo.business.ui.square.huizhanghouse;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.DemaiBadgesListAdapter;
import com.sollazo.business.bean.DemaiBadgesResult;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.SecretaryChatActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class AllHuizhangActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	
	private XListView listView;
	private DemaiBadgesListAdapter adapter;
	/**
	 * Page size and offset sent as the last two request parameters; skip only moves forward in
	 * steps of limit or returns to 0 on refresh.
	 */
	private int limit = 20 ;
	private int skip = 0;
	private List<DemaiBadgesResult.BadgeInfo> list = new ArrayList<DemaiBadgesResult.BadgeInfo>();
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.square_badge_activity);
		TextView titleTxt = (TextView) findViewById(R.id.main_head_title_text);
		
		titleTxt.setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void processLogic() {
		// The first page is requested in append mode, which adds it to the still-empty adapter.
		getData(true);
	}

	private void getData(final boolean isLoadMore) {
		RequestVo vo = new RequestVo();
		RequestVo.context = this;
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod("GetAllBadges");
		factory.setParams(new Object[] { "6.0", Constants.APP, getDeviceInfo().mIMEI, "android", TOKEN , UID, limit, skip});
		vo.requestJsonFactory = factory;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String paramT, boolean paramBoolean) {
				// Empty bodies and the literal "no request" are dropped without touching the list.
				if (paramT != null && !paramT.equals("") && !paramT.equals("no request")) {
					FirstRequest fRequest = GsonUtils.fromJson(paramT,
							FirstRequest.class);
					if (fRequest.result != null) {
						setData(GsonUtils.toJson(fRequest.result), isLoadMore);
					}
				}
			}
		});
	}

	/**
	 * Needs adapter, which is created in findViewById, to exist before any reply arrives. The list
	 * field holds only the latest page, not everything shown.
	 */
	private void setData(String result, boolean isLoadMore) {
		DemaiBadgesResult dbr = GsonUtils.fromJson(result, DemaiBadgesResult.class);
		if(dbr.data != null){
			list = dbr.data;
			if(isLoadMore){
				adapter.add(list);
			}else{
				adapter.update(list);
			}
		}
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.main_head_title_text).setVisibility(View.GONE);
		findViewById(R.id.main_head_title_publish).setVisibility(View.VISIBLE);
		findViewById(R.id.main_head_title_publish).setOnClickListener(this);
		((TextView) findViewById(R.id.main_head_title_publish)).setText(getString(R.string.badges_create_apply));
		
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		listView = (XListView) findViewById(R.id.square_badge_list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new DemaiBadgesListAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the list header occupies position 0
				adapter.open(arg2 - 1);
			}
		});
	}

	@Override
	public void onRefresh() {
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setFreshTime(this, "GetAllBadges");
		// Back to the first page. For example, after two load-mores skip is 40, so it is reset
		// before fetching with replace semantics.
		skip = 0 ;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		// The offset moves forward one page before the request, e.g. from 0 to 20 on the first
		// load-more.
		skip += limit ;
		getData(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_head_title_publish) {
			Intent iPoint = new Intent(this, SecretaryChatActivity.class);
			iPoint.putExtra("name", "机遇小秘书");
			iPoint.putExtra("uid", 1374);
			startActivity(iPoint);
		}else if(v.getId() == R.id.super_btn_back){
			finish();
		}
	}

}
