/*
 * Shows the logged-in user's starred friends from the local friendship table in a pull-to-refresh
 * list, 20 rows per page, newest first by time. processLogic opens the local database, resets the
 * offset and loads the first page after a short delay. onResume runs processLogic again unless a
 * preference flag holds 1. Pull-down reloads from offset 0. Pull-up asks for the next page only
 * when the last fetch returned a full 20 rows. The adapter is built on the first load; after that
 * each page either replaces its rows or is appended to them.
 */
package com.sollazo.business.ui.messages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.MessageMyAttentionsAdapter;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseListFragment;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.widget.XListView;

import java.util.List;

/**
 * The framework recreates fragments through the no-argument constructor, and in that case
 * _mActivity is taken from getActivity() when the view is created.
 */
@SuppressLint("ValidFragment")
public class MyStarsFragement extends BaseListFragment {
	private static final String TAG = "MyStarsFragement";

	private XListView _mListView;

	private List<DBFriendship> _mListData;

	private MessageMyAttentionsAdapter _mAdapter;

	/**
	 * Row offset used in the SQL limit clause. It starts at 0, grows by 20 on each load-more, and
	 * returns to 0 on refresh and in processLogic.
	 */
	public int _mSkip;

	/** 本地好友关系数据库 **/
	private FinalDBDemai _mDbDemaiDb3;

	/**
	 * Context used to open the database, stamp the refresh time and launch other activities. It is
	 * set either by the one-argument constructor or in onCreateView.
	 */
	private FragmentActivity _mActivity;

	/**
	 * The uid is read once, when the instance is created. The SQL prefixes below are built from
	 * it, so they keep that uid for the fragment's whole life.
	 */
	public String UID = String.valueOf(AppContext.getInstance().getLoginUid());
	public String sqlPrefix = "SELECT DISTINCT uid,name,noteName,company,post,attention,status,flag FROM T_FRIENDSRELATIONS WHERE OWNERID=" + UID + " ";
	public String sqlFirstBirthPrefix = "SELECT * FROM BIRTHDAY_REMIND WHERE OWNERID=" + UID + " ";

	public MyStarsFragement() {
		_mListData = ListUtils.newArrayList();
	}

	public MyStarsFragement(FragmentActivity mActivity) {
		_mActivity = mActivity;
		_mListData = ListUtils.newArrayList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (_mActivity == null) {
			_mActivity = getActivity();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		_mView = inflater.inflate(R.layout.message_activity_attentions_stars,
				container, false);
		return _mView;
	}

	@Override
	protected void findViewById() {
		_mListView = (XListView) _mView.findViewById(R.id.xlv_list);
		_mListView.setPullLoadEnable(true);
		_mListView.setPullRefreshEnable(true);
		_mListView.setXListViewListener(this);
	}

	@Override
	protected void processLogic() {
		// A new FinalDBDemai is built every time processLogic runs, and that includes each
		// onResume pass that is not skipped.
		_mDbDemaiDb3 = new FinalDBDemai(_mActivity, "demaiThree.db");

		_mSkip = 0;
		// Loading waits 200 ms on the creating thread's looper, then initListData, the first page and
		// the listeners run in that order.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initListData();
				getListViewData(false);
				initOnClickListener();
			}
		}, 200);
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
				AppContext.getInstance());
		int flag_demai_need_to_reflesh = sharedPreferencesUtil.get(
				"flag_demai_contact_to_search_no_reflesh", 0);

		// Any value other than 1, including the default 0 when the key is absent, reloads from the
		// first page on resume.
		if (flag_demai_need_to_reflesh != 1) {
			processLogic();
		}
	}

	private void initListData() {

	}

	private void initOnClickListener() {

	}

	/**
	 * 从本地数据库分页读取星标好友
	 */
	private void getListViewData(boolean addOrModify) {
		// With _mSkip = 40 the query ends in "limit 40,20", which fetches rows 41 to 60.
		// _mListData is replaced by this single page rather than accumulating.
		String strSQL = sqlPrefix+" and starflag=1 order by time desc limit "+_mSkip+","+20;
		_mListData = _mDbDemaiDb3.queryList(DBFriendship.class, strSQL,
				"T_FRIENDSRELATIONS");

		// A null result leaves the adapter as it was.
		if (_mListData != null && _mListData.size() >= 0) {
			setListViewData(addOrModify);
		}
	}

	/**
	 * 将列表数据绑定给MessageMyAttentionsAdapter
	 */
	private void setListViewData(boolean addOrModify) {
		// The first call hands this page's list object straight to the new adapter. Later calls
		// append the page when addOrModify is true and replace the rows when it is false.
		if (_mAdapter == null) {
			_mAdapter = new MessageMyAttentionsAdapter(this.getActivity(), _mListData);
			_mListView.setAdapter(_mAdapter);
		} else {
			if (addOrModify) {
				_mAdapter.addFriendships(_mListData);
			} else {
				_mAdapter.setFriendships(_mListData);
			}
		}
	}

	/**
	 * 下拉刷新：从第一页重新加载
	 */
	@Override
	public void onRefresh() {
		_mListData.clear();
		_mSkip = 0;

		_mListView.stopLoadMore();
		_mListView.stopRefresh();
		_mListView.setFreshTime(_mActivity, "MessageMyAttentionsFrushTime");

		getListViewData(false);
	}

	/**
	 * 上拉加载更多：上一页满20条时才加载下一页
	 */
	@Override
	public void onLoadMore() {
		// The check uses the size of the last page fetched. A page of 20 moves the offset to 20
		// and fetches rows 21 to 40. A page of 13 means there is nothing more, so only the spinner
		// is stopped.
		if (_mListData == null || _mListData.size() != 20) {
			_mListView.stopLoadMore();
		} else {
			_mSkip += 20;
			getListViewData(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_birthday:
			switchActivity(BirthdayActivity.class);
			break;

		default:
			break;
		}
	}

	// ==============================通用函数===============================
	private void switchActivity(Class<?> clazz) {
		final Intent intent = new Intent(_mActivity, clazz);
		startActivity(intent);
		// The hosting activity is finished after the launch, so pressing back does not return to
		// this screen.
		_mActivity.finish();
	}
}
