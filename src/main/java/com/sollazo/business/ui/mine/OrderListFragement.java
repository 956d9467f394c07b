/*
 * Shows a paged, pull-to-refresh list of the logged-in user's orders, filtered by the "type"
 * argument. Creating the view and pulling down call loadOrders(false) to replace the list, and
 * scrolling to the end calls loadOrders(true) to append to it. Both post to the "mysellandbuy"
 * endpoint through the hosting BaseActivity, and the callback fills the shared orders list that
 * TMAdapter reads. The fragment stays registered with EventBus from onCreate to onDestroy and
 * reloads when a SaleOrderEvent names its order type. Tapping a row opens that order's detail
 * screen.
 */
package com.sollazo.business.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.BaseDataBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.TrystManagerBean;
import com.sollazo.business.event.SaleOrderEvent;
import com.sollazo.business.ui.cell.ListCell;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DataUtil;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.cobe.CodePullHandler;
import com.sollazo.business.widget.cobe.PtrListLayout;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.ptr.PtrDefaultHandler;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListFragement extends Fragment implements CodePullHandler {
	public int pageStart = 0;
	/**
	 * Sent as "limit" on every request, so each request asks for 20 orders.
	 */
	public int pageSize = 20;
	/**
	 * Set from the "type" argument in onCreateView. Values 0 to 3 are sent as the status filter,
	 * and SaleOrderEvent ids are compared against it.
	 */
	private int orderType = 0;
	/**
	 * Backing list for TMAdapter. It is cleared on refresh and appended on load-more, so its size
	 * is also the skip offset for the next page.
	 */
	List<TrystManagerBean> orders = new ArrayList<TrystManagerBean>();
	private ListView listView;
	TMAdapter adapter;
	/**
	 * Last hasmore flag from the server (1 means true), passed to ptrLayout to decide whether
	 * load-more stays enabled.
	 */
	boolean hasMore = false;
	PtrListLayout ptrLayout;
	Context context;
	View emptyView;

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		loadOrders(true);

	}

	@Override
	public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
		loadOrders(false);

	}

	// loadMore: append after the loaded items instead of reloading from the start
	public void loadOrders(final boolean loadMore) {
		RequestVo vo=new RequestVo();
		vo.requestUrl = URLs.tempBase + "mysellandbuy";
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
		dataMap.put("uid", AppContext.getInstance().getLoginInfo().getUid());
		dataMap.put("limit", pageSize);
		dataMap.put("type", 1);
		if (loadMore) {
			// Skip equals the number of items already shown. For example, after two pages of 20
			// the next request sends skip 40 with limit 20.
			dataMap.put("skip", adapter.getCount());
		} else {
			dataMap.put("skip", 0);
		}

		// With a type outside 0 to 3, the request carries no "status" key at all.
		if(orderType>=0&&orderType<4){
			dataMap.put("status", orderType);
		}
		
		dataMap.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = dataMap;
		((BaseActivity) getActivity()).requestData(vo, new BaseActivity.DataCallback<String>() {

			// The cache flag is not consulted, so every response goes through the same handling.
			@Override
			public void onResult(String response, boolean cache) {
				emptyView.setVisibility(View.VISIBLE);
				// Only a pull gesture leaves the layout refreshing, so this ends the spinner for
				// that case.
				if (ptrLayout.isRefreshing()) {
					ptrLayout.refreshComplete();

				}
				// Uses the hasMore value from the previous response. It is called again below with
				// the new value after a successful parse.
				ptrLayout.loadMoreFinish(false, hasMore);

				// A null or empty response leaves the list untouched and shows the network-error
				// toast.
				if (TextUtils.isEmpty(response)) {
					UIUtils.showToast(AppContext.getInstance().getString(R.string.abnormal_network));
				} else {

					MymeetlistBean mml = DataUtil.parseJson(response, MymeetlistBean.class);

					if (DataUtil.isSuccess(mml)) {
						// Refresh replaces the list, while load-more keeps the existing items so
						// the new page follows them.
						if (!loadMore) {
							orders.clear();
						}
						orders.addAll(mml.data);
						adapter.notifyDataSetChanged();
						if (mml.hasmore == 1) {
							hasMore = true;
						} else {
							hasMore = false;
						}
						ptrLayout.loadMoreFinish(false, hasMore);
					} else {
						DataUtil.showErrorOrMessage(mml, "加载失败");
					}
				}

			}
		});
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {

		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, footer);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.orders_fragement, null, false);
		context = getActivity().getApplicationContext();
		listView = (ListView) v.findViewById(R.id.list_order);
		emptyView=LayoutInflater.from(context).inflate(R.layout.empty_no_data, null,false);
		ptrLayout = (PtrListLayout) v.findViewById(R.id.ptr_layout);
		ptrLayout.setPullHandler(this);
		((ViewGroup)listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Bundle.getInt returns 0 when "type" is absent, but the fragment must be created with an
		// arguments Bundle.
		orderType=getArguments().getInt("type");
		// The empty view was added to the list's parent so that ListView can swap it in whenever
		// the adapter has no items.
		listView.setEmptyView(emptyView);
		listView.setDividerHeight(0);
		
		adapter = new TMAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int index, long arg3) {
				
				TrystManagerBean order = (TrystManagerBean) ((Adapter) adapterView.getAdapter()).getItem(index);
				NavigationUtil.startTrystDetailById(context, order.tid);
				
			}
		});
		// Hidden until the first response arrives; onResult makes it visible again.
		emptyView.setVisibility(View.GONE);
		loadOrders(false);
		return v;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Response shape: data holds one page of orders, and hasmore is 1 when more exist.
	 */
	class MymeetlistBean extends BaseDataBean {
		public List<TrystManagerBean> data;
		public int hasmore;
	}

	/**
	 * Reads straight from the fragment's orders list, so each change there must be followed by
	 * notifyDataSetChanged.
	 */
	class TMAdapter extends BaseAdapter {
		public TrystManagerBean getOrder(int index) {
			return orders.get(index);
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {

			return getOrder(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates tryst_manager_item only when there is no recycled row. Its root must be
				// a ListCell for the cast below.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tryst_manager_item, null);
			}
			ListCell tmc = (ListCell) convertView;
			tmc.bindData(getOrder(position), position, this);
			return convertView;
		}
	}

	/**
	 * EventBus delivers this on the main thread. It reloads from the start once for each entry in
	 * ids that equals orderType, so duplicate ids trigger repeated requests.
	 */
	public void onEventMainThread(SaleOrderEvent event) {
		for (int i = 0; i < event.ids.length; i++) {
			if(orderType==event.ids[i]){
				loadOrders(false);
			}
		}

	}
}
