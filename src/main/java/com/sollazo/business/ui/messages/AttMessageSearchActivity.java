/*
 * Searches the signed-in user's locally stored contact keyword rows as the user types, and shows
 * the matches in a paging list. Each text change resets the offset and calls searchData, which
 * builds a query, stores the page in mList and hands it to setListViewData to replace or extend
 * the adapter's rows. onLoadMore moves the offset forward by one page and appends. Clearing the
 * box, the cancel buttons and touches on the list share clear and closeSearch, and closeSearch
 * leaves the screen only while no keyword is set.
 */
package com.sollazo.business.ui.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.AttMessageSearchAdapter;
import com.sollazo.business.bean.db.DBLocalSearchKeywords;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AttMessageSearchActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener, XListView.onXTouchEvent {
	private AttMessageSearchAdapter adapter;// 查询列表适配器
	private RelativeLayout rl_close;// 搜索文本框前面的一个叉叉退出
	private EditText et_search;// 聊天内容搜索输入框
	private String searchWord;// 聊天内容搜索关键字
	private XListView listView;// 聊天内容搜索结构显示列表
	private Button btn_cancel_content;// 删除聊天内容按钮
	private Button btn_cancel;// 聊天内容取消
	private TextView tv_empty_hint;
	private FinalDBDemai dbOper;
	/**
	 * Read once when the activity object is created, so a login must already exist by then; every
	 * query is limited to rows whose ownerId is this value.
	 */
	private String UID = AppContext.getInstance().getLoginInfo()
			.getUid();
	private static final int PAGE_SIZE = 20;// 默认分页大小
	/**
	 * Row offset of the next page. It is always a multiple of PAGE_SIZE and is reset to 0 whenever
	 * the keyword changes or the list is refreshed.
	 */
	private int _mSkip = 0;
	/**
	 * Holds only the most recent page. searchData replaces this reference, so the adapter gets
	 * each page through add or update rather than by sharing this list.
	 */
	private List<DBLocalSearchKeywords> mList = new ArrayList<DBLocalSearchKeywords>();
	/**
	 * Collects every page fetched since the last clear().
	 */
	private List<DBLocalSearchKeywords> mAllList = new ArrayList<DBLocalSearchKeywords>();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_attmessage_layout);
	}

	@Override
	protected void processLogic() {
		// The database must be open before the first keystroke can reach searchData.
		initDatabase();
		initOnClickListener();
		adapter = new AttMessageSearchAdapter(this, mList);
		listView.setAdapter(adapter);
	};

	@Override
	protected void onResume() {
		super.onResume();
		et_search.setFocusable(true);
		et_search.setFocusableInTouchMode(true);
		et_search.requestFocus();
		// The keyboard is requested from a timer 998 ms later rather than at once, after focus has
		// been requested above.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_search
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_search, 0);
			}
		}, 998);
	}

	private void initOnClickListener() {
		btn_cancel_content.setOnClickListener(this);
		// 输入关键字搜索
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty box resets the screen instead of querying, since searchData would only
				// show a toast for an empty keyword.
				if (StringUtils.isEmpty(s + "")) {
					btn_cancel_content.setVisibility(View.GONE);
					clear();
					searchWord = "";
					tv_empty_hint.setVisibility(View.GONE);
					listView.setBackgroundColor(getResources().getColor(
							R.color.full_transparent));
					_mSkip = 0;
				} else {
					listView.setBackgroundColor(getResources().getColor(
							R.color.full_transparent));
					btn_cancel_content.setVisibility(View.VISIBLE);
					searchWord = s.toString();
					_mSkip = 0;
					// false means the new first page replaces whatever the adapter showed for the
					// previous keyword.
					searchData(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 关闭搜索界面
		rl_close.setOnClickListener(this);
		// 取消
		btn_cancel.setOnClickListener(this);

	}

	// 清空查询内容
	private void clear() {
		// Lists are cleared only once an adapter exists; before processLogic runs, this does
		// nothing.
		if (adapter != null) {
			adapter.clear();
			mList.clear();
			mAllList.clear();
		}
	}

	// 初始化数据库
	private void initDatabase() {
		dbOper = new FinalDBDemai(context, "demaiFour.db");
	}

	// 得到需要的数据(好友备注/名称）
	public void searchData(Boolean addOrModify) {
		try {
			if (TextUtils.isEmpty(searchWord)) {
				UIHelper.showToastRes(context,
						R.string.havevein_fillinvitation_code_null);
			} else {
				// 特殊字符的处理
				searchWord = StringUtils.escapeSql(searchWord);

				// The keyword is matched as a substring in any of seven columns. The parentheses
				// keep the OR group apart from the ownerId and chattype conditions.
				StringBuffer sbWhere = new StringBuffer();
				sbWhere.append(" and (name like " + "'%" + searchWord + "%'");
				sbWhere.append(" or company like " + "'%" + searchWord + "%'");
				sbWhere.append(" or post like " + "'%" + searchWord + "%'");
				sbWhere.append(" or area like " + "'%" + searchWord + "%'");
				sbWhere.append(" or sequence like " + "'%" + searchWord + "%'");
				sbWhere.append(" or noteName like " + "'%" + searchWord + "%'");
				sbWhere.append(" or pyName like " + "'%" + searchWord + "%')");
				// The inner subquery picks, for each uid, the one matching row with the highest
				// chattype and then the latest time, so every contact appears once. The outer
				// query orders those rows by time and pages them; for example, _mSkip 20 gives
				// LIMIT 20,20, which returns rows 21 to 40.
				String sql = "select * from T_LOCALSEARCHKEYWORDS"
						+ " a where rowId=" + "(select rowId from "
						+ "T_LOCALSEARCHKEYWORDS where rowId="
						+ "(select rowId from T_LOCALSEARCHKEYWORDS"
						+ " where uid=a.uid" + " and ownerId='" + UID + "' "
						+ " and chattype='null' " + sbWhere.toString()
						+ " order by chattype desc,time desc limit 1) )"
						+ "order by time desc limit " + _mSkip + "," + PAGE_SIZE;
				mList = dbOper
						.queryList(DBLocalSearchKeywords.class, sql,
								"T_LOCALSEARCHKEYWORDS");
				mAllList.addAll(mList);
				setListViewData(addOrModify);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置数据适配器
	public void setListViewData(Boolean addOrModify) {
		if (adapter == null) {
			adapter = new AttMessageSearchAdapter(context, mList);
			listView.setAdapter(adapter);
		} else {
			// true appends a load-more page; false replaces the rows with a fresh first page.
			if (addOrModify) {
				adapter.add(mList);
			} else {
				adapter.update(mList);
			}
		}
		// The empty hint follows the adapter's total count, not just the last page, so a short
		// final page never shows it.
		if (adapter.getCount() <= 0) {
			tv_empty_hint.setVisibility(View.VISIBLE);
		} else {
			tv_empty_hint.setVisibility(View.GONE);
			listView.setBackgroundColor(getResources().getColor(
					R.color.home_background_color));
		}
		// Ends the footer's loading state whether or not any rows came back.
		listView.stopLoadMore();
	}

	@Override
	protected void findViewById() {
		UIHeaderUtil.setHeadLeftLayout(this, R.drawable.super_card_back,
				R.string.back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		UIHeaderUtil.setHeadMiddleLayout(this, R.string.message_contact);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_cancel_content = (Button) findViewById(R.id.btn_cancel_content);
		listView = (XListView) findViewById(R.id.xlv_list);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setxTouchEvent(this);
		tv_empty_hint = (TextView) findViewById(R.id.tv_empty_hint);

		rl_close = (RelativeLayout) findViewById(R.id.rl_close);

		btn_cancel = (Button) findViewById(R.id.btn_cancel);

	}

	@Override
	public void onRefresh() {
		// Rows are dropped at once and the first page is queried again. With an empty keyword,
		// searchData only shows a toast, so the list stays empty.
		adapter.clear();
		_mSkip = 0;
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setFreshTime(context, "MessageMyAttentionsFrushTime");
		searchData(false);
	}

	@Override
	public void onLoadMore() {
		// Only a full page of 20 suggests more rows; for example, a page of 7 ends paging and just
		// stops the footer.
		if (mList != null && mList.size() == PAGE_SIZE) {
			this._mSkip += PAGE_SIZE;
			searchData(true);
		} else {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_content:// 删除按钮
			// Setting empty text also fires onTextChanged, which clears the lists again and hides
			// this button.
			et_search.setText("");
			searchWord = "";
			clear();
			tv_empty_hint.setVisibility(View.GONE);
			break;
		case R.id.btn_cancel:
			// Clearing the keyword first lets closeSearch finish the screen even while text is
			// present.
			searchWord = "";
			closeSearch();
			break;
		// Leaves only when no keyword is set; otherwise the tap does nothing.
		case R.id.rl_close:
			closeSearch();
			break;
		default:
			break;
		}
	}

	private void closeSearch() {
		if (TextUtils.isEmpty(searchWord)) {
			finish();
		}
	}

	@Override
	public void onXTouchEvent(MotionEvent ev) {
		// A touch on the result list leaves the screen only while no keyword is entered.
		closeSearch();
	}
}
