/*
 * Lets the user pick a contact from the local friendship table, or the "my groups" entry, and
 * delivers the choice as a ChoseGroupEvent on EventBus before finishing. Rows are read from the
 * T_FRIENDSRELATIONS table with FinalDBDemai in pages of 20. A first page rebuilds friendsList
 * with an optional null group row and self row; later pages are appended. Intent extras set the
 * title, the group and self rows and a mutual-only filter, and every event carries the uuid,
 * entity and requestCode extras. Picks made in the group chooser or another search screen come
 * back through onActivityResult.
 */
package com.sollazo.business.ui.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.CustomAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.bean.db.DBMyCircle;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.AttFunStarSearchActivity;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;
import com.sollazo.business.widget.XListView.IXListViewListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchFriendsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IXListViewListener {

	private RelativeLayout titleLayout;
	private TextView titleText;
	private XListView listView;
	private LinearLayout recommendLayout;

	private DBFriendshipAdapter friendsAdapter;

	private FinalDBDemai dbHelper;
	/**
	 * Taken from the logged-in user when the activity is constructed, so login info must exist by
	 * then.
	 */
	public String ownerId;
	/**
	 * Base query scoped to the owner; loadFriends appends the filter, order and limit to it.
	 */
	public String friendsSql;

	/**
	 * Handed to the adapter and only changed in place, never reassigned.
	 */
	private List<DBFriendship> friendsList = ListUtils.newArrayList();
	private List<DBFriendship> queryResult = ListUtils.newArrayList();

	/**
	 * Row offset for the SQL LIMIT: reset to 0 on refresh and advanced by 20 in onLoadMore.
	 */
	public int pageOffset;

	private String title;
	private boolean showGroup = true;
	private boolean doubleFocus = false;
	private boolean useSelf = false;

	public SearchFriendsActivity() {
		ownerId = String.valueOf(AppContext.getInstance().getLoginInfo().getUid());
		friendsSql = "SELECT DISTINCT uid,name,noteName,company,post,attention,status,flag"
				+ " FROM T_FRIENDSRELATIONS WHERE OWNERID=" + ownerId + " ";
		pageOffset = 0;
	}

	private void loadFriends(boolean isNext) {
		// Example: doubleFocus false and pageOffset 40 append " and (STARFLAG=1 or attention=0 or
		// attention=2) order by updatetime desc , time desc limit 40,20", which reads rows 41 to
		// 60; doubleFocus true keeps only attention=2.
		String sql = friendsSql + " and "
				+ (doubleFocus ? "attention=2" : "(STARFLAG=1 or attention=0 "
				+ "or attention=2)") + " order by updatetime desc , time desc"
				+ " limit " + pageOffset + "," + 20;
		queryResult = dbHelper.queryList(DBFriendship.class, sql,
				"T_FRIENDSRELATIONS");
		// With an empty page the list is left as it is, and the list view stays visible only if
		// the adapter already holds items.
		if (queryResult != null && queryResult.size() >= 1) {
			updateList(isNext);
		} else {
			if (friendsAdapter != null && friendsAdapter.getItems() != null
					&& friendsAdapter.getItems().size() > 0) {
				listView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.GONE);
			}
		}
	}

	private void updateList(boolean isNext) {
		// Because updateList runs only for a non-empty page, the group and self rows appear only
		// when the first query returns at least one friend.
		if (isNext) {
			friendsList.addAll(queryResult);
			friendsAdapter.notifyDataSetChanged();
		} else {
			friendsList.clear();
			// a null entry stands for the "my groups" row
			if (showGroup) {
				friendsList.add(null);
			}
			if (useSelf) {
				// The self row is built from login info instead of the database, so it has no
				// attention or status values.
				DBFriendship self = new DBFriendship();
				self.setUid("" + AppContext.getInstance().getLoginUid());
				self.setName(AppContext.getInstance().getLoginInfo().getName());
				self.setCompany(AppContext.getInstance().getLoginInfo().getCompany());
				self.setPost(AppContext.getInstance().getLoginInfo().getPost());
				friendsList.add(self);
			}
			friendsList.addAll(queryResult);
			friendsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.contacts_layout);
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			// Missing extras leave the defaults: group row shown, no mutual-only filter, no self
			// row.
			showGroup = intent.getBooleanExtra("showgroup", true);
			doubleFocus = intent.getBooleanExtra("doublefocus", false);
			useSelf = intent.getBooleanExtra("useself", false);
		}
	}

	@Override
	protected void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.back_layout);
		titleLayout.setOnClickListener(this);
		((Button) findViewById(R.id.back_btn)).setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.title_txt);
		titleText.setText(title);
		// The inflated banner becomes a list header; its recommend area opens a recommendation
		// search.
		View headView = View.inflate(this, R.layout.topbanner_layout, null);
		recommendLayout = (LinearLayout) headView
				.findViewById(R.id.attfun_star_layout);
		recommendLayout.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.contacts_listview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.addHeaderView(headView);
		friendsAdapter = new DBFriendshipAdapter(this, context, friendsList);
		listView.setAdapter(friendsAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {
		AppContext.getInstance().setCurrentPage(100);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.BroadcastType.contactRefreshAction);
		// Registered here and unregistered in onDestroy; the two must stay paired.
		registerReceiver(refreshReceiver, filter);
		// The database helper is created here, so loadFriends cannot run before initListener.
		dbHelper = new FinalDBDemai(this, "demaiThree.db");
		pageOffset = 0;
		loadFriends(false);
	}

	protected BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};

	@Override
	public void onRefresh() {
		// The query runs synchronously, so the indicators are stopped at once and the first page
		// is rebuilt from offset 0.
		friendsList.clear();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setFreshTime(this, "MessageMyAttentionsFrushTime");
		pageOffset = 0;
		loadFriends(false);
	}

	@Override
	public void onLoadMore() {
		if (queryResult != null) {
			queryResult.clear();
		}
		// The offset is advanced before the query and not rolled back for an empty page; for
		// example, 0 becomes 20 and loads rows 21 to 40.
		pageOffset += 20;
		loadFriends(true);
		listView.stopLoadMore();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the group chooser that onItemClick starts with code 2009; the chosen group is
		// posted with a null friendship and the activity closes.
		if (2009 == requestCode) {
			if (RESULT_OK == resultCode) {
				DBMyCircle group = (DBMyCircle) data
						.getSerializableExtra("res");
				EventBus.getDefault().post(
						new ChoseGroupEvent(group, null, getIntent()
								.getIntExtra("uuid", 0), getIntent()
								.getSerializableExtra("entity"), getIntent()
								.getIntExtra("requestCode", -1)));
				finish();
			}

		} else if (2100 == requestCode) {
			// On success the activity closes even without an entity, but an event is posted only
			// when one is returned.
			if (RESULT_OK == resultCode && data != null) {
				DBFriendship friendship = (DBFriendship) data
						.getSerializableExtra("SEARCH_RESULT_ENTITY");
				if (friendship != null) {
					EventBus.getDefault().post(
							new ChoseGroupEvent(null, friendship, getIntent()
									.getIntExtra("uuid", 0), getIntent()
									.getSerializableExtra("entity"),
									getIntent().getIntExtra("requestCode", -1)));
				}
				finish();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.attfun_star_layout:
			// Hidden while the recommendation search is open and shown again in onResume.
			recommendLayout.setVisibility(View.GONE);
			AttFunStarSearchActivity.start4(this,
					"SEARCH_TYPE_VALUE_REC_FRIENDS");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// two header rows precede the list items
		if (position - 2 < 0 || position - 2 >= friendsList.size()) {
			return;
		}
		// The null row opens the group chooser; any other row is posted as the choice at once.
		if (friendsList.get(position - 2) == null) {
			NavigationUtil.startRecMoreCircleForResult(context, ownerId, "选择群名片",
					2009);
		} else {
			EventBus.getDefault().post(
					new ChoseGroupEvent(null, friendsList.get(position - 2),
							getIntent().getIntExtra("uuid", 0), getIntent()
									.getSerializableExtra("entity"), getIntent()
									.getIntExtra("requestCode", -1)));
			finish();
		}
	}

	/**
	 * A null item draws the "my groups" row; otherwise it shows the avatar for the uid, the name
	 * and the post. Visibilities are set in both branches because views are recycled.
	 */
	class DBFriendshipAdapter extends CustomAdapter<DBFriendship> {
		final SearchFriendsActivity activity;

		public DBFriendshipAdapter(SearchFriendsActivity activity,
				Context context, List<DBFriendship> items) {
			super(context, items);
			this.activity = activity;
		}

		@Override
		public View newView(Context context, ViewGroup parent, int position) {
			return LayoutInflater.from(context).inflate(
					R.layout.contact_item_layout2, parent, false);
		}

		@Override
		public void bindView(View view, Context context, int position) {

			DBFriendship friendship = getItem(position);
			if (friendship == null) {
				((ImageView) view.findViewById(R.id.header_img))
						.setImageResource(R.drawable.new_group);
				((TextView) view.findViewById(R.id.user_name)).setText("我的群");
				view.findViewById(R.id.user_job).setVisibility(
						View.GONE);
				view.findViewById(R.id.auth_info).setVisibility(View.GONE);
				view.findViewById(R.id.auth_info_txt)
						.setVisibility(View.GONE);
			} else {
				FrescoImageHelper.getAvatar(
						URLs.buildFaceUrl(friendship.getUid(), "s"),
						(FrescoImageView) view.findViewById(R.id.header_img));
				((TextView) view.findViewById(R.id.user_name))
						.setText(friendship.getName());
				// The job line is shown only when a post is present.
				if (StringUtils.isEmpty(friendship.getPost())) {
					view.findViewById(R.id.user_job).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.user_job).setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.user_job)).setText(friendship
							.getPost());
				}
				view.findViewById(R.id.auth_info).setVisibility(View.GONE);
				view.findViewById(R.id.auth_info_txt)
						.setVisibility(View.GONE);
			}
		}

		/**
		 * Lets loadFriends check whether rows are already displayed.
		 */
		public List<DBFriendship> getItems() {
			return items;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		recommendLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration in initListener.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
