/*
 * Lists blacklisted users in pages of limit entries starting at offset skip, appending on
 * load-more and replacing on refresh. userdatas mirrors the adapter's rows so a click position or
 * a removal index refers to the same user in both. The header button toggles a check mode. The
 * second press sends one updateBlacklist request for each checked uid and drops those users from
 * both lists.
 */
package com.sollazo.business.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.SearchFriendAdapter;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchFriends;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的----黑名单
 * 
 */
public class MyBlackFriendActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {

	private XListView listView;
	private TextView right;
	private SearchFriendAdapter searchAdapter;
	private int limit = 15;
	private int skip = 0;
	private List<SearchFriends.SearchAroundData> userdatas = new ArrayList<SearchFriends.SearchAroundData>();
	private boolean show = true;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.black_friends_activity);
	}

	@Override
	protected void processLogic() {
		getData(true);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.main_head_title_text)).setText(getString(R.string.mine_text9));
		right = (TextView) findViewById(R.id.main_head_title_publish);
		right.setText(getString(R.string.mine_text_remove));
		right.setVisibility(View.VISIBLE);

		findViewById(R.id.main_head_title_publish).setOnClickListener(this);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.black_list);
		listView.mHeaderView.setVisibility(View.GONE);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		searchAdapter = new SearchFriendAdapter(this, this, "user", 0);
		listView.setAdapter(searchAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//黑名单操作
				//点击条目-->跳转到超级名片
				startActivity(new Intent(MyBlackFriendActivity.this,SuperCardActivity.class)
						.putExtra("uid",userdatas.get(position-1).uid));
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.super_btn_back: //取消
			finish();
			break;
		case R.id.main_head_title_publish: //编辑
			
			// show is true while check boxes are hidden; the first press reveals them and relabels
			// the button, and the second applies the removal.
			if (show) {
				searchAdapter.showCheck(show);
				right.setText(getString(R.string.sure));
				show = false;
			}else {
				searchAdapter.showCheck(show);
				show = true;
				right.setText(getString(R.string.mine_text_remove));
				List<String> idsList = searchAdapter.getCheck();
				if (idsList != null && idsList.size() > 0) {
					// Disabled while the requests are issued and re-enabled afterward.
					right.setClickable(false);
					InfoMethod method = new InfoMethod();
					for (int i = 0; i < idsList.size(); i++) {
						method.updateBlacklist(this, this, idsList.get(i), 1);
						// Removing the same index from userdatas and the adapter keeps them
						// aligned; the loop stops at the first matching uid.
						for (int j = 0; j < userdatas.size(); j++) {
							if (userdatas.get(j).uid.equals(idsList.get(i))) {
								userdatas.remove(j);
								searchAdapter.remove(j);
								break;
							}
						}
					}
					right.setClickable(true);
				}
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * add true appends the returned page and false replaces all rows. A null or empty response, or
	 * a null result, leaves the list unchanged.
	 */
	private void getData(final boolean add) {
		RequestVo vo = new RequestVo();
		RequestVo.context = this;
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod("BlackList");
		factory.setParams(new Object[]{
				"6.0",Constants.APP,appContext.getDeviceInfo().mIMEI,"android",TOKEN,UID,limit,skip
		});
		vo.requestJsonFactory  = factory;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				if (paramObject != null && !paramObject.equals("")) {
					FirstRequest fRequest = GsonUtils.fromJson(paramObject,FirstRequest.class);
					if (fRequest.result != null) {
						// The untyped result is re-serialized and parsed again to obtain a typed
						// list of SearchAroundData.
						List<SearchFriends.SearchAroundData> data = GsonUtils.fromJson(GsonUtils.toJson(fRequest.result), new TypeToken<ArrayList<SearchFriends.SearchAroundData>>() {
						});
						if (add) {
							userdatas.addAll(data);
							searchAdapter.add(data);
						}else {
							userdatas.clear();
							userdatas.addAll(data);
							searchAdapter.update(data);
						}
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		listView.stopLoadMore();
		listView.stopRefresh();
		// Resetting the offset together with getData(false) reloads the first page in place of all
		// current rows.
		skip = 0;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		// Advances by one page, so skip goes 0, 15, 30 and so on, and each page is appended.
		skip += limit;
		getData(true);
	}
}
