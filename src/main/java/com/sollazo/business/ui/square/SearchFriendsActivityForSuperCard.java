/*
 * Shows one list screen whose content and actions depend on an integer type, chosen in setType
 * from the intent's "type" string and whether "key" is non-empty. The screen can show users,
 * sign-ins, bee members, recommended resources, circle feeds, collections, business or activity
 * results, or birthday reminders. loadViewLayout reads the extras, findViewById wires the search
 * box, list and header button, and processLogic sets the title and adapter and then calls getData.
 * getData sends a named server method with a positional parameter array. Its callback unwraps the
 * result and passes it to setData, which parses it by type and either replaces or appends the
 * adapter rows. The fields skip, limit, key and type are shared by every step, and totle and
 * totlecontent mirror the adapter rows so item clicks can find the tapped entry.
 */
package com.sollazo.business.ui.square;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.SearchFriendAdapter;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.bean.FangFengResult;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchCommendResult;
import com.sollazo.business.bean.SearchFriends;
import com.sollazo.business.config.Constants;
import com.sollazo.business.dialog.HSignInDialog;
import com.sollazo.business.ui.haveveins.HaveveinsUsersDynamicDetailsActivity;
import com.sollazo.business.ui.haveveins.RecCircleSearchActivity;
import com.sollazo.business.ui.huodong.HuodongDetailActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.LoginActivity;
import com.sollazo.business.ui.mine.ActiveDetailShortClass;
import com.sollazo.business.ui.mine.OpportunityActivity;
import com.sollazo.business.ui.mine.PublishActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.FirstImg;
import com.sollazo.business.widget.XListView;

import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for most views and as the XListView pull-to-refresh and load-more
 * listener through onRefresh and onLoadMore.
 */
