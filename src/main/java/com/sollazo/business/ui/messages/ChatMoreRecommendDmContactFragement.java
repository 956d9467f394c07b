/*
 * Shows the current user's friendship rows from a local database in a paged pull-to-refresh list,
 * optionally filtered by a keyword. initViews opens the database, loads the first page and then
 * wires the listeners and the arguments. Edits to the search box and the search button reset
 * paging and reload from offset 0, while load-more moves the offset by 20 and appends to the
 * adapter. When opened from chat in recommend/demaicontact mode, tapping a row copies it into a
 * RecContact and returns it as result code 200. In every case a tap on a non-null row finishes the
 * activity.
 */
package com.sollazo.business.ui.messages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.RecMoreContactMsgListAdapter;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.message.MessagePointChat;
import com.sollazo.business.ui.main.BaseListFragment;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.XListView;

import java.util.List;

/**
 * 筛出更多联系人界面
 * 
 * @ClassName: ChatMoreRecommendDmContactFragement
 */
@SuppressLint("ValidFragment")
public class ChatMoreRecommendDmContactFragement extends BaseListFragment {
	/**
	 * 按钮
	 */
	private Button searchButton;
	/**
	 * 空文本显示
	 */
	private TextView emptyView;
	/**
	 * db
	 */
	private FinalDBDemai db;
	/**
	 * ListView
	 */
	private XListView listView;
	/**
	 * 编辑框
	 */
	EditText searchInput;
	/**
	 * ListView适配器
	 */
	RecMoreContactMsgListAdapter adapter;
	/**
	 * Filled in initFromArguments, which compares type and subType with equals, so the arguments
	 * must carry both keys or the calls on them throw.
	 */
	private Bundle args = null;
	String type = null;
	String subType = null;
	FragmentActivity activity;
	InputMethodManager inputMethodManager;
	// 是否是从聊天界面发过来的
	boolean fromChat;
	/**
	 * 关键字
	 */
	String keyword;
	/**
	 * Created only in recommend/demaicontact mode and filled from the tapped row on click.
	 */
	IMessage.RecContact recContact = null;
	/**
	 * 查询偏移量
	 */
	public int offset = 0;
	/**
	 * 所属自己id
	 */
	public String ownerId = AppContext.getInstance().getUserId() + "";
	/**
	 * 基本sql
	 */
	public String baseSql = "SELECT * FROM T_FRIENDSRELATIONS WHERE OWNERID=" + ownerId + " ";
	/**
	 * 内容列表
	 */
	private List<DBFriendship> friendships = ListUtils.newArrayList();

