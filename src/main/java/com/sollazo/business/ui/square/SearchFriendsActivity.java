/*
 * Shows one of several server-backed lists in a single screen, picked by the "type" extra: user
 * search and nearby sign-in users, a member list passed in as JSON, resource, circle, collection
 * and business feeds, and a birthday list. loadViewLayout reads the extras and setType turns the
 * string into the integer type. findViewById wires the search box, list and item clicks from that
 * type, and processLogic then sets the header and adapter before calling getData, so the three
 * steps depend on running in that order. getData builds one request per type and hands the reply
 * JSON to setData, which parses it and refreshes the adapters; skip and limit drive paging through
 * onRefresh and onLoadMore. A banner ViewPager, added as a list header, is auto-advanced by a
 * Handler created in onResume and stopped in onPause.
 */
package com.sollazo.business.ui.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 添加朋友
 */

public class SearchFriendsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Paging offset sent with each request; reset to 0 for a fresh load and raised by limit on
	 * each load-more.
	 */
	public int skip = 0;
	/**
	 * Integer mode that picks the request, parser, adapter and click behaviour: 0 user fuzzy
	 * search, 1 user search, 2 sign-in, 3 passed-in members, 4 to 8 feed lists, 9 birthday list.
	 */
	public int type = 1;
	public int limit = 50;
	/**
	 * Only read when type is 0, where the value "super" makes setData show the bottom bar that
	 * opens circle search.
	 */
	public String from = "";// 请求的来源

	private List<SearchFriends.SearchBanner> banners = new ArrayList<SearchFriends.SearchBanner>();
	private List<SearchFriends.SearchAroundData> userdatas = new ArrayList<SearchFriends.SearchAroundData>();
	/**
	 * Every user shown so far; setData uses it for duplicate removal across pages and item clicks
	 * index into it, while userdatas only holds the latest page.
	 */
	private List<SearchFriends.SearchAroundData> totle = new ArrayList<SearchFriends.SearchAroundData>();

	private List<SearchCommendResult.ContentInfo> content = new ArrayList<SearchCommendResult.ContentInfo>();// 机会数据
	/**
	 * Feed entries shown so far, kept in the same order as dynaAdapter so a clicked row position
	 * maps to an entry here.
	 */
	private List<SearchCommendResult.ContentInfo> totlecontent = new ArrayList<SearchCommendResult.ContentInfo>();// 机会数据

	List<FangFengResult.BeeMember> dList = new ArrayList<FangFengResult.BeeMember>();
	/**
	 * Filled from the request factory for user searches and passed as "fromid" when a user card is
	 * opened.
	 */
	private String fromid = ""; // 请求标识，传给名片页
	private XListView listView;
	private TextView _mListViewEmpty;

	private EditText text;
	public String key;
	private String title;
	private SearchFriendAdapter dynaAdapter;
	private SearchFriendAdapter searchAdapter;
	private String listType;

	/**
	 * From the "isshow" extra (default true); setData and the scroll listener only consult it for
	 * type 2.
	 */
	private boolean mBottomDialogVisibility = true;

	InputMethodManager inputManager;
	PopupWindow popupWindow;

	private String _mIsFirstRun; // 是否为首次入口
	private String hd_sign_in_hint;// 附近地址
	private HaveveinIndex.BlockData _mBlockData;
	private HSignInDialog mDialog;

	/**
	 * Uids of the passed-in members (type 3), used by the header button to change cards with all
	 * of them at once.
	 */
	ArrayList<String> itemUids = new ArrayList<String>();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.search_friends_activity);
		mActivity = SearchFriendsActivity.this;
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		key = intent.getStringExtra("key");
		listType = intent.getStringExtra("type");
		// Unlike title, key and type, the extras read from here on are not read again in
		// onNewIntent.
		mBottomDialogVisibility = intent.getBooleanExtra("isshow", true);
		_mIsFirstRun = intent.getStringExtra("isFirstRun");
		_mBlockData = (HaveveinIndex.BlockData) intent.getSerializableExtra(Constants.ENTITY_PARAM.blockData);
		hd_sign_in_hint = intent.getStringExtra("hd_sign_in_hint");
		setType(listType);
	}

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
	 * Maps the type string to the integer type. The first group sets type unconditionally and
	 * mostly clears key; the second group only applies when key is non-empty. An unknown or null
	 * string leaves type at its previous value, which is 1 on first launch.
	 */
	private void setType(String t) {
		if (t != null) {
			// 用户搜索
			if (t.equals("search_users")) {
				type = 1;
				key = "";
			} else if (t.equals("sign_in")) {
				type = 2;
				key = "";
			} else if (t.equals("fangfeng")) {
				type = 3;
			} else if (t.equals("resources_recommend")) {
				type = 4;
				key = "";
			} else if (t.equals("collect")) {
				type = 6;
				key = "";
			} else if (t.equals("hd_sign_in")) {
				// When this screen is hosted inside a parent activity, the dialog is given the
				// parent instead.
				if (mActivity.getParent() != null) {
					mActivity = mActivity.getParent();
				}
				// The sign-in dialog is built only when block data came in with the intent; type 2
				// is set either way.
				if (_mBlockData != null) {
					mDialog = new HSignInDialog(SearchFriendsActivity.this, mActivity, _mBlockData);
					mDialog.processService(mActivity);
				}
				type = 2;
				key = "";
			}
		}

		if (key != null && !key.equals("") && t != null) {
			if (t.equals("circle")) {
				type = 5;
			} else if (t.equals("resources_search")) {
				type = 7;
			}
			// 用户搜索 模糊搜索
			else if (t.equals("user")) {
				type = 0;
				from = getIntent().getStringExtra("from");
			} else if (t.equals("busi") || t.equals("active")) {
				type = 8;
			} else if (t.equals("circle_birthday")) {
				type = 9;
			}
		}
	}

	@Override
	protected void processLogic() {
		if (type == 3) {
			((TextView) findViewById(R.id.main_head_title_text)).setText(getString(R.string.fang_feng));
		} else {
			((TextView) findViewById(R.id.main_head_title_text)).setText(title);
			// Only the fuzzy user search shows the incoming title inside the search box; text
			// comes from findViewById, which must have run first.
			if (type == 0) {
				text.setText(title);
			}
			switch (type) {
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					// Type 6 (collections) shares the feed adapter but gets no header button.
					if (type == 4 || type == 5 || type == 7 || type == 8) {
						findViewById(R.id.main_head_title_publish).setVisibility(View.VISIBLE);
						findViewById(R.id.main_head_title_publish).setOnClickListener(this);
						if (type == 7) {
							((TextView) findViewById(R.id.main_head_title_publish)).setText(getString(R.string.success_create_apply));
							findViewById(R.id.main_head_title_text).setVisibility(View.GONE);
						} else {
							((TextView) findViewById(R.id.main_head_title_publish)).setText(getString(R.string.main_head_title_publish));
							((TextView) findViewById(R.id.main_head_title_publish)).setBackgroundColor(getResources().getColor(R.color.full_transparent));
						}
					}
					// Each call builds a new feed adapter, so a reload from onNewIntent starts the
					// feed list empty before the reply arrives.
					dynaAdapter = new SearchFriendAdapter(this, this, "dynamic", type);
					listView.setAdapter(dynaAdapter);
					break;
				default:
					break;
			}
			getData(false);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The key code is read and discarded; every event goes to the base class unchanged.
		event.getKeyCode();
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Creates the user-list adapter and attaches it; setData calls this only on the first page
	 * when no adapter exists yet.
	 */
	public void getSearchFriend(int type) {
		searchAdapter = new SearchFriendAdapter(this, this, "user", type);
		listView.setAdapter(searchAdapter);
	};

	/**
	 * Builds the request for the current type, sends it, and passes the reply to setData; add is
	 * true for load-more, so the page is appended instead of replacing the list.
	 */
	public void getData(final boolean add) {
		startProgressDialog();
		RequestVo vo = new RequestVo();
		vo.context = this;
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		// Types 0, 1 and 2 share one user-search request and differ only in the type number sent;
		// type 3 and unknown types set no method.
		switch (type) {
			case 0:
			case 1:
			case 2:
				if (type != 3)
					fromid = factory.getId();
				double[] location = LocationUtils.getInstance(this).getLocalJingWei();
				findViewById(R.id.square_search_list).setVisibility(View.VISIBLE);
				factory.setMethod("SearchUsers");
				// Parameter order is fixed per method: version, app, device IMEI, platform, token
				// and uid first, then method-specific values such as coordinates, limit, skip,
				// type and key.
				factory.setParams(new Object[] { "6.0", Constants.APP, appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID, location[0], location[1], limit, skip, type, key });
				break;
			case 4:
				findViewById(R.id.square_search_list).setVisibility(View.VISIBLE);
				factory.setMethod("resourcesRecommendNew");
				factory.setParams(new Object[] { "6.0", Constants.APP, appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID, "8005", limit, skip });
				break;
			case 5:
				findViewById(R.id.square_search_list).setVisibility(View.GONE);
				factory.setMethod("GetCircleDynamic");
				factory.setParams(new Object[] { "6.0", Constants.APP, appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID, key, limit, skip });
				break;
			case 6:
				factory.setMethod("CollectionList");
				factory.setParams(new Object[] { "6.0", Constants.APP, appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID, 1, limit, skip });
				break;
			case 7:
				factory.setMethod("GetMainData");
				factory.setParams(new Object[] { "6.0", Constants.APP, appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID, limit, skip, key });
				break;
			case 8:
				factory.setMethod("searchsourcebytext");
				// For the "active" list no coordinates are sent; for the keys "nearbussiness" and
				// "eventhost" the local coordinates are added after skip, otherwise the fixed
				// value "0" replaces "8005".
				if (listType.equals("active")) {
					LocationUtils.getInstance(this).getLocalJingWei();
					factory.setParams(new Object[] { "6.0", Constants.APP, appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID, key, "8005", limit, skip });
				} else if (key.equals("nearbussiness") || key.equals("eventhost")) {
					double[] loca = LocationUtils.getInstance(this).getLocalJingWei();
					factory.setParams(new Object[] { "6.0", Constants.APP, appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID, key, "0", limit, skip, loca[0], loca[1] });
				} else {
					factory.setParams(new Object[] { "6.0", Constants.APP, appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID, key, "0", limit, skip });
				}
				break;
			case 9:
				factory.setMethod("GetBirthNoticeCircle");
				// The birthday request sends no limit or skip, so every reply is the whole list.
				factory.setParams(new Object[] { "6.0", Constants.APP, appContext.getDeviceInfo().mIMEI, "android", TOKEN, UID, key });
				break;
			default:
				break;
		}

		vo.requestJsonFactory = factory;
		getDataFromServer(vo, new DataCallback<String>() {
			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				// The progress dialog and load-more stop for every reply; data is applied only for
				// a non-empty reply other than "no request".
				stopProgressDialog();
				listView.stopLoadMore();
				if (paramObject != null && !paramObject.equals("") && !paramObject.equals("no request")) {
					FirstRequest fRequest = GsonUtils.fromJson(paramObject, FirstRequest.class);
					if (fRequest.result != null) {
						String da = GsonUtils.toJson(fRequest.result);
						setData(da, add);
					}
				}
			}
		});
	}

	/**
	 * Linear scan of totle by uid, so each check costs one pass over everything loaded so far.
	 */
	private boolean isContains(String uid) {
		for (int i = 0; i < totle.size(); i++) {
			if (totle.get(i).uid.equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses one reply for the current type and pushes it into the matching adapter, then switches
	 * between the list and the empty-text view depending on whether the adapter has any rows.
	 */
	private void setData(String da, boolean add) {
		// Bottom bars: type 2 shows the sign-in bar unless the "isshow" extra turned it off, type
		// 0 launched with from "super" shows the circle-search bar, and every other case hides
		// both.
		if (type == 2) {
			if (mBottomDialogVisibility) {
				findViewById(R.id.bottom_source_when_type_signin).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_search_friend_when_type_2_publish).setOnClickListener(this);
				findViewById(R.id.tv_search_friend_when_type_2_activity).setOnClickListener(this);
			}
		} else if (type == 0 && from != null && from.equals("super")) {
			findViewById(R.id.bottom_source).setVisibility(View.VISIBLE);
			findViewById(R.id.search_bottom_dialog).setOnClickListener(this);
			((TextView) findViewById(R.id.search_bottom_dialog)).setText(getString(R.string.super_card_look_circles));
			findViewById(R.id.search_bottom_dialog_cancle).setOnClickListener(this);
		} else {
			findViewById(R.id.bottom_source).setVisibility(View.GONE);
			findViewById(R.id.bottom_source_when_type_signin).setVisibility(View.GONE);
		}
		switch (type) {
			case 0:
			case 1:
			case 2:
				SearchFriends sf = GsonUtils.fromJson(da, SearchFriends.class);
				userdatas = sf.data;
				// A fresh load always takes the reply's banners, while a load-more only replaces
				// them when the reply brings some, so later pages keep the banners from page one.
				if (!add || (sf.banner != null && sf.banner.size() > 0)) {
					this.banners = sf.banner;
				}
				// 添加viewpager
				if (banners != null && banners.size() > 0) {
					if (bannerAdapter == null) {
						setViewPager();
					} else {
						bannerAdapter.notifyDataSetChanged();
					}
				} else {
					// With no banners, the view at child index 1 is removed when the list reports
					// two header views.
					if (listView.getHeaderViewsCount() == 2 && listView.getChildAt(1) != null) {
						listView.removeHeaderView(listView.getChildAt(1));
					}
				}
				if (skip == 0 && searchAdapter == null) {
					getSearchFriend(type);
				}
				if (userdatas != null) {
					// Walks backwards so removing an item does not shift the ones still to visit.
					// A row goes when an equal row appears earlier in the same page (indexOf uses
					// equals), or, on load-more only, when its uid is already in totle. Example: a
					// page [A, B, A] loses the A at index 2 because indexOf returns 0.
					for (int i = userdatas.size() - 1; i >= 0; i--) {
						int firstIndex = userdatas.indexOf(userdatas.get(i));
						if (isContains(userdatas.get(i).uid) && add || i != firstIndex) {
							userdatas.remove(i);
						}
					}
					if (add) {
						totle.addAll(userdatas);
						searchAdapter.add(userdatas);
						if (skip > 0) {
							// After appending, skip is already the new page's offset, e.g. 50, so
							// the list jumps to position 49 near the boundary between the old rows
							// and the new ones.
							listView.setSelection(skip - 1);
						}
					} else {
						// A fresh load scrolls back to the first row below the headers and
						// replaces both totle and the adapter contents.
						listView.setSelectionAfterHeaderView();
						totle.clear();
						totle.addAll(userdatas);
						searchAdapter.update(userdatas);
					}
				}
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
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				// Circle feeds arrive wrapped in a CircleBar and keep the previous content when
				// its data is null; collections arrive as a bare array; the other feed types read
				// the content field.
				if (type == 5) {
					SearchCommendResult.CircleBar circlebar = GsonUtils.fromJson(da, SearchCommendResult.CircleBar.class);
					if (circlebar.data != null) {
						content = circlebar.data;
					}
				} else if (type == 6) {
					content = (List<SearchCommendResult.ContentInfo>) GsonUtils.fromJson(da, new TypeToken<ArrayList<SearchCommendResult.ContentInfo>>() {
					});
				} else {
					SearchCommendResult commends = GsonUtils.fromJson(da, SearchCommendResult.class);
					if (commends != null) {
						content = commends.content;
					}
				}
				if (content != null) {
					if (add) {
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
			case 9:
				userdatas.clear();
				// The untyped parse leaves each value as generic Gson maps and lists, so each
				// value is turned back into JSON below and parsed again as a typed list. Each key
				// is a birthday group label.
				HashMap<String, SearchFriends.SearchAroundData> map = new Gson().fromJson(da, HashMap.class);
				if (map != null && map.size() > 0) {
					Set<Map.Entry<String, SearchFriends.SearchAroundData>> set = map.entrySet();
					Iterator<Map.Entry<String, SearchFriends.SearchAroundData>> iterator = set.iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, SearchFriends.SearchAroundData> mapentry = iterator.next();
						List<SearchFriends.SearchAroundData> list = GsonUtils.fromJson(GsonUtils.toJson(mapentry.getValue()), new TypeToken<List<SearchFriends.SearchAroundData>>() {
						});
						String bir = mapentry.getKey();
						// Keys of at least eight characters are reformatted from characters 4 to
						// 8, e.g. "abcd0315" becomes "03" + month text + "15" + day text; shorter
						// keys are used unchanged. The label is stored in each user's newsource.
						if (bir != null && bir.length() >= 8) {
							bir = bir.substring(4, 6) + getString(R.string.month) + bir.substring(6, 8) + getString(R.string.day);
						}
						if (list != null) {
							for (int i = 0; i < list.size(); i++) {
								list.get(i).newsource = bir;
								userdatas.add(list.get(i));
							}
						}
					}
					totle.clear();
					totle.addAll(userdatas);
					if (searchAdapter == null) {
						searchAdapter = new SearchFriendAdapter(this, this, "user", type);
						listView.setAdapter(searchAdapter);
					}
					// The birthday request has no offset, so every reply is the whole list.
					searchAdapter.update(userdatas);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		text = (EditText) findViewById(R.id.et_search);
		if (type == 0) {
			text.setText(key);
		}
		// Search button: a non-empty query turns a resource list (4) or business list (8) into a
		// business text search (8), and any other mode into user fuzzy search (0), then reloads
		// from offset 0. An empty query only does something for the "resources_recommend" and
		// "busi" lists, which go back to their default request.
		findViewById(R.id.search_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				key = text.getText().toString().trim();
				if (!TextUtils.isEmpty(key)) {
					if (type == 4 || type == 8) {
						type = 8;
					} else {
						type = 0;
					}
					skip = 0;
					getData(false);
					inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
					((TextView) findViewById(R.id.main_head_title_text)).setText(key);
					text.setHint(title);
				} else {
					if ("resources_recommend".equals(listType)) {
						type = 4;
						key = "";
						skip = 0;
						getData(false);
						inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
						((TextView) findViewById(R.id.main_head_title_text)).setText(title);
					}
					if ("busi".equals(listType)) {
						type = 8;
						key = "eventhost";
						skip = 0;
						getData(false);
						inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
						((TextView) findViewById(R.id.main_head_title_text)).setText(title);
					}
				}
			}
		});
		text.setOnClickListener(this);
		// The box is not focusable at first, so the first tap reaches onClick, which makes it
		// focusable and opens the keyboard.
		text.setFocusableInTouchMode(false);
		text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Accepts the keyboard's search action or a plain enter (IME_NULL); requiring a
				// null event or ACTION_DOWN keeps a hardware enter from running the search twice,
				// once on key down and once on key up. The handling matches the search button.
				if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL))) {
					key = text.getText().toString().trim();
					if (!TextUtils.isEmpty(key)) {
						((TextView) findViewById(R.id.main_head_title_text)).setText(key);
						if (type == 4 || type == 8) {
							type = 8;
						} else {
							type = 0;
						}
						skip = 0;
						getData(false);
						inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
						((TextView) findViewById(R.id.main_head_title_text)).setText(key);
						text.setHint(title);
					} else {
						if ("resources_recommend".equals(listType)) {
							type = 4;
							key = "";
							skip = 0;
							getData(false);
							inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
							((TextView) findViewById(R.id.main_head_title_text)).setText(title);
						}
						if ("busi".equals(listType)) {
							type = 8;
							key = "eventhost";
							skip = 0;
							getData(false);
							inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
							((TextView) findViewById(R.id.main_head_title_text)).setText(title);
						}
					}
					return true;
				}
				return false;
			}
		});

		listView = (XListView) findViewById(R.id.search_friend_list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// For type 2 the sign-in bar hides while a finger drags the list and returns when
				// scrolling stops; fling changes nothing.
				if (type == 2 && mBottomDialogVisibility) {
					switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							findViewById(R.id.bottom_source_when_type_signin).setVisibility(View.VISIBLE);
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							findViewById(R.id.bottom_source_when_type_signin).setVisibility(View.GONE);
							break;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		_mListViewEmpty = (TextView) findViewById(R.id.search_friend_list_empty);
		// Type 2 and the sign-in flavours of type 0 turn the header button into a "more" icon that
		// opens the popup; other type 0 lists hide it.
		if (type == 2) {
			TextView mIvMore = (TextView) findViewById(R.id.main_head_title_publish);
			mIvMore.setText("");
			mIvMore.setBackgroundResource(R.drawable.square_more);
			mIvMore.setVisibility(View.VISIBLE);
			mIvMore.setOnClickListener(this);
		}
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
		// Type 3 gets its rows from key, which holds a JSON array of members, so pull-to-refresh
		// and load-more are turned off and no request is made.
		if (type == 3) {
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			listView.mFooterView.hide();
			dList = GsonUtils.fromJson(key, new TypeToken<ArrayList<FangFengResult.BeeMember>>() {
			});
			if (dList != null && dList.size() > 0) {
				sa = new SearchFriendAdapter(this, this, "bee", type);
				listView.setAdapter(sa);
				sa.addBee(dList);
				TextView right = ((TextView) findViewById(R.id.main_head_title_publish));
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions count the list's header views: one is subtracted here when the banner
				// header exists, and arg2 - 1 below removes one more header row. Example: with
				// banners, tapping the first data row gives 2, then 1, then index 0.
				if (banners != null && banners.size() > 0) {
					arg2--;
				}
				if (type == 4 || type == 5 || type == 6 || type == 7 || type == 8) {
					HaveveinIndex.BlockData entity = new HaveveinIndex.BlockData();
					HaveveinIndex.KVFeedDetail vk_Feeds = new HaveveinIndex.KVFeedDetail();
					vk_Feeds.uid = totlecontent.get(arg2 - 1).uid;
					String id = totlecontent.get(arg2 - 1).id;
					vk_Feeds.id = StringUtils.toLong(id);
					entity.mFeedDetail = vk_Feeds;

					String subType = totlecontent.get(arg2 - 1).subtype;
					int role = getIntent().getIntExtra("role", -1);
					String cid = totlecontent.get(arg2 - 1).cid;
					// Subtype "9003" in a circle opens the vote page and "10002" opens an activity
					// page, choosing the owner's view when the entry's uid is the logged-in user;
					// everything else opens the dynamic detail, with role and circle id added for
					// circles.
					if (type == 5 && TextUtils.equals(subType, "9003")) {
						String vote_id = totlecontent.get(arg2 - 1).vote_id;
						startActivity(new Intent(SearchFriendsActivity.this, VoteDetailActivity.class).putExtra("entityudynamic", entity).putExtra("role", role).putExtra("cid", StringUtils.toInt(cid)));
					} else if (subType.equals("10002")) {
						Intent intent;
						if (totlecontent.get(arg2 - 1).uid.equals(AppContext.getInstance().getLoginInfo().getUid())) {
							intent = new Intent(SearchFriendsActivity.this, ActiveDetailShortClass.class);
						} else {
							intent = new Intent(SearchFriendsActivity.this, HuodongDetailActivity.class);
						}
						startActivity(intent.putExtra("targetId", totlecontent.get(arg2 - 1).uid).putExtra("tid", totlecontent.get(arg2 - 1).id));
					} else {
						Intent intent = new Intent(SearchFriendsActivity.this, HaveveinsUsersDynamicDetailsActivity.class).putExtra("entityudynamic", entity);
						if (type == 5) {
							intent.putExtra("role", role);
							intent.putExtra("cid", StringUtils.toInt(cid));
						}
						startActivity(intent);
					}
				} else {
					if (!appContext.isLogin()) {
						context.startActivity(new Intent(context, LoginActivity.class));
					} else {
						if (arg2 >= 1) {
							// When no searched users are loaded, the row is taken from the
							// passed-in member list instead.
							if (dList != null && (totle == null || totle.size() <= 0)) {
								startActivity(new Intent(SearchFriendsActivity.this, SuperCardActivity.class).putExtra("uid", dList.get(arg2 - 1).uid));
							} else {
								startActivity(new Intent(SearchFriendsActivity.this, SuperCardActivity.class).putExtra("uid", totle.get(arg2 - 1).uid).putExtra("fromid", fromid));
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.et_search) {
			text.setFocusableInTouchMode(true);
			text.requestFocus();
			inputManager.showSoftInput(text, 0);
		} else if (v.getId() == R.id.super_btn_back) {
			finish();
		} else if (v.getId() == R.id.main_head_title_publish) {
			// For types 0 and 2 the header button only opens the popup on sign-in lists; type 3
			// changes cards with all listed members, types 4 and 8 open the opportunity page, and
			// type 5 publishes into the circle whose id is in key.
			if (type == 2 || type == 0) {
				if ("sign_in".equalsIgnoreCase(listType) || "hd_sign_in".equalsIgnoreCase(listType)) {
					makePopupWindowForType2();
				}
			} else if (type == 3) {
				new UserDynamicMtthod().allChangeCard(itemUids, this, this, null);
			} else if (type == 4) {
				Intent intent = new Intent(this, OpportunityActivity.class);
				startActivity(intent);
			} else if (type == 5) {
				startActivity(new Intent(this, PublishActivity.class).putExtra("cid", key).putExtra("name", title));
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
			// Type 2 opens a new instance of this screen for nearby business hosts; type 0 moves
			// to circle search with the current keyword and closes this screen.
			if (type == 2) {
				startActivity(new Intent(this, SearchFriendsActivity.class).putExtra("title", getString(R.string.square_aroud_activity)).putExtra("type", "busi").putExtra("key", "eventhost"));
			} else if (type == 0) {
				startActivity(new Intent(this, RecCircleSearchActivity.class).putExtra("keyword", key));
				finish();
			}
		} else if (v.getId() == R.id.search_bottom_dialog_cancle) {
			// Only hides the bar now; for type 0, setData does not read the flag, so the next
			// reply shows the bar again.
			mBottomDialogVisibility = false;
			findViewById(R.id.bottom_source).setVisibility(View.GONE);
		} else if (v.getId() == R.id.square_scan_code) {// 签到发帖
			if (!appContext.isLogin()) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				// The publish tag always starts with the sign-in prefix; with no stored address it
				// adds the hint, when the address equals the literal text checked below it adds
				// the hint and the bracketed address, otherwise only the bracketed address.
				hd_sign_in_hint = new SharedPreferencesUtil(AppContext.getInstance()).getString("signin_address_near_person", "");
				Intent pubishIntent = new Intent(v.getContext(), PublishActivity.class);
				if (TextUtils.isEmpty(hd_sign_in_hint)) {
					pubishIntent.putExtra("tag", v.getContext().getString(R.string.h_hb_signin_wz) + v.getContext().getString(R.string.sign_in_hint));
				} else if ("定位失败".equals(hd_sign_in_hint)) {
					pubishIntent.putExtra("tag", v.getContext().getString(R.string.h_hb_signin_wz) + v.getContext().getString(R.string.sign_in_hint) + "【" + hd_sign_in_hint + "】");
				} else {
					pubishIntent.putExtra("tag", v.getContext().getString(R.string.h_hb_signin_wz) + "【" + hd_sign_in_hint + "】");
				}
				startActivity(pubishIntent);
			}
		} else if (v.getId() == R.id.square_publish) {// 面对面
			if (!appContext.isLogin()) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				double[] location = LocationUtils.getInstance(this).getLocalJingWei();
				// The face-to-face screen opens only when neither coordinate is 0; otherwise a
				// toast reports that location is missing.
				if (location[0] != 0 && location[1] != 0) {
					startActivity(new Intent(this, FangFengActivity.class));
				} else {
					Toast.makeText(this, getString(R.string.square_no_location), Toast.LENGTH_LONG).show();
				}
			}
		} else if (v.getId() == R.id.tv_search_friend_when_type_2_publish) {
			if (!appContext.isLogin()) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				Intent pubishIntent = new Intent(v.getContext(), OpportunityActivity.class);
				startActivity(pubishIntent);
			}
		} else if (v.getId() == R.id.tv_search_friend_when_type_2_activity) {
			if (type == 2) {
				startActivity(new Intent(this, SearchFriendsActivity.class).putExtra("title", getString(R.string.square_aroud_activity)).putExtra("type", "busi").putExtra("key", "eventhost"));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The pull indicators stop at once instead of waiting for the reply; the list reloads from
	 * offset 0 and replaces its contents.
	 */
	@Override
	public void onRefresh() {
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setFreshTime(this, "SearchResultList");
		skip = 0;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		// E.g. after the first page, skip goes from 0 to 50 and the reply is appended.
		skip = skip + limit;
		getData(true);
	}

	ViewPager pager;
	private FragmentManager manager;
	private FragmentPagerAdapter bannerAdapter;

	private void setViewPager() {
		View view = LayoutInflater.from(this).inflate(R.layout.search_viewpager, null);
		pager = (ViewPager) view.findViewById(R.id.mysearch_viewPager);
		listView.addHeaderView(view);
		// init banner
		manager = getSupportFragmentManager();
		bannerAdapter = new MyPagerAdapter(manager);
		pager.setAdapter(bannerAdapter);
	}

	/**
	 * Supplies banner pages for the header pager. Each page fragment gets its index and the whole
	 * banner list as JSON.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		private int mChildCount = 0;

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

		/**
		 * Records how many pages existed so the next getItemPosition calls can force that many
		 * pages to be rebuilt.
		 */
		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the ViewPager drop and recreate a page; the counter
			// limits this to one call per page after each notifyDataSetChanged.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class may return a cached fragment holding old banner data, so it is
			// removed and a new one from getItem is added under the same tag.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			String fragmentTag = fragment.getTag();
			FragmentTransaction ft = manager.beginTransaction();
			ft.remove(fragment);
			fragment = getItem(position);
			ft.add(container.getId(), fragment, fragmentTag);
			ft.attach(fragment);
			ft.commit();
			return fragment;
		}
	};

	public Handler handler;

	@Override
	protected void onResume() {
		super.onResume();
		// The banner timer only starts when the banner pager exists. It first fires after 2
		// seconds, then re-posts itself every 3 seconds, moving to the next page and wrapping
		// after the last one, e.g. with 3 banners page 2 goes back to 0.
		if (manager != null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1:
							int totalcount = banners == null ? 0 : banners.size();
							int currentItem = pager.getCurrentItem();
							int i = (currentItem + 1) == totalcount ? 0 : currentItem + 1;
							pager.setCurrentItem(i, true);
							sendEmptyMessageDelayed(1, 3000);
							break;
					}
				}
			};
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the pending message stops the timer loop while the screen is not visible;
		// onResume starts a new one.
		if (handler != null) {
			handler.removeMessages(1);
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Builds the "more" popup under the header button; its two entries are handled in onClick as
	 * square_scan_code (publish with sign-in tag) and square_publish (face to face).
	 */
	private void makePopupWindowForType2() {
		View popupView = View.inflate(context, R.layout.square_popup_window_more, null);
		TextView tvPublish = (TextView) popupView.findViewById(R.id.square_scan_code);
		tvPublish.setText(getResources().getString(R.string.square_popup_publish));
		((ImageView) popupView.findViewById(R.id.iv_square_scan_code)).setBackgroundResource(R.drawable.square_publish);
		TextView tvFaceToFace = (TextView) popupView.findViewById(R.id.square_publish);
		tvFaceToFace.setText(getResources().getString(R.string.square_popup_face_to_face));
		((ImageView) popupView.findViewById(R.id.iv_square_publish)).setBackgroundResource(R.drawable.square_face_to_face);
		tvPublish.setOnClickListener(this);
		tvFaceToFace.setOnClickListener(this);
		popupView.setFocusableInTouchMode(true);
		// The popup view takes focus so it receives the back key, which closes the popup and is
		// always consumed.
		popupView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					return true;
				}
				return false;
			}
		});
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A transparent background together with outside-touchable lets a tap outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
		popupWindow.setAnimationStyle(R.style.square_popup_animi_style);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(findViewById(R.id.main_head_title_publish));
	}

	SearchFriendAdapter sa;

	/**
	 * Forwards to the member-list adapter, which only exists for type 3; otherwise nothing
	 * happens.
	 */
	public void setChangeIcon() {
		if (sa != null) {
			sa.setChangeIcon();
		}
	}
}
