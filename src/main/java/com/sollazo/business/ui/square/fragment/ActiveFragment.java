/*
 * Shows recommended feeds from the server's resourcesRecommendNew method in a pull-to-refresh
 * list, with a grid of keyword tags from the fragment arguments as the list's header. Tapping a
 * tag opens SearchFriendsActivity for that tag; tapping a feed opens an event or a dynamic detail
 * screen. getData builds the request from the host BaseActivity's token and uid plus the current
 * skip, and setData appends to or replaces both totlecontent and the adapter together, so they
 * stay index-aligned for the click handler. onRefresh and onLoadMore only move skip and choose
 * between appending and replacing.
 */
package com.sollazo.business.ui.square.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.SearchFriendAdapter;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchCommendResult;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.haveveins.HaveveinsUsersDynamicDetailsActivity;
import com.sollazo.business.ui.huodong.HuodongDetailActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.OpportunityActivity;
import com.sollazo.business.ui.square.SearchActivity;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class ActiveFragment extends Fragment implements XListView.IXListViewListener{

	private XListView listView;
	private TextView _mListViewEmpty;
	private SearchFriendAdapter adapter;
	private Context context;
	/**
	 * Adapter for the header tag grid, borrowed from UsersFragment.
	 */
	private UsersFragment.MyAdapter adapterItem;
	/**
	 * skip and limit page the request; onLoadMore advances skip by limit, giving offsets 30, 60,
	 * 90.
	 */
	public int skip = 0;
	public int limit = 30;
	private ArrayList<SearchActivity.SeachKeyBean.UserSearch> list2 = new ArrayList<SearchActivity.SeachKeyBean.UserSearch>();
	/**
	 * Holds only the page most recently received.
	 */
	private List<SearchCommendResult.ContentInfo> content = new ArrayList<SearchCommendResult.ContentInfo>();
	/**
	 * Mirror of every feed row in the adapter, so item clicks can look up the uid, id and subtype
	 * of the tapped feed.
	 */
	private List<SearchCommendResult.ContentInfo> totlecontent = new ArrayList<SearchCommendResult.ContentInfo>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment must be created with arguments; a missing "data" entry only leaves the tag
		// grid empty.
		final Bundle bundle = getArguments();
		View view = inflater.inflate(R.layout.search_friends_activity, null,false);
		context = getActivity().getApplicationContext();
		List<String> data = bundle.getStringArrayList("data");
		
		GridView gridView = new GridView(context);
		// MyAdapter is a non-static inner class, so a UsersFragment instance is created only to
		// own it; tag 1 selects the compact keyword-cell style.
		adapterItem = new UsersFragment().new MyAdapter(1, context);
		gridView.setNumColumns(4);
		gridView.setAdapter(adapterItem);
		gridView.setVerticalSpacing(DeviceInfoUtils.dip2px(context, 10));
		gridView.setHorizontalSpacing(DeviceInfoUtils.dip2px(context, 3));
		if (data != null) {
			// Height is rows times 40dp, where rows is size/4 rounded up: 10 tags give 2 with a
			// remainder, so 3 rows, while 8 tags give exactly 2. The 48 px added below matches the
			// 24 px top and bottom padding.
			int height = DeviceInfoUtils.dip2px(context, 40);
			if (data.size() % 4 == 0) {
				height *= data.size() / 4;
			} else {
				height *= data.size() / 4 + 1;
			}
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height + 3 * 16);
			gridView.setLayoutParams(params);
			gridView.setPadding(3 * 8, 3 * 8, 3 * 8, 3 * 8);
			adapterItem.updateData(data);
		}
		// A transparent selector removes the default press highlight, leaving the adapter's
		// colours to mark the selection.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapterItem.setSelectColor(position);
				// The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed
				// to start an activity from it. The tapped tag is sent as both title and search
				// key, with type "active".
				context.startActivity(new Intent(context,SearchFriendsActivity.class)
					.putExtra("title", (String) adapterItem.getItem(position))
					.putExtra("type", "active")
					.putExtra("key", (String) adapterItem.getItem(position))
					.putExtra("from", "super")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));	
			}
		});
		view.findViewById(R.id.super_card_titletop).setVisibility(View.GONE);
		listView = (XListView) view.findViewById(R.id.search_friend_list);
		adapter = new SearchFriendAdapter(context, (BaseActivity) getActivity(), "dynamic",4);
		listView.setAdapter(adapter);
		// The grid becomes a leading row of the list, which shifts feed rows in the positions the
		// list click listener receives.
		listView.addHeaderView(gridView);
		_mListViewEmpty=(TextView) view.findViewById(R.id.search_friend_list_empty);
	
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Two is subtracted in total before totlecontent is indexed, once here and once at
				// each lookup: the row at position 2 reads index 0.
				int i = position - 1;
				HaveveinIndex.BlockData entity = new HaveveinIndex.BlockData();
				HaveveinIndex.KVFeedDetail vk_Feeds = new HaveveinIndex.KVFeedDetail();
				vk_Feeds.uid = totlecontent.get(i - 1).uid;
				String id2 = totlecontent.get(i - 1).id;
				// The feed id arrives as a string, but the detail entity needs a long, so
				// StringUtils.toLong converts it.
				vk_Feeds.id = StringUtils.toLong(id2);
				entity.mFeedDetail = vk_Feeds;
				Intent intent;
				// Subtype "10002" opens HuodongDetailActivity with the uid and id as extras; any
				// other subtype opens the dynamic detail screen with the wrapped entity.
				if(totlecontent.get(i-1).subtype.equals("10002")){
					intent = new Intent(context, HuodongDetailActivity.class)
					.putExtra("targetId", totlecontent.get(i-1).uid)
					.putExtra("tid", totlecontent.get(i-1).id);
				}else{
					getActivity().getIntent().getIntExtra("role",
							-1);
					intent = new Intent(context, 
							HaveveinsUsersDynamicDetailsActivity.class)
					.putExtra("entityudynamic", entity);
				}
				startActivity(intent);
			}
		});
		// Shows the layout's bottom section with only its publish button, which opens
		// OpportunityActivity.
		view.findViewById(R.id.bottom_source_when_type_signin).setVisibility(View.VISIBLE);
		view.findViewById(R.id.tv_search_friend_when_type_2_activity).setVisibility(View.GONE);
		view.findViewById(R.id.tv_search_friend_when_type_2_publish).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent pubishIntent = new Intent(v.getContext(),OpportunityActivity.class);
				startActivity(pubishIntent);
				
			}
		});
		TextView textView = (TextView) view.findViewById(R.id.tv_search_friend_when_type_2_publish);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
		// These margins are raw pixels, not dp.
		params.setMargins(20, 0, 20, 10);
		textView.setLayoutParams(params);
		// The initial load uses replace mode with skip 0.
		getData(false);
		return view;
	}

	private void getData(final boolean add) {
		RequestVo vo = new RequestVo();
		RequestVo.context = context;
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod("resourcesRecommendNew");
		factory.setParams(new Object[] { "6.0", Constants.APP,
				AppContext.getInstance().getDeviceInfo().mIMEI, "android",
				((BaseActivity) getActivity()).TOKEN, ((BaseActivity) getActivity()).UID,"8005",limit, skip });
		vo.requestJsonFactory = factory;
		((BaseActivity) getActivity()).getDataFromServer(vo,
				new BaseActivity.DataCallback<String>() {

					@Override
					public void processData(String paramObject,
							boolean paramBoolean) {
						// Null, empty or "no request" responses are ignored and change nothing.
						if (paramObject != null && !paramObject.equals("")
								&& !paramObject.equals("no request")) {
							FirstRequest fRequest = GsonUtils.fromJson(
									paramObject, FirstRequest.class);
							if (fRequest.result != null) {
								String da = GsonUtils.toJson(fRequest.result);
								setData(da, add);
							}
						}

					}
				});
	}
	private void setData(String da, boolean add) {
		SearchCommendResult commends = GsonUtils.fromJson(da, SearchCommendResult.class);
		// If the page has no content, both lists keep their rows, but the empty-view check below
		// still runs.
		content = commends.content;
		if (content != null) {
			if (add) {
				// Appending to totlecontent and the adapter together keeps their indexes aligned
				// for the click handler.
				totlecontent.addAll(content);
				adapter.addDyna(content);
			} else {
				totlecontent.clear();
				totlecontent.addAll(content);
				adapter.updateDyna(content);
			}
		}
		// With no rows, the empty text replaces the whole list, tag header grid included.
		if (adapter != null) {
			if (adapter.getCount() <= 0) {
				_mListViewEmpty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				_mListViewEmpty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		} else {
			_mListViewEmpty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setFreshTime(context, "SearchResultList");
		skip = 0;
		getData(false);
		
	}

	@Override
	public void onLoadMore() {
		listView.stopLoadMore();
		// The next page is requested at the new offset and appended.
		skip += limit;
		getData(true);
		
	}
	

}