	/**
	 * 加载联系人列表
	 */
	final void loadFriendships(boolean isLoadMore) {
		// 拼接上完整sql
		String sql = baseSql + " order by updatetime desc limit " + offset + "," + 20;
		// Replaces the friendships field with just the current page: offset 40 gives "limit
		// 40,20", rows 41 to 60. An empty page during load-more leaves the list untouched, while
		// on a fresh load it shows the empty view.
		friendships = db.queryList(DBFriendship.class, sql, "T_FRIENDSRELATIONS");
		if (friendships != null && friendships.size() > 0) {
			updateAdapter(isLoadMore);
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else if (!isLoadMore) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新适配器
	 */
	private void updateAdapter(boolean isLoadMore) {
		if (adapter == null) {
			// The adapter is first built from this page, and the set or add call below still runs
			// on it.
			adapter = new RecMoreContactMsgListAdapter(activity, friendships);
			listView.setAdapter(adapter);
		}
		if (isLoadMore) {
			// Load-more appends the new page; otherwise the adapter content is replaced.
			adapter.addFriendships(friendships);
		} else {
			adapter.setFriendships(friendships);
		}
	}

	/**
	 * 从参数获取相关配置信息
	 */
	private void initFromArguments() {
		// Runs after the first load in initViews, so the listeners set here apply only from then
		// on.
		inputMethodManager = ((InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE));
		searchInput.setHint(R.string.sc_edit_save_demai);
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					inputMethodManager.showSoftInput(view, 0);
				} else {
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if (adapter != null) {
					List<DBFriendship> datas = adapter.getData();
					if (datas != null) {
						// List positions are shifted by one, so pos 1 maps to the first data row.
						DBFriendship df = datas.get(pos - 1);
						if (df != null) {
							if (type.equals("recommend") && subType.equals("demaicontact")) {
								if (fromChat) {
									recContact.area = df.getArea();
									recContact.attention = df.getAttention();
									recContact.chatType = "demaicontact";
									recContact.company = df.getCompany();
									recContact.flag = df.getFlag();
									recContact.name = df.getName();
									recContact.notename = df.getNoteName();
									recContact.post = df.getPost();
									recContact.sequence = df.getSequence();
									recContact.starflag = df.getStarflag();
									recContact.status = df.getStatus();
									recContact.time = df.getTime() + "";
									recContact.uid = df.getUid();
									recContact.title = activity.getString(R.string.sc_chat_say_bee_noter);
									Intent intent = new Intent(activity, PointChatActivity.class);
									intent.putExtra("entity", recContact);
									intent.putExtra("type", type);
									intent.putExtra("subType", subType);
									// The caller receives the contact together with its type and
									// subType under result code 200.
									activity.setResult(200, intent);
								}
							}
							// Reached for any non-null row, whether or not a result was set above.
							activity.finish();
						}
					}
				}
			}
		});
		args = getArguments();
		type = args.getString("type");
		subType = args.getString("subType");
		fromChat = args.getBoolean("from_chat", false);
		if (type.equals("recommend") && subType.equals("demaicontact")) {
			// Takes the recContact field of a new MPointChat instance to use as the object that
			// gets filled.
			recContact = new MessagePointChat().new MPointChat().recContact;
		}
	}

	/**
	 * 为组件添加监听器
	 */
	private void bindListeners() {
		searchButton.setOnClickListener(this);
		// Every text change resets paging and reloads, so each keystroke runs a fresh query from
		// offset 0.
		searchInput.addTextChangedListener(new TextWatcher() {

			/**
			 * 编辑框值的改变事件
			 */
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 获取输入关键字
				keyword = searchInput.getText().toString();
				// 重置各项设置信息
				reset();
				// An empty box falls back to the unfiltered list rather than showing the search
				// toast.
				if (StringUtils.isEmpty(keyword)) {
					loadFriendships(false);
				} else {
					searchFriendships(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 创建主界面的UI
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		contentView = inflater.inflate(R.layout.sc_list_demai_form_contact, container, false);
		return contentView;
	}

	/**
	 * 初始化各个组件
	 */
	@Override
	protected void initData() {
		searchInput = (EditText) contentView.findViewById(R.id.sc_chat_emp_editText_demai);
		searchButton = (Button) contentView.findViewById(R.id.sc_chat_emp_submit_demai);
		emptyView = (TextView) contentView.findViewById(R.id.sc_chat_emp_listView_textView_demai);
		listView = (XListView) contentView.findViewById(R.id.sc_chat_emp_demai);
		// Both gestures call back into this fragment's onRefresh and onLoadMore.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
	}

	/**
	 * 搜索符合条件的列表数据
	 * 
	 * @param isLoadMore
	 *            是否是加载更多
	 */
	public void searchFriendships(boolean isLoadMore) {
		try {
			if (StringUtils.isEmpty(keyword)) {
				UIHelper.showToastRes(activity, R.string.sc_auto_text_search);
				return;
			}

			// 转义单引号，避免破坏sql
			String escaped = keyword.replace("'", "''");

			// 拼接上关键字语句
			StringBuffer kwsql = new StringBuffer();
			// The OR group is wrapped in parentheses so that it is ANDed as a whole with the
			// OWNERID condition in baseSql.
			kwsql.append(" and (name like '%" + escaped + "%'");

			kwsql.append(" or area like '%" + escaped + "%'");

			kwsql.append(" or post like '%" + escaped + "%'");

			kwsql.append(" or company like '%" + escaped + "%'");

			kwsql.append(" or sequence like '%" + escaped + "%'");

			kwsql.append(" or noteName like '%" + escaped + "%')");

			// 拼接上完整sql
			String sql = baseSql + kwsql.toString() + " order by updatetime desc limit " + offset + "," + 20;

			// For keyword "li" at offset 20, this fetches matching rows 21 to 40, newest
			// updatetime first.
			friendships = db.queryList(DBFriendship.class, sql, "T_FRIENDSRELATIONS");
			if (friendships != null && friendships.size() > 0) {
				updateAdapter(isLoadMore);
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else if (!isLoadMore) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * 填充每个组件的数据
	 */
	@Override
	protected void initViews() {
		activity = getActivity();
		// The database must be opened here, before loadFriendships queries it.
		db = new FinalDBDemai(activity, "demaiThree.db");
		// 初始化加载联系人
		loadFriendships(false);
		// Only a toast is shown, because the list reads local data whether or not a network is
		// present.
		if (!AppContext.getInstance().isNetworkConnected()) {
			UIHelper.showToastRes(activity, R.string.sc_load_network_error);
		}
		bindListeners();
		// Depends on the views found in initData and the activity set above.
		initFromArguments();
	}

	/**
	 * 重置查询偏移量和列表数据
	 */
	public void reset() {
		// Because the load methods reassign friendships, this clears the last fetched page, and
		// the adapter is cleared on its own.
		this.offset = 0;
		this.friendships.clear();
		if (adapter != null) {
			adapter.clear();
		}
	}

	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		friendships.clear();
		offset = 0;
		// Stops both indicators before reloading page 0, with or without the keyword.
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setFreshTime(activity, "MessageCreateCircleFrushTime");
		if (StringUtils.isEmpty(keyword)) {
			loadFriendships(false);
		} else {
			searchFriendships(false);
		}
	}

	/**
	 * 上拉加载更多数据
	 */
	@Override
	public void onLoadMore() {
		if (StringUtils.isEmpty(keyword)) {
			// Unfiltered load-more goes on only if the last page was full: 13 rows means the end
			// is reached, so the offset stays put.
			if (friendships != null && friendships.size() == 20) {
				this.offset += 20;
				loadFriendships(true);
				listView.stopLoadMore();
			} else {
				listView.stopLoadMore();
			}
		} else {
			// Search load-more always advances, and an empty next page keeps the rows already
			// shown.
			this.offset += 20;
			searchFriendships(true);
			listView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sc_chat_emp_submit_demai: {
			// An empty keyword only shows a toast, so the current list stays as it is.
			keyword = searchInput.getText().toString();
			if (StringUtils.isEmpty(keyword)) {
				UIHelper.showToastRes(activity, R.string.sc_auto_text_search);
				break;
			}
			offset = 0;
			// 重置各项设置信息
			reset();
			searchFriendships(false);
			break;
		}
		default:
			break;
		}
	}
}
