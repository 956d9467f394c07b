/*
 * Lists the owner's phone contacts from T_CONTACTSFRIENDS in demaiThree.db, 20 rows at a time,
 * under a search header. initViews opens the database, resets offset and loads the first page.
 * Pull-to-refresh does the same, while load-more advances offset by 20 and appends rows as long as
 * the last page was full. Query results reach MobileContactsAdapter through showContacts, which
 * creates the adapter once and then adds or replaces rows. onResume restores the search bar and
 * reloads from the first page unless a stored preference flag equals 1.
 */
package com.sollazo.business.ui.messages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.MobileContactsAdapter;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.component.DMContactNewlyIncreasedController;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseListFragment;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.widget.XListView;

import java.util.List;

/**
 * Suppressed because of the one-argument constructor. A fragment built with the no-argument
 * constructor takes activity from its host in initViews.
 */
@SuppressLint("ValidFragment")
public class MobileContactsFragement extends BaseListFragment{
	private RelativeLayout searchEntry;
	private XListView listView;
	private FinalDBDemai database;
	/**
	 * Holds only the most recently loaded page; onLoadMore reads its size to decide whether
	 * another page may exist.
	 */
	private List<DBMobileListinfo> contacts = ListUtils.newArrayList();

	private MobileContactsAdapter adapter;
	private LinearLayout headerView;
	private LinearLayout searchBar;
    private BaseActivity activity;
	/**
	 * Row offset for the next query; it starts at 0 and only changes in steps of 20.
	 */
	public int offset;

	/**
	 * Read when the fragment is constructed, so the query stays tied to the user who was logged in
	 * at that moment. Rows whose name or mobile is the literal text 'null' are left out.
	 */
	public String uid = AppContext.getInstance().getLoginInfo().getUid() + "";
	public String contactsQuery = "SELECT * FROM T_CONTACTSFRIENDS WHERE OWNERID=" +uid+" AND name !='null' AND mobile != 'null' " ;
	
	public MobileContactsFragement(){
	}
	
	public MobileContactsFragement(BaseActivity activity){
		this.activity= activity;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		contentView = inflater.inflate(R.layout.fragment_mobile_contacts, container, false);
		headerView = (LinearLayout) inflater.inflate(R.layout.search_bar, null);
		return contentView;
	}

	@Override
	protected void initData() {
		// headerView and contentView come from createView, which must have run first.
		searchEntry = (RelativeLayout)headerView.findViewById(R.id.layout_search_table);
		searchBar = (LinearLayout)headerView.findViewById(R.id.layout_search_bar);
		listView = (XListView) contentView.findViewById(R.id.lv_MyAttentions);
		listView.addHeaderView(headerView);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		searchEntry.setOnClickListener(this);
	}

	private void loadContacts(boolean append){
		// Orders rows by type rank: 1 first, then -2, then 2, then 0, and all others last. With
		// offset 40 the tail reads limit 40,20, which returns rows 41 to 60.
		String sql = contactsQuery  + "order by case type " + 
				"when 1 then 1 " +
				"when -2 then 2 " + 
				"when 2 then 3 " +
				"when 0 then 4" +
				" else 5 end "+ "limit " + offset  + "," + 20; 
		contacts = database.queryList(DBMobileListinfo.class, sql, "T_CONTACTSFRIENDS");
		// An empty or null page leaves the adapter untouched, so the rows already shown stay.
		if(contacts != null && contacts.size() > 0){
			showContacts(append);
		}
	}
	
	private void showContacts(boolean append){
		try {
			if(adapter == null){
				// The first page that has rows creates the adapter whatever append is. After that,
				// append adds the page, and otherwise the page replaces all rows.
				adapter = new MobileContactsAdapter(getActivity(),contacts, DMContactNewlyIncreasedController.getMobileCount(),activity);
				listView.setAdapter(adapter);
			}else{
				if(append){
					adapter.addContacts(contacts);
				}else{
					adapter.setContacts(contacts);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void initViews() {
		// A fragment built with the no-argument constructor has no activity of its own yet, so it
		// falls back to its host when that host is a BaseActivity.
		if (activity == null && getActivity() instanceof BaseActivity) {
			activity = (BaseActivity) getActivity();
		}
		database = new FinalDBDemai(activity, "demaiThree.db");
		offset = 0;
		loadContacts(false);
		setupSync();
	}

	private void setupSync() {
	}

	@Override
	public void onRefresh() {
			if (adapter != null) {
				adapter.setFilterType(0);
			}
			if (contacts != null) {
				contacts.clear();
			}
			offset = 0;
			// Both indicators stop at once, because the reload below runs synchronously on this
			// thread.
			listView.stopLoadMore();
			listView.stopRefresh();
			listView.setFreshTime(activity, "MessageMyAttentionsFrushTime");
			loadContacts(false);
	}

	@Override
	public void onLoadMore() {
		// A full page of 20 means more rows may follow; a short, empty or null page ends paging.
		// For example, pages of 20 and then 7 rows stop after the second.
		if (contacts != null && contacts.size() == 20) {
			offset +=20;
			loadContacts(true);
		} else {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search_table:
			searchBar.setVisibility(View.GONE);
			// A negative top padding equal to the bar's height pushes it out of view; onResume
			// sets both back.
			searchBar.setPadding(0, -searchBar.getHeight() , 0, 0);
			NavigationUtil.startMsgAndFriendSearchType1(getActivity());
			break;
		default:
			break;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		searchBar.setVisibility(View.VISIBLE);
		searchBar.setPadding(0, 0, 0, 0);
		
		 SharedPreferencesUtil spu = new SharedPreferencesUtil(AppContext.getInstance());
	     Integer flag = spu.get("flag_demai_contact_to_search_no_reflesh", Integer.valueOf(0));
    	 // The flag defaults to 0, so the list reloads from the first page on every resume unless
    	 // the flag is 1.
    	 if (flag != 1) {
    		 initViews();
    	 }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