public class SearchFriendsActivityForSuperCard extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	/**
	 * skip is the paging offset sent with each request. onLoadMore advances it by limit (0, 50,
	 * 100 and so on), and a refresh or new search resets it to 0. type holds the mode code from 0
	 * to 9 that every switch below branches on.
	 */
	public int skip = 0, type = 1, limit = 50;
	public String from = "";
	private String listType;

	PopupWindow popupWindow;
	InputMethodManager inputManager;

	/**
	 * What key holds depends on type: typed search text for 0, a circle id for 5 (passed as "cid"
	 * to PublishActivity), a JSON member list for 3, and "eventhost" or "nearbussiness" for 8,
	 * where those two values add coordinates to the request.
	 */
	public String key;// 用户词
	private String title;
	private String _mIsFirstRun;
	private FragmentPagerAdapter bannerAdapter;

	private FragmentManager manager;
	public Handler handler;
	ViewPager pager;
	/**
	 * Banner entries shown in the header pager. MyPagerAdapter.getCount and the auto-scroll
	 * handler read this field directly.
	 */
	private List<SearchFriends.SearchBanner> banners = new ArrayList<SearchFriends.SearchBanner>();
	/**
	 * userdatas is the latest page of users; totle accumulates the shown users and must stay in
	 * step with searchAdapter, because item clicks index into it.
	 */
	private List<SearchFriends.SearchAroundData> userdatas = new ArrayList<SearchFriends.SearchAroundData>();
	private List<SearchFriends.SearchAroundData> totle = new ArrayList<SearchFriends.SearchAroundData>();
	/**
	 * content is the latest page for types 4 to 8; totlecontent accumulates those rows in step
	 * with dynaAdapter, and item clicks index into it.
	 */
	private List<SearchCommendResult.ContentInfo> content = new ArrayList<SearchCommendResult.ContentInfo>();
	private List<SearchCommendResult.ContentInfo> totlecontent = new ArrayList<SearchCommendResult.ContentInfo>();
	/**
	 * Bee members parsed from key in type 3. Item clicks read from it when totle is empty.
	 */
	List<FangFengResult.BeeMember> dList = new ArrayList<FangFengResult.BeeMember>();
	/**
	 * Filled from the request factory's id for user searches and forwarded as "fromid" when a user
	 * card is opened.
	 */
	private String fromid = "";
	/**
	 * searchAdapter backs the user lists (types 0, 1, 2 and 9); dynaAdapter backs the content
	 * lists (types 4 to 8).
	 */
	private SearchFriendAdapter searchAdapter, dynaAdapter;
	/**
	 * Adapter for the bee list, created in findViewById only for type 3. setChangeIcon forwards to
	 * it.
	 */
	SearchFriendAdapter sa;
	private EditText text;
	private TextView _mListViewEmpty;
	private XListView listView;
	private HSignInDialog mDialog;
	private HaveveinIndex.BlockData _mBlockData;
	private String hd_sign_in_hint;
	/**
	 * Controls whether the type-2 bottom bar is shown. It starts from the "isshow" extra,
	 * defaulting to true, and is cleared by the cancel button.
	 */
	private boolean mBottomDialogVisibility = true;
	/**
	 * Uids of the bee members, collected in findViewById and passed to allChangeCard by the header
	 * button.
	 */
	ArrayList<String> itemUids = new ArrayList<String>();

	/**
	 * Extras are read before setType runs because the hd_sign_in branch needs mActivity and
	 * _mBlockData to be set already.
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.search_friends_activity);
		mActivity = this;
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		inputManager = (InputMethodManager) getSystemService("input_method");
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		key = intent.getStringExtra("key");
		listType = intent.getStringExtra("type");
		mBottomDialogVisibility = intent.getBooleanExtra("isshow", true);
		_mIsFirstRun = intent.getStringExtra("isFirstRun");
		_mBlockData = (HaveveinIndex.BlockData) intent
				.getSerializableExtra(Constants.ENTITY_PARAM.blockData);
		hd_sign_in_hint = intent.getStringExtra("hd_sign_in_hint");

		setType(listType);
	}

	/**
	 * Reuses the running instance for a new launch: it re-reads title, key and type, resets paging
	 * and reloads. isshow, isFirstRun and the block data keep their earlier values. setIntent is
	 * not called, so getIntent() inside setType still returns the launching intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		title = intent.getStringExtra("title");
		key = intent.getStringExtra("key");
		listType = intent.getStringExtra("type");
		setType(listType);
		skip = 0;
		processLogic();
	}

	/**
	 * Works in two passes. The first pass maps list types that do not need a key and clears key,
	 * so the second pass never fires for them. The second pass runs only when key is non-empty.
	 * Example: "circle" with key "12" gives type 5, but "circle" with an empty key leaves type
	 * unchanged (1 on the first call). An unknown or null string also leaves type unchanged.
	 */
	private void setType(String t) {
		if (t != null) {
			if (t.equals("search_users")) {
				type = 1;
				key = "";
			} else if (t.equals("sign_in")) {
				type = 2;
				key = "";
			} else if (t.equals("fangfeng")) {// key为用户列表
				type = 3;
			} else if (t.equals("resources_recommend")) {
				type = 4;
				key = "";
			} else if (t.equals("collect")) {
				type = 6;
				key = "";
			} else if (t.equals("hd_sign_in")) {
				// When the activity is hosted inside a parent activity, the parent becomes
				// mActivity before the dialog is built. The dialog is created only when block data
				// arrived; after that the screen behaves as type 2.
				if (mActivity.getParent() != null) {
					mActivity = mActivity.getParent();
				}
				if (_mBlockData != null) {
					mDialog = new HSignInDialog(this, mActivity, _mBlockData);
					mDialog.processService(mActivity);
				}
				type = 2;
				key = "";
			}
		}
		// Example: "user" with key "abc" gives type 0 and also reads "from", which setData checks
		// for "super".
		if ((key != null && !key.equals(""))) {
			if (t != null) {
				if (t.equals("circle")) {// 圈子动态
					type = 5;
				} else if (t.equals("resources_search")) {
					type = 7;
				} else if (t.equals("user")) {
					type = 0;
					from = getIntent().getStringExtra("from");
				} else if (t.equals("busi") || t.equals("active")) {
					type = 8;
				} else if (t.equals("circle_birthday")) {// 生日提醒
					type = 9;
				}
			}
		}
	}

	/**
	 * Needs text and listView, which findViewById assigns; type 0 dereferences text here. Type 3
	 * only sets its title, since its rows come from key rather than from the server.
	 */
	@Override
	protected void processLogic() {// 获取数据
		if (type == 3) {// 放蜂
			((TextView) findViewById(R.id.main_head_title_text))
					.setText(getString(R.string.fang_feng));
		} else {
			((TextView) findViewById(R.id.main_head_title_text)).setText(title);
			if (type == 0) {
				text.setText(title);
			}
			switch (type) {
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				// Type 6 shares the content adapter but gets no header button.
				if (type == 4 || type == 5 || type == 7 || type == 8) {
					findViewById(R.id.main_head_title_publish).setVisibility(
							View.VISIBLE);
					findViewById(R.id.main_head_title_publish)
							.setOnClickListener(this);
					// Type 7 replaces the header title with the button label.
					if (type == 7) {
						((TextView) findViewById(R.id.main_head_title_publish))
								.setText(getString(R.string.success_create_apply));
						findViewById(R.id.main_head_title_text).setVisibility(
								View.GONE);
					} else {
						((TextView) findViewById(R.id.main_head_title_publish))
								.setText(getString(R.string.main_head_title_publish));
						((TextView) findViewById(R.id.main_head_title_publish))
								.setBackgroundColor(getResources().getColor(
										R.color.full_transparent));
					}
				}
				// A new content adapter is built on every call, so a reload after onNewIntent
				// starts from an empty list.
				dynaAdapter = new SearchFriendAdapter(this, this, "dynamic",
						type);
				listView.setAdapter(dynaAdapter);
			}
			getData(false);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		event.getKeyCode();
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Replaces the list adapter with a new user adapter. setData calls this for the first page
	 * when no user adapter exists yet.
	 */
	public void getSearchFriend(int type) {
		searchAdapter = new SearchFriendAdapter(this, this, "user", type);
		listView.setAdapter(searchAdapter);
	}

	/**
	 * add is passed through to setData: true appends the page and false replaces the list. Every
	 * parameter array starts with the same six header values, and the server reads them by
	 * position, so their order must not change. Type 3 sets no method at all.
	 */
	public void getData(final boolean add) {// 获取数据接口
		startProgressDialog();
		RequestVo vo = new RequestVo();
		RequestVo.context = this;
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();

		switch (type) {
		case 0:
		case 1:
		case 2:
			// Records the request factory's id before sending, so the user-card click can pass it
			// on as "fromid".
			if (type != 3)
				fromid = factory.getId();
			// The two coordinates are sent right after UID for all three user-list types.
			double[] location = LocationUtils.getInstance(this)
					.getLocalJingWei();
			findViewById(R.id.square_search_list).setVisibility(View.VISIBLE);
			factory.setMethod("SearchUsers");
			// Sending type itself tells the server which of the user lists 0, 1 or 2 is wanted;
			// key is the search text, or empty for the default lists.
			factory.setParams(new Object[] { "6.0", Constants.APP,
					appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID,
					location[0], location[1], limit, skip, type, key });
			break;
		case 3:// 放蜂
			break;
		case 4:
			findViewById(R.id.square_search_list).setVisibility(View.VISIBLE);
			factory.setMethod("resourcesRecommendNew");
			factory.setParams(new Object[] { "6.0", Constants.APP,
					appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID,
					"8005", limit, skip });
			break;
		case 5:
			findViewById(R.id.square_search_list).setVisibility(View.GONE);
			factory.setMethod("GetCircleDynamic");
			factory.setParams(new Object[] { "6.0", Constants.APP,
					appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID,
					key, limit, skip });
			break;
		case 6:
			factory.setMethod("CollectionList");
			factory.setParams(new Object[] { "6.0", Constants.APP,
					appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID,
					1, limit, skip });
			break;
		case 7:
			factory.setMethod("GetMainData");
			factory.setParams(new Object[] { "6.0", Constants.APP,
					appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID,
					limit, skip, key });
			break;
		case 8:
			factory.setMethod("searchsourcebytext");
			// The "active" list sends "8005" with no coordinates. Other type-8 lists send "0" and
			// add coordinates only for the keys "eventhost" and "nearbussiness".
			if (listType.equals("active")) {
				LocationUtils.getInstance(this).getLocalJingWei();
				factory.setParams(new Object[] { "6.0", Constants.APP,
						appContext.getDeviceInfo().mIMEI, "android", TOKEN,
						UID, key, "8005", limit, skip });
			} else {
				if (key.equals("nearbussiness") || key.equals("eventhost")) {
					double[] loca = LocationUtils.getInstance(this)
							.getLocalJingWei();
					factory.setParams(new Object[] { "6.0", Constants.APP,
							appContext.getDeviceInfo().mIMEI, "android", TOKEN,
							UID, key, "0", limit, skip, loca[0], loca[1] });
				} else
					factory.setParams(new Object[] { "6.0", Constants.APP,
							appContext.getDeviceInfo().mIMEI, "android", TOKEN,
							UID, key, "0", limit, skip });
			}
			break;
		case 9:// 生日提醒
			// The birthday request carries no limit or skip, so every call returns the full set.
			factory.setMethod("GetBirthNoticeCircle");
			factory.setParams(new Object[] { "6.0", Constants.APP,
					appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID,
					key });
			break;
		}
		vo.requestJsonFactory = factory;

		getDataFromServer(vo, new BaseActivity.DataCallback<String>() {

			@Override
			public void processData(String object, boolean paramBoolean) {
				// Empty bodies and the literal "no request" are ignored. The progress dialog is
				// stopped for every response.
				stopProgressDialog();
				if (object != null && !object.equals("")
						&& !object.equals("no request")) {
					// The result object is serialized back to JSON so setData can parse it into
					// whichever class the current type needs.
					FirstRequest fRequest = GsonUtils.fromJson(object,
							FirstRequest.class);
					if (fRequest.result != null) {
						String da = GsonUtils.toJson(fRequest.result);
						setData(da, add);
					}
				}
			}
		});
	}

	/**
	 * Linear scan of totle by uid; setData uses it to drop rows already shown when a page is
	 * appended.
	 */
	private boolean isContains(String uid) {
		boolean hasAdd = false;
		for (int i = 0; i < totle.size(); i++) {
			if (totle.get(i).uid.equals(uid)) {
				hasAdd = true;
				break;
			}
		}
		return hasAdd;
	}

	/**
	 * First decides which bottom bar to show, then parses da by type. Types 0 to 2 and 9 feed
	 * searchAdapter; types 4 to 8 feed dynaAdapter.
	 */
	private void setData(String da, boolean add) {
		if (type == 2) {
			if (mBottomDialogVisibility) {
				findViewById(R.id.bottom_source_when_type_signin)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_search_friend_when_type_2_publish)
						.setOnClickListener(this);
				findViewById(R.id.tv_search_friend_when_type_2_activity)
						.setOnClickListener(this);
			}
		} else if (type == 0 && from != null && from.equals("super")) {
			findViewById(R.id.bottom_source).setVisibility(View.VISIBLE);
			findViewById(R.id.search_bottom_dialog).setOnClickListener(this);
			((TextView) findViewById(R.id.search_bottom_dialog))
					.setText(getString(R.string.super_card_look_circles));
			findViewById(R.id.search_bottom_dialog_cancle)
					.setOnClickListener(this);
		} else {
			findViewById(R.id.bottom_source).setVisibility(View.GONE);
			findViewById(R.id.bottom_source_when_type_signin).setVisibility(
					View.GONE);
		}
		switch (type) {
		case 0:
		case 1:
		case 2:
			SearchFriends sf = GsonUtils.fromJson(da, SearchFriends.class);
			userdatas = sf.data;
			// Banners are replaced only while no pager exists or when the new page brings a
			// non-empty list. Example: page one brings 3 banners and the pager is built; a later
			// page brings none, and the 3 banners stay.
			if (bannerAdapter == null || (sf.banner != null && sf.banner.size() > 0)) {
				banners = sf.banner;
			}
			if (banners != null && banners.size() > 0) {
				// The banner pager is built once, when banners first arrive. Later loads only
				// notify it, and getCount() reads the replaced banners field.
				if (bannerAdapter == null) {
					setViewPager();
				} else {
					bannerAdapter.notifyDataSetChanged();
				}
			}
			// The user adapter is created on the first page only. Later pages assume it already
			// exists.
			if (skip == 0) {
				if (searchAdapter == null) {
					getSearchFriend(type);
				}
			}
			if (userdatas != null) {
				// Walks backwards so removing an entry does not shift entries not yet visited.
				// Because && binds tighter than ||, an entry is dropped when it is already in
				// totle during an append, or when indexOf finds an equal entry earlier in the same
				// page (i differs from position under SearchAroundData equality).
				for (int i = userdatas.size() - 1; i >= 0; i--) {
					int position = userdatas.indexOf(userdatas.get(i));
					if (isContains(userdatas.get(i).uid) && add || i != position) {// 重复的
						userdatas.remove(i);
					}
				}

				if (add) {// 上拉加载无刷新
					totle.addAll(userdatas);
					searchAdapter.add(userdatas);
					if (skip > 0) {
						// Moves the list to just before the appended rows. Example: skip 50
						// selects position 49.
						listView.setSelection(skip - 1);
					}
				} else {// 有刷新
					// A refresh scrolls back to the first row below the headers and replaces both
					// totle and the adapter rows.
					listView.setSelectionAfterHeaderView();
					totle.clear();
					totle.addAll(userdatas);
					searchAdapter.update(userdatas);
				}
			}
			// Shows the empty-text view instead of the list when the adapter is missing or has no
			// rows.
			if (searchAdapter != null) {
				if (searchAdapter.getCount() <= 0) {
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
			break;
		case 3:// 放蜂
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			if (type == 5) {// 圈子动态
				SearchCommendResult.CircleBar circlebar = GsonUtils.fromJson(
						da, SearchCommendResult.CircleBar.class);
				// When data is null, content keeps its value from the previous response.
				if (circlebar.data != null) {
					content = circlebar.data;
				}
			} else if (type == 6) {// 我的收藏
				// The collection result is a bare JSON array, so it is parsed straight into a
				// list.
				content = GsonUtils
						.fromJson(
								da,
								new TypeToken<ArrayList<SearchCommendResult.ContentInfo>>() {
								});
			} else {
				SearchCommendResult commends = GsonUtils.fromJson(da,
						SearchCommendResult.class);
				if (commends != null) {
					content = commends.content;
				}
			}
			// A null content skips the adapter update, leaving the rows already shown.
			if (content != null) {
				if (add) {// 上拉加载无刷新
					totlecontent.addAll(content);
					dynaAdapter.addDyna(content);
				} else {
					totlecontent.clear();
					totlecontent.addAll(content);
					dynaAdapter.updateDyna(content);
				}
			}
			if (dynaAdapter != null) {
				if (dynaAdapter.getCount() <= 0) {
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
			break;
		case 9:// 生日提醒
			// Rebuilt from scratch on every response. onLoadMore passes add as false for type 9,
			// so the adapter is always replaced.
			userdatas.clear();
			// Parsed as a raw HashMap, so each value is a generic Gson structure. It is turned
			// back into JSON to get a typed list.
			HashMap<String, SearchFriends.SearchAroundData> map = new Gson().fromJson(da,
					HashMap.class);
			if (map != null && map.size() > 0) {
				Set<Map.Entry<String, SearchFriends.SearchAroundData>> set = map.entrySet();
				Iterator<Map.Entry<String, SearchFriends.SearchAroundData>> iterator = set
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, SearchFriends.SearchAroundData> mapentry = iterator.next();
					List<SearchFriends.SearchAroundData> list = GsonUtils.fromJson(
							GsonUtils.toJson(mapentry.getValue()),
							new TypeToken<List<SearchFriends.SearchAroundData>>() {
							});
					String bir = mapentry.getKey();
					// For a key of at least 8 characters, characters 5 and 6 become the month and
					// 7 and 8 the day, each followed by a localized unit string. Shorter keys are
					// used as they are.
					if (bir != null && bir.length() >= 8) {
						bir = bir.substring(4, 6) + getString(R.string.month)
								+ bir.substring(6, 8) + getString(R.string.day);
					}
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							// Every member under a date key gets that label in newsource for the
							// adapter to show.
							list.get(i).newsource = bir;
							userdatas.add(list.get(i));
						}
					}
				}
				totle.clear();
				totle.addAll(userdatas);
				if (searchAdapter == null) {
					searchAdapter = new SearchFriendAdapter(this, this, "user",
							type);
					listView.setAdapter(searchAdapter);
				}
				if (add) {// 上拉加载无刷新
					searchAdapter.add(userdatas);
				} else {// 有刷新
					searchAdapter.update(userdatas);
				}
			}
			break;
		}
	}

	/**
	 * Runs with type and key already set by setType and reads both to decide the initial UI. The
	 * search button and the keyboard search action share the same logic.
	 */
	@Override
	protected void findViewById() {
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		text = (EditText) findViewById(R.id.et_search);
		if (type == 0) {
			text.setText(key);
		}
		findViewById(R.id.search_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Non-empty text runs a new search from the first page: types 4 and 8
						// switch to the business search (8), and all others to user search (0).
						// Empty text reloads the default list only for "resources_recommend" (type
						// 4, empty key) and "busi" (type 8, key "eventhost"); other list types do
						// nothing.
						key = text.getText().toString().trim();
						if (!TextUtils.isEmpty(key)) {
							if (type == 4 || type == 8)
								type = 8;
							else
								type = 0;
							skip = 0;
							getData(false);
							inputManager.hideSoftInputFromWindow(
									text.getWindowToken(), 0);
							((TextView) findViewById(R.id.main_head_title_text))
									.setText(key);
							text.setHint(title);
						} else {
							if ("resources_recommend".equals(listType)) {
								type = 4;
								key = "";
								getData(false);
								inputManager.hideSoftInputFromWindow(
										text.getWindowToken(), 0);
								((TextView) findViewById(R.id.main_head_title_text))
										.setText(title);
							}
							if ("busi".equals(listType)) {
								type = 8;
								key = "eventhost";
								getData(false);
								inputManager.hideSoftInputFromWindow(
										text.getWindowToken(), 0);
								((TextView) findViewById(R.id.main_head_title_text))
										.setText(title);
							}
						}
					}
				});
		text.setOnClickListener(this);
		// Tapping the box at first does not focus it. onClick for et_search enables focus and
		// opens the keyboard.
		text.setFocusableInTouchMode(false);
		text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// A soft-keyboard action arrives with a null event. Hardware Enter arrives as both
				// down and up, and only the down is handled. true is returned only for the search
				// and unspecified actions, so other actions keep their default handling.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH
							|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
						key = text.getText().toString().trim();
						if (!TextUtils.isEmpty(key)) {
							((TextView) findViewById(R.id.main_head_title_text))
									.setText(key);
							if (type == 4 || type == 8)
								type = 8;
							else
								type = 0;
							skip = 0;
							getData(false);
							inputManager.hideSoftInputFromWindow(
									text.getWindowToken(), 0);
							((TextView) findViewById(R.id.main_head_title_text))
									.setText(key);
							text.setHint(title);
						} else {
							// Same empty-text fallback as the search button: it reloads the
							// default list for these two list types only.
							if ("resources_recommend".equals(listType)) {
								type = 4;
								key = "";
								getData(false);
								inputManager.hideSoftInputFromWindow(
										text.getWindowToken(), 0);
								((TextView) findViewById(R.id.main_head_title_text))
										.setText(title);
							}
							if ("busi".equals(listType)) {
								type = 8;
								key = "eventhost";
								getData(false);
								inputManager.hideSoftInputFromWindow(
										text.getWindowToken(), 0);
								((TextView) findViewById(R.id.main_head_title_text))
										.setText(title);
							}
						}
						handled = true;
					}
				}
				return handled;
			}
		});
		listView = (XListView) findViewById(R.id.search_friend_list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// In type 2 the sign-in bar hides while the user drags the list and
						// reappears when scrolling stops. A fling leaves it as it is.
						if (type == 2) {
							if (mBottomDialogVisibility) {
								switch (scrollState) {
								case SCROLL_STATE_IDLE:
									findViewById(
											R.id.bottom_source_when_type_signin)
											.setVisibility(View.VISIBLE);
									break;
								case SCROLL_STATE_TOUCH_SCROLL:
									findViewById(
											R.id.bottom_source_when_type_signin)
											.setVisibility(View.GONE);
									break;
								default:
									break;
								}
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
		_mListViewEmpty = (TextView) findViewById(R.id.search_friend_list_empty);

		if (type == 2) {
			TextView mIvMore = (TextView) findViewById(R.id.main_head_title_publish);
			mIvMore.setText("");
			mIvMore.setBackgroundResource(R.drawable.square_more);
			mIvMore.setVisibility(View.VISIBLE);
			mIvMore.setOnClickListener(this);
		}
		// For type 0 the header button is shown only when the list type is a sign-in one.
		// Otherwise it stays hidden.
		if (type == 0) {
			if ("sign_in".equalsIgnoreCase(listType) || "hd_sign_in".equalsIgnoreCase(listType)) {
				TextView mIvMore = (TextView) findViewById(R.id.main_head_title_publish);
				mIvMore.setText("");
				mIvMore.setBackgroundResource(R.drawable.square_more);
				mIvMore.setVisibility(View.VISIBLE);
				mIvMore.setOnClickListener(this);
			} else {
				TextView mIvMore = (TextView) findViewById(R.id.main_head_title_publish);
				mIvMore.setText("");
				mIvMore.setBackgroundResource(R.drawable.square_more);
				mIvMore.setVisibility(View.GONE);
			}
		}

		// The bee list is fixed: pulling is disabled and the rows come from key as JSON. Their
		// uids feed the "change all" header action.
		if (type == 3) {
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			listView.mFooterView.hide();
			dList = GsonUtils.fromJson(key,
					new TypeToken<ArrayList<FangFengResult.BeeMember>>() {
					});
			if (dList != null && dList.size() > 0) {
				sa = new SearchFriendAdapter(this, this, "bee", type);
				listView.setAdapter(sa);
				sa.addBee(dList);
				TextView right = (TextView) findViewById(R.id.main_head_title_publish);
				right.setVisibility(View.VISIBLE);
				right.setText(getString(R.string.fang_feng_all_change));
				right.setOnClickListener(this);
				for (int i = 0; i < dList.size(); i++) {
					itemUids.add(dList.get(i).uid);
				}
			}
		} else {
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this);
		}

		// When banners exist, the pager header takes one position, and every index below subtracts
		// one more. Example: with banners, the first data row arrives as position 2, becomes 1,
		// and reads index 0.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (banners != null && banners.size() > 0) {
					arg2 = arg2 - 1;
				}
				if (type == 4 || type == 5 || type == 6 || type == 7
						|| type == 8) {
					HaveveinIndex.BlockData entity = new HaveveinIndex.BlockData();
					HaveveinIndex.KVFeedDetail vk_Feeds = new HaveveinIndex.KVFeedDetail();
					vk_Feeds.uid = totlecontent.get(arg2 - 1).uid;
					String id = totlecontent.get(arg2 - 1).id;
					vk_Feeds.id = StringUtils.toLong(id);
					entity.mFeedDetail = vk_Feeds;
					String subType = totlecontent.get(arg2 - 1).subtype;
					int role = getIntent().getIntExtra("role", -1);
					String cid = totlecontent.get(arg2 - 1).cid;
					// In circle feeds, subtype "9003" opens the vote detail with role and cid.
					// Subtype "10002" opens the activity detail: the owner's view when the item
					// uid matches the logged-in user, the public view otherwise. Everything else
					// opens the feed detail.
					if (type == 5 && TextUtils.equals(subType, "9003")) {// 投票动态
						String vote_id = totlecontent.get(arg2 - 1).vote_id;
						startActivity(new Intent(SearchFriendsActivityForSuperCard.this,
								VoteDetailActivity.class)
								.putExtra("entityudynamic", entity)
								.putExtra("role", role)
								.putExtra("cid", StringUtils.toInt(cid)));
					} else if (subType.equals("10002")) {
						Intent intent;// 活动
						if (totlecontent.get(arg2 - 1).uid.equals(AppContext
								.getInstance().getLoginInfo().getUid()))
							intent = new Intent(SearchFriendsActivityForSuperCard.this,
									ActiveDetailShortClass.class);
						else
							intent = new Intent(SearchFriendsActivityForSuperCard.this,
									HuodongDetailActivity.class);

						startActivity(intent.putExtra("targetId",
								totlecontent.get(arg2 - 1).uid).putExtra(
								"tid", totlecontent.get(arg2 - 1).id));
					} else {
						Intent intent = new Intent(
								SearchFriendsActivityForSuperCard.this,
								HaveveinsUsersDynamicDetailsActivity.class)
								.putExtra("entityudynamic", entity);
						if (type == 5) {
							intent.putExtra("role", role);
							intent.putExtra("cid", StringUtils.toInt(cid));
						}
						startActivity(intent);
					}
				} else {
					// User rows require login. Position 0 is ignored, and the bee list is used
					// only while no searched users are held in totle.
					if (!appContext.isLogin()) {
						context.startActivity(new Intent(context,
								LoginActivity.class));
					} else {
						if (arg2 >= 1) {
							if (dList != null
									&& (totle == null || totle.size() <= 0)) {// 放蜂时
								startActivity(new Intent(
										SearchFriendsActivityForSuperCard.this,
										SuperCardActivity.class).putExtra(
										"uid", dList.get(arg2 - 1).uid));
							} else {
								startActivity(new Intent(
										SearchFriendsActivityForSuperCard.this,
										SuperCardActivity.class)
										.putExtra("uid",
												totle.get(arg2 - 1).uid)
										.putExtra("fromid", fromid));
							}
						}
					}

				}
			}
		});
	}

	/**
	 * Dispatches by view id. The header button's action depends on type: the popup for sign-in
	 * lists, change-all for 3, opportunities for 4 and 8, and publishing into the circle for 5,
	 * with key as cid.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.et_search) {
			text.setFocusableInTouchMode(true);
			text.requestFocus();
			inputManager.showSoftInput(text, 0);
		} else if (v.getId() == R.id.super_btn_back) {
			finish();
		} else if (v.getId() == R.id.main_head_title_publish) {
			if (type == 2 || type == 0) {
				if ("sign_in".equalsIgnoreCase(listType)
						|| "hd_sign_in".equalsIgnoreCase(listType)) {
					makePopupWindowForType2();
				}
			} else if (type == 3) {// 全部更换邀请
				new UserDynamicMtthod().allChangeCard(itemUids, this, this, null);
			} else if (type == 4) {
				Intent intent = new Intent(this, OpportunityActivity.class);
				startActivity(intent);
			} else if (type == 5) {
				startActivity(new Intent(this, PublishActivity.class).putExtra(
						"cid", key).putExtra("name", title));
			} else if (type == 8) {
				startActivity(new Intent(this, OpportunityActivity.class));
			}
		} else if (v.getId() == R.id.btn_register) {
			Intent rintent = new Intent(context, LoginActivity.class);
			rintent.putExtra("type", 2);
			context.startActivity(rintent);
		} else if (v.getId() == R.id.btn_login) {
			Intent lintent = new Intent(context, LoginActivity.class);
			lintent.putExtra("type", 3);
			context.startActivity(lintent);
		} else if (v.getId() == R.id.search_bottom_dialog) {
			// In type 2 this opens another instance of this screen as the business list with key
			// "eventhost", which gives type 8. In type 0 it opens circle search for the current
			// key and closes this screen.
			if (type == 2) {
				startActivity(new Intent(this,
						SearchFriendsActivityForSuperCard.class)
						.putExtra("title",
								getString(R.string.square_aroud_activity))
						.putExtra("type", "busi").putExtra("key", "eventhost"));
			} else if (type == 0) {
				startActivity(new Intent(this, RecCircleSearchActivity.class)
						.putExtra("keyword", key));
				finish();
			}
		} else if (v.getId() == R.id.search_bottom_dialog_cancle) {
			// Clearing the flag also stops setData and the scroll listener from showing the type-2
			// sign-in bar again.
			mBottomDialogVisibility = false;
			findViewById(R.id.bottom_source).setVisibility(View.GONE);
		} else if (v.getId() == R.id.square_scan_code) {
			// This id is the popup's first item, relabelled as publish. The tag starts with the
			// sign-in prefix. It adds the hint when no saved address exists, adds the hint plus
			// the bracketed text when the text equals the literal compared below, and otherwise
			// adds only the bracketed address.
			if (!appContext.isLogin()) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			} else {
				hd_sign_in_hint = new SharedPreferencesUtil(AppContext
						.getInstance()).getString(
						"signin_address_near_person", "");
				Intent pubishIntent = new Intent(v.getContext(),
						PublishActivity.class);

				if (TextUtils.isEmpty(hd_sign_in_hint)) {
					pubishIntent
							.putExtra(
									"tag",
									v.getContext().getString(R.string.h_hb_signin_wz)
											+ v.getContext().getString(
													R.string.sign_in_hint));
				} else {
					if ("定位失败".equals(hd_sign_in_hint)) {
						pubishIntent
								.putExtra(
										"tag",
										v.getContext().getString(
												R.string.h_hb_signin_wz)
												+ v.getContext()
														.getString(
																R.string.sign_in_hint)
												+ "【" + hd_sign_in_hint + "】");
					} else {
						pubishIntent.putExtra("tag", v
								.getContext().getString(R.string.h_hb_signin_wz)
								+ "【" + hd_sign_in_hint + "】");
					}
				}
				startActivity(pubishIntent);
			}
		} else if (v.getId() == R.id.square_publish) {
			// The popup's second item. It requires login and two non-zero coordinates; if either
			// coordinate is exactly 0 it shows a toast instead.
			if (!appContext.isLogin()) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			} else {
				double[] location = LocationUtils.getInstance(this)
						.getLocalJingWei();
				if (!(location[0] == 0) && !(location[1] == 0)) {
					startActivity(new Intent(this, FangFengActivity.class));
				} else {
					Toast.makeText(this, getString(R.string.square_no_location),
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (v.getId() == R.id.tv_search_friend_when_type_2_publish) {// 发布机会
			if (!appContext.isLogin()) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				Intent pubishIntent = new Intent(v.getContext(),
						OpportunityActivity.class);
				startActivity(pubishIntent);
			}
		} else if (v.getId() == R.id.tv_search_friend_when_type_2_activity
				&& type == 2) {// 周边活动
			startActivity(new Intent(this,
					SearchFriendsActivityForSuperCard.class)
					.putExtra("title", getString(R.string.square_aroud_activity))
					.putExtra("type", "busi").putExtra("key", "eventhost"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Stops both indicators at once rather than when the response arrives, then reloads from
	 * offset 0 and replaces the list.
	 */
	@Override
	public void onRefresh() {
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setFreshTime(this, "SearchResultList");
		skip = 0;
		getData(false);
	}

	/**
	 * Advances the offset before requesting. Example: skip goes from 0 to 50 and the next 50 rows
	 * are appended. Type 9 sends no offset, so its result replaces the list.
	 */
	@Override
	public void onLoadMore() {
		listView.stopLoadMore();
		skip += limit;
		getData(type != 9);
	}

	/**
	 * Called once, when banners first arrive, to add the pager as a list header. Setting manager
	 * here is what lets onResume start the auto-scroll.
	 */
	private void setViewPager() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.search_viewpager, null);
		pager = (ViewPager) view.findViewById(R.id.mysearch_viewPager);
		listView.addHeaderView(view);
		manager = getSupportFragmentManager();
		bannerAdapter = new MyPagerAdapter(manager);
		pager.setAdapter(bannerAdapter);
	}

	/**
	 * Each page is a new FirstImg fragment that receives its page index and the whole banner list
	 * as JSON.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pageNum) {
			Fragment fragment = new FirstImg();
			Bundle bundle = new Bundle();
			bundle.putInt("page", pageNum);
			bundle.putString("banner", GsonUtils.toJson(banners));
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return banners == null ? 0 : banners.size();
		}
	}

	/**
	 * Starts auto-scrolling only if the pager already exists; if it is built after this resume,
	 * scrolling waits for the next resume. The first move comes after 2 seconds and each later one
	 * after 3. Example: with 3 banners on page 2, the next index is 3, which equals the count and
	 * wraps to 0.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (manager != null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						int totalcount = banners.size();
						int currentItem = pager.getCurrentItem();
						int i = currentItem + 1;
						if (i == totalcount) {
							i = 0;
						}

						pager.setCurrentItem(i, true);
						sendEmptyMessageDelayed(1, 3000);
						break;
					}
				}
			};
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	/**
	 * Cancels pending scroll messages on the current handler so paging stops while paused, and
	 * closes any open popup.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.removeMessages(1);
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Reuses the generic popup layout and relabels its two items. Their ids still route to the
	 * square_scan_code and square_publish branches of onClick.
	 */
	private void makePopupWindowForType2() {
		View popupView = View.inflate(context,
				R.layout.square_popup_window_more, null);
		TextView tvPublish = (TextView) popupView
				.findViewById(R.id.square_scan_code);
		tvPublish.setText(getResources().getString(R.string.square_popup_publish));
		((ImageView) popupView.findViewById(R.id.iv_square_scan_code))
				.setBackgroundResource(R.drawable.square_publish);

		TextView tvFaceToFace = (TextView) popupView
				.findViewById(R.id.square_publish);
		tvFaceToFace.setText(getResources().getString(
				R.string.square_popup_face_to_face));
		((ImageView) popupView.findViewById(R.id.iv_square_publish))
				.setBackgroundResource(R.drawable.square_face_to_face);

		tvPublish.setOnClickListener(this);
		tvFaceToFace.setOnClickListener(this);
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Back is consumed while the popup view has focus, so it only dismisses the popup
				// and does not finish the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					return true;
				}
				return false;
			}
		});
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// 0xffffff has zero alpha, so the background is fully transparent. PopupWindow needs a
		// background drawable for outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));

		popupWindow.setAnimationStyle(R.style.square_popup_animi_style);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(findViewById(R.id.main_head_title_publish));
	}

	/**
	 * Forwards to the bee adapter, which exists only in type 3; in other types the call does
	 * nothing.
	 */
	public void setChangeIcon() {
		if (sa != null) {
			sa.setChangeIcon();
		}
	}

}
