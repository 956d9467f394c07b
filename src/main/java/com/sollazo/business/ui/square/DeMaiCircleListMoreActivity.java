/*
 * Shows a grid of circles loaded from the server, either as search results when "type" is -1 (the
 * "c_id" extra is the search text) or as one paged list chosen by "type". processLogic picks the
 * endpoint and title. onResume resets the offset and loads the first page, and onLoadMore asks for
 * the next one. setData replaces or appends to both totalinfo and the adapter in step, so a grid
 * position in onItemClick indexes the matching circle. The tag flag decides whether a click opens
 * the chat screen or the detail screen.
 */
package com.sollazo.business.ui.square;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.UserPhotoAdapter;
import com.sollazo.business.bean.DeMaiCircleResult;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.widget.XGridView;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeMaiCircleListMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

	private XGridView gridView;
	private UserPhotoAdapter adapter;
	private TextView title;
	/**
	 * limit is the page size sent as "rows" and skip is the offset sent as "offset"; each
	 * onLoadMore adds limit to skip, so after two loads skip is 64.
	 */
	private int limit = 32,skip = 0;
	private List<DeMaiCircleResult.CircleContent> info  = new ArrayList<DeMaiCircleResult.CircleContent>();
	/**
	 * Holds every circle shown so far, in grid order, while info holds only the latest page.
	 */
	private List<DeMaiCircleResult.CircleContent> totalinfo = new ArrayList<DeMaiCircleResult.CircleContent>();
	private java.lang.String url,cond;
	/**
	 * Set true for the user's own circles (type 0 with cond equal to UID) and for types 4 and 5,
	 * making item clicks open the chat screen.
	 */
	private boolean tag = false;
	private int type = -1;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.square_circle_detail_activity);
		startProgressDialog();
		Intent intent = getIntent();
		cond = intent.getStringExtra("c_id");
		type = intent.getIntExtra("type",-1);
	}

	@Override
	protected void processLogic() {
		url = "http://service.sample.example/api/";

		if (type == -1) {
			title.setText(cond);
			url = url + "findcircle";
		} else {
			url = url + "getcirclelist";

			if (type == 0) {
				if (cond.equals(UID)) {
					tag = true;
					title.setText(getString(R.string.circle_my));
				} else {
					// Builds the title from the other user's name plus the circle_my string
					// without its first character.
					title.setText(getIntent().getStringExtra("name")
							+ getString(R.string.circle_my).substring(1));
				}
			} else if (type == 1) {
				title.setText(getString(R.string.circle_hot));
			} else if (type == 2) {
				title.setText(getString(R.string.circle_new));
			} else if (type == 3) {
			} else if (type == 4) {
				title.setText(getString(R.string.circle_edit_create));
				tag = true;
			} else if (type == 5) {
				tag = true;
				title.setText(getString(R.string.circle_edit_add));
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the offset makes every resume reload the first page and replace the grid
		// contents.
		skip = 0;
		gridView.setXListViewListener(this);
		getNewData(true);
	}

	/**
	 * add true replaces the grid with the response; false appends it as the next page.
	 */
	private void getNewData(final boolean add){
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = url; 
		HashMap<java.lang.String, Object> map = new HashMap<java.lang.String, Object>();
		map.put("apptoken", TOKEN);
		map.put("uid", UID);
		if(type != -1){
			map.put("offset", skip);
			map.put("rows", limit);
			// The server's type is one above the screen's, so screen type 2 is sent as 3.
			map.put("type", type+1);
		} else if(type == -1){
			map.put("mix", cond);
		}
		if(type == 0){
			map.put("other_id", cond);
		}
		map.put("sendtime", System.currentTimeMillis());
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;

		getDataFromServer(vo, new BaseActivity.DataCallback<java.lang.String>() {

			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				stopProgressDialog();
				if(paramObject != null && !paramObject.equals("")){
					setData(paramObject,add);
				}
			}
		});

	}

	private void setData(java.lang.String data,boolean add){
		DeMaiCircleResult dcr = GsonUtils.fromJson(data, DeMaiCircleResult.class);
		// Any response without success 1 leaves the grid and totalinfo untouched.
		if(dcr.success == 1){
			info = dcr.list;
			if(info == null){
				info = new ArrayList<DeMaiCircleResult.CircleContent>();
			}
			List<java.lang.String> urlStrings = new ArrayList<>();
			List<java.lang.String> datas = new ArrayList<>();

			// A null or empty appended page changes neither totalinfo nor the adapter.
			if(add || info.size() > 0){
				for(int i = 0;i < info.size(); i++){
					urlStrings.add(info.get(i).headimg);
					datas.add(info.get(i).name);
				}
				if(add){
					totalinfo.clear();
					totalinfo.addAll(info);
					adapter.updateData(urlStrings,datas);
				} else {
					totalinfo.addAll(info);
					adapter.addData(urlStrings,datas);

					// A page shorter than limit, for example 20 of 32, is taken as the last one,
					// so loading more stops.
					if(info.size() < limit){
						gridView.removeXListner();
					}
				}
			}
		}
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.main_head_title_text);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView = (XGridView)findViewById(R.id.circle_detail_gridview);
		gridView.setOnItemClickListener(DeMaiCircleListMoreActivity.this);
		adapter = new UserPhotoAdapter(DeMaiCircleListMoreActivity.this, false, 4.5f,"circle");
		gridView.setAdapter(adapter);
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
		// Without a login, a click only opens the login screen.
		if (!AppContext.getInstance().isLogin()) {
			context.startActivity(new Intent(context, LoginActivity.class));
		}else {
			if(!tag){
				startActivity(new Intent(this, DemaiCircleDetailActivity.class).
						putExtra("gid", totalinfo.get(arg2).cid).putExtra("title", totalinfo.get(arg2).name).putExtra("tag", tag));
			}else {
				startActivity(new Intent(this, CircleChatActivity.class).
						putExtra("cid", totalinfo.get(arg2).cid).putExtra("cname", totalinfo.get(arg2).name).putExtra("headImg", totalinfo.get(arg2).headimg));
			}
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// The search request is not paged, so it has no further page to load.
		if(type == -1){
			gridView.removeXListner();
			return;
		}
		// Moves the offset to the next page, for example from 0 to 32, before appending it.
		skip = skip + limit;
		getNewData(false);
	}

}
